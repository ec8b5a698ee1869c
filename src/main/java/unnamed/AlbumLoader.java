/*
 * Builds CursorLoaders over external-storage images in MediaStore that return id, name, path and
 * date taken, newest first. A null album or the all-albums one queries every image; any other
 * album is limited to its bucket id. The since value is a lower bound on _size, and rows with no
 * size always pass.
 */
package unnamed;

import android.content.Context;
import android.content.CursorLoader;
import android.net.Uri;
import android.provider.MediaStore;

public class AlbumLoader extends CursorLoader {
    private static final String[] PROJECTION = new String[]{"_id", "_display_name", "_data", "datetaken"};

    private AlbumLoader(Context context, Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        super(context, uri, projection, selection, selectionArgs, sortOrder);
    }

    /**
     * With since 0, every image whose size is above zero or unknown is kept.
     */
    public static CursorLoader createLoader(Context context, Album album) {
        return createLoaderSince(context, album, 0L);
    }

    public static CursorLoader createLoaderSince(Context context, Album album, long since) {
        if (album != null && !album.isAllAlbums()) {
            // The parentheses keep the size test from escaping the bucket condition; without them
            // a row with a null size from any bucket would match.
            String selection = "bucket_id = ? and (_size > ? or _size is null)";
            // Both values go in as text bound to the ? placeholders; since is turned into a string
            // by concatenation.
            String[] selectionArgs = new String[]{album.getBucketId(), "" + since};
            String sortOrder = "datetaken DESC";
            return new AlbumLoader(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, PROJECTION, selection, selectionArgs, sortOrder);
        } else {
            String selection = "_size > ? or _size is null";
            String[] selectionArgs = new String[]{"" + since};
            String sortOrder = "datetaken DESC";
            return new AlbumLoader(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, PROJECTION, selection, selectionArgs, sortOrder);
        }
    }
}
