/*
 * Shows each MusicItem2 in a row with its title, its duration text, a drag handle and a remove
 * button. Touching the handle asks the MergeDragListener to start a drag. onItemMoved and
 * onItemSwiped are the ItemMoveListener calls made while a row is dragged or swiped. onItemMoved
 * reorders songs and passes the move on to the same listener. The adapter removes nothing itself:
 * the remove button and a swipe both hand a position to ItemCancelListener, so the row stays until
 * that listener changes songs and notifies the adapter.
 */
package unnamed;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.digitalmarketing.slideshowmakes.R;

import java.util.ArrayList;
import java.util.Collections;

/**
 * The songs chosen for an audio merge, in merge order. songs is the caller's list: a drag (from
 * the handle, or a long press through ItemTouchHelperCallback) swaps the songs in it, and the
 * remove button hands the position to the cancel listener.
 */
public class MergeSelectedAdapter extends RecyclerView.Adapter<MergeSelectedAdapter.SongViewHolder>
        implements ItemMoveListener {
    private final ArrayList<MusicItem2> songs;
    /**
     * Both listeners may be null, and each use checks for that first.
     */
    private ItemCancelListener cancelListener;
    private MergeDragListener dragListener;

    public MergeSelectedAdapter(Activity activity, ArrayList<MusicItem2> songs) {
        this.songs = songs;
    }

    public void setCancelListener(ItemCancelListener cancelListener) {
        this.cancelListener = cancelListener;
    }

    public void setDragListener(MergeDragListener dragListener) {
        this.dragListener = dragListener;
    }

    @Override
    public SongViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_merge_selected, parent, false);
        return new SongViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final SongViewHolder holder, int position) {
        MusicItem2 song = songs.get(position);
        holder.titleView.setText(song.getTitle());
        // The duration is a String and is shown exactly as stored.
        holder.timeView.setText(song.getDuration());
        holder.removeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read at click time, because moves and removals shift rows without rebinding
                // them.
                int pos = holder.getAdapterPosition();
                if (cancelListener != null && pos != RecyclerView.NO_POSITION) {
                    cancelListener.cancelItem(pos);
                }
            }
        });
        holder.dragHandle.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only the first touch of a gesture starts a drag. Returning false leaves the
                // touch unconsumed, so the view still gets its normal handling.
                if (event.getActionMasked() == MotionEvent.ACTION_DOWN && dragListener != null) {
                    dragListener.onDragStarted(holder);
                }
                return false;
            }
        });
    }

    @Override
    public int getItemCount() {
        return songs.size();
    }

    /** Moves the song one step at a time, as ItemTouchHelper reports each crossing. */
    @Override
    public void onItemMoved(int oldPosition, int newPosition) {
        // Swaps neighbours one step at a time so that the songs in between keep their order.
        // Moving 0 to 3 in [A,B,C,D] swaps (0,1), (1,2), (2,3) and gives [B,C,D,A]; a single swap
        // of 0 and 3 would give [D,B,C,A].
        if (oldPosition < newPosition) {
            for (int i = oldPosition; i < newPosition; i++) {
                Collections.swap(songs, i, i + 1);
            }
        } else {
            for (int i = oldPosition; i > newPosition; i--) {
                Collections.swap(songs, i, i - 1);
            }
        }
        // A single notifyItemMoved for the whole move matches the list as it stands after the
        // chain of swaps.
        notifyItemMoved(oldPosition, newPosition);
        if (dragListener != null) {
            // Reports the same positions to the drag listener after the adapter has been told.
            dragListener.onItemMoved(oldPosition, newPosition);
        }
    }

    @Override
    public void onItemSwiped(int oldPosition) {
        // A swipe is treated like the remove button; the listener decides what is removed.
        if (cancelListener != null) {
            cancelListener.cancelItem(oldPosition);
        }
    }

    public interface MergeDragListener {
        void onDragStarted(RecyclerView.ViewHolder holder);

        void onItemMoved(int fromPosition, int toPosition);

        void onDragFinished();
    }

    static class SongViewHolder extends RecyclerView.ViewHolder {
        private final ImageView dragHandle;
        private final TextView titleView;
        private final TextView timeView;
        private final ImageView removeButton;

        SongViewHolder(View itemView) {
            super(itemView);
            dragHandle = itemView.findViewById(R.id.imgMenu);
            titleView = itemView.findViewById(R.id.Title);
            timeView = itemView.findViewById(R.id.Time);
            removeButton = itemView.findViewById(R.id.btnRemove);
        }
    }
}
