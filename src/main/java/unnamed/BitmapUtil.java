package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.provider.MediaStore;

/**
 * Album covers of the photo picker.
 */
public class BitmapUtil {

    /** The newest image's path, the cover of the "all images" album; "" when there is none. */
    public static String getDefaultCoverPath(Context context) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{"_data"}, null, null, "datetaken DESC");
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return "";
    }

    /** The MediaStore mini thumbnail of image imageId, turned by rotation degrees. */
    public static Bitmap createThumbnail(Context context, long imageId, int rotation) {
        Bitmap thumb = MediaStore.Images.Thumbnails.getThumbnail(context.getContentResolver(), imageId,
                MediaStore.Images.Thumbnails.MINI_KIND, null);
        if (thumb == null || rotation == 0) {
            return thumb;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(rotation);
        return Bitmap.createBitmap(thumb, 0, 0, thumb.getWidth(), thumb.getHeight(), matrix, true);
    }
}
