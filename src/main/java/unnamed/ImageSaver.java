/*
 * Turns an ordered list of photo paths into numbered video frame files in outputDir and publishes
 * their absolute paths through SlideShowUtility.setVideoImages. saveImages first clears the
 * directory and the published list, then walks the photos. For effect type -1 it takes one photo
 * at a time and writes a still image repeatedly. For other types it takes consecutive pairs: each
 * photo is composed onto a blurred backdrop at the video size, and a 2D mask, 3D or none
 * transition renders the frames between the two. One counter numbers the frames for the whole
 * call, and the list is published only after the loop ends.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.Log;

import com.digitalmarketing.slideshowmakes.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Renders every output frame for the current theme into outputDir and publishes the file paths
 * through setVideoImages.
 */
public class ImageSaver {
    /**
     * Returns without touching outputDir when imageList is empty; a null effect type returns only
     * after the directory and the published list have been cleared. isBreak is a parameter, so its
     * value is fixed for the call: true writes no frame and publishes an empty list. Example: four
     * photos with a 2D theme and totalFrames 20 give three pairs and files numbered 0 to 59.
     */
    public static void saveImages(Context context, String outputDir, ArrayList<String> imageList, boolean isBreak) {
        int imageLen = imageList.size();
        if (imageLen == 0) return;

        // The published list is emptied along with the directory, so until the loop ends it holds
        // no paths.
        MediaFileUtils2.clearDirectory(outputDir);
        SlideShowUtility.getInstance().setVideoImages(new ArrayList<String>());
        ArrayList<String> localImageList = new ArrayList<>();
        startTime = System.currentTimeMillis();
        int videoWidth = SlideShowUtility.currentVideoWidth;
        int videoHeight = SlideShowUtility.currentVideoHeight;

        ThemeType themeType = SlideShowUtility.getInstance().getEffectType();
        if (themeType == null) return;
        int themeTypeValue = themeType.getType();

        Log.i("ImageSave", "createImages: themeType: " + themeType.toString());

        int i, j;

        boolean useJpeg = false;
        // Orientation value 1 selects JPEG output and every other orientation writes PNG. The same
        // flag picks which resource format string names the files. AppConfig.imageQuality is
        // passed to compress either way, though PNG compression is lossless and ignores it.
        if (SlideShowUtility.currentVideoOrientation == 1) {
            useJpeg = true;
        }
        Log.i("ImageSave", "Video Img Dim: " + videoWidth + "*" + videoHeight + "\nthemeType: " + themeType.toString() + "\nthemeTypeValue: " + themeTypeValue + "\n*** useJpeg: " + useJpeg);

        // The format string is filled by String.format with the zero-based frame number, so it
        // must take one integer argument.
        String formatImage;
        if (useJpeg) {
            formatImage = context.getString(R.string.temp_image_save_format_jpg);
        } else {
            formatImage = context.getString(R.string.temp_image_save_format);
        }

        int counter = 0;
        String currentPath = null, nextPath = null;
        File tempFile;
        // These holders live across iterations, which is how nextFrame carries the fallback set in
        // the load step into the decode of the second photo.
        Bitmap currentSource = null, nextSource = null, maskedFrame = null, currentFrame = null, bitmapAlphaBg = null;
        Bitmap nextFrame = null;
        int imageForLoop = imageLen;
        // Effect type -1 renders each photo alone, so all imageLen entries are visited. Any other
        // type renders the step from photo i to photo i+1, giving imageLen - 1 pairs, so a single
        // photo then yields no frames at all.
        if (themeTypeValue != -1) imageForLoop = imageLen - 1;
        for (i = 0; i < imageForLoop; i++) {
            if (isBreak) break;
            try {
                currentPath = imageList.get(i);
                if (themeTypeValue == -1) {
                    nextPath = currentPath;
                } else {
                    nextPath = imageList.get(i + 1);
                }
                Log.i("ImageSave", "****************" + "POS: " + i);
                // Both paths must be non-empty and resolve to existing files through
                // createValidFile; otherwise the whole step is skipped and uses up no frame
                // numbers.
                if (currentPath != null && currentPath.length() > 0 && MediaFileUtils2.createValidFile(currentPath) != null && MediaFileUtils2.createValidFile(currentPath).exists()) {
                    if ((nextPath != null && nextPath.length() > 0 && MediaFileUtils2.createValidFile(nextPath) != null && MediaFileUtils2.createValidFile(nextPath).exists())) {
                        currentPath = MediaFileUtils2.createValidFile(currentPath).getAbsolutePath();
                        nextPath = MediaFileUtils2.createValidFile(nextPath).getAbsolutePath();

                        //region Load and Transform Source Bitmaps
                        if (themeTypeValue == -1) {
                            currentFrame = null;
                            nextFrame = null;
                        } else if (i == 0) {
                            // The first pair has no earlier frame, so nextFrame starts null; if
                            // the second photo then fails to decode, the 2D case draws the cut-out
                            // over a transparent background.
                            currentSource = BitmapUtils.loadRotatedBitmap(currentPath);
                            if (currentSource != null) {
                                // The source and a blurred copy of its centerCropBitmap result at
                                // the video size go to overlayScaledBitmap, whose result becomes
                                // the frame. The crop and the source are then recycled, so only
                                // the composed frame is kept.
                                bitmapAlphaBg = BitmapUtils.centerCropBitmap(currentSource, videoWidth, videoHeight);
                                currentFrame = BitmapUtils.overlayScaledBitmap(currentSource, BitmapUtils.blurBitmap(bitmapAlphaBg, context), videoWidth, videoHeight, 1f, 0f);
                                if (bitmapAlphaBg != null && !bitmapAlphaBg.isRecycled()) {
                                    bitmapAlphaBg.recycle();
                                }
                                if (currentSource != null && !currentSource.isRecycled()) {
                                    currentSource.recycle();
                                }
                                System.gc();
                            } else {
                                currentFrame = null;
                            }
                            nextFrame = null;
                        } else {
                            // Later pairs decode photo i again, although it was the second photo
                            // of the previous pair, and compose it the same way as the first pair.
                            currentSource = BitmapUtils.loadRotatedBitmap(currentPath);
                            if (currentSource != null) {
                                bitmapAlphaBg = BitmapUtils.centerCropBitmap(currentSource, videoWidth, videoHeight);
                                currentFrame = BitmapUtils.overlayScaledBitmap(currentSource, BitmapUtils.blurBitmap(bitmapAlphaBg, context), videoWidth, videoHeight, 1f, 0f);
                                if (!bitmapAlphaBg.isRecycled()) {
                                    bitmapAlphaBg.recycle();
                                }
                                if (currentSource != null && !currentSource.isRecycled()) {
                                    currentSource.recycle();
                                }
                            } else {
                                currentFrame = null;
                            }
                            // without a readable second image the first one is used for both
                            nextFrame = currentFrame;
                        }

                        // If decoding the second image fails, nextFrame keeps its fallback: currentFrame
                        // for later pairs, null for the first.
                        if (themeTypeValue != -1) {
                            nextSource = BitmapUtils.loadRotatedBitmap(nextPath);
                            if (nextSource != null) {
                                bitmapAlphaBg = BitmapUtils.centerCropBitmap(nextSource, videoWidth, videoHeight);
                                nextFrame = BitmapUtils.overlayScaledBitmap(nextSource, BitmapUtils.blurBitmap(bitmapAlphaBg, context), videoWidth, videoHeight, 1f, 0f);
                                if (!bitmapAlphaBg.isRecycled()) {
                                    bitmapAlphaBg.recycle();
                                }
                                if (nextSource != null && !nextSource.isRecycled()) {
                                    nextSource.recycle();
                                }
                                System.gc();
                            }
                        }
                        //endregion

                        //region Save Images
                        switch (themeType.getType()) {
                            case -1:

                                Bitmap finalBitmap;
                                Bitmap frameMask;
                                Paint paint;
                                Canvas canvas;
                                Canvas mCanvas;

                                // Case -1 ignores the composed frames and writes one scaled copy
                                // of the photo for every frame; a null decode skips the photo
                                // without writing anything.
                                currentSource = BitmapUtils.loadScaledBitmap(currentPath, videoWidth, videoHeight, context);

                                // The int index is compared with a float, so half of totalFrames
                                // is rounded up: 30 gives 15 frames (j 0 to 14) and 31 gives 16 (j
                                // 0 to 15).
                                for (j = 0; j < SlideShowUtility.totalFrames / 2.0f; j++) {
                                    if (isBreak || currentSource == null) break;
                                    // counter is advanced before the write in every case, so a
                                    // failed write still uses up its number and the published list
                                    // skips that file.
                                    counter++;
                                    String saveFile = String.format(formatImage, counter - 1);
                                    tempFile = new File(outputDir, saveFile);
                                    Log.i("ImageSave", "Saved at: " + tempFile.getAbsolutePath());

                                    try {
                                        // An existing file of the same name is deleted before it
                                        // is reopened. The path is added to localImageList only
                                        // after compress and close return without an IOException.
                                        if (tempFile.exists()) {
                                            tempFile.delete();
                                        }
                                        OutputStream fOut = new FileOutputStream(tempFile);
                                        if (currentSource != null) {
                                            currentSource.compress(useJpeg ? Bitmap.CompressFormat.JPEG : Bitmap.CompressFormat.PNG, AppConfig.imageQuality, fOut);
                                        }
                                        fOut.close();
                                        localImageList.add(tempFile.getAbsolutePath());
                                    } catch (FileNotFoundException e) {
                                        e.printStackTrace();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                                if (currentSource != null && !currentSource.isRecycled()) {
                                    currentSource.recycle();
                                }
                                System.gc();
                                break;
                            // Case 0 builds every frame itself from currentFrame, nextFrame and a
                            // mask requested for each frame index.
                            case 0:

                                try {
                                    Log.i("ImageSave", "****** Exporting 2D ****** for image @" + i);
                                    // Transition styles cycle with the pair index; for example,
                                    // with three 2D styles, pair 4 uses index 4 % 3 = 1.
                                    int position = i % themeType.getThemes().getTheme().size();
                                    Log.i("ImageSave", "Theme index: " + position);

                                    ThemeCatalog.ThemeFrame2D screen = themeType.getThemes().getTheme().get(position);
                                    Log.i("ImageSave", "\tTotal frame: " + SlideShowUtility.totalFrames + "\tisBreak: " + isBreak);
                                    for (j = 0; j < SlideShowUtility.totalFrames; j++) {
                                        if (isBreak) break;

                                        Log.i("ImageSave", "2D[createImages] In if  j: " + j + "isbreak:" + isBreak);

                                        //region Mask
                                        maskedFrame = Bitmap.createBitmap(videoWidth, videoHeight, Bitmap.Config.ARGB_8888);
                                        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                                        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
                                        canvas = new Canvas(maskedFrame);
                                        if (currentFrame != null) {
                                            canvas.drawBitmap(currentFrame, 0.0f, 0.0f, null);
                                        }
                                        frameMask = screen.getMask(videoWidth, videoHeight, j);
                                        canvas.drawBitmap(frameMask, 0.0f, 0.0f, paint);
                                        //endregion

                                        finalBitmap = Bitmap.createBitmap(videoWidth, videoHeight, Bitmap.Config.ARGB_8888);
                                        mCanvas = new Canvas(finalBitmap);
                                        if (nextFrame != null) {
                                            mCanvas.drawBitmap(nextFrame, 0.0f, 0.0f, null);
                                        }
                                        mCanvas.drawBitmap(maskedFrame, 0.0f, 0.0f, new Paint());

                                        counter++;
                                        String saveFile = String.format(formatImage, counter - 1);
                                        tempFile = new File(outputDir, saveFile);
                                        Log.i("ImageSave", "2D[createImages] " + outputDir);
                                        Log.i("ImageSave", "Saved at: " + tempFile.getAbsolutePath());

                                        try {
                                            if (tempFile.exists()) {
                                                tempFile.delete();
                                            }
                                            OutputStream fOut = new FileOutputStream(tempFile);
                                            finalBitmap.compress(useJpeg ? Bitmap.CompressFormat.JPEG : Bitmap.CompressFormat.PNG, AppConfig.imageQuality, fOut);
                                            fOut.close();
                                            localImageList.add(tempFile.getAbsolutePath());
                                        } catch (FileNotFoundException e) {
                                            e.printStackTrace();
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                } catch (Throwable throwable) {
                                    throwable.printStackTrace();
                                }
                                break; // 2d
                            case 1:

                                try {
                                    Bitmap mask;
                                    Log.i("ImageSave", "****** Exporting 3D ****** for image @" + i);
                                    int position = i % themeType.getThemes3D().getTheme().size();
                                    Log.i("ImageSave", "Theme themeIndex: " + position);

                                    Themes3D.ThemeFrame3D screen = themeType.getThemes3D().getTheme().get(position);
                                    // initBitmaps receives both composed frames before the loop.
                                    // getMask then receives the same pair plus j for each frame,
                                    // and the bitmap it returns is written out as the whole frame.
                                    screen.initBitmaps(currentFrame, nextFrame);

                                    for (j = 0; j < SlideShowUtility.totalFrames; j++) {
                                        if (isBreak) break;
                                        mask = screen.getMask(currentFrame, nextFrame, j);

                                        counter++;
                                        String saveFile = String.format(formatImage, counter - 1);
                                        tempFile = new File(outputDir, saveFile);
                                        Log.i("ImageSave", "Saved at: " + tempFile.getAbsolutePath() + " &isBreak: " + isBreak);

                                        try {
                                            if (tempFile.exists()) {
                                                tempFile.delete();
                                            }
                                            OutputStream fOut = new FileOutputStream(tempFile);
                                            mask.compress(useJpeg ? Bitmap.CompressFormat.JPEG : Bitmap.CompressFormat.PNG, AppConfig.imageQuality, fOut);
                                            fOut.close();
                                            localImageList.add(tempFile.getAbsolutePath());
                                        } catch (FileNotFoundException e) {
                                            e.printStackTrace();
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                } catch (Throwable throwable) {
                                    throwable.printStackTrace();
                                }
                                break; // 3d
                            case 2:
                                try {
                                    Bitmap mask;

                                    Log.i("ImageSave", "****** Exporting None ****** for image @" + i);
                                    // The none style makes the same ThemeFrame3D calls as the 3D
                                    // case, but takes its list from getThemenone.
                                    int position = i % themeType.getThemenone().getTheme().size();
                                    Log.i("ImageSave", "Theme themeIndex: " + position);

                                    Themes3D.ThemeFrame3D screen = themeType.getThemenone().getTheme().get(position);
                                    screen.initBitmaps(currentFrame, nextFrame);

                                    for (j = 0; j < SlideShowUtility.totalFrames; j++) {
                                        if (isBreak) break;

                                        mask = screen.getMask(currentFrame, nextFrame, j);

                                        counter++;
                                        String saveFile = String.format(formatImage, counter - 1);
                                        tempFile = new File(outputDir, saveFile);
                                        Log.i("ImageSave", "Saved at: " + tempFile.getAbsolutePath() + " &isBreak: " + isBreak);

                                        try {
                                            if (tempFile.exists()) {
                                                tempFile.delete();
                                            }
                                            OutputStream fOut = new FileOutputStream(tempFile);
                                            mask.compress(useJpeg ? Bitmap.CompressFormat.JPEG : Bitmap.CompressFormat.PNG, AppConfig.imageQuality, fOut);
                                            fOut.close();
                                            localImageList.add(tempFile.getAbsolutePath());
                                        } catch (FileNotFoundException e) {
                                            e.printStackTrace();
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                } catch (Throwable throwable) {
                                    throwable.printStackTrace();
                                }
                                break;
                        }
                        //endregion
                    }
                }
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }
        Log.i("ImageSave", "DONE: " + imageLen);
        endTime = System.currentTimeMillis();
        // Integer division truncates to whole seconds; for example, 4500 ms logs 4.
        long timeDiff = (endTime - startTime) / 1000;
        Log.e("ImageSave", "Image Time elapsed: " + timeDiff + " seconds");
        // The published list holds only the files that were written successfully, in write order,
        // and replaces the empty list set at the start.
        SlideShowUtility.getInstance().setVideoImages(localImageList);
    }

    /**
     * These are static, so every call of saveImages shares the timestamps; they feed only the
     * elapsed-time log.
     */
    static long startTime, endTime;
}
