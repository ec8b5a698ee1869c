package unnamed;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.ui.view.sticker.Sticker;

import java.util.Collections;
import java.util.List;

/**
 * The layers panel: one row per sticker, with a drag handle, a preview, and lock and visibility
 * switches. Dragging a row reorders the list and reports each step; letting go reports the end of
 * the drag.
 */
public class LayerListAdapter extends RecyclerView.Adapter<LayerListAdapter.LayerHolder> implements ItemMoveListener {

    /** Drag of a row: its start (from the handle), each move, and its end. */
    public interface DragListener {
        void onStartDrag(RecyclerView.ViewHolder viewHolder);

        void onItemMoved(int fromPosition, int toPosition);

        void onDragFinish();
    }

    /** Taps on a row's lock and visibility switches, after the sticker's flag has changed. */
    public interface ClickListener {
        void onLockClick(int position, Sticker sticker);

        void onVisibleClick(int position, Sticker sticker);
    }

    private final List<Sticker> stickers;
    private DragListener dragListener;
    private ClickListener clickListener;
    private boolean dragging = false;

    public LayerListAdapter(List<Sticker> stickers) {
        this.stickers = stickers;
    }

    public void setDragListener(DragListener dragListener) {
        this.dragListener = dragListener;
    }

    public void setClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Once a drag has started, the list itself receives the rest of the gesture; its end
        // closes the drag.
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getActionMasked();
                if (dragging && (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)) {
                    dragging = false;
                    if (dragListener != null) {
                        dragListener.onDragFinish();
                    }
                }
                return false;
            }
        });
    }

    @Override
    public LayerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new LayerHolder(parent);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onBindViewHolder(final LayerHolder holder, int position) {
        Sticker sticker = stickers.get(position);
        Drawable drawable = sticker.getDrawable();
        // A copy of the picture, so the row does not change the sticker's own drawable.
        holder.preview.setImageDrawable(drawable != null && drawable.getConstantState() != null
                ? drawable.getConstantState().newDrawable().mutate() : null);
        holder.preview.setAlpha(sticker.isVisible() ? 1f : 0.4f);
        holder.lock.setImageResource(sticker.isLocked() ? android.R.drawable.ic_secure : android.R.drawable.ic_partial_secure);
        holder.visible.setImageResource(sticker.isVisible() ? android.R.drawable.ic_menu_view : android.R.drawable.ic_menu_close_clear_cancel);

        holder.handle.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getActionMasked() == MotionEvent.ACTION_DOWN && dragListener != null) {
                    dragging = true;
                    dragListener.onStartDrag(holder);
                }
                return false;
            }
        });
        holder.lock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = holder.getAdapterPosition();
                if (pos == RecyclerView.NO_POSITION) return;
                Sticker s = stickers.get(pos);
                s.setLocked(!s.isLocked());
                notifyItemChanged(pos);
                if (clickListener != null) clickListener.onLockClick(pos, s);
            }
        });
        holder.visible.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = holder.getAdapterPosition();
                if (pos == RecyclerView.NO_POSITION) return;
                Sticker s = stickers.get(pos);
                s.setVisible(!s.isVisible());
                notifyItemChanged(pos);
                if (clickListener != null) clickListener.onVisibleClick(pos, s);
            }
        });
    }

    @Override
    public int getItemCount() {
        return stickers.size();
    }

    @Override
    public void onItemMoved(int oldPosition, int newPosition) {
        if (oldPosition < 0 || newPosition < 0 || oldPosition >= stickers.size() || newPosition >= stickers.size()) {
            return;
        }
        // A long press drags as well as the handle does.
        dragging = true;
        Collections.swap(stickers, oldPosition, newPosition);
        notifyItemMoved(oldPosition, newPosition);
        if (dragListener != null) {
            dragListener.onItemMoved(oldPosition, newPosition);
        }
    }

    @Override
    public void onItemSwiped(int oldPosition) {
        // Rows are not swiped away: the touch callback gives no swipe directions.
    }

    static class LayerHolder extends RecyclerView.ViewHolder {
        final ImageView handle;
        final ImageView preview;
        final ImageView lock;
        final ImageView visible;

        LayerHolder(ViewGroup parent) {
            super(new LinearLayout(parent.getContext()));
            LinearLayout row = (LinearLayout) itemView;
            row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            row.setGravity(Gravity.CENTER_VERTICAL);
            int size = Math.round(48 * parent.getResources().getDisplayMetrics().density);
            handle = addIcon(row, size);
            handle.setImageResource(android.R.drawable.ic_menu_sort_by_size);
            preview = new ImageView(parent.getContext());
            preview.setScaleType(ImageView.ScaleType.FIT_CENTER);
            row.addView(preview, new LinearLayout.LayoutParams(0, size, 1f));
            lock = addIcon(row, size);
            visible = addIcon(row, size);
        }

        private static ImageView addIcon(LinearLayout row, int size) {
            ImageView icon = new ImageView(row.getContext());
            icon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            row.addView(icon, new LinearLayout.LayoutParams(size, size));
            return icon;
        }
    }
}
