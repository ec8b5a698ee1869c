/*
 * Decodes, turns upright, scales, blurs and composes bitmaps for display. loadScaledBitmap chains
 * the pieces: loadRotatedBitmap decodes the file and applies the angle from getExifRotation,
 * blurBitmap makes a blurred copy, and overlayScaledBitmap draws that copy as a covering
 * background with the sharp image fitted on top. The two intermediate bitmaps are then recycled.
 * The blur runs in plain Java, with boxBlur working over an int pixel array, while
 * centerCropBitmap and resizeToMax are standalone scaling helpers.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.media.ExifInterface;
import android.util.Log;

import java.io.File;
import java.io.IOException;

public class BitmapUtils {
    /**
     * Maps the EXIF orientation tag to clockwise degrees: 90, 180 or 270 for the three plain
     * rotations. It gives 0 for a normal, missing (default 1), mirrored or transposed value, and
     * also 0 when the file cannot be read.
     */
    private static float getExifRotation(String sdcardFileLink) {
        int orientation = 1;
        try {
            File imageFile = MediaFileUtils2.createValidFile(sdcardFileLink);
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
     * Scales to fit inside maxWidth by maxHeight while keeping the aspect ratio, dividing both
     * sides by the larger of the two side ratios. For example, 2000 by 1000 into 1000 by 1000
     * gives ratio max(2, 1) = 2 and a 1000 by 500 result, while 300 by 600 into the same box gives
     * ratio 0.6 and is enlarged to 500 by 1000. Any failure inside the try returns null, but
     * orgBitmap itself must not be null because the copy runs before the try.
     */
    public static Bitmap centerCropBitmap(Bitmap orgBitmap, float maxWidth, float maxHeight) {
        Bitmap bitmap;
        float translationX;
        float translationY;

        // Works on a mutable ARGB_8888 copy, so the scaling below never touches the caller's
        // bitmap.
        bitmap = orgBitmap.copy(Bitmap.Config.ARGB_8888, true);

        try {
            float orgWidth = bitmap.getWidth();
            float orgHeight = bitmap.getHeight();

            Log.i("BitmapUtils", "maxWidth and maxHeight are " + maxWidth + "*" + maxHeight);
            Log.i("BitmapUtils", "Org Width and height are " + orgWidth + "--" + orgHeight);

            if (orgWidth <= orgHeight) {
                float ratio = Math.max(orgHeight / maxHeight, orgWidth / maxWidth);
                Log.i("BitmapUtils", "portrait :: ratio -> " + ratio);
                float width = orgWidth / ratio;
                translationX = (maxWidth - width) / 2;
                translationY = 0;
                orgWidth = width;
                orgHeight = orgHeight / ratio;
            } else {
                float ratio = Math.max(orgWidth / maxWidth, orgHeight / maxHeight);
                Log.i("BitmapUtils", "landscape :: ratio -> " + ratio);
                float height = orgHeight / ratio;
                translationX = 0;
                translationY = (maxHeight - height) / 2;
                orgWidth = orgWidth / ratio;
                orgHeight = height;
            }
            Log.v("BitmapUtils", "after scaling Width and height are " + orgWidth + "*" + orgHeight);
            Log.v("BitmapUtils", "translation: " + translationX + "," + translationY);
            // Sizes are truncated to int, so 333.9 becomes 333.
            bitmap = Bitmap.createScaledBitmap(bitmap, (int) orgWidth, (int) orgHeight, true);

        } catch (Throwable e) {
            e.printStackTrace();
            bitmap = null;
        }
        return bitmap;
    }

    /**
     * Returns null when the file cannot be decoded. When the EXIF angle is 0, the decoded bitmap
     * is returned as is; otherwise a rotated copy is made with the matrix, and its width and
     * height swap for 90 and 270.
     */
    public static Bitmap loadRotatedBitmap(String filePath) {
        float rotationAngle = getExifRotation(filePath);
        Log.i("BitmapUtils", "getBitmapSdcard: " + rotationAngle);

        Matrix mat = new Matrix();
        mat.postRotate(rotationAngle);

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        File imageFile = MediaFileUtils2.createValidFile(filePath);
        Bitmap bmp = BitmapFactory.decodeFile(imageFile.getAbsolutePath(), options);

        Bitmap correctBmp;
        if (rotationAngle != 0 && bmp != null) {
            correctBmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(),
                    bmp.getHeight(), mat, true);
        } else {
            correctBmp = bmp;
        }
        return correctBmp;
    }

    /**
     * The smaller of the two ratios makes the larger side exactly 1000 pixels, so small images are
     * enlarged as well as large ones shrunk. For example, 4000 by 3000 uses 0.25 and gives 1000 by
     * 750, while 500 by 250 uses 2 and gives 1000 by 500.
     */
    public static Bitmap resizeToMax(Bitmap bitmapResource) {
        int maxDimension;
        maxDimension = 1000; // Max Dimension either Width or Height should not increase from 1000px.
        float targetRatio = Math.min((float) maxDimension / (float) bitmapResource.getWidth(), (float) maxDimension / (float) bitmapResource.getHeight());
        return Bitmap.createScaledBitmap(bitmapResource,
                Math.round((float) bitmapResource.getWidth() * targetRatio),
                Math.round((float) bitmapResource.getHeight() * targetRatio), true);
    }

    /** The radius blurBitmap uses, the largest the blur sheet offers. */
    private static final int DEFAULT_BLUR_RADIUS = 25;

    public static Bitmap blurBitmap(Bitmap bitmap, Context context) {
        return blurBitmapWithRadius(bitmap, context, DEFAULT_BLUR_RADIUS);
    }

    /**
     * A blurred copy of the same size. The blur runs on a quarter-size copy (three box passes each
     * way, close to a gaussian), which is scaled back up. A null bitmap gives null.
     */
    public static Bitmap blurBitmapWithRadius(Bitmap bitmap, Context context, int radius) {
        if (bitmap == null || bitmap.isRecycled()) return null;
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // Integer quarter sizes, never below 1 pixel: 1080 by 1920 becomes 270 by 480, and a 3 by
        // 3 bitmap becomes 1 by 1.
        int smallWidth = Math.max(1, width / 4);
        int smallHeight = Math.max(1, height / 4);
        Bitmap small = Bitmap.createScaledBitmap(bitmap, smallWidth, smallHeight, true);
        int[] pixels = new int[smallWidth * smallHeight];
        small.getPixels(pixels, 0, smallWidth, 0, 0, smallWidth, smallHeight);
        // The radius is scaled down with the image, so the default 25 becomes round(6.25) = 6. A
        // radius of 0 or less is raised to 1 before scaling, which gives 1.
        int smallRadius = Math.max(1, Math.round(Math.max(1, radius) / 4f));
        // Each pass blurs the rows and then the columns of the same array, in place.
        for (int pass = 0; pass < 3; pass++) {
            boxBlur(pixels, smallWidth, smallHeight, smallRadius, true);
            boxBlur(pixels, smallWidth, smallHeight, smallRadius, false);
        }
        Bitmap blurred = Bitmap.createBitmap(smallWidth, smallHeight, Bitmap.Config.ARGB_8888);
        blurred.setPixels(pixels, 0, smallWidth, 0, 0, smallWidth, smallHeight);
        // Scales back to the original width and height with filtering; the result is a new bitmap
        // and the input bitmap is not changed.
        return Bitmap.createScaledBitmap(blurred, width, height, true);
    }

    /** One box blur pass along the rows (or the columns), edges repeated. */
    private static void boxBlur(int[] pixels, int width, int height, int radius, boolean alongRows) {
        // lines is the number of rows (or columns) to blur and length is the number of pixels in
        // each; for columns, the index steps by width.
        int lines = alongRows ? height : width;
        int length = alongRows ? width : height;
        // Each line is copied out first because results are written back into pixels while the
        // sliding window still needs the original values.
        int[] line = new int[length];
        int window = 2 * radius + 1;
        for (int l = 0; l < lines; l++) {
            for (int i = 0; i < length; i++) {
                line[i] = pixels[alongRows ? l * width + i : i * width + l];
            }
            int a = 0, r = 0, g = 0, b = 0;
            // Builds the starting sum for pixel 0, with out-of-range indices clamped to the edge;
            // for radius 2 it adds line[0] three times, then line[1] and line[2].
            for (int i = -radius; i <= radius; i++) {
                int c = line[Math.max(0, Math.min(length - 1, i))];
                // Alpha uses >>> so a high alpha byte is not sign-extended; the other channels are
                // masked to 0..255.
                a += c >>> 24; r += (c >> 16) & 0xff; g += (c >> 8) & 0xff; b += c & 0xff;
            }
            for (int i = 0; i < length; i++) {
                // Each channel is the window sum divided by 2*radius+1 with integer truncation, so
                // every result stays within 0..255.
                pixels[alongRows ? l * width + i : i * width + l] =
                        ((a / window) << 24) | ((r / window) << 16) | ((g / window) << 8) | (b / window);
                // Slides the window one step: it drops the pixel at i - radius and adds the one at
                // i + radius + 1, both clamped to the ends, which repeats the edge pixels.
                int out = line[Math.max(0, i - radius)];
                int in = line[Math.min(length - 1, i + radius + 1)];
                a += (in >>> 24) - (out >>> 24);
                r += ((in >> 16) & 0xff) - ((out >> 16) & 0xff);
                g += ((in >> 8) & 0xff) - ((out >> 8) & 0xff);
                b += (in & 0xff) - (out & 0xff);
            }
        }
    }

    /**
     * A width by height picture: background scaled to cover it (centred, cut to fit), and src
     * fitted whole in the middle, then scaled by scale and turned by rotation degrees. Either
     * bitmap may be null and is then left out.
     */
    public static Bitmap overlayScaledBitmap(Bitmap src, Bitmap background, int width, int height, float scale, float rotation) {
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
        if (background != null && !background.isRecycled()) {
            // For example, a 100 by 50 background on a 200 by 200 canvas gives cover = max(2, 4) =
            // 4, so it is drawn 400 by 200 and 100 pixels are cut from each side.
            float cover = Math.max(width / (float) background.getWidth(), height / (float) background.getHeight());
            Matrix matrix = new Matrix();
            // The matrix moves the bitmap's centre to the origin, scales (and, for src, rotates)
            // about that centre, then moves it to the canvas centre.
            matrix.setTranslate(-background.getWidth() / 2f, -background.getHeight() / 2f);
            matrix.postScale(cover, cover);
            matrix.postTranslate(width / 2f, height / 2f);
            canvas.drawBitmap(background, matrix, paint);
        }
        if (src != null && !src.isRecycled()) {
            // For example, a 400 by 200 src on a 200 by 200 canvas with scale 1 gives fit =
            // min(0.5, 1) = 0.5 and is drawn 200 by 100 in the middle; a scale of 2 doubles that
            // and crops at the canvas edge.
            float fit = Math.min(width / (float) src.getWidth(), height / (float) src.getHeight()) * scale;
            Matrix matrix = new Matrix();
            matrix.setTranslate(-src.getWidth() / 2f, -src.getHeight() / 2f);
            matrix.postScale(fit, fit);
            matrix.postRotate(rotation);
            matrix.postTranslate(width / 2f, height / 2f);
            canvas.drawBitmap(src, matrix, paint);
        }
        return result;
    }

    /**
     * The image of a file (turned upright) fitted into width by height over its own blurred
     * copy, as the transition frames show it. An unreadable file gives null.
     */
    public static Bitmap loadScaledBitmap(String filePath, int width, int height, Context context) {
        // source and background are recycled once they have been drawn, because the result is a
        // separate bitmap; neither may be used afterwards.
        Bitmap source = loadRotatedBitmap(filePath);
        if (source == null) return null;
        Bitmap background = blurBitmap(source, context);
        Bitmap result = overlayScaledBitmap(source, background, width, height, 1f, 0f);
        source.recycle();
        background.recycle();
        return result;
    }
}
