/*
 * Shows a reorderable, swipeable list of TemplateJson images. Each sample image is loaded from a
 * local file at 400 by 400, and a row is dropped when its path is empty or its file is missing.
 * Move and swipe callbacks from ItemMoveListener change the items list in place and notify
 * RecyclerView. Moves are then passed on to ChangeListener, which also hears a touch-down on a
 * row's thumb as the start of a drag. Each row's options button opens a popup menu whose four
 * actions go to different ItemClickListener overloads, and removals made during binding are posted
 * to the RecyclerView so the list does not change inside a bind pass.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.digitalmarketing.slideshowmakes.R;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.widget.PopupMenu;

public class EditImageAdapter extends RecyclerView.Adapter<EditImageAdapter.ImageViewHolder> implements ItemMoveListener {

    private final String TAG = "EditImageAdapter";
    private ArrayList<TemplateJson> items = new ArrayList<>();
    private ArrayList<TemplateJson> selectedItems = new ArrayList<>();
    private Context context;
    private ChangeListener changeListener;
    private ImageLoader imageLoader;
    private ItemClickListener itemClickListener;
    /**
     * Used only to post the deferred removals in deleteItem.
     */
    private RecyclerView recyclerView;
    StorageHelper editHelper;

    public EditImageAdapter(Context context, ArrayList<TemplateJson> items, RecyclerView recyclerView) {
        this.context = context;
        this.imageLoader = new GlideImageLoader(context);
        // Stores the caller's list reference, not a copy, so every add, removal and swap made here
        // is also seen by the code holding that list.
        this.items = items;
        this.recyclerView = recyclerView;
        editHelper = new StorageHelper(this.context);
    }

    public void setChangeListener(ChangeListener listener) {
        changeListener = listener;
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Clears the holder's image load so a reused holder neither keeps the old picture nor receives
     * a late result for the row it used to show.
     */
    @Override
    public void onViewRecycled(@NonNull ImageViewHolder holder) {
        super.onViewRecycled(holder);
        if (holder instanceof ImageViewHolder) {
            imageLoader.clearImage(holder.image);
        }
    }

    /**
     * Shifts the item by adjacent swaps so every item in between moves one step, matching
     * notifyItemMoved. Moving from 1 to 4 in [A,B,C,D,E] swaps (1,2), (2,3), (3,4) and gives
     * [A,C,D,E,B]. An empty list returns before any notify or listener call.
     */
    @Override
    public void onItemMoved(int sourcePosition, int targetPosition) {

        if (items.size() == 0) {
            return;
        }
        try {
            if (sourcePosition < targetPosition) {
                for (int i = sourcePosition; i < targetPosition; i++) {
                    Collections.swap(items, i, i + 1);
                }
            } else {
                for (int i = sourcePosition; i > targetPosition; i--) {
                    Collections.swap(items, i, i - 1);
                }
            }

        } catch (Throwable throwable) {
            // An out-of-range index stops the swaps with an exception that is only printed; the
            // notify and listener calls below still run with the given positions.
            throwable.printStackTrace();
        }
        notifyItemMoved(sourcePosition, targetPosition);
        if (changeListener != null) {
            changeListener.onItemMoved(sourcePosition, targetPosition);
        }

    }

    /**
     * Removes by position with no bounds check, and unlike a move it is not reported to
     * ChangeListener.
     */
    @Override
    public void onItemSwiped(int position) {
        items.remove(position);
        notifyItemRemoved(position);
    }

    @NonNull
    @Override
    public ImageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with the parent for its layout params but not attached, since RecyclerView adds
        // the view itself.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.card_edit_image, parent, false);
        return new ImageViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull ImageViewHolder holder, final int position) {

        final TemplateJson templateJson = items.get(position);
        if (holder instanceof ImageViewHolder) {
            ImageViewHolder thisHolder = holder;

            // A null template, a null sample path and an empty one all count as no image and lead
            // to the row being removed.
            String tempURL = templateJson != null && templateJson.getSampleImg() != null &&
                    templateJson.getSampleImg().length() > 0 ? templateJson.getSampleImg() : null;
            if (tempURL != null) {

                Log.i(TAG, "onBindViewHolder tempURL: " + tempURL + "\texists? " + MediaFileUtils2.createValidFile(tempURL).exists());
                thisHolder.progressBar.setVisibility(View.VISIBLE);

                try {
                    // The file is checked before loading, so a missing file removes the row rather
                    // than leaving an empty card.
                    if (MediaFileUtils2.createValidFile(tempURL).exists()) {
                        // Both callbacks only hide the spinner and return false, so Glide still
                        // delivers the result or error to the view itself.
                        imageLoader.loadImage(thisHolder.image, tempURL, new RequestListener<Drawable>() {
                            @Override
                            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                thisHolder.progressBar.setVisibility(View.GONE);
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                thisHolder.progressBar.setVisibility(View.GONE);
                                return false;
                            }
                        }, 400, 400, Priority.HIGH);

                    } else {
                        Log.i(TAG, "onBindViewHolder:File Not Found");
                        // The current adapter position is used rather than the bind parameter.
                        // While a change is pending it can be NO_POSITION (-1), which deleteItem
                        // treats as invalid and only logs.
                        deleteItem(holder.getAdapterPosition());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                Log.i(TAG, "onBindViewHolder:File Not Found");
                deleteItem(holder.getAdapterPosition());
            }
            // Set again on every bind, capturing this row's template and holder; positions are
            // read at click time through getAdapterPosition so they follow later moves and
            // removals.
            thisHolder.optionsButton.setOnClickListener(new View.OnClickListener() {
                @SuppressLint("RestrictedApi")
                @Override
                public void onClick(View v) {
                    // Logs the bind-time position, which can be out of date after moves until the
                    // row is bound again.
                    Log.i(TAG, "onClick:position " + position);
                    PopupMenu popupMenu = new PopupMenu(context, v);

                    Menu menu = popupMenu.getMenu();
                    if (menu != null) {
                        // setOptionalIconsVisible is a restricted support-library call, hence the
                        // SuppressLint on onClick.
                        popupMenu.getMenuInflater().inflate(R.menu.menu_edit_image, menu);

                        // Force icons to show
                        if (menu instanceof MenuBuilder) {
                            ((MenuBuilder) menu).setOptionalIconsVisible(true);
                        }
                    }

                    popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {

                            // Each action uses a different onItemClick overload: view passes the
                            // sample path, edit passes the template, delete passes the options
                            // button view and position, and duplicate passes only the position.
                            // None of them changes the list here.
                            switch (item.getItemId()) {

                                case R.id.actionViewImage: {
                                    if (itemClickListener != null)
                                        itemClickListener.onItemClick(holder.getAdapterPosition(), templateJson.getSampleImg());

                                    Log.i(TAG, "onMenuItemClick:path " + templateJson.getSampleImg());
                                }
                                break;
                                case R.id.actionEditImage:
                                    if (itemClickListener != null)
                                        itemClickListener.onItemClick(holder.getAdapterPosition(), templateJson);
                                    break;
                                case R.id.actionDeleteImage:
                                    handleItemClick(v, holder.getAdapterPosition());
                                    break;

                                case R.id.actionDuplicateImage:
                                    if (itemClickListener != null)
                                        itemClickListener.onItemClick(holder.getAdapterPosition());
                                    break;
                            }
                            return true;
                        }
                    });

                    // Reflection reads PopupMenu's own field named mPopup and calls
                    // setForceShowIcon(true) on the object it holds. getDeclaredFields sees only
                    // fields declared by that class, and any failure is printed while the menu is
                    // still shown, possibly without icons.
                    try {
                        Field[] fields = popupMenu.getClass().getDeclaredFields();
                        for (Field field : fields) {
                            if ("mPopup".equals(field.getName())) {
                                field.setAccessible(true);
                                Object menuPopupHelper = field.get(popupMenu);
                                Class<?> classPopupHelper = Class.forName(menuPopupHelper.getClass().getName());
                                Method setForceIcons = classPopupHelper.getMethod("setForceShowIcon", boolean.class);
                                setForceIcons.invoke(menuPopupHelper, true);
                                break;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    popupMenu.show();
                }
            });

            // Touch-down on the thumb reports the holder through onStartDrag. Returning false
            // leaves the event unconsumed, so other handlers still receive it.
            thisHolder.layerThumb.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        if (changeListener != null) {
                            changeListener.onStartDrag(holder);
                        }
                    }
                    return false;
                }
            });
        }
    }

    /**
     * The delete action is routed here; without a listener it does nothing.
     */
    private void handleItemClick(View v, int pos) {
        if (itemClickListener != null)
            itemClickListener.onItemClick(v, pos);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }


    public static class ImageViewHolder extends RecyclerView.ViewHolder {

        private ImageView optionsButton;
        private ImageView image;
        private ImageView layerThumb;
        private ProgressBar progressBar;

        public ImageViewHolder(View itemView) {
            super(itemView);

            progressBar = itemView.findViewById(R.id.progressBar);
            image = itemView.findViewById(R.id.imageView);
            optionsButton = itemView.findViewById(R.id.btnOptionsImage);
            layerThumb = itemView.findViewById(R.id.btnLayerThumb);
        }

        /**
         * Marks a row by painting its whole background light gray; unhighlight paints it white,
         * not the layout's own background.
         */
        public void highlight() {
            int selectionColor = Color.LTGRAY;
            itemView.setBackgroundColor(selectionColor);
        }

        public void unhighlight() {
            itemView.setBackgroundColor(Color.WHITE);
        }

    }

    /**
     * Posted to the RecyclerView so the removal and notify calls run after the current bind or
     * layout pass, not during it. The item at the given position is captured now and looked up
     * again when this runs; an item no longer in the list is only logged.
     */
    private void deleteItem(int position) {

        // An invalid position, including -1, leaves target null and validPosition false, so the
        // loop below never runs and index stays -1.
        final boolean validPosition = position >= 0 && position < items.size();
        final TemplateJson target = validPosition ? items.get(position) : null;
        recyclerView.post(new Runnable() {
            @Override
            public void run() {

                int index = -1;
                for (int i = 0; validPosition && i < items.size(); i++) {
                    // Matching is by reference, so the item is found wherever earlier removals
                    // moved it. For example, position 1 in [A,B,C] captures B; if A is removed
                    // first, B is removed from index 0.
                    if (items.get(i) == target) {
                        index = i;
                        break;
                    }
                }
                Log.i(TAG, "deleteItem: " + index);
                if (index >= 0) {
                    items.remove(index);
                    notifyItemRemoved(index);
                    // Rebinds the rows from index onward so their captured positions and listeners
                    // are refreshed after the shift.
                    notifyItemRangeChanged(index, items.size());
                } else {
                    Log.i(TAG, "run: position >= jsonList.size()");
                }
            }
        });
    }

    /**
     * Moves reach this listener only after the list has already been changed and RecyclerView
     * notified.
     */
    public interface ChangeListener {
        /**
         * Called when the structure of the Items has changed
         */
        void onItemMoved(int fromPosition, int toPosition);

        /**
         * Called from the layer thumb's touch-down in this adapter.
         */
        void onStartDrag(RecyclerView.ViewHolder viewHolder);
    }
}
