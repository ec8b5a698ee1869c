/*
 * Shows MusicItem2 entries in a RecyclerView and filters them by title. musicList is the list the
 * adapter displays; it is the same list the caller passed in, so filtering changes the caller's
 * list in place. originalList is a snapshot that serves as the search source. restoreFullList must
 * run before filterMusic, otherwise the search starts from an empty source and clears the display.
 * Row taps and search outcomes are both reported through the single ItemEventListener.
 */
package unnamed;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.digitalmarketing.slideshowmakes.R;

import java.util.ArrayList;
import java.util.List;

public class MusicListAdapter2 extends RecyclerView.Adapter {
    private ArrayList<MusicItem2> musicList;  // currently shown music items
    private Context context;
    /**
     * Search source, filled only by restoreFullList.
     */
    private List<MusicItem2> originalList = new ArrayList<>();
    private ItemEventListener clickListener;

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder always returns a MusicViewHolder.
        MusicViewHolder viewHolder = (MusicViewHolder) holder;
        bindMusicViewHolder(viewHolder, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    public MusicListAdapter2(Context context, ArrayList<MusicItem2> musicList){

        this.context = context;
        this.musicList = musicList;

        Log.i("MyMusicAdapter", "SIZE-->  " + this.musicList.size());
        Log.i("MyMusicAdapter", "MUSIC LIST-->"+ this.musicList);
    }
    public void setItemClickListener(ItemEventListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * viewId is ignored, so every row uses the same layout.
     */
    public MusicViewHolder inflateViewHolder(ViewGroup parent, int viewId){
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_mymusic_download, parent, false);
        return new MusicViewHolder(view);
    }

    public void restoreFullList(){
        Log.i("MyMusicAdapter","[makeSearchList] originalList.size():" + originalList.size());
        // Clearing first means repeated calls replace the snapshot rather than append duplicates.
        originalList.clear();
        originalList.addAll(musicList); // snapshot of the current list used for searching
        Log.i("MyMusicAdapter","[makeSearchList]MusicList.toString(): "+musicList.toString());
    }


    public void bindMusicViewHolder(final MusicViewHolder holder, final int pos){
        //Populate the View elements with model data
        final MusicItem2 item = musicList.get(pos);
        // Converted to text as it is, with no time formatting.
        String duration = item.getDuration() + "";
        //Map the model data to the view
        holder.titleView.setText(item.getTitle()) ;
        holder.timeView.setText(duration);
        holder.albumView.setText(item.getAlbum_name());
        // The listener is reattached on every bind so that it captures this position's item;
        // clickListener is read at click time, so setting it after binding still works.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                Log.i("MyMusicAdapter", "onClick()" + item.getData());
                if (clickListener != null) {
                    Log.i("MyMusicAdapter", "setOnClickListener()" +  item.getData());
                    clickListener.onItemSelectedByName(view,  item.getData(), item.getTitle(), item.getDuration());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return musicList.size();
    }


    public class MusicViewHolder extends RecyclerView.ViewHolder {

        private TextView titleView;
        private TextView timeView;
        private TextView albumView;

        public MusicViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.Title);
            timeView = (TextView) itemView.findViewById(R.id.Time);
            albumView = (TextView) itemView.findViewById(R.id.Album);
        }
    }

    public void filterMusic(String searchKeyword){
        // Lowercasing both the keyword and each title makes the match case-insensitive; for
        // example, "Love" matches "Lovely Day".
        String keyword = searchKeyword.toLowerCase();
        Log.i("MyMusicAdapter", "keyword: " + keyword);

        musicList.clear(); // 눈에 보이는 리스트 초기화

        // An empty keyword restores the whole snapshot.
        if (searchKeyword.length()==0){
            musicList.addAll(originalList); // 원본 리스트 복원
        }
        else{
            for (MusicItem2 mf : originalList){
                // Null entries in the snapshot are skipped.
                if(mf == null){
                    continue;
                }
                else {
                    String title = mf.getTitle().toLowerCase(); // change to lowercase
                    if (title.contains(keyword)) {
                        // add to filtered list for new search result
                        musicList.add(mf);
                    }
                }
            }
        }
        notifyDataSetChanged(); // refresh the display

        // notify the listener whether the search found anything
        if (musicList.size() > 0){
            // 결과 있음
            if(clickListener!=null) {
                // The search outcome is signalled through onItemSelectedById with a null view: 0L
                // means at least one title matched.
                clickListener.onItemSelectedById(null, 0L, "", "");
            }
        }else{
            // 결과 없음
            if(clickListener!=null) {
                // 1L means nothing matched, which includes the case where the snapshot itself is
                // empty.
                clickListener.onItemSelectedById(null, 1L, "", "");
            }
        }
    }
}
