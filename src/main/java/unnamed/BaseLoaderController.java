/*
 * Base class for controllers that act as their own LoaderCallbacks. attach stores the activity as
 * context and takes its LoaderManager; subclasses supply the loader id used to start and destroy
 * their loader.
 */
package unnamed;

import android.app.Activity;
import android.app.LoaderManager;
import android.content.Context;
import android.database.Cursor;

public abstract class BaseLoaderController implements LoaderManager.LoaderCallbacks<Cursor> {


    protected Context context;
    protected LoaderManager loaderManager;

    protected void attach(Activity activity) {
        context = activity;
        loaderManager = activity.getLoaderManager();
    }

    public void destroyLoader() {
        // loaderManager is null until attach runs, so calling this earlier does nothing.
        if (loaderManager != null) {
            loaderManager.destroyLoader(getLoaderId());
        }
    }

    protected abstract int getLoaderId();
}
