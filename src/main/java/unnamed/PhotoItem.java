package unnamed;

import android.database.Cursor;

/**
 * One image row of the photo picker, read from a MediaStore images cursor.
 */
public class PhotoItem {
    private final long id;
    private final String path;

    public PhotoItem(long id, String path) {
        this.id = id;
        this.path = path;
    }

    public static PhotoItem fromCursor(Cursor cursor) {
        return new PhotoItem(cursor.getLong(cursor.getColumnIndex("_id")),
                cursor.getString(cursor.getColumnIndex("_data")));
    }

    public long getId() {
        return id;
    }

    public String getPath() {
        return path;
    }
}
