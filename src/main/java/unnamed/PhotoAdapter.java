/*
 * Shows a grid of photos from a cursor and supports picking the same photo more than once:
 * selectedItems holds each path with its pick count. Tapping a photo calls toggleSelection, which
 * replaces the selection when maxCount is 1 and otherwise refuses once the summed counts reach
 * maxCount. The remove button takes one pick away. Binding resets each cell's overlay, then
 * reapplies the count stored for its path. The cell's tag holds the path, which lets
 * updateVisibleCount find cells on screen. The listener is told about every single add and remove.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.digitalmarketing.slideshowmakes.R;
import com.google.android.material.snackbar.Snackbar;
import com.ui.obgallarylib.widget.SquareRelativeLayout;

import java.util.ArrayList;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.Priority;

public class PhotoAdapter extends CursorRecyclerAdapter<RecyclerView.ViewHolder> {
    private final String tag = "PhotoAdapter";
    private final LayoutInflater inflater;
    /**
     * Cell width in pixels, by integer division: a screen 1080 wide with 3 columns gives 360. A
     * columnCount of 0 throws ArithmeticException.
     */
    private final int photoSize;
    private SelectionListener listener;
    /**
     * One entry per distinct path; its count is how many times that path has been picked.
     */
    private ArrayList<SelectedItem> selectedItems;
    private RecyclerView recyclerView;
    /**
     * 1 means single pick: each tap replaces the previous selection instead of adding to it.
     */
    private int maxCount = 1;
    /**
     * In mode 1 a tap on the count badge also selects the photo; mode 2 makes the badge invisible.
     */
    private int mode;
    private Context context3;
    private ImageLoader imageLoader;

    public PhotoAdapter(Context context, Cursor c, int mode, int columnCount) {
        super(context, c);
        inflater = LayoutInflater.from(context);
        photoSize = ActivityHelper.screenSize.x / columnCount;
        selectedItems = new ArrayList();
        this.mode = mode;
        this.context3 = context;
        imageLoader = new GlideImageLoader(context);
        Log.i(tag, "PhotoAdapter:photoSize=>" + photoSize);
    }

    public void setSelectionListener(SelectionListener listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createPhotoViewHolder(parent, viewType);
    }

    public PhotoViewHolder createPhotoViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.obgallerylib_picker_photo_item, parent, false);
        // The photo ImageView is built in code and handed to the cell. Any failure is printed and
        // the holder is still returned.
        try {
            SquareRelativeLayout squareRelativeLayout = (SquareRelativeLayout) view.findViewById(R.id.photo_cell);
            ImageView imageView = new ImageView(context3);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            squareRelativeLayout.setPhotoView(imageView);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return new PhotoViewHolder(view);
    }

    @Override
    public void bindViewHolder(RecyclerView.ViewHolder holder, Cursor cursor) {
        try {
            final PhotoViewHolder photoHolder = (PhotoViewHolder) holder;
            // onBindViewHolder has already moved the cursor to this row, so the item read here is
            // the one for this position.
            final PhotoItem photoItem = PhotoItem.fromCursor(cursor);
            String uri = MediaFileUtils2.toFileUri(photoItem.getPath());
            // The spinner stays until Glide reports success or failure; both callbacks hide it and
            // return false, so Glide still sets the image or error result itself.
            photoHolder.progressBar.setVisibility(View.VISIBLE);
            imageLoader.load(photoHolder.photoCell.photoView, uri, new RequestListener<Drawable>() {

                @Override
                public boolean onLoadFailed(GlideException loadException, Object model, Target<Drawable> target, boolean isFirstResource) {
                    Log.i(tag, "onLoadFailed: ");
                    photoHolder.progressBar.setVisibility(View.GONE);
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable drawable, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    Log.i(tag, "onResourceReady: ");
                    photoHolder.progressBar.setVisibility(View.GONE);
                    return false;
                }
            }, 400, 400, Priority.HIGH);
            // The listeners capture this row's photoItem and are set again on each bind, so a
            // recycled holder acts on the row it now shows.
            photoHolder.photoCell.photoView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleSelection(photoHolder.photoCell, photoItem);
                }
            });
            photoHolder.photoCell.removeButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    removeSelectedPhoto(photoItem.getPath());
                    if (listener != null) {
                        listener.onItemDeselected(photoItem.getPath());
                    }
                }
            });
            switch (mode) {
                case 1 :
                    photoHolder.photoCell.countView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            toggleSelection(photoHolder.photoCell, photoItem);
                        }
                    });
                    break;
                case 2 :
                    photoHolder.photoCell.countView.setVisibility(View.INVISIBLE);
                    break;
                default:
                    break;
            }

            // Clears any selected look left on a recycled holder before the loop below reapplies
            // the state for this path.
            photoHolder.photoCell.countView.setVisibility(View.GONE);
            photoHolder.photoCell.photoView.clearColorFilter();
            photoHolder.photoCell.removeButton.setVisibility(View.GONE);

            // For a selected path, updateCountView shows its count, darkens the photo and shows
            // the remove button.
            for (SelectedItem selectedItem : selectedItems) {
                if (selectedItem.getPath().equals(photoItem.getPath())) {
                    int total = selectedItem.getCount();
                    Log.i(tag, "Has total Selection ->" + total);
                    updateCountView(photoHolder.photoCell, total);
                }
            }
            // updateVisibleCount matches cells by this tag, comparing paths.
            photoHolder.photoCell.setTag(photoItem.getPath());
        } catch (Throwable e) {
            // If binding throws, the error is printed and the row may stay only partly bound.
            e.printStackTrace();
        }
    }

    /**
     * Adds one pick, with no toggle-off. With maxCount 1 the selection is cleared first, so the
     * tap replaces it. Otherwise, when maxCount is 3 and the counts are {a:2, b:1}, the total 3
     * reaches the limit, a snackbar shows the limit and nothing is added.
     */
    private void toggleSelection(SquareRelativeLayout cell, PhotoItem photo) {
        Log.i(tag, "onCheckStateChange() maxCount: " + maxCount);
        if (maxCount != 1) {
            Log.i(tag, "isCountOver() ->" + isCountOver());
            if (isCountOver()) {
                Snackbar.make(cell, context
                        .getResources()
                        .getString(R.string.obgallerylib_error_maximun_nine_photos, maxCount), Snackbar.LENGTH_LONG)
                        .show();
                return;
            }
        } else {
            clearSelection();
        }
        addSelection(cell, photo);
    }

    /**
     * Raises the count of an already picked path, or adds it with count 1. The listener hears
     * onItemSelected either way.
     */
    private void addSelection(SquareRelativeLayout cell, PhotoItem photo) {
        boolean id_found = false;
        for (SelectedItem selectedItem : selectedItems) {
            if (selectedItem.getPath().equals(photo.getPath())) {
                int total = selectedItem.getCount();
                total++;
                Log.i(tag, "Update total to ->" + total);
                selectedItem.setCount(total);
                updateCountView(cell, total);
                id_found = true;
                break;
            }
        }
        if (!id_found) {
            SelectedItem newSelectedItem = new SelectedItem(photo.getPath(), 1);
            selectedItems.add(newSelectedItem);
            updateCountView(cell, 1);
        }
        if (listener != null) {
            listener.onItemSelected(photo.getPath());
        }
    }

    /**
     * A count of 0 restores the unselected look. Any other count shows the number, darkens the
     * photo with a DKGRAY multiply filter and shows the remove button.
     */
    private void updateCountView(SquareRelativeLayout cell, int count) {
        cell.countView.setText(String.valueOf(count));
        if (count == 0) {
            cell.countView.setVisibility(View.GONE);
            cell.photoView.clearColorFilter();
            cell.removeButton.setVisibility(View.GONE);
            return;
        }
        cell.countView.setVisibility(View.VISIBLE);
        cell.photoView.setColorFilter(Color.DKGRAY, PorterDuff.Mode.MULTIPLY);
        cell.removeButton.setVisibility(View.VISIBLE);
    }

    /**
     * Removes one pick: a count of 2 drops to 1, and a count of 1 removes the entry. Visible cells
     * are updated at once, then every row is rebound. A path that is not selected changes nothing
     * and sends no notification.
     */
    public void removeSelectedPhoto(String photo) {
        Log.i(tag, "removeSelectedPhoto(): " + photo);
        Log.i(tag, "selectedItems: " + selectedItems);
        for (SelectedItem selectedItem : selectedItems) {
            if (selectedItem.getPath().equals(photo)) {
                Log.i(tag, "Found: " + selectedItem);
                if (selectedItem.getCount() > 1) {
                    selectedItem.setCount(selectedItem.getCount() - 1);
                    updateVisibleCount(photo, selectedItem.getCount());
                    Log.i(tag, "Found updated: " + selectedItem);
                } else {
                    // The break that follows stops the for-each straight after the list is
                    // changed, so the loop never steps past the removal.
                    Log.i(tag, "removed: " + selectedItems.remove(selectedItem));
                    updateVisibleCount(photo, 0);
                }
                notifyDataSetChanged();
                break;
            }
        }
    }

    public void clearSelection() {
        selectedItems.clear();
        notifyDataSetChanged();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Kept for updateVisibleCount; it stays null until the adapter is attached.
        this.recyclerView = recyclerView;
    }

    /**
     * The layout manager must be a LinearLayoutManager (GridLayoutManager is one), or the cast
     * throws. Only visible item views that are SquareRelativeLayouts and whose tag equals the path
     * are changed. An empty list gives -1 for both positions, which finds no view.
     */
    private void updateVisibleCount(String path, int countData) {
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        int firstPosition = layoutManager.findFirstVisibleItemPosition();
        int lastPosition = layoutManager.findLastVisibleItemPosition();
        for (int i = firstPosition; i <= lastPosition; i++) {
            View view = layoutManager.findViewByPosition(i);
            if ((view instanceof SquareRelativeLayout)) {
                SquareRelativeLayout photoCell = (SquareRelativeLayout) view;
                if (photoCell != null && path.equals((String) photoCell.getTag())) {
                    updateCountView(photoCell, countData);
                }
            }
        }
    }

    /**
     * Sums every pick: {a:2, b:1} gives 3, so with maxCount 3 this returns true. A maxCount of 0
     * or less makes this true even with nothing selected.
     */
    private boolean isCountOver() {
        int total = 0;
        for (SelectedItem selectedItem : selectedItems) {
            total += selectedItem.getCount();
        }
        return total >= maxCount;
    }

    /**
     * Expands counts into repeated paths: {a:2, b:1} becomes [a, a, b], in the order the paths
     * were first picked.
     */
    public ArrayList<String> getSelectedItems() {
        Log.i(tag, "getSelectedItems() " + selectedItems);
        ArrayList<String> pathList = new ArrayList();
        for (SelectedItem selectedItem : selectedItems) {
            int size = selectedItem.getCount();
            while (size > 0) {
                pathList.add(selectedItem.getPath());
                size--;
            }
        }
        Log.i(tag, "pathList size: " + pathList.size());
        Log.i(tag, "pathList " + pathList);
        return pathList;
    }

    /**
     * Inverse of getSelectedItems: duplicate paths become a count, so [a, b, a] becomes {a:2,
     * b:1}. The result is not checked against maxCount.
     */
    public void setSelectedItems(ArrayList<String> pathList) {
        Log.i(tag, "setSelectedItems: " + pathList);
        selectedItems.clear();
        for (String imagePath : pathList) {
            SelectedItem item = new SelectedItem(imagePath, 1);
            if (selectedItems.size() == 0) {
                selectedItems.add(item);
            } else {
                boolean add = false;
                // Linear search over the distinct paths for each incoming path.
                for (SelectedItem selectedItem : selectedItems) {
                    if (selectedItem.getPath().equals(imagePath)) {
                        int total = selectedItem.getCount();
                        total++;
                        Log.i(tag, "Has total Selection ->" + total);
                        selectedItem.setCount(total);
                        add = true;
                        break;
                    }
                }
                if (!add) {
                    selectedItems.add(item);
                }
            }
        }
        Log.i(tag, "setSelectedItems [After]: " + selectedItems);
        // Rebinds every row so cells show the counts just restored.
        notifyDataSetChanged();
    }

    /**
     * No range check; see isCountOver for values of 0 or less.
     */
    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    /**
     * PhotoController calls onCountChanged with the number of rows in the loaded cursor, not with
     * the number of selected photos.
     */
    public interface SelectionListener {
        void onCountChanged(int count);

        void onItemSelected(String path);

        void onItemDeselected(String path);
    }

    /**
     * Holds the square cell found by photo_cell and the progress bar that bindViewHolder shows
     * while an image loads.
     */
    static class PhotoViewHolder extends RecyclerView.ViewHolder {
        SquareRelativeLayout photoCell;
        private ProgressBar progressBar;

        public PhotoViewHolder(View itemView) {
            super(itemView);
            photoCell = (SquareRelativeLayout) itemView.findViewById(R.id.photo_cell);
            progressBar = this.itemView.findViewById(R.id.progressBar);
        }
    }
}
