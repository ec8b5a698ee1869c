package unnamed;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.digitalmarketing.slideshowmakes.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The downloaded songs of "My Downloads". musicList is the caller's list, shown and changed in
 * place. filter rebuilds it from the searchList snapshot that resetSearchList takes, and tells the
 * listener by onItemSelectedById whether anything matched (0) or not (1). A tap reports the song's
 * path, title and duration by onItemSelectedByName.
 */
public class DownloadedMusicAdapter extends RecyclerView.Adapter<DownloadedMusicAdapter.DownloadedMusicViewHolder> {
    private final List<MusicItem2> musicList;
    private final List<MusicItem2> searchList = new ArrayList<>();
    private ItemEventListener listener;

    public DownloadedMusicAdapter(List<MusicItem2> musicList, Activity activity) {
        this.musicList = musicList;
    }

    public void setListener(ItemEventListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public DownloadedMusicViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_downloaded_music, parent, false);
        return new DownloadedMusicViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull DownloadedMusicViewHolder holder, int position) {
        final MusicItem2 item = musicList.get(position);
        holder.titleView.setText(item.getTitle());
        holder.albumView.setText(item.getAlbum_name());
        holder.timeView.setText(item.getDuration());
        holder.foregroundCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemSelectedByName(v, item.getData(), item.getTitle(), item.getDuration());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return musicList.size();
    }

    /** Takes the list as it stands now as the base of later searches. */
    public void resetSearchList() {
        searchList.clear();
        searchList.addAll(musicList);
    }

    /** Shows the songs whose title contains query, ignoring case; an empty query shows them all. */
    public void filter(String query) {
        String keyword = query.toLowerCase();
        musicList.clear();
        for (MusicItem2 item : searchList) {
            if (keyword.length() == 0 || (item.getTitle() != null && item.getTitle().toLowerCase().contains(keyword))) {
                musicList.add(item);
            }
        }
        notifyDataSetChanged();
        if (listener != null) {
            listener.onItemSelectedById(null, musicList.size() > 0 ? 0L : 1L, "", "");
        }
    }

    public void removeItem(int position) {
        musicList.remove(position);
        notifyItemRemoved(position);
    }

    public void insertItem(MusicItem2 item, int position) {
        musicList.add(position, item);
        notifyItemInserted(position);
    }

    public class DownloadedMusicViewHolder extends RecyclerView.ViewHolder {
        public CardView foregroundCard;
        private TextView titleView;
        private TextView albumView;
        private TextView timeView;

        DownloadedMusicViewHolder(View itemView) {
            super(itemView);
            foregroundCard = itemView.findViewById(R.id.frontCard);
            titleView = itemView.findViewById(R.id.Title);
            albumView = itemView.findViewById(R.id.Album);
            timeView = itemView.findViewById(R.id.Time);
        }
    }
}
