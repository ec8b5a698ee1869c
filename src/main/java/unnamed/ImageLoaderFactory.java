/*
 * Builds the album list for the photo picker: AlbumListLoader queries every image with a non-zero
 * or unknown size, newest first, then folds the rows into one summary row per bucket in a
 * MatrixCursor.
 */
package unnamed;

import android.content.Context;
import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.provider.MediaStore;

import com.digitalmarketing.slideshowmakes.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Loaders of the photo picker. The album loader gives one row per image bucket, newest first,
 * after a first "all images" row with bucket id "-1": columns bucket_id, _id,
 * bucket_display_name, the bucket's image count (fourth, as Album.fromCursor reads it) and the
 * cover's _data.
 */
public class ImageLoaderFactory {
    private static final String[] COLUMNS = {"bucket_id", "_id", "bucket_display_name", "count", "_data"};

    public static Loader<Cursor> createAlbumLoader(Context context) {
        return new AlbumListLoader(context);
    }

    private static class AlbumListLoader extends CursorLoader {
        AlbumListLoader(Context context) {
            // The selection with "0" keeps rows whose _size is above zero or missing; sorting by
            // datetaken DESC makes each bucket's first row its newest image, which becomes the
            // cover.
            super(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{"bucket_id", "_id", "bucket_display_name", "_data"},
                    "_size > ? or _size is null", new String[]{"0"}, "datetaken DESC");
        }

        @Override
        public Cursor loadInBackground() {
            Cursor images = super.loadInBackground();
            MatrixCursor albums = new MatrixCursor(COLUMNS);
            if (images == null) {
                // A null query result yields an empty cursor that has the columns but no rows.
                return albums;
            }
            Map<String, Object[]> buckets = new LinkedHashMap<>();
            Object[] all = null;
            try {
                while (images.moveToNext()) {
                    String bucketId = images.getString(0);
                    if (all == null) {
                        // The summary row takes the id and path of the very first, newest image as
                        // its cover.
                        all = new Object[]{"-1", images.getLong(1),
                                getContext().getString(R.string.obgallerylib_album_recent), 0L, images.getString(3)};
                    }
                    // Example: three images in bucket A and two in bucket B give the summary row a
                    // count of 5, A a count of 3 and B a count of 2.
                    all[3] = (Long) all[3] + 1;
                    Object[] row = buckets.get(bucketId);
                    if (row == null) {
                        row = new Object[]{bucketId, images.getLong(1), images.getString(2), 0L, images.getString(3)};
                        // LinkedHashMap keeps buckets in the order in which they first appear, so
                        // albums are listed by their newest image.
                        buckets.put(bucketId, row);
                    }
                    row[3] = (Long) row[3] + 1;
                }
            } finally {
                // Closing in finally releases the query cursor even if reading a row throws.
                images.close();
            }
            if (all != null) {
                albums.addRow(all);
            }
            for (Object[] row : new ArrayList<>(buckets.values())) {
                albums.addRow(row);
            }
            return albums;
        }
    }
}
