package unnamed;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.ItemTouchHelper;

/**
 * Forwards moves and swipes to ItemMoveListener as adapter positions. It also highlights
 * EditImageAdapter.ImageViewHolder items while they are being handled.
 */
public class ItemTouchHelperCallback extends ItemTouchHelper.Callback {

    private final ItemMoveListener listener;

    public ItemTouchHelperCallback(ItemMoveListener listener) {
        this.listener = listener;
    }

    // Movement flags: drag in all four directions, no swipe
    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        final int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
        int swipeFlags = 0;
        return makeMovementFlags(dragFlags, swipeFlags);
    }

    // An item was dragged onto another position
    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        // Returns true for every move. Reordering the data is left to the listener.
        listener.onItemMoved(source.getAdapterPosition(), target.getAdapterPosition());
        return true;
    }

    // An item was swiped away
    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        listener.onItemSwiped(viewHolder.getAdapterPosition());
    }


    // Highlights the item once a drag or swipe starts
    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // A nonzero action state highlights the holder, while 0 leaves it unchanged. super.onSelectedChanged runs
        // in both cases.
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {

            if (viewHolder instanceof EditImageAdapter.ImageViewHolder) {
                EditImageAdapter.ImageViewHolder myViewHolder =
                        (EditImageAdapter.ImageViewHolder) viewHolder;
                myViewHolder.highlight();
            }
        }
        super.onSelectedChanged(viewHolder, actionState);
    }

    // Removes the highlight when the interaction ends
    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);

        // Holders of other types pass through with no highlight change.
        if (viewHolder instanceof EditImageAdapter.ImageViewHolder) {
            EditImageAdapter.ImageViewHolder myViewHolder =
                    (EditImageAdapter.ImageViewHolder) viewHolder;
            myViewHolder.unhighlight();
        }
    }

    // Long press starts a drag
    @Override
    public boolean isLongPressDragEnabled() {
        return true;
    }

    // Items can be swiped
    @Override
    public boolean isItemViewSwipeEnabled() {
        return true;
    }
}
