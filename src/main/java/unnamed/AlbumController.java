/*
 * Loads the list of albums through the activity's LoaderManager under loader id 2 and feeds each
 * finished cursor to one adapter. setupRecyclerView must run before startLoader, because attach
 * sets the context and loaderManager that initLoader and onCreateLoader use. A tap on a row turns
 * the cursor row at that position into an Album and passes it to the caller's listener. Loader
 * results and resets both go through the same precedence: the spinner adapter if set, else the
 * list adapter.
 */
package unnamed;

import android.app.Activity;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;

import androidx.recyclerview.widget.RecyclerView;

/**
 * <pre>
 * 专辑控制器
 * </pre>
 */

public class AlbumController extends BaseLoaderController {

    /**
     * albumSpinnerAdapter takes precedence in both swapCursor and onLoaderReset; albumAdapter is used
     * only while albumSpinnerAdapter is null.
     */
    private AlbumSpinnerAdapter albumSpinnerAdapter;
    private AlbumAdapter albumAdapter;

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Swapping in null makes the adapter unregister its observers and stop reading the cursor
        // the loader is about to release.
        if (albumSpinnerAdapter != null) {
            albumSpinnerAdapter.swapCursor(null);
        } else if (albumAdapter != null) {
            albumAdapter.swapCursor(null);
        }
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        swapCursor(loader, data);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Uses the context stored by attach, so this only works after setupRecyclerView.
        return ImageLoaderFactory.createAlbumLoader(context);
    }

    public void setupRecyclerView(
            Activity activity,
            RecyclerView recyclerView,
            final OnAlbumSelectedListener listener) {
        super.attach(activity);
        Log.i("AlbumController", "onCreate() - RecyclerView");
        // Starts with no cursor, so the list is empty until onLoadFinished swaps in the loaded
        // one.
        albumAdapter = new AlbumAdapter(activity, null);
        recyclerView.setAdapter(albumAdapter);
        albumAdapter.setOnAlbumClickListener(new AlbumAdapter.OnAlbumClickListener() {
            @Override
            public void onAlbumClick(int position) {
                // getItem moves the adapter's own cursor to the position and returns that same
                // cursor, so fromCursor reads the clicked row.
                Album album = Album.fromCursor((Cursor) albumAdapter.getItem(position));
                listener.onAlbumSelected(album);
            }
        });
    }

    public void startLoader() {
        // If a loader with this id already exists, its existing result is reused; otherwise
        // onCreateLoader is called. Either way the cursor arrives in onLoadFinished.
        loaderManager.initLoader(getLoaderId(), null, this);
    }

    @Override
    protected int getLoaderId() {
        // Must differ from PhotoController's id 1, since both can use the same activity's
        // LoaderManager.
        return 2;
    }

    public void swapCursor(Loader<Cursor> loader, Cursor data) {
        if (albumSpinnerAdapter != null) {
            albumSpinnerAdapter.swapCursor(data);
        } else if (albumAdapter != null) {
            albumAdapter.swapCursor(data);
            Log.e("AlbumController", "onLoadFinished() " + albumAdapter.getItemCount());
        }
    }

    public int getAlbumCount() {
        // Counts only the list adapter's rows; returns 0 before setupRecyclerView has run.
        return albumAdapter != null ? albumAdapter.getItemCount() : 0;
    }

    @Override
    public void destroyLoader() {
        super.destroyLoader();
    }

    public interface OnAlbumSelectedListener {
        void onAlbumSelected(Album album);
    }
}
