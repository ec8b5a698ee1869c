/*
 * Connects a PhotoAdapter to a RecyclerView and loads the photos of one album under loader id 1.
 * setup or setupInternal must run first, because that is where attach sets the context and
 * LoaderManager and where the adapter is created. loadAlbum and restartAlbum put the album into a
 * Bundle under "ARGS_ALBUM"; onCreateLoader reads it back to build an AlbumLoader. Each finished
 * cursor goes into the adapter, and the listener gets the row count. The selection methods hand
 * straight off to the adapter.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;

import com.digitalmarketing.slideshowmakes.R;

import java.util.ArrayList;

public class PhotoController extends BaseLoaderController {

    private PhotoAdapter photoAdapter;
    private PhotoAdapter.SelectionListener listener;

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        onCursorLoaded(loader, data);
    }

    public void setup(
            Activity activity,
            RecyclerView recyclerView,
            PhotoAdapter.SelectionListener listener,
            int maxCount, int spanCount, int selectionMode) {
        setupInternal(activity, recyclerView, listener, maxCount, spanCount, selectionMode, null);
    }

    /**
     * setup passes its maxCount as photoCount (the pick limit), its spanCount as photoColumnCount
     * and its selectionMode as mode.
     */
    public void setupInternal(Activity activity,
                              RecyclerView recyclerView,
                              PhotoAdapter.SelectionListener listener,
                              int photoCount,
                              int photoColumnCount,
                              int mode, Object object) {
        super.attach(activity);
        this.listener = listener;
        // Created without a cursor; photos appear once onCursorLoaded swaps in the loaded cursor.
        this.photoAdapter = new PhotoAdapter(activity, null, mode, photoColumnCount);
        this.photoAdapter.setSelectionListener(this.listener);
        this.photoAdapter.setMaxCount(photoCount);
        // When object is not null the adapter is built but not set on the RecyclerView; setup
        // always passes null.
        if (object == null) {
            recyclerView.setAdapter(this.photoAdapter);
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // loadAlbum and restartAlbum always supply this bundle; with no album stored, no loader is
        // created.
        Album album = args.getParcelable("ARGS_ALBUM");
        return album == null ? null : AlbumLoader.createLoader(this.context, album);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Releases the cursor the loader is about to close, so the adapter stops reading it.
        this.photoAdapter.swapCursor(null);
    }

    public void loadAlbum(Album album) {
        Bundle args = new Bundle();
        args.putParcelable("ARGS_ALBUM", album);
        // initLoader keeps an existing loader with id 1 and ignores the new args. Use restartAlbum
        // to switch to another album.
        loaderManager.initLoader(getLoaderId(), args, this);
    }

    public void loadRecentAlbum(Context context) {
        // The "-1" bucket id makes AlbumLoader query every image; the name comes from a string
        // resource, with count 0 and empty data.
        loadAlbum(new Album("-1", -1L, context.getString(R.string.obgallerylib_album_recent), 0L, ""));
    }

    public void restartAlbum(Album album) {
        Bundle args = new Bundle();
        args.putParcelable("ARGS_ALBUM", album);
        // Discards any existing loader with this id and calls onCreateLoader with the new album.
        loaderManager.restartLoader(getLoaderId(), args, this);
    }


    public void onCursorLoaded(Loader<Cursor> loader, Cursor data) {
        photoAdapter.swapCursor(data);
        if (listener != null) {
            // Rows in the new cursor, or 0 when data is null.
            listener.onCountChanged(photoAdapter.getItemCount());
        }
    }

    public ArrayList<String> getSelectedItems() {
        return photoAdapter.getSelectedItems();
    }

    public void setSelectedItems(ArrayList<String> selectedPhoto) {
        photoAdapter.setSelectedItems(selectedPhoto);
    }

    public void removeSelectedPhoto(String path) {
        photoAdapter.removeSelectedPhoto(path);
    }

    public void clearSelection() {
        photoAdapter.clearSelection();
    }

    @Override
    protected int getLoaderId() {
        // Must differ from AlbumController's id 2 within the same activity's LoaderManager.
        return 1;
    }
}
