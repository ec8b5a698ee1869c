/*
 * Rebuilds the card editor from an EditedImage snapshot and writes the edited card back out as a
 * new EditedImage. applyCardJson2 reads each changed part of a snapshot in a fixed order: frame,
 * background, card size, image sticker, logo sticker, text sticker, then layer moves. It updates
 * the shared views and path fields as it goes and reports a numeric code to applyMasterAction
 * after each part. Remote and file sticker images arrive through asynchronous loads, so those
 * stickers appear only when their callbacks run, possibly after the method has returned. The two
 * AsyncTask subclasses turn a bitmap into an EditedImage off the main thread, then on the main
 * thread either ask to confirm the exit or finish with the result.
 */
package unnamed;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import com.digitalmarketing.slideshowmakes.R;
import com.ui.view.MyCardViewNew;
import com.ui.view.sticker.StickerView;
import java.util.ArrayList;

/**
 * Owns the card view, three sticker layers (image, logo and text) and the frame and background
 * image views that applyCardJson2 writes into. That method uses all of them without null checks,
 * so a view that isn't set throws and ends in the generic error snackbar from its outer catch.
 */
public class EditorFragment extends BaseFragment implements View.OnClickListener, EditorListAdapter.FragmentCallback, CatalogListener, MyCardViewNew.CardViewListener {

    /**
     * Static, so one value is shared by every instance of this fragment. It is passed as the scale
     * argument to every addStickerAtPosition call and logged as the screen density. It must be
     * assigned before stickers are restored, or those calls receive its default of 0.
     */
    public static float scale;
    /**
     * Used only to open asset streams in the offline replace branches of applyCardJson2, so it
     * must be set before a snapshot with isOffline other than 0 reaches those branches.
     */
    private Activity activity8;
    private MyCardViewNew cardView;
    private StickerView textStickerView;
    private StickerView logoStickerView;
    private LinearLayout editorContainer;
    private ImageView frameView;
    private ImageView backgroundView;
    private StickerView imageStickerView;
    int defaultSize = AppConfig.DEFAULT_SIZE;
    private ImageLoader imageLoader;
    /**
     * Holds the frame location as last resolved by applyCardJson2. A value with an http, https or
     * file scheme is kept as given; a bare name gets the remote resource prefix when isOffline is
     * 0 and is kept unchanged otherwise. It starts empty and is assigned only when the frame has
     * an image.
     */
    private String frameImagePath = "";
    /**
     * Background counterpart of frameImagePath, resolved by the same scheme and isOffline rules.
     * Unlike the frame path, it is reset to empty when the background switches to a plain color.
     */
    private String backgroundImagePath = "";
    /**
     * Typed as ImageSaveTask, the variant whose completion sets hasSaved and finishes with the
     * result rather than asking to confirm the exit.
     */
    ImageSaveTask currentSaveTask;
    int selectedPosition = 0;
    /**
     * Public step counter that starts at 1.
     */
    public int stepCount = 1;
    /**
     * Receives a copy of the layer-move values through setAllValues at the end of the layer step
     * in applyCardJson2, just before applyMasterAction(14) is reported.
     */
    private LayerJson editState = new LayerJson();
    boolean isFirstLoad = true;

    /**
     * Background save that ends by asking to confirm the exit. The cycle runs in this order:
     * onPreExecute shows progress on the main thread, doInBackground saves the first bitmap and
     * builds an EditedImage on a worker thread, and onPostExecute hands that image to onImageSaved
     * on the main thread. The constructor is private, but the outer fragment can still create the
     * task because it is an inner class.
     */
    class SaveImageTask extends AsyncTask {
        private SaveImageTask() {
        }

        @Override
        protected Object doInBackground(Object[] bitmaps) {
            // AsyncTask passes the execute arguments here on a worker thread. processImage reads
            // only element 0, so extra bitmaps are ignored and an empty argument list throws
            // before anything is saved.
            return processImage((Bitmap[]) bitmaps);
        }

        @Override
        protected void onPostExecute(Object o) {
            // Runs on the main thread with whatever doInBackground returned. The cast relies on
            // processImage always producing an EditedImage.
            onImageSaved((EditedImage) o);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shown before the worker thread starts. onImageSaved later calls hideAllDialogs on
            // the main thread once the result is back.
            EditorFragment.this.showProgress();
        }

        protected EditedImage processImage(Bitmap... bitmaps) {
            // The two calls run in order on the worker thread. saveBitmap writes the bitmap, and
            // its result feeds createEditedTemplate, which builds the EditedImage returned to
            // onPostExecute.
            return EditorFragment.this.createEditedTemplate(EditorFragment.this.saveBitmap(bitmaps[0]));
        }

        protected void onImageSaved(EditedImage editedImage) {
            // Fields are set before confirmExit is called, so currentImage and hasChanges already
            // reflect the new image when the confirmation step sees it. autoSave receives the
            // sample image path of the freshly built EditedImage.
            super.onPostExecute(editedImage);
            Log.i("NEWEditorFragment", "Image saved at:" + editedImage.getSampleImg());
            hideAllDialogs();
            autoSave(editedImage.getSampleImg());
            currentImage = editedImage;
            hasChanges = true;
            EditorFragment.this.confirmExit(currentImage);
        }
    }

    /**
     * Same worker-thread save as SaveImageTask, with two differences. It shows no progress in
     * onPreExecute, and on completion it sets hasSaved and finishes with the result instead of
     * setting hasChanges, auto-saving and confirming the exit.
     */
    class ImageSaveTask extends AsyncTask {
        private ImageSaveTask() {
        }

        @Override
        protected Object doInBackground(Object[] bitmaps) {
            // Runs on a worker thread. As in SaveImageTask, only the first bitmap of the execute
            // arguments is used.
            return convertBitmap((Bitmap[]) bitmaps);
        }

        @Override
        protected void onPostExecute(Object o) {
            onImageSaved((EditedImage) o);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        protected EditedImage convertBitmap(Bitmap... bitmaps) {
            Log.i("NEWEditorFragment", "doInBackground:1 ");
            // saveBitmap runs first and its result is passed to createEditedTemplate. Both calls
            // happen off the main thread, so neither may touch views.
            return createEditedTemplate(saveBitmap(bitmaps[0]));
        }

        /**
         * Runs on the main thread once the EditedImage exists. hideAllDialogs comes first, then
         * hasSaved and currentImage are set, and finishWithResult is called last so it receives
         * the image just stored.
         */
        protected void onImageSaved(EditedImage editedImage) {
            super.onPostExecute(editedImage);
            hideAllDialogs();
            Log.i("NEWEditorFragment", "Image saved at:" + editedImage.getSampleImg());
            hasSaved = true;
            currentImage = editedImage;
            finishWithResult(currentImage);
        }
    }

    /**
     * Applies one snapshot's changed parts to the editor and only logs when the snapshot is null.
     * All steps share one try: any throw stops the remaining steps and shows the generic error
     * snackbar, while steps already done stay applied. Causes include a bad color string, a null
     * boxed number, a missing asset or a missing view. Each part reports its own code to
     * applyMasterAction: 15 frame, 12 background, 0/2/1/3 image sticker, 4/7/6/5 logo sticker,
     * 8/11/10 text, 14 layers.
     */
    private void applyCardJson2(EditedImage editedImage) {
        if (editedImage != null) {
            try {
                // The frame is touched only when the snapshot carries changed frame data. Within
                // it, a non-empty frame image takes precedence over a frame color.
                if (editedImage.getChangedFrameJson() != null) {
                    if (editedImage.getChangedFrameJson().getFrameImage() != null && editedImage.getChangedFrameJson().getFrameImage().length() > 0) {

                        // A value that already carries an http, https or file scheme is loaded as
                        // given. For a bare name, getIsOffline decides: 0 prepends the remote
                        // resource prefix, and any other value loads the name unchanged as a local
                        // path. For example, frame7.png with isOffline 0 is loaded from the prefix
                        // followed by frame7.png.
                        if (editedImage.getChangedFrameJson().getFrameImage().startsWith("http://") || editedImage.getChangedFrameJson().getFrameImage().startsWith("https://") || editedImage.getChangedFrameJson().getFrameImage().startsWith("file://")) {
                            frameImagePath = editedImage.getChangedFrameJson().getFrameImage();
                            loadFrontCardImg(frameView, editedImage.getChangedFrameJson().getFrameImage());
                        } else {
                            if (editedImage.getIsOffline() == 0) {
                                frameImagePath = "https://cdn.example/resource/" + editedImage.getChangedFrameJson().getFrameImage();
                                String s = "https://cdn.example/resource/" + editedImage.getChangedFrameJson().getFrameImage();
                                loadFrontCardImg(frameView, s);
                            } else {
                                frameImagePath = editedImage.getChangedFrameJson().getFrameImage();
                                loadFrontCardImg(frameView, editedImage.getChangedFrameJson().getFrameImage());
                            }
                        }
                    } else {
                        // The bitmap is cleared first so an earlier frame image does not cover the
                        // color. The color is applied only when it is present and non-empty.
                        // Color.parseColor accepts forms such as #RRGGBB; anything else throws
                        // into the outer catch.
                        frameView.setImageBitmap(null);
                        if (editedImage.getChangedFrameJson() != null && editedImage.getChangedFrameJson().getFrameColor() != null && !editedImage.getChangedFrameJson().getFrameColor().isEmpty()) {
                            frameView.setBackgroundColor(Color.parseColor(editedImage.getChangedFrameJson().getFrameColor()));
                        }
                    }
                    // Reported once the frame step finishes, whether an image or a color was
                    // chosen.
                    applyMasterAction(15, editedImage);

                }
                if (editedImage.getChangedBackgroundJson() != null) {
                    if (editedImage.getChangedBackgroundJson().getBackgroundImage() != null && editedImage.getChangedBackgroundJson().getBackgroundImage().length() > 0) {

                        // Uses the same scheme and isOffline rules as the frame branch, applied to
                        // the background view and backgroundImagePath.
                        if (editedImage.getChangedBackgroundJson().getBackgroundImage().startsWith("http://") || editedImage.getChangedBackgroundJson().getBackgroundImage().startsWith("https://") || editedImage.getChangedBackgroundJson().getBackgroundImage().startsWith("file://")) {
                            backgroundImagePath = editedImage.getChangedBackgroundJson().getBackgroundImage();
                            loadFrontCardImg(backgroundView, editedImage.getChangedBackgroundJson().getBackgroundImage());
                        } else {
                            if (editedImage.getIsOffline() == 0) {
                                backgroundImagePath = "https://cdn.example/resource/" + editedImage.getChangedBackgroundJson().getBackgroundImage();
                                String s = "https://cdn.example/resource/" + editedImage.getChangedBackgroundJson().getBackgroundImage();
                                loadFrontCardImg(backgroundView, s);
                            } else {
                                backgroundImagePath = editedImage.getChangedBackgroundJson().getBackgroundImage();
                                loadFrontCardImg(backgroundView, editedImage.getChangedBackgroundJson().getBackgroundImage());
                            }
                        }
                    } else {
                        // Switching to a plain color clears the bitmap and empties
                        // backgroundImagePath, so no image path is kept for a color background.
                        backgroundView.setImageBitmap(null);
                        backgroundView.setBackgroundColor(Color.parseColor(editedImage.getChangedBackgroundJson().getBackgroundColor()));
                        backgroundImagePath = "";

                    }
                    // Reported after either background branch, before the card size is checked.
                    applyMasterAction(12, editedImage);

                }
                // The card size comes from the snapshot. A zero width or height stops the method
                // here with the error snackbar, after frame and background were applied but before
                // any sticker, layer or list refresh step.
                float cardWidth = editedImage.getWidth();
                float cardHeight = editedImage.getHeight();
                if (cardWidth == 0.0F || cardHeight == 0.0F) {
                    Log.e("NEWEditorFragment", "Invalid card_width or card_height");
                    showSnackbar(getString(R.string.err_process_img));
                    return;
                } else {

                    // All three sticker layers get the same card size, so positions stored for any
                    // layer are measured against one card.
                    imageStickerView.setCardSize(cardWidth, cardHeight);
                    logoStickerView.setCardSize(cardWidth, cardHeight);
                    textStickerView.setCardSize(cardWidth, cardHeight);
                }
                // The aspect ratio is width over height, and the raw sizes are passed as well. For
                // example, a 1080 by 1920 card gives 1080 / 1920 = 0.5625.
                cardView.setAspectRatio(cardWidth / cardHeight, cardWidth, cardHeight);
                cardView.setRestartActivity(this);
                Log.i("NEWEditorFragment", "Screen Density: " + scale);

                // Sticker status: 1 adds, 2 replaces, 3 removes, 4 reselects the sticker
                if (editedImage.getChangedImageStickerJson() != null) {
                    final ImageStickerJson data = editedImage.getChangedImageStickerJson();
                    if (data != null) {
                        // Only a re-edited sticker that carries a status is replayed. A sticker
                        // with reEdited false, or a null status, is only logged and the layer is
                        // left as it is.
                        if (!data.getReEdited() || data.getStatus() == null) {
                            Log.e("NEWEditorFragment", "Default Text Sticker");
                        } else {

                            switch (data.getStatus()) {
                                case 1:

                                    // Case 1 of the image layer splits only on http or https.
                                    // Every other string is turned into a file URI by
                                    // FileUtils.toFileUri, whatever getIsOffline says.
                                    if (data.getImageStickerImage().startsWith("http://") || data.getImageStickerImage().startsWith("https://")) {

                                        // The load is asynchronous with IMMEDIATE priority. The
                                        // sticker is added inside onResourceReady, which can run
                                        // after applyMasterAction(0) and refreshStickerList
                                        // further down. The SimpleTarget body is empty, so the
                                        // listener is the only place the loaded drawable is used.
                                        imageLoader.load(null, data.getImageStickerImage(), new GlideRequestListener<Drawable>() {
                                            @Override
                                            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                                Log.i("NEWEditorFragment", "Logo LoadFailed.");
                                                // Returning false after a failed load adds nothing
                                                // to the layer. applyMasterAction(0) runs
                                                // regardless, because it follows the load call
                                                // rather than the callback.
                                                return false;
                                            }

                                            @Override
                                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource2 dataSource, boolean isFirstResource) {
                                                try {
                                                    // Placement needs all five stored values: x, y,
                                                    // width, height and angle. With all of them present,
                                                    // the sticker is built at the stored size and placed
                                                    // at the stored point and angle against the card
                                                    // size. Otherwise it is added only by id, without
                                                    // stored geometry.
                                                    if (data.getXPos() != null && data.getYPos() != null && data.getHeight() != null && data.getWidth() != null && data.getAngle() != null) {
                                                        Sticker sticker = new DrawableSticker(resource, data.getWidth().floatValue(), data.getHeight().floatValue());
                                                        sticker.setImagePath(data.getImageStickerImage());
                                                        sticker.setOpacity(data.getOpacity());
                                                        imageStickerView.addStickerAtPosition(sticker, data.getId(), data.getXPos(), data.getYPos(), cardWidth, cardHeight, scale, data.getAngle(), false);
                                                    } else {
                                                        Sticker sticker = new DrawableSticker(resource);
                                                        sticker.setImagePath(data.getImageStickerImage());
                                                        sticker.setOpacity(data.getOpacity());
                                                        imageStickerView.addStickerWithId(sticker, data.getId());
                                                    }
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                                return false;
                                            }
                                        }, new SimpleTarget<Drawable>() {
                                            @Override
                                            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {

                                            }
                                        }, Priority.IMMEDIATE);

                                    } else {

                                        // Same callback as the remote branch; only the source
                                        // differs, with the path converted to a file URI first.
                                        imageLoader.load(null, FileUtils.toFileUri(data.getImageStickerImage()), new GlideRequestListener<Drawable>() {
                                            @Override
                                            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                                Log.i("NEWEditorFragment", "Logo LoadFailed.");
                                                return false;
                                            }

                                            @Override
                                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource2 dataSource, boolean isFirstResource) {
                                                try {
                                                    if (data.getXPos() != null && data.getYPos() != null && data.getHeight() != null && data.getWidth() != null && data.getAngle() != null) {
                                                        Sticker sticker = new DrawableSticker(resource, data.getWidth().floatValue(), data.getHeight().floatValue());
                                                        sticker.setImagePath(data.getImageStickerImage());
                                                        sticker.setOpacity(data.getOpacity());
                                                        imageStickerView.addStickerAtPosition(sticker, data.getId(), data.getXPos(), data.getYPos(), cardWidth, cardHeight, scale, data.getAngle(), false);
                                                    } else {
                                                        Sticker sticker = new DrawableSticker(resource);
                                                        sticker.setImagePath(data.getImageStickerImage());
                                                        sticker.setOpacity(data.getOpacity());
                                                        imageStickerView.addStickerWithId(sticker, data.getId());
                                                    }
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                                return false;
                                            }
                                        }, new SimpleTarget<Drawable>() {
                                            @Override
                                            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {

                                            }
                                        }, Priority.IMMEDIATE);

                                    }

                                    // Reported as soon as the load has been started, not when the
                                    // sticker actually lands on the layer.
                                    applyMasterAction(0, editedImage);

                                    break;
                                case 3:
                                    imageStickerView.removeSticker(data.getId());
                                    Log.e("NEWEditorFragment", "TextSticker Removed!!");
                                    applyMasterAction(2, editedImage);
                                    break;

                                case 4:

                                    // The stored id is made current on the image layer first, then
                                    // reloadDrawableSticker is given the layer and the image path,
                                    // so the reload works with that sticker already selected.
                                    imageStickerView.setCurrentSticker(data.getId());
                                    reloadDrawableSticker(data.getImageStickerImage(), imageStickerView);
                                    applyMasterAction(1, editedImage);

                                    break;
                                case 2:
                                    // Remove the existing image sticker and add a copy of it with the edited values
                                    if (imageStickerView.getStickerById(data.getId()) != null) {

                                        if (data.getImageStickerImage() != null && data.getImageStickerImage().length() > 0) {
                                            // These locals are unboxed from the stored values, so
                                            // a null width, height, x, y or angle throws here into
                                            // the outer catch before the old sticker is touched.
                                            // They are never reassigned, which lets the
                                            // asynchronous callbacks below capture them.
                                            float original_width = data.getWidth();
                                            float original_height = data.getHeight();

                                            float original_posX = data.getXPos();
                                            float original_posY = data.getYPos();

                                            double original_angle = data.getAngle();
                                            Log.i("NEWEditorFragment", "(After) posX*posY : " + original_posX + "*" + original_posY);

                                            if (data.getImageStickerImage().startsWith("file://")) {
                                                // A local file is decoded synchronously after the
                                                // scheme is stripped, then center-cropped to the
                                                // stored width and height and kept in bitmapSticker.
                                                // The old sticker is removed only once the new
                                                // bitmap exists, so a failed decode leaves the
                                                // current sticker in place. Because the bitmap is
                                                // already cropped, the DrawableSticker is built
                                                // without an explicit size.
                                                bitmapSticker = BitmapUtils.centerCropBitmap(BitmapFactory.decodeFile(data.getImageStickerImage().replace("file://", "")), original_width, original_height);
                                                if (bitmapSticker != null) {
                                                    Drawable d = new BitmapDrawable(getResources(), bitmapSticker);
                                                    imageStickerView.removeSticker(data.getId());
                                                    Sticker sticker = new DrawableSticker(d);
                                                    sticker.setImagePath(data.getImageStickerImage());
                                                    sticker.setOpacity(data.getOpacity());
                                                    imageStickerView.addStickerAtPosition(sticker, data.getId(), original_posX, original_posY, cardWidth, cardHeight, scale, original_angle, false);

                                                }
                                            } else if (data.getImageStickerImage().startsWith("http://") || data.getImageStickerImage().startsWith("https://")) {

                                                // For a remote image, both the removal and the
                                                // re-add happen inside onResourceReady. The old
                                                // sticker therefore stays visible until the new
                                                // drawable has arrived, and stays for good if the
                                                // load fails.
                                                imageLoader.load(null, data.getImageStickerImage(), new GlideRequestListener<Drawable>() {
                                                    @Override
                                                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                                        Log.i("NEWEditorFragment", "Image Sticker LoadFailed.");
                                                        return false;
                                                    }

                                                    @Override
                                                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource2 dataSource, boolean isFirstResource) {
                                                        try {
                                                            // Remove and re-add share the same id, so the
                                                            // replaced sticker keeps its identity on the layer.
                                                            imageStickerView.removeSticker(data.getId());
                                                            Sticker sticker = new DrawableSticker(resource, original_width, original_height);
                                                            sticker.setImagePath(data.getImageStickerImage());
                                                            sticker.setOpacity(data.getOpacity());
                                                            imageStickerView.addStickerAtPosition(sticker, data.getId(), original_posX, original_posY, cardWidth, cardHeight, scale, original_angle, false);

                                                        } catch (Throwable throwable) {
                                                            throwable.printStackTrace();
                                                        }
                                                        return false;
                                                    }
                                                }, new SimpleTarget<Drawable>() {
                                                    @Override
                                                    public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {

                                                    }
                                                }, Priority.IMMEDIATE);

                                            } else {
                                                // A bare name with isOffline 0 is fetched from the
                                                // remote resource prefix. Any other value reads the
                                                // name from the app assets, using the name as the
                                                // asset path.
                                                if (editedImage.getIsOffline() == 0) {
                                                    Log.i("NEWEditorFragment", "Image Sticker : " + ("https://cdn.example/resource/" + data.getImageStickerImage()));
                                                    imageLoader.load(null, "https://cdn.example/resource/" + data.getImageStickerImage(), new GlideRequestListener<Drawable>() {
                                                        @Override
                                                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                                            Log.i("NEWEditorFragment", "Image Sticker LoadFailed.");
                                                            return false;
                                                        }

                                                        @Override
                                                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource2 dataSource, boolean isFirstResource) {
                                                            try {
                                                                imageStickerView.removeSticker(data.getId());
                                                                Sticker sticker = new DrawableSticker(resource, original_width, original_height);
                                                                sticker.setImagePath(data.getImageStickerImage());
                                                                sticker.setOpacity(data.getOpacity());
                                                                imageStickerView.addStickerAtPosition(sticker, data.getId(), original_posX, original_posY, cardWidth, cardHeight, scale, original_angle, false);

                                                            } catch (Throwable throwable) {
                                                                throwable.printStackTrace();
                                                            }
                                                            return false;
                                                        }
                                                    }, new SimpleTarget<Drawable>() {
                                                        @Override
                                                        public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {

                                                        }
                                                    }, Priority.IMMEDIATE);

                                                } else {
                                                    // The asset read is synchronous. If the name is
                                                    // missing, AssetManager.open throws an IOException,
                                                    // which the outer catch turns into the snackbar
                                                    // before the old sticker is removed. This is the
                                                    // only image-sticker call that passes true as the
                                                    // last argument of addStickerAtPosition.
                                                    Drawable drawable = Drawable.createFromStream(activity8.getAssets().open(data.getImageStickerImage()), null);
                                                    Sticker sticker = new DrawableSticker(drawable, original_width, original_height);
                                                    imageStickerView.removeSticker(data.getId());
                                                    sticker.setImagePath(data.getImageStickerImage());
                                                    sticker.setOpacity(data.getOpacity());
                                                    imageStickerView.addStickerAtPosition(sticker, data.getId(), original_posX, original_posY, cardWidth, cardHeight, scale, original_angle, true);
                                                }

                                            }
                                        } else {
                                            Log.e("NEWEditorFragment", "Sticker image not found");
                                        }

                                        // Reported whenever the id existed on the layer, even when
                                        // the image path was empty and only the not-found message
                                        // was logged.
                                        applyMasterAction(3, editedImage);
                                    }
                                    break;
                                default:
                                    break;
                            }
                        }
                    } else {
                        Log.e("NEWEditorFragment", "Text not found");

                    }
                }
                if (editedImage.getChangedStickerJson() != null) {
                    final LogoStickerData data = editedImage.getChangedStickerJson();
                    if (data != null) {
                        // The same replay guard as the image layer: a logo sticker is replayed
                        // only when it is re-edited and has a status.
                        if (!data.getReEdited() || data.getStatus() == null) {
                            Log.e("NEWEditorFragment", "Default Text Sticker");
                        } else {

                            switch (data.getStatus()) {
                                case 1:

                                    // Logo case 1 splits three ways. An http or https value is
                                    // loaded as given, a file value is turned into a URI, and a
                                    // bare name is decided by getIsOffline: 1 loads the name
                                    // unchanged, and any other value gets the remote resource
                                    // prefix.
                                    if (data.getStickerImage().startsWith("http://") || data.getStickerImage().startsWith("https://")) {

                                        imageLoader.load(null, data.getStickerImage(), new GlideRequestListener<Drawable>() {
                                            @Override
                                            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                                Log.i("NEWEditorFragment", "Logo LoadFailed.");
                                                return false;
                                            }

                                            @Override
                                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource2 dataSource, boolean isFirstResource) {
                                                try {
                                                    // Besides geometry and opacity, logo stickers carry
                                                    // a color-change flag and a visibility flag. The
                                                    // tint is applied only when the flag is set and a
                                                    // non-empty color string exists.
                                                    if (data.getXPos() != null && data.getYPos() != null && data.getWidth() != null && data.getHeight() != null && data.getAngle() != null) {
                                                        Sticker sticker = new DrawableSticker(resource, data.getWidth().floatValue(), data.getHeight().floatValue());
                                                        sticker.setImagePath(data.getStickerImage());
                                                        sticker.setOpacity(data.getOpacity());
                                                        sticker.setColorChange(data.getStickerColorChange());
                                                        sticker.setVisible(data.getStickerVisible());
                                                        if (data.getStickerColorChange() && data.getColor() != null && !data.getColor().isEmpty()) {
                                                            // we are calling to setColor method with string #ff0000 but not with ff0000
                                                            Log.e("NEWEditorFragment", "REDO Sticker Color Change 1 :" + ActivityUtils.addHashPrefix(data.getColor()));
                                                            sticker.setColor(Color.parseColor(ActivityUtils.addHashPrefix(data.getColor())));
                                                        }
                                                        logoStickerView.addStickerAtPosition(sticker, data.getId(), data.getXPos(), data.getYPos(), cardWidth, cardHeight, scale, data.getAngle(), false);
                                                    } else {
                                                        Sticker sticker = new DrawableSticker(resource);
                                                        sticker.setImagePath(data.getStickerImage());
                                                        sticker.setOpacity(data.getOpacity());
                                                        sticker.setColorChange(data.getStickerColorChange());
                                                        sticker.setVisible(data.getStickerVisible());
                                                        if (data.getStickerColorChange() && data.getColor() != null && !data.getColor().isEmpty()) {
                                                            // we are calling to setColor method with string #ff0000 but not with ff0000
                                                            Log.e("NEWEditorFragment", "REDO Sticker Color Change 1 :" + ActivityUtils.addHashPrefix(data.getColor()));
                                                            sticker.setColor(Color.parseColor(ActivityUtils.addHashPrefix(data.getColor())));
                                                        }
                                                        logoStickerView.addStickerWithId(sticker, data.getId());
                                                    }
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                                return false;
                                            }
                                        }, new SimpleTarget<Drawable>() {
                                            @Override
                                            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {

                                            }
                                        }, Priority.IMMEDIATE);

                                    } else if (data.getStickerImage().startsWith("file://")) {

                                        // Same placement and tint rules as the remote branch,
                                        // loading from the file URI built by FileUtils.toFileUri.
                                        imageLoader.load(null, FileUtils.toFileUri(data.getStickerImage()), new GlideRequestListener<Drawable>() {
                                            @Override
                                            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                                Log.i("NEWEditorFragment", "Logo LoadFailed.");
                                                return false;
                                            }

                                            @Override
                                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource2 dataSource, boolean isFirstResource) {
                                                try {
                                                    if (data.getXPos() != null && data.getYPos() != null && data.getWidth() != null && data.getHeight() != null && data.getAngle() != null) {
                                                        Sticker sticker = new DrawableSticker(resource, data.getWidth().floatValue(), data.getHeight().floatValue());
                                                        sticker.setImagePath(data.getStickerImage());
                                                        sticker.setOpacity(data.getOpacity());
                                                        sticker.setColorChange(data.getStickerColorChange());
                                                        sticker.setVisible(data.getStickerVisible());
                                                        if (data.getStickerColorChange() && data.getColor() != null && !data.getColor().isEmpty()) {
                                                            // we are calling to setColor method with string #ff0000 but not with ff0000
                                                            Log.e("NEWEditorFragment", "REDO Sticker Color Change 2 :" + ActivityUtils.addHashPrefix(data.getColor()));
                                                            sticker.setColor(Color.parseColor(ActivityUtils.addHashPrefix(data.getColor())));
                                                        }
                                                        logoStickerView.addStickerAtPosition(sticker, data.getId(), data.getXPos(), data.getYPos(), cardWidth, cardHeight, scale, data.getAngle(), false);
                                                    } else {
                                                        Sticker sticker = new DrawableSticker(resource);
                                                        sticker.setImagePath(data.getStickerImage());
                                                        sticker.setOpacity(data.getOpacity());
                                                        sticker.setColorChange(data.getStickerColorChange());
                                                        sticker.setVisible(data.getStickerVisible());
                                                        if (data.getStickerColorChange() && data.getColor() != null && !data.getColor().isEmpty()) {
                                                            // we are calling to setColor method with string #ff0000 but not with ff0000
                                                            Log.e("NEWEditorFragment", "REDO Sticker Color Change 2 :" + ActivityUtils.addHashPrefix(data.getColor()));
                                                            sticker.setColor(Color.parseColor(ActivityUtils.addHashPrefix(data.getColor())));
                                                        }
                                                        logoStickerView.addStickerWithId(sticker, data.getId());
                                                    }
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                                return false;
                                            }
                                        }, new SimpleTarget<Drawable>() {
                                            @Override
                                            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {

                                            }
                                        }, Priority.IMMEDIATE);

                                    } else {
                                        // Only the exact value 1 loads the bare name unchanged
                                        // here; 0 and any other value take the remote-prefix
                                        // branch below.
                                        if (editedImage.getIsOffline() == 1) {

                                            imageLoader.load(null, data.getStickerImage(), new GlideRequestListener<Drawable>() {
                                                @Override
                                                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                                    Log.i("NEWEditorFragment", "Logo LoadFailed.");
                                                    return false;
                                                }

                                                @Override
                                                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource2 dataSource, boolean isFirstResource) {
                                                    try {
                                                        if (data.getXPos() != null && data.getYPos() != null && data.getWidth() != null && data.getHeight() != null && data.getAngle() != null) {
                                                            Sticker sticker = new DrawableSticker(resource, data.getWidth().floatValue(), data.getHeight().floatValue());
                                                            sticker.setImagePath(data.getStickerImage());
                                                            sticker.setOpacity(data.getOpacity());
                                                            sticker.setColorChange(data.getStickerColorChange());
                                                            sticker.setVisible(data.getStickerVisible());

                                                            if (data.getStickerColorChange() && data.getColor() != null && !data.getColor().isEmpty()) {
                                                                // we are calling to setColor method with string #ff0000 but not with ff0000
                                                                Log.e("NEWEditorFragment", "REDO Sticker Color Change 2 :" + ActivityUtils.addHashPrefix(data.getColor()));
                                                                sticker.setColor(Color.parseColor(ActivityUtils.addHashPrefix(data.getColor())));
                                                            }
                                                            logoStickerView.addStickerAtPosition(sticker, data.getId(), data.getXPos(), data.getYPos(), cardWidth, cardHeight, scale, data.getAngle(), false);
                                                        } else {
                                                            Sticker sticker = new DrawableSticker(resource);
                                                            sticker.setImagePath(data.getStickerImage());
                                                            sticker.setOpacity(data.getOpacity());
                                                            sticker.setColorChange(data.getStickerColorChange());
                                                            sticker.setVisible(data.getStickerVisible());

                                                            if (data.getStickerColorChange() && data.getColor() != null && !data.getColor().isEmpty()) {
                                                                // we are calling to setColor method with string #ff0000 but not with ff0000
                                                                Log.e("NEWEditorFragment", "REDO Sticker Color Change 2 :" + ActivityUtils.addHashPrefix(data.getColor()));
                                                                sticker.setColor(Color.parseColor(ActivityUtils.addHashPrefix(data.getColor())));
                                                            }
                                                            logoStickerView.addStickerWithId(sticker, data.getId());
                                                        }
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                    return false;
                                                }
                                            }, new SimpleTarget<Drawable>() {
                                                @Override
                                                public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {

                                                }
                                            }, Priority.IMMEDIATE);

                                        } else {
                                            // Remote-prefix branch for a bare logo name, using the
                                            // same callback body as the other three logo sources.
                                            imageLoader.load(null, "https://cdn.example/resource/" + data.getStickerImage(), new GlideRequestListener<Drawable>() {
                                                @Override
                                                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                                    Log.i("NEWEditorFragment", "Logo LoadFailed.");
                                                    return false;
                                                }

                                                @Override
                                                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource2 dataSource, boolean isFirstResource) {
                                                    try {
                                                        if (data.getXPos() != null && data.getYPos() != null && data.getWidth() != null && data.getHeight() != null && data.getAngle() != null) {
                                                            Sticker sticker = new DrawableSticker(resource, data.getWidth().floatValue(), data.getHeight().floatValue());
                                                            sticker.setImagePath(data.getStickerImage());
                                                            sticker.setOpacity(data.getOpacity());
                                                            sticker.setColorChange(data.getStickerColorChange());
                                                            sticker.setVisible(data.getStickerVisible());

                                                            if (data.getStickerColorChange() && data.getColor() != null && !data.getColor().isEmpty()) {
                                                                // we are calling to setColor method with string #ff0000 but not with ff0000
                                                                Log.e("NEWEditorFragment", "REDO Sticker Color Change 2 :" + ActivityUtils.addHashPrefix(data.getColor()));
                                                                sticker.setColor(Color.parseColor(ActivityUtils.addHashPrefix(data.getColor())));
                                                            }
                                                            logoStickerView.addStickerAtPosition(sticker, data.getId(), data.getXPos(), data.getYPos(), cardWidth, cardHeight, scale, data.getAngle(), false);
                                                        } else {
                                                            Sticker sticker = new DrawableSticker(resource);
                                                            sticker.setImagePath(data.getStickerImage());
                                                            sticker.setOpacity(data.getOpacity());
                                                            sticker.setColorChange(data.getStickerColorChange());
                                                            sticker.setVisible(data.getStickerVisible());

                                                            if (data.getStickerColorChange() && data.getColor() != null && !data.getColor().isEmpty()) {
                                                                // we are calling to setColor method with string #ff0000 but not with ff0000
                                                                Log.e("NEWEditorFragment", "REDO Sticker Color Change 2 :" + ActivityUtils.addHashPrefix(data.getColor()));
                                                                sticker.setColor(Color.parseColor(ActivityUtils.addHashPrefix(data.getColor())));
                                                            }
                                                            logoStickerView.addStickerWithId(sticker, data.getId());
                                                        }
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                    return false;
                                                }
                                            }, new SimpleTarget<Drawable>() {
                                                @Override
                                                public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {

                                                }
                                            }, Priority.IMMEDIATE);
                                        }

                                    }
                                    // Reported right after the load is started. The logo add path
                                    // never calls updateUiOnUndoRedo, unlike the replace, remove
                                    // and reselect paths.
                                    applyMasterAction(4, editedImage);
                                    break;
                                case 2:
                                    // Remove the existing logo sticker and add a copy of it with the edited values
                                    if (logoStickerView.getStickerById(data.getId()) != null) {

                                        if (data.getStickerImage() != null && data.getStickerImage().length() > 0) {
                                            // Unboxed like the image-layer locals, so a null
                                            // stored value throws into the outer catch. They are
                                            // captured by the asynchronous callbacks below.
                                            float original_width = data.getWidth();
                                            float original_height = data.getHeight();

                                            float original_posX = data.getXPos();
                                            float original_posY = data.getYPos();

                                            double original_angle = data.getAngle();
                                            Log.i("NEWEditorFragment", "(After) posX*posY : " + original_posX + "*" + original_posY);

                                            if (data.getStickerImage().startsWith("file://")) {
                                                // The cropped logo bitmap is kept in bitmapLogo.
                                                // Removal waits until the crop succeeds, so a file
                                                // that fails to decode leaves the existing logo in
                                                // place.
                                                bitmapLogo = BitmapUtils.centerCropBitmap(BitmapFactory.decodeFile(data.getStickerImage().replace("file://", "")), original_width, original_height);
                                                if (bitmapLogo != null) {
                                                    Drawable d = new BitmapDrawable(getResources(), bitmapLogo);
                                                    logoStickerView.removeSticker(data.getId());
                                                    Sticker sticker = new DrawableSticker(d);
                                                    sticker.setImagePath(data.getStickerImage());
                                                    sticker.setOpacity(data.getOpacity());
                                                    sticker.setColorChange(data.getStickerColorChange());
                                                    sticker.setVisible(data.getStickerVisible());

                                                    if (data.getStickerColorChange() && data.getColor() != null && !data.getColor().isEmpty()) {
                                                        // we are calling to setColor method with string #ff0000 but not with ff0000
                                                        Log.e("NEWEditorFragment", "REDO Sticker Color Change 3 :" + ActivityUtils.addHashPrefix(data.getColor()));
                                                        sticker.setColor(Color.parseColor(ActivityUtils.addHashPrefix(data.getColor())));
                                                    }
                                                    logoStickerView.addStickerAtPosition(sticker, data.getId(), original_posX, original_posY, cardWidth, cardHeight, scale, original_angle, false);

                                                }
                                            } else if (data.getStickerImage().startsWith("http://") || data.getStickerImage().startsWith("https://")) {

                                                // Removal and re-add happen inside the callback, so
                                                // the old logo stays until the new drawable is
                                                // ready. The tint and visibility flags are carried
                                                // over as in the add path.
                                                imageLoader.load(null, data.getStickerImage(), new GlideRequestListener<Drawable>() {
                                                    @Override
                                                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                                        Log.i("NEWEditorFragment", "Image Sticker LoadFailed.");
                                                        return false;
                                                    }

                                                    @Override
                                                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource2 dataSource, boolean isFirstResource) {
                                                        try {
                                                            logoStickerView.removeSticker(data.getId());
                                                            Sticker sticker = new DrawableSticker(resource, original_width, original_height);
                                                            sticker.setImagePath(data.getStickerImage());
                                                            sticker.setOpacity(data.getOpacity());
                                                            sticker.setColorChange(data.getStickerColorChange());
                                                            sticker.setVisible(data.getStickerVisible());

                                                            if (data.getStickerColorChange() && data.getColor() != null && !data.getColor().isEmpty()) {
                                                                // we are calling to setColor method with string #ff0000 but not with ff0000
                                                                Log.e("NEWEditorFragment", "REDO Sticker Color Change 4 :" + ActivityUtils.addHashPrefix(data.getColor()));
                                                                sticker.setColor(Color.parseColor(ActivityUtils.addHashPrefix(data.getColor())));
                                                            }
                                                            logoStickerView.addStickerAtPosition(sticker, data.getId(), original_posX, original_posY, cardWidth, cardHeight, scale, original_angle, false);

                                                        } catch (Throwable throwable) {
                                                            throwable.printStackTrace();
                                                        }
                                                        return false;
                                                    }
                                                }, new SimpleTarget<Drawable>() {
                                                    @Override
                                                    public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {

                                                    }
                                                }, Priority.IMMEDIATE);

                                            } else {
                                                if (editedImage.getIsOffline() == 0) {
                                                    Log.i("NEWEditorFragment", "Image Sticker : " + ("https://cdn.example/resource/" + data.getStickerImage()));
                                                    imageLoader.load(null, "https://cdn.example/resource/" + data.getStickerImage(), new GlideRequestListener<Drawable>() {
                                                        @Override
                                                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                                            Log.i("NEWEditorFragment", "Image Sticker LoadFailed.");
                                                            return false;
                                                        }

                                                        @Override
                                                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource2 dataSource, boolean isFirstResource) {
                                                            try {
                                                                logoStickerView.removeSticker(data.getId());
                                                                Sticker sticker = new DrawableSticker(resource, original_width, original_height);
                                                                sticker.setImagePath(data.getStickerImage());
                                                                sticker.setOpacity(data.getOpacity());
                                                                sticker.setColorChange(data.getStickerColorChange());
                                                                sticker.setVisible(data.getStickerVisible());

                                                                if (data.getStickerColorChange() && data.getColor() != null && !data.getColor().isEmpty()) {
                                                                    // we are calling to setColor method with string #ff0000 but not with ff0000
                                                                    Log.e("NEWEditorFragment", "REDO Sticker Color Change 5 :" + ActivityUtils.addHashPrefix(data.getColor()));
                                                                    sticker.setColor(Color.parseColor(ActivityUtils.addHashPrefix(data.getColor())));
                                                                }
                                                                logoStickerView.addStickerAtPosition(sticker, data.getId(), original_posX, original_posY, cardWidth, cardHeight, scale, original_angle, false);

                                                            } catch (Throwable throwable) {
                                                                throwable.printStackTrace();
                                                            }
                                                            return false;
                                                        }
                                                    }, new SimpleTarget<Drawable>() {
                                                        @Override
                                                        public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {

                                                        }
                                                    }, Priority.IMMEDIATE);

                                                } else {
                                                    // The offline asset branch for logos. It is
                                                    // synchronous, and it is the only logo call passing
                                                    // true as the last argument of addStickerAtPosition.
                                                    // A missing asset throws before the old sticker is
                                                    // removed.
                                                    Drawable drawable = Drawable.createFromStream(activity8.getAssets().open(data.getStickerImage()), null);
                                                    Sticker sticker = new DrawableSticker(drawable, original_width, original_height);
                                                    logoStickerView.removeSticker(data.getId());

                                                    sticker.setImagePath(data.getStickerImage());
                                                    sticker.setOpacity(data.getOpacity());
                                                    sticker.setColorChange(data.getStickerColorChange());
                                                    sticker.setVisible(data.getStickerVisible());

                                                    if (data.getStickerColorChange() && data.getColor() != null && !data.getColor().isEmpty()) {
                                                        // we are calling to setColor method with string #ff0000 but not with ff0000
                                                        Log.e("NEWEditorFragment", "REDO Sticker Color Change 6 :" + ActivityUtils.addHashPrefix(data.getColor()));
                                                        sticker.setColor(Color.parseColor(ActivityUtils.addHashPrefix(data.getColor())));
                                                    }
                                                    logoStickerView.addStickerAtPosition(sticker, data.getId(), original_posX, original_posY, cardWidth, cardHeight, scale, original_angle, true);
                                                }

                                            }
                                            // The logo data goes in the third argument; the text
                                            // cases pass theirs in the first. It is called only
                                            // when the image string was non-empty, and before any
                                            // asynchronous load has finished.
                                            updateUiOnUndoRedo(null, null, data, true);
                                        } else {
                                            Log.e("NEWEditorFragment", "Sticker image not found");
                                        }
                                        // Reported once per existing id, whether or not an image
                                        // path was present.
                                        applyMasterAction(7, editedImage);
                                    }
                                    break;

                                case 3:

                                    // A removal is reported with code 6, and the UI is refreshed
                                    // through updateUiOnUndoRedo after the sticker is gone.
                                    logoStickerView.removeSticker(data.getId());
                                    Log.e("NEWEditorFragment", "LogoSticker Removed!!");
                                    applyMasterAction(6, editedImage);
                                    updateUiOnUndoRedo(null, null, data, true);

                                    break;

                                case 4:
                                    // The stored id is made current first, so
                                    // reloadDrawableSticker and the UI refresh that follow both
                                    // work with that logo selected. The code is reported last.
                                    logoStickerView.setCurrentSticker(data.getId());
                                    reloadDrawableSticker(data.getStickerImage(), logoStickerView);
                                    updateUiOnUndoRedo(null, null, data, true);

                                    applyMasterAction(5, editedImage);

                                    break;

                                default:
                                    break;
                            }
                        }
                    } else {
                        Log.e("NEWEditorFragment", "Text not found");

                    }
                }
                if (editedImage.getChangedTextJson() != null) {
                    final TextJson data = editedImage.getChangedTextJson();
                    // Text is replayed only when its string is non-empty; null or empty text is
                    // logged and skipped even if it carries a status. Text has no case 4, so a
                    // reselect status falls through to the default and does nothing.
                    if (data != null && data.getText() != null && data.getText().length() > 0) {
                        if (!data.getReEdited() || data.getStatus() == null) {
                            Log.e("NEWEditorFragment", "Default Text Sticker");
                        } else {
                            switch (data.getStatus()) {
                                case 1:
                                    Log.e("NEWEditorFragment", "Undo/Redo Text Sticker");
                                    // Builds the sticker data from the json and restores its
                                    // transform from getValues. Matrix.setValues reads nine
                                    // floats, so a shorter array throws into the outer catch. Text
                                    // stickers are added synchronously, unlike image and logo
                                    // stickers, so they are present before refreshStickerList
                                    // runs.
                                    TextStickerData uData = createTextSticker(data);
                                    Matrix matrix = new Matrix();

                                    matrix.setValues(data.getValues());
                                    uData.setMatrix(matrix);
                                    textStickerView.addTextSticker(uData, data.getId());
                                    Log.e("NEWEditorFragment", "TextSticker json" + matrix.toString());
                                    applyMasterAction(8, editedImage);
                                    updateUiOnUndoRedo(data, null, null, true);

                                    break;

                                case 2:
                                    // A replacement removes first and then adds a freshly built
                                    // sticker under the same id. The id stays the same while text,
                                    // style and matrix come from the json.
                                    textStickerView.removeSticker(data.getId());
                                    Log.e("NEWEditorFragment", "Undo/Redo Text Sticker");
                                    TextStickerData uData1 = createTextSticker(data);
                                    Matrix matrix1 = new Matrix();
                                    matrix1.setValues(data.getValues());
                                    uData1.setMatrix(matrix1);
                                    textStickerView.addTextSticker(uData1, data.getId());
                                    Log.e("NEWEditorFragment", "TextSticker json" + matrix1.toString());
                                    applyMasterAction(11, editedImage);
                                    updateUiOnUndoRedo(data, null, null, true);
                                    break;

                                case 3:
                                    // A removal reports code 10 and, unlike cases 1 and 2, does
                                    // not call updateUiOnUndoRedo.
                                    textStickerView.removeSticker(data.getId());
                                    Log.e("NEWEditorFragment", "TextSticker Removed!!");
                                    applyMasterAction(10, editedImage);
                                    break;

                                default:
                                    break;
                            }
                        }
                    } else {
                        Log.e("NEWEditorFragment", "Text not found");
                    }
                }

                // Runs only when at least one layer move was recorded, and it runs independently
                // of the sticker statuses above.
                if (editedImage.getChangedLayerJson() != null && editedImage.getChangedLayerJson().getLayerPositionList() != null && editedImage.getChangedLayerJson().getLayerPositionList().size() != 0) {
                    // ArrayList.clone is shallow: the list is new, but its entries are the same
                    // objects as in the snapshot's sticker list.
                    ArrayList mStickerData = (ArrayList) editedImage.getStickerJson().clone();

                    // Moves are applied in recorded order to both the copied list and the logo
                    // layer, because each swap changes the positions the next move refers to.
                    // Replaying the same moves in another order can give a different stacking.
                    for (int i = 0; i < editedImage.getChangedLayerJson().getLayerPositionList().size(); i++) {
                        mStickerData = swapStickerLayers(mStickerData, ((LayerJson) editedImage.getChangedLayerJson().getLayerPositionList().get(i)).getFromPosition().intValue(), ((LayerJson) editedImage.getChangedLayerJson().getLayerPositionList().get(i)).getToPosition().intValue());
                        // Only the logo layer is reordered here; the image and text layers keep
                        // their order.
                        logoStickerView.swapLayers(((LayerJson) editedImage.getChangedLayerJson().getLayerPositionList().get(i)).getFromPosition().intValue(), ((LayerJson) editedImage.getChangedLayerJson().getLayerPositionList().get(i)).getToPosition().intValue());
                    }

                    // editState takes over all values of the changed layer json before the code is
                    // reported. applyMasterAction(14) is then given a null image rather than the
                    // snapshot.
                    editState.setAllValues(editedImage.getChangedLayerJson());
                    applyMasterAction(14, (EditedImage) null);

                }

                // Runs synchronously once every part has been applied. Stickers still waiting on
                // asynchronous loads are added to their layers later and are not seen by this
                // call.
                refreshStickerList();
            } catch (Throwable throwable) {
                throwable.printStackTrace();
                showSnackbar(getString(R.string.err_process_img));

            }
        } else {
            // A null snapshot changes nothing and shows no message to the user; it is only logged.
            Log.e("NEWEditorFragment", "selectedObj is null");
        }

    }

    /**
     * Instance fields, so each bitmap outlives the call that set it. Java resolves fields declared
     * below the methods the same way as those declared above.
     */
    Bitmap backgroundBitmap = null;
    Bitmap frameBitmap = null;
    Bitmap previewBitmap = null;
    Bitmap bitmapFrame = null;
    /**
     * Holds the center-cropped bitmap of the last image sticker replaced from a local file;
     * bitmapLogo below does the same for logos. Each new replacement overwrites it.
     */
    Bitmap bitmapSticker = null;
    Bitmap bitmapLogo = null;


}
