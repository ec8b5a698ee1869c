package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.util.Log;

import java.io.File;
import java.io.IOException;

public class BitmapUtils {
    /**
     * Returns 0, 90, 180 or 270 degrees. A missing tag, a mirrored orientation or an IOException
     * gives 0.
     */
    private static float getExifRotation(String sdcardFileLink) {
        int orientation = 1;
        try {
            File imageFile = MediaFileUtils.createValidFile(sdcardFileLink);
            ExifInterface exif = new ExifInterface(imageFile.getAbsolutePath());
            orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 1);
        } catch (IOException e) {
            e.printStackTrace();
            return 0;
        }
        float rotate = 0;
        if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
            rotate = 90;
        } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
            rotate = 180;
        } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
            rotate = 270;
        }
        return rotate;
    }

    /**
     * Scales to fit the box while keeping the aspect ratio. A 500×1000 bitmap in a 300×600 box
     * gives ratio 1.667 and a result of 300×600. A 1200×800 bitmap in a 600×600 box gives ratio 2
     * and a result of 600×400.
     */
    public static Bitmap centerCropBitmap(Bitmap orgBitmap, float maxWidth, float maxHeight) {
        Bitmap bitmap;
        float translationX;
        float translationY;

        // Copied first so the caller's bitmap is never altered. Any Throwable, including a zero
        // maxWidth or maxHeight that yields a 0-pixel size, returns null.
        bitmap = orgBitmap.copy(Bitmap.Config.ARGB_8888, true);

        try {
            float orgWidth = bitmap.getWidth();
            float orgHeight = bitmap.getHeight();

            Log.i("BitmapUtils", "maxWidth and maxHeight are " + maxWidth + "*" + maxHeight);
            Log.i("BitmapUtils", "Org Width and height are " + orgWidth + "--" + orgHeight);

            if (orgWidth <= orgHeight) {
                float ratio = orgHeight / maxHeight;
                Log.i("BitmapUtils", "portrait :: ratio -> " + ratio);
                float width = orgWidth / ratio;
                translationX = (maxWidth - width) / 2;
                translationY = 0;
                orgWidth = width;
                orgHeight = maxHeight;
            } else {
                float ratio = orgWidth / maxWidth;
                Log.i("BitmapUtils", "landscape :: ratio -> " + ratio);
                float height = orgHeight / ratio;
                translationX = 0;
                translationY = (maxHeight - height) / 2;
                orgWidth = maxWidth;
                orgHeight = height;
            }
            Log.v("BitmapUtils", "after scaling Width and height are " + orgWidth + "*" + orgHeight);
            Log.v("BitmapUtils", "translation: " + translationX + "," + translationY);
            bitmap = Bitmap.createScaledBitmap(bitmap, (int) orgWidth, (int) orgHeight, true);

        } catch (Throwable e) {
            e.printStackTrace();
            bitmap = null;
        }
        return bitmap;
    }

    /**
     * Decodes at full size and rotates only when EXIF asks for it. An undecodable file without
     * rotation returns null.
     */
    public static Bitmap loadRotatedBitmap(String filePath) {
        float rotationAngle = getExifRotation(filePath);
        Log.i("BitmapUtils", "getBitmapSdcard: " + rotationAngle);

        Matrix mat = new Matrix();
        mat.postRotate(rotationAngle);

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        File imageFile = MediaFileUtils.createValidFile(filePath);
        Bitmap bmp = BitmapFactory.decodeFile(imageFile.getAbsolutePath(), options);

        Bitmap correctBmp;
        if (rotationAngle != 0) {
            correctBmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(),
                    bmp.getHeight(), mat, true);
        } else {
            correctBmp = bmp;
        }
        return correctBmp;
    }

    public static Bitmap resizeToMax(Bitmap bitmapResource) {
        int maxDimension;
        maxDimension = 1000; // Max Dimension either Width or Height should not increase from 1000px.
        // Images smaller than the limit are scaled up as well. 4000×3000 gives ratio 0.25 and
        // 1000×750, while 500×250 gives ratio 2 and 1000×500.
        float targetRatio = Math.min((float) maxDimension / (float) bitmapResource.getWidth(), (float) maxDimension / (float) bitmapResource.getHeight());
        return Bitmap.createScaledBitmap(bitmapResource,
                Math.round((float) bitmapResource.getWidth() * targetRatio),
                Math.round((float) bitmapResource.getHeight() * targetRatio), true);
    }
}
