/*
 * Shows each MergeClip in a row with a thumbnail, the clip's name and a selection marker. Taps and
 * remove presses change the shared list directly and then report through the TaskCallback given to
 * setSelectionListener. Because the list is shared, the caller sees both the selection flags and
 * the removals without any copy being returned.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.digitalmarketing.slideshowmakes.R;

import java.io.File;
import java.util.ArrayList;

/**
 * The clips of a video merge, in merge order, each shown by a frame of the video and its name.
 * clips is the caller's list. A tap marks the clip and reports its path by onFinishedWithMessage;
 * the remove button drops the clip, and removing the last one reports onFinished.
 */
public class MergeImageAdapter extends RecyclerView.Adapter<MergeImageAdapter.ClipViewHolder> {
    private final Context context;
    private final ArrayList<MergeClip> clips;
    /**
     * May be null. Every report checks it first, so without a listener taps and removals still
     * change the list; they just report nothing.
     */
    private TaskCallback selectionListener;

    public MergeImageAdapter(Context context, ArrayList<MergeClip> clips) {
        this.context = context;
        this.clips = clips;
    }

    public void setSelectionListener(TaskCallback selectionListener) {
        this.selectionListener = selectionListener;
    }

    @Override
    public ClipViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_merge_clip, parent, false);
        return new ClipViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ClipViewHolder holder, int position) {
        final MergeClip clip = clips.get(position);
        holder.nameView.setText(clip.getName());
        holder.selectedView.setVisibility(clip.isSelected() ? View.VISIBLE : View.GONE);
        // Glide loads the image from the file on disk into the recycled ImageView, and a new load
        // for that view replaces any earlier one still running.
        Glide.with(context).load(new File(clip.getPath())).into(holder.thumbView);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses an identity comparison, so only the tapped object ends up selected and
                // every other flag is cleared, even for clips with equal names or paths.
                for (MergeClip other : clips) {
                    other.setSelected(other == clip);
                }
                if (selectionListener != null) {
                    selectionListener.onFinishedWithMessage(clip.getPath());
                }
            }
        });
        holder.removeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time, not taken from the bound position, because
                // earlier removals shift rows without rebinding them. For example, after row 1 is
                // removed, the old row 3 sits at 2. NO_POSITION means the row is already leaving,
                // so nothing is removed.
                int pos = holder.getAdapterPosition();
                if (pos == RecyclerView.NO_POSITION) {
                    return;
                }
                clips.remove(pos);
                // Called after the list has changed, so the adapter's count and the remove
                // animation stay in step.
                notifyItemRemoved(pos);
                // Only the removal that empties the list reports onFinished.
                if (clips.isEmpty() && selectionListener != null) {
                    selectionListener.onFinished();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return clips.size();
    }

    static class ClipViewHolder extends RecyclerView.ViewHolder {
        private final ImageView thumbView;
        private final View selectedView;
        private final TextView nameView;
        private final ImageView removeButton;

        ClipViewHolder(View itemView) {
            super(itemView);
            thumbView = itemView.findViewById(R.id.thumb);
            selectedView = itemView.findViewById(R.id.viewSelected);
            nameView = itemView.findViewById(R.id.txtTitle);
            removeButton = itemView.findViewById(R.id.btnRemove);
        }
    }
}
