/*
 * Displays one thumbnail for each VideoEditInfo added, using Glide to load each entry's path into
 * an ImageView. The list only grows, through addVideo, which appends an entry and notifies the one
 * inserted position. Context and inflater are taken from the parent when a holder is created and
 * are reused when binding.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.digitalmarketing.slideshowmakes.R;

import java.util.ArrayList;
import java.util.List;
import com.bumptech.glide.Glide;

/**
 * Recycler view adapter for video thumbnails.
 */
public class VideoThumbAdapter extends RecyclerView.Adapter {
    private Context context;
    private LayoutInflater inflater;
    private List<VideoEditInfo> videos = new ArrayList<>();

    /**
     * Width applied to every thumbnail view when its holder is built; WRAP_CONTENT lets the image
     * decide its own width.
     */
    private int thumbWidth = ViewGroup.LayoutParams.WRAP_CONTENT;

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Reassigned on each holder creation; onBindViewHolder can rely on it because RecyclerView
        // always creates a holder before binding one.
        context = parent.getContext();
        inflater = LayoutInflater.from(context);
        return new VideoThumbViewHolder(inflater.inflate(R.layout.video_thumb_item_layout, parent, false));
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        VideoThumbViewHolder thumbViewHolder = (VideoThumbViewHolder) holder;
        // Glide is tied to the context taken from the parent, so its loads follow that context's
        // lifecycle.
        Glide.with(context).load(videos.get(position).path).into(thumbViewHolder.thumbView);
    }


    @Override
    public int getItemCount() {
        return videos.size();
    }

    final class VideoThumbViewHolder extends RecyclerView.ViewHolder {
        public ImageView thumbView;
        VideoThumbViewHolder(View itemView) {
            super(itemView);
            thumbView = itemView.findViewById(R.id.thumb);
            // The cast requires the thumb view's parent in the item layout to be a LinearLayout.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) thumbView.getLayoutParams();
            layoutParams.width = thumbWidth;
            thumbView.setLayoutParams(layoutParams);
        }
    }

    public void addVideo(VideoEditInfo videoEditInfo){
        videos.add(videoEditInfo);
        // The new item sits at size - 1; for example, adding a fourth video notifies position 3.
        notifyItemInserted(videos.size() - 1);
    }
}
