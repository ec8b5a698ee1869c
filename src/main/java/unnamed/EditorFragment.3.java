package unnamed;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import com.digitalmarketing.slideshowmakes.R;
import com.google.android.material.snackbar.Snackbar;
import com.ui.view.MyCardViewNew;

import java.io.File;

public class EditorFragment extends DefaultFragment implements View.OnClickListener, StickerPanel.StickerListener, CatalogOptions, MyCardViewNew.CardViewListener {
    private static final String TAG = "NEWEditorFragment";
    public static float scale;
    /**
     * When false, a successful load only shows the image. When true, the load handlers also record
     * the path and apply an edit action.
     */
    private boolean addStickerEnabled = false;
    private BackgroundJson backgroundJson = new BackgroundJson();
    private ImageView backgroundView;
    public int zoomLevel = 1;

    private ImageLoader imageLoader;
    private LinearLayout container;
    private FrameJson frameJson = new FrameJson();
    boolean canSave = true;

    Bitmap backgroundBitmap = null;
    Bitmap previewBitmap = null;
    Bitmap bitmapSample = null;

    /**
     * The view's id decides where the result is recorded: R.id.frameImageView goes to frameJson
     * with action 15, and any other view goes to backgroundJson with action 12. Every error is
     * printed and swallowed, so callers get no failure signal.
     */
    private void loadFrontCardImg(final ImageView frontImageView, final String img) {
        try {
            Log.i(TAG, "setFrontCardImg: " + img);
            // A null or empty path returns before anything changes, so the background color is
            // left untouched in that case.
            if (img == null || img.length() == 0) {
                return;
            }
            // This runs for every non-empty path, including ones whose scheme matches neither
            // branch below. Those get a transparent background and nothing else.
            this.backgroundView.setBackgroundColor(Color.TRANSPARENT);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;

            if (img.startsWith("http://") || img.startsWith("https://")) {
                imageLoader.load(frontImageView, img, new yi<Drawable>() {
                    @Override
                    public boolean a(sp e, Object model, yu<Drawable> target, boolean isFirstResource) {
                        Log.i(TAG, "onLoadFailed: setFrontCardImg");
                        return false;
                    }

                    @Override
                    public boolean a(Drawable resource, Object model, yu<Drawable> target, qu dataSource, boolean isFirstResource) {
                        // The check is made when the image arrives, not when the load starts, so
                        // toggling the flag while a load is still pending changes what gets
                        // recorded.
                        if (addStickerEnabled) {
                            Log.i(TAG, "onResourceReady: setFrameImage");
                            if (frontImageView.getId() == R.id.frameImageView) {
                                // Setting the image and clearing the color together keeps a single
                                // source for the frame. The same pairing is used for the
                                // background below.
                                frameJson.setFrameImage(img);
                                frameJson.setFrameColor("");
                                applyEditAction(15, null);
                                deleteCropImage(img);
                            } else {
                                Log.i(TAG, "onResourceReady: setBackgroundImage");

                                backgroundJson.setBackgroundImage(img);
                                backgroundJson.setBackgroundColor("");
                                applyEditAction(12, null);
                                deleteCropImage(img);
                            }
                        }
                        return false;
                    }
                });
            } else if (img.startsWith("file://")) {
                // Local files are decoded in full first, only to read their width and height for
                // the size check below.
                Bitmap bitmap = null;
                try {
                    bitmap = BitmapUtils.loadRotatedBitmap(img);
                } catch (OutOfMemoryError e) {
                    // Running out of memory while decoding ends the method quietly, without the
                    // snackbar that a null bitmap triggers.
                    e.printStackTrace();
                    return;
                }
                if (bitmap == null) {
                    if (frontImageView != null) {
                        // Snackbar's -1 is LENGTH_SHORT.
                        Snackbar.make(frontImageView, getString(R.string.err_process_img), -1).show();
                    }
                    return;
                }
                int actualWidth = bitmap.getWidth();
                int actualHeight = bitmap.getHeight();
                // The size is in kilobytes by integer division. A 6,000,000-byte file gives 5859,
                // which exceeds 5120 and takes the reduced path. A missing file counts as 0, so
                // only its pixel size decides.
                File file = MediaFileUtils2.createValidFile(img);
                long length = 0;
                if (file.exists()) {
                    length = file.length() / 1024;
                }
                Log.i(TAG, "setFrontCardImg: actualHeight:" + actualHeight);
                Log.i(TAG, "setFrontCardImg: actualWidth: " + actualWidth);
                Log.i(TAG, "setFrontCardImg: length: " + length);
                Log.i(TAG, "setFrontCardImg: parent: " + file.getParent());
                // A decoded bitmap that reports zero width or height falls through to the plain
                // load at the end, with the same handlers.
                if (actualHeight != 0 && actualWidth != 0) {
                    // Images over 5 MB or 2048 px on a side are loaded at a third of their size
                    if (length > 5120 || actualWidth > 2048 || actualHeight > 2048) {
                        Log.i(TAG, "***********setFrontCardImg: Compress Image************");
                        // Progress is shown before the reduced load starts, and both result
                        // handlers below dismiss it.
                        showProgress();
                        try {
                            // The integer target size is one third per side. For example,
                            // 3000x2400 becomes 1000x800. Unlike the other routes, this one stores
                            // nothing in frameJson or backgroundJson and calls no applyEditAction.
                            yj options1 = new yj().a(actualWidth / 3, actualHeight / 3).a(R.drawable.img_icon_error_list);
                            qd.a(activity).f().a(options1).a(img).a(new yi<Bitmap>() {
                                @Override
                                public boolean a(sp e, Object model, yu<Bitmap> target, boolean isFirstResource) {
                                    // Dialogs are hidden on failure as well as on success, so the
                                    // progress shown above never stays up after a result comes
                                    // back.
                                    hideAllDialogs();
                                    return false;
                                }

                                @Override
                                public boolean a(Bitmap resource, Object model, yu<Bitmap> target, qu dataSource, boolean isFirstResource) {
                                    hideAllDialogs();
                                    return false;
                                }
                            }).a(frontImageView);
                        } catch (Exception e2) {
                            // An exception while setting up the reduced load is printed here and
                            // the method returns.
                            e2.printStackTrace();
                        }
                    } else {
                        Log.i(TAG, "setFrontCardImg: Original Image");
                        // Same handling as the URL route: the path is recorded only when
                        // addStickerEnabled is true at the moment the image arrives.
                        imageLoader.load(frontImageView, img, new yi<Drawable>() {
                            @Override
                            public boolean a(sp e, Object model, yu<Drawable> target, boolean isFirstResource) {
                                Log.i(TAG, "onLoadFailed: setFrontCardImg");
                                return false;
                            }

                            @Override
                            public boolean a(Drawable resource, Object model, yu<Drawable> target, qu dataSource, boolean isFirstResource) {
                                if (addStickerEnabled) {
                                    Log.i(TAG, "onResourceReady: setFrameImage");
                                    if (frontImageView.getId() == R.id.frameImageView) {
                                        frameJson.setFrameImage(img);
                                        frameJson.setFrameColor("");
                                        applyEditAction(15, null);
                                        deleteCropImage(img);
                                    } else {
                                        Log.i(TAG, "onResourceReady: setBackgroundImage");

                                        backgroundJson.setBackgroundImage(img);
                                        backgroundJson.setBackgroundColor("");
                                        applyEditAction(12, null);
                                        deleteCropImage(img);
                                    }
                                }
                                return false;
                            }
                        });
                    }
                } else {
                    // A zero dimension gives no basis for the size check, so the file is loaded at
                    // its original size.
                    backgroundView.setBackgroundColor(Color.TRANSPARENT);
                    imageLoader.load(frontImageView, img, new yi<Drawable>() {
                        @Override
                        public boolean a(sp e, Object model, yu<Drawable> target, boolean isFirstResource) {
                            Log.i(TAG, "onLoadFailed: setFrontCardImg");
                            return false;
                        }

                        @Override
                        public boolean a(Drawable resource, Object model, yu<Drawable> target, qu dataSource, boolean isFirstResource) {
                            if (addStickerEnabled) {
                                Log.i(TAG, "onResourceReady: setFrameImage");
                                if (frontImageView.getId() == R.id.frameImageView) {
                                    frameJson.setFrameImage(img);
                                    frameJson.setFrameColor("");
                                    applyEditAction(15, null);
                                    deleteCropImage(img);
                                } else {
                                    Log.i(TAG, "onResourceReady: setBackgroundImage");

                                    backgroundJson.setBackgroundImage(img);
                                    backgroundJson.setBackgroundColor("");
                                    applyEditAction(12, null);
                                    deleteCropImage(img);
                                }
                            }
                            return false;
                        }
                    });
                }
            }
        } catch (Throwable throwable) {
            // Throwable, not just Exception, is caught, so errors from the load calls never leave
            // this method.
            throwable.printStackTrace();
        }
    }

    /**
     * AsyncTask runs doInBackground on a worker thread and onPostExecute on the main thread.
     * Saving and template creation therefore happen off the UI, while dialog handling and
     * finishing happen on it.
     */
    class ImageSaveTask extends AsyncTask<Bitmap, Integer, TemplateJson> {

        private ImageSaveTask() {
        }

        @Override
        protected TemplateJson doInBackground(Bitmap... bitmap) {
            // Delegates to convertBitmap, so the work can be called without going through
            // AsyncTask's protected entry point.
            return convertBitmap(bitmap);
        }

        @Override
        protected void onPostExecute(TemplateJson result) {
            onImageSaved(result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        protected TemplateJson convertBitmap(Bitmap... bitmapArr) {
            Log.i(TAG, "doInBackground:1 ");
            // Only the first bitmap is used, so execute must be given at least one. The saved
            // result from saveBitmap feeds straight into createEditedTemplate.
            return createEditedTemplate(saveBitmap(bitmapArr[0]));
        }


        protected void onImageSaved(TemplateJson templateJson) {
            super.onPostExecute(templateJson);

            // Dialogs are dismissed first, so none remain once finishWithResult runs.
            hideAllDialogs();
            Log.i(TAG, "Image saved at:" + templateJson.getSampleImg());
            // hasSaved and currentImage are updated before finishWithResult, so they already
            // describe this template when the result is delivered.
            hasSaved = true;
            currentImage = templateJson;
            finishWithResult(templateJson);
        }


    }

}
