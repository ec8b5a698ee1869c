/*
 * Rebuilds an editable card from an EditedImage, and turns a rendered card bitmap back into an
 * EditedImage. applyCardJson fills the frame and background image views and asks handleMessage to
 * show the template's sample image. It then sizes the card and its three StickerView layers and
 * adds image stickers, logo stickers and text. Each added element is numbered with the shared
 * counter defaultMode, and that number is written into the matching entry of masterJson. Stickers
 * fetched through imageLoader are added from callbacks that run later, so their numbers depend on
 * when those callbacks fire. SaveImageTask and CardLoadTask save a bitmap and build an EditedImage
 * on a worker thread, then on the UI thread either autosave and ask to confirm exit or finish with
 * the result.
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
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import unnamed.RequestListener;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.digitalmarketing.slideshowmakes.R;
import com.ui.view.MyCardViewNew;
import com.ui.view.sticker.StickerView;
import java.util.ArrayList;
import java.util.List;

/**
 * The fragment serves as click listener, editor fragment callback, catalog listener and the card
 * view's restart listener. applyCardJson registers it with cardView through setRestartActivity,
 * but only after the card size has been checked and applied.
 */
public class EditorFragment extends BaseFragment implements View.OnClickListener, EditorCallbacks.FragmentCallback, CatalogListener, MyCardViewNew.RestartListener {

    private static final String PROXY_PATH = "https://cdn.example/resource/";
    private static final String TAG = "NEWEditorFragment";
    /**
     * Static, so a single value is shared by every instance of this fragment. applyCardJson only
     * reads it and passes it to every sticker and text placement call together with the card size,
     * so it must be set before a card is applied.
     */
    public static float scaleFactor;
    /**
     * An int copied from AppConfig.maxSize when the fragment object is created, so a later change
     * to AppConfig.maxSize does not reach an instance that already exists.
     */
    int maxSize = AppConfig.maxSize;
    private MyCardViewNew cardView;
    private ImageLoader imageLoader;
    private LinearLayout layout;
    private ImageView redoButton;
    private Activity activity;
    private ImageView backgroundImage;
    private ImageView frameImage;
    /**
     * Three separate layers filled by applyCardJson: image stickers go to shapeStickerView, logo
     * stickers to mainStickerView and text to textStickerView. Each layer gets its own size and
     * its own icon objects.
     */
    private StickerView mainStickerView;
    private StickerView shapeStickerView;
    private StickerView textStickerView;
    private ImageView backgroundView2;
    /**
     * Holds the source actually loaded for the current frame and background, with PROXY_PATH
     * already prepended when it was needed. Both stay empty until a card with an image is applied,
     * and keep their previous value when a card sets only a color.
     */
    private String frameImagePath = "";
    private String backgroundImagePath = "";
    /**
     * masterJson receives the ids assigned while a card is applied. Its lists are indexed by
     * positions found in the applied object's lists, so both must hold their entries in the same
     * order. template supplies the sample image shown by applyCardJson, independently of the
     * object passed in.
     */
    private EditedImage masterJson, template;
    /**
     * Each applied card pushes the masterJson object itself rather than a copy. Ids set on it by
     * load callbacks that finish after the push therefore still appear in the stacked entry.
     */
    private ArrayList<EditedImage> undoStack = new ArrayList<>();
    int defaultMode = 0; //Running id given to each sticker added to the card
    public int currentPage = 1;
    /**
     * Typed as CardLoadTask, the task that finishes with a result instead of asking to confirm
     * exit.
     */
    CardLoadTask saveTask;
    boolean canSave = true;
    /**
     * Scratch bitmaps reused across stickers. In applyCardJson, topBitmap holds the most recent
     * file-based image sticker and bitmapMask the most recent file-based logo sticker. Each one is
     * overwritten by the next file decoded.
     */
    Bitmap backgroundBitmap = null, frameBitmap = null, topBitmap = null, bitmapMask = null, stickerBitmap = null;


    /**
     * Save with visible progress: the UI thread shows progress, and a worker thread saves the
     * bitmap and builds the template. The UI thread then passes the result to the autosave and
     * exit-confirmation flow. execute must be given at least one bitmap, because only params[0] is
     * read.
     */
    class SaveImageTask extends AsyncTask<Bitmap, Void, EditedImage> {

        private SaveImageTask() {
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the UI thread before doInBackground, so progress is visible for the whole
            // save. onPostExecute closes it again through hideAllDialogs.
            showProgress();
        }

        @Override
        protected EditedImage doInBackground(Bitmap... params) {
            // Runs off the UI thread. The first bitmap goes to saveBitmap, and its result feeds
            // createEditedTemplate. Any extra bitmaps passed to execute are ignored.
            return createEditedTemplate(saveBitmap(params[0]));
        }

        //Image has been saved, and handling the outcome
        @Override
        protected void onPostExecute(EditedImage currentTemplate) {
            super.onPostExecute(currentTemplate);
            // currentTemplate must be non-null here, since getSampleImg is called on it before
            // anything else uses it.
            Log.i(TAG, "Image saved at:" + currentTemplate.getSampleImg());
            hideAllDialogs();
            //Autosave mechanism
            autoSave(currentTemplate.getSampleImg());
            currentImage = currentTemplate;
            // hasChanges is set before confirmExit, which receives the newly built template as its
            // argument.
            hasChanges = true;
            confirmExit(currentImage);
        }
    }

    /**
     * Same save-and-build work as SaveImageTask, but without showing progress first. On completion
     * it marks the card as saved and finishes with the result instead of asking to confirm exit.
     */
    class CardLoadTask extends AsyncTask<Bitmap, Integer, EditedImage> {

        private CardLoadTask() {
        }

        @Override
        protected void onPreExecute() {
            // Unlike SaveImageTask, nothing is shown before the work starts, yet onPostExecute
            // still calls hideAllDialogs.
            super.onPreExecute();
        }

        @Override
        protected EditedImage doInBackground(Bitmap... params) {
            Log.i(TAG, "doInBackground:1 ");
            // Same path as SaveImageTask: only params[0] is saved and turned into an EditedImage,
            // on the worker thread.
            return createEditedTemplate(saveBitmap(params[0]));
        }

        @Override
        protected void onPostExecute(EditedImage currentTemplate) {
            super.onPostExecute(currentTemplate);
            hideAllDialogs();
            Log.i(TAG, "Image saved at:" + currentTemplate.getSampleImg());
            // hasSaved and currentImage are both set before finishWithResult, so they already
            // reflect the saved card when the result is delivered.
            hasSaved = true;
            currentImage = currentTemplate;
            finishWithResult(currentTemplate);
        }
    }

    //Convert json to visual elements in UI, so frame, background, sticker, and text
    private void applyCardJson(EditedImage selectedObj) {
        // Reset before the context check, so even a call that does nothing else restarts numbering
        // at 0. The first sticker or text added afterwards gets id 1.
        defaultMode = 0;
        // Everything below touches views, resources and assets through activity. The whole body is
        // skipped when the activity is gone or the fragment is not attached, and in that case
        // nothing is pushed to undoStack.
        if (AppUtils.isContextAlive(activity) && isAdded()) {
            // Scale, remove and rotate icons are built as separate objects for every layer rather
            // than shared. shapeStickerView receives this first list, and mainStickerView receives
            // the second list built just below.
            StickerIcon mainStickerViewScaleIcon = new StickerIcon(ColorUtil.loadIcon(activity, R.drawable.sticker_ic_scale), 3);
            mainStickerViewScaleIcon.setIconEvent(new ScaleIconAction());
            StickerIcon mainStickerViewRemoveIcon = new StickerIcon(ColorUtil.loadIcon(activity, R.drawable.sticker_ic_remove), 0);
            mainStickerViewRemoveIcon.setIconEvent(new RemoveIconAction());
            StickerIcon mainStickerViewRotateIcon = new StickerIcon(ColorUtil.loadIcon(activity, R.drawable.sticker_ic_rotate), 2);
            mainStickerViewRotateIcon.setIconEvent(new RotateIconAction());
            List<StickerIcon> mainStickerViewIconList = new ArrayList<>();
            mainStickerViewIconList.add(mainStickerViewScaleIcon);
            mainStickerViewIconList.add(mainStickerViewRemoveIcon);
            mainStickerViewIconList.add(mainStickerViewRotateIcon);
            StickerIcon mainStickerViewScaleIcon1 = new StickerIcon(ColorUtil.loadIcon(activity, R.drawable.sticker_ic_scale), 3);
            mainStickerViewScaleIcon1.setIconEvent(new ScaleIconAction());
            StickerIcon mainStickerViewRemoveIcon1 = new StickerIcon(ColorUtil.loadIcon(activity, R.drawable.sticker_ic_remove), 0);
            mainStickerViewRemoveIcon1.setIconEvent(new RemoveIconAction());
            List<StickerIcon> mainStickerViewIconList1 = new ArrayList<>();
            StickerIcon mainStickerViewRotateIcon1 = new StickerIcon(ColorUtil.loadIcon(activity, R.drawable.sticker_ic_rotate), 2);
            mainStickerViewRotateIcon1.setIconEvent(new RotateIconAction());
            mainStickerViewIconList1.add(mainStickerViewScaleIcon1);
            mainStickerViewIconList1.add(mainStickerViewRemoveIcon1);
            mainStickerViewIconList1.add(mainStickerViewRotateIcon1);
            mainStickerView.setIcons(mainStickerViewIconList1);
            // 0 is fully transparent ARGB, so the frame and background stay visible behind each
            // sticker layer. Each layer is unlocked, has its icons enabled and is refreshed before
            // any sticker is added to it.
            mainStickerView.setBackgroundColor(0);
            mainStickerView.setIconsEnabled(true);
            mainStickerView.setLocked(false);
            mainStickerView.refresh();
            shapeStickerView.setIcons(mainStickerViewIconList);
            shapeStickerView.setBackgroundColor(0);
            shapeStickerView.setIconsEnabled(true);
            shapeStickerView.setLocked(false);
            shapeStickerView.refresh();


            // The text layer gets a third, separate set of the same three icon actions.
            StickerIcon textStickerViewScaleIcon = new StickerIcon(ColorUtil.loadIcon(activity, R.drawable.sticker_ic_scale), 3);
            textStickerViewScaleIcon.setIconEvent(new ScaleIconAction());
            StickerIcon textStickerViewRemoveIcon = new StickerIcon(ColorUtil.loadIcon(activity, R.drawable.sticker_ic_remove), 0);
            textStickerViewRemoveIcon.setIconEvent(new RemoveIconAction());
            StickerIcon textStickerViewRotateIcon = new StickerIcon(ColorUtil.loadIcon(activity, R.drawable.sticker_ic_rotate), 2);
            textStickerViewRotateIcon.setIconEvent(new RotateIconAction());

            List<StickerIcon> textStickerViewList = new ArrayList<>();
            textStickerViewList.add(textStickerViewScaleIcon);
            textStickerViewList.add(textStickerViewRemoveIcon);
            textStickerViewList.add(textStickerViewRotateIcon);

            textStickerView.setIcons(textStickerViewList);
            textStickerView.setBackgroundColor(0);
            textStickerView.setIconsEnabled(true);
            textStickerView.setLocked(false);
            textStickerView.refresh();

            // With a null object, the layers keep only the icon setup done above. No image is
            // loaded, no id is assigned and nothing is pushed to undoStack.
            if (selectedObj != null) {
                float card_width, card_height;
                try {
                    // A frame image takes precedence over a frame color. The color is only read
                    // when the image name is null or empty.
                    if (selectedObj.getFrameJson() != null && selectedObj.getFrameJson().getFrameImage() != null && selectedObj.getFrameJson().getFrameImage().length() > 0) {
                        // Absolute http, https and file URLs are loaded exactly as given. Only
                        // bare names depend on the card's offline flag.
                        if (selectedObj.getFrameJson().getFrameImage().startsWith("http://") || selectedObj.getFrameJson().getFrameImage().startsWith("https://") || selectedObj.getFrameJson().getFrameImage().startsWith("file://")) {
                            frameImagePath = selectedObj.getFrameJson().getFrameImage();
                            loadFrontCardImg(frameImage, selectedObj.getFrameJson().getFrameImage());
                        } else {
                            // Online cards prefix the bare name with PROXY_PATH, while offline
                            // cards pass it unchanged to loadFrontCardImg. Either way,
                            // frameImagePath records exactly the string that is loaded.
                            if (selectedObj.getIsOffline() == 0) {
                                frameImagePath = PROXY_PATH + selectedObj.getFrameJson().getFrameImage();
                                loadFrontCardImg(frameImage, PROXY_PATH + selectedObj.getFrameJson().getFrameImage());
                            } else {
                                frameImagePath = selectedObj.getFrameJson().getFrameImage();
                                loadFrontCardImg(frameImage, selectedObj.getFrameJson().getFrameImage());
                            }
                        }
                    } else {
                        // Clears any frame image left by a previous card, so the color, or an
                        // empty view, shows instead. A color string that Color.parseColor cannot
                        // read throws, lands in the catch at the end of the method, and skips
                        // everything after this point.
                        frameImage.setImageBitmap(null);
                        if (selectedObj.getFrameJson() != null && selectedObj.getFrameJson().getFrameColor() != null && !selectedObj.getFrameJson().getFrameColor().isEmpty()) {
                            frameImage.setBackgroundColor(Color.parseColor(selectedObj.getFrameJson().getFrameColor()));
                        }
                    }

                    // The background follows the same rules as the frame. The difference is that
                    // nothing at all changes when getBackgroundJson() is null, so the previous
                    // background stays in place.
                    if (selectedObj.getBackgroundJson() != null) {
                        if (selectedObj.getBackgroundJson().getBackgroundImage() != null && selectedObj.getBackgroundJson().getBackgroundImage().length() > 0) {
                            if (selectedObj.getBackgroundJson().getBackgroundImage().startsWith("http://") || selectedObj.getBackgroundJson().getBackgroundImage().startsWith("https://") || selectedObj.getBackgroundJson().getBackgroundImage().startsWith("file://")) {
                                backgroundImagePath = selectedObj.getBackgroundJson().getBackgroundImage();
                                loadFrontCardImg(backgroundImage, selectedObj.getBackgroundJson().getBackgroundImage());
                            } else {
                                // Bare background names resolve the same way as frame names:
                                // PROXY_PATH is prepended only when getIsOffline() is 0.
                                if (selectedObj.getIsOffline() == 0) {
                                    backgroundImagePath = PROXY_PATH + selectedObj.getBackgroundJson().getBackgroundImage();
                                    loadFrontCardImg(backgroundImage, PROXY_PATH + selectedObj.getBackgroundJson().getBackgroundImage());
                                } else {
                                    backgroundImagePath = selectedObj.getBackgroundJson().getBackgroundImage();
                                    loadFrontCardImg(backgroundImage, selectedObj.getBackgroundJson().getBackgroundImage());
                                }
                            }

                        } else {
                            backgroundImage.setImageBitmap(null);
                            // With no background image, the previous bitmap is cleared and an
                            // optional color is applied. As with the frame, an empty color string
                            // leaves the previous background color untouched.
                            if (selectedObj.getBackgroundJson().getBackgroundColor() != null && !selectedObj.getBackgroundJson().getBackgroundColor().isEmpty()) {
                                backgroundImage.setBackgroundColor(Color.parseColor(selectedObj.getBackgroundJson().getBackgroundColor()));
                            }
                        }

                    }
                    // The preview comes from the template field, not from selectedObj, and a bare
                    // name is resolved with the template's own offline flag. backgroundView2 is
                    // hidden only for bare names; an absolute URL leaves its visibility as it was.
                    if (template.getSampleImg() != null && template.getSampleImg().length() > 0) {
                        if (template.getSampleImg().startsWith("http://") || template.getSampleImg().startsWith("https://") || template.getSampleImg().startsWith("file://")) {
                            handleMessage(template.getSampleImg());
                        } else {
                            if (template.getIsOffline() == 0) {
                                handleMessage(PROXY_PATH + template.getSampleImg());
                            } else {
                                handleMessage(template.getSampleImg());
                            }
                            backgroundView2.setVisibility(View.GONE);
                        }

                    }

                    // The card's width and height are handed, together with scaleFactor, to every
                    // sticker and text placement call below.
                    card_width = selectedObj.getWidth();
                    card_height = selectedObj.getHeight();

                    // A zero side would make the ratio below Infinity or NaN, because float
                    // division does not throw. The return happens after the frame and background
                    // were already requested, but before any sticker, text or undo entry is added.
                    // Example: 1080 by 1920 gives a ratio of 0.5625.
                    if (card_width == 0 || card_height == 0) {
                        Log.e(TAG, "Invalid card_width or card_height");
                        showSnackbar(getString(R.string.err_process_img));
                        return;
                    }
                    // All three layers and the card view must know the size before any sticker is
                    // placed on them.
                    shapeStickerView.setCardSize(card_width, card_height);
                    mainStickerView.setCardSize(card_width, card_height);
                    textStickerView.setCardSize(card_width, card_height);
                    cardView.setRatio(card_width / card_height, card_width, card_height);
                    cardView.setRestartActivity(this);
                    Log.i(TAG, "Screen Density: " + scaleFactor);
                    if (selectedObj.getImageStickerJson() != null) {
                        ArrayList<ImageStickerJson> imgStickerJsonList = selectedObj.getImageStickerJson();
                        if (imgStickerJsonList != null && imgStickerJsonList.size() > 0) {
                            Log.i(TAG, "imgStickerJsonList : " + imgStickerJsonList.toString());
                            // Each image sticker takes one of four routes. A file URL is decoded
                            // now. An http or https URL, or a bare name on an online card, is
                            // loaded by imageLoader and added in its callback. A bare name on an
                            // offline card is opened from the app assets now.
                            for (final ImageStickerJson imageStickerJson : imgStickerJsonList) {
                                if (imageStickerJson != null && imageStickerJson.getImageStickerImage() != null && imageStickerJson.getImageStickerImage().length() > 0) {
                                    float stickerWidth = imageStickerJson.getWidth();
                                    float stickerHeight = imageStickerJson.getHeight();
                                    float stickerPosX = imageStickerJson.getXPos();
                                    float stickerPosY = imageStickerJson.getYPos();
                                    double angle = imageStickerJson.getAngle();
                                    Log.i(TAG, "(After) posX*posY : " + stickerPosX + "*" + stickerPosY);
                                    if (imageStickerJson.getImageStickerImage().startsWith("file://")) {
                                        topBitmap = BitmapUtils.centerCropBitmap(BitmapFactory.decodeFile(imageStickerJson.getImageStickerImage().replace("file://", "")), stickerWidth, stickerHeight);
                                        if (topBitmap != null) {
                                            BitmapDrawable drawable = new BitmapDrawable(getResources(), topBitmap);
                                            Sticker sticker = new DrawableSticker(drawable);
                                            // The counter goes up before the id is written, so ids
                                            // start at 1. indexOf finds the entry's position in
                                            // selectedObj's list, and the masterJson entry at that
                                            // same position receives the id.
                                            defaultMode = defaultMode + 1;
                                            masterJson.getImageStickerJson().get(imgStickerJsonList.indexOf(imageStickerJson)).setId(defaultMode);
                                            sticker.setStickerPath(imageStickerJson.getImageStickerImage());
                                            sticker.setOpacity(imageStickerJson.getOpacity());
                                            // Placement rule used identically in every branch. In
                                            // editor mode 1, an empty stored matrix selects
                                            // addStickerAtPosition and a non-empty one selects
                                            // addSticker. In any other mode, a non-empty matrix
                                            // selects addSticker, and an empty matrix selects
                                            // addSticker only for a re-edited entry, otherwise
                                            // addStickerAtPosition.
                                            if (SessionManager.getInstance().getEditorMode() == 1) {
                                                if (isMatrixEmpty(imageStickerJson.getValues())) {
                                                    shapeStickerView.addStickerAtPosition(sticker, defaultMode, stickerPosX, stickerPosY, card_width, card_height, scaleFactor, angle, false);
                                                } else {
                                                    shapeStickerView.addSticker(sticker, defaultMode, stickerPosX, stickerPosY, card_width, card_height, scaleFactor, angle, false);
                                                }
                                            } else {
                                                if (isMatrixEmpty(imageStickerJson.getValues())) {
                                                    if (imageStickerJson.getReEdited())
                                                        shapeStickerView.addSticker(sticker, defaultMode, stickerPosX, stickerPosY, card_width, card_height, scaleFactor, angle, false);
                                                    else
                                                        shapeStickerView.addStickerAtPosition(sticker, defaultMode, stickerPosX, stickerPosY, card_width, card_height, scaleFactor, angle, false);
                                                } else {
                                                    shapeStickerView.addSticker(sticker, defaultMode, stickerPosX, stickerPosY, card_width, card_height, scaleFactor, angle, false);
                                                }
                                            }
                                        }
                                    } else {
                                        if (imageStickerJson.getImageStickerImage().startsWith("http://") || imageStickerJson.getImageStickerImage().startsWith("https://") || imageStickerJson.getImageStickerImage().startsWith("file://")) {
                                            // The anonymous listener captures this iteration's
                                            // locals and the effectively final card size, so each
                                            // callback uses its own sticker's values. defaultMode,
                                            // however, is read and incremented when the callback
                                            // runs, not when the load starts.
                                            this.imageLoader.load(null, imageStickerJson.getImageStickerImage(), new RequestListener<Drawable>() {
                                                @Override
                                                public boolean onLoadFailed(GlideException e, Object o, Target<Drawable> target, boolean b) {
                                                    // A failed load only logs. The sticker is never
                                                    // added and its masterJson entry gets no id.
                                                    Log.i(TAG, "Image Sticker LoadFailed.");
                                                    return false;
                                                }

                                                @Override
                                                public boolean onResourceReady(Drawable drawable, Object o, Target<Drawable> target, DataSource dataSource, boolean b) {
                                                    try {
                                                        // Drawables from the loader are sized through the
                                                        // constructor instead of being center-cropped like
                                                        // file bitmaps.
                                                        Sticker sticker = new DrawableSticker(drawable, stickerWidth, stickerHeight);
                                                        defaultMode = defaultMode + 1;
                                                        masterJson.getImageStickerJson().get(imgStickerJsonList.indexOf(imageStickerJson)).setId(defaultMode);
                                                        sticker.setStickerPath(imageStickerJson.getImageStickerImage());
                                                        sticker.setOpacity(imageStickerJson.getOpacity());
                                                        if (SessionManager.getInstance().getEditorMode() == 1) {
                                                            if (isMatrixEmpty(imageStickerJson.getValues())) {
                                                                shapeStickerView.addStickerAtPosition(sticker, defaultMode, stickerPosX, stickerPosY, card_width, card_height, scaleFactor, angle, false);
                                                            } else {
                                                                shapeStickerView.addSticker(sticker, defaultMode, stickerPosX, stickerPosY, card_width, card_height, scaleFactor, angle, false);
                                                            }
                                                        } else {
                                                            if (isMatrixEmpty(imageStickerJson.getValues())) {
                                                                if (imageStickerJson.getReEdited())
                                                                    shapeStickerView.addSticker(sticker, defaultMode, stickerPosX, stickerPosY, card_width, card_height, scaleFactor, angle, false);
                                                                else
                                                                    shapeStickerView.addStickerAtPosition(sticker, defaultMode, stickerPosX, stickerPosY, card_width, card_height, scaleFactor, angle, false);
                                                            } else {
                                                                shapeStickerView.addSticker(sticker, defaultMode, stickerPosX, stickerPosY, card_width, card_height, scaleFactor, angle, false);
                                                            }
                                                        }
                                                    } catch (Throwable ex) {
                                                        // Only this sticker is lost: a failure while
                                                        // building or placing it is caught inside the
                                                        // callback, and the callback still returns false.
                                                        ex.printStackTrace();
                                                    }
                                                    return false;
                                                }
                                            }, new SimpleTarget<Drawable>() {
                                                // The target does nothing with the drawable. All the
                                                // work happens in the listener's onResourceReady
                                                // above.
                                                @Override
                                                public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                                                }
                                            }, Priority.IMMEDIATE);
                                        } else {
                                            // A bare name on an online card is fetched from
                                            // PROXY_PATH plus the name.
                                            if (selectedObj.getIsOffline() == 0) {
                                                Log.i(TAG, "Image Sticker : " + PROXY_PATH + imageStickerJson.getImageStickerImage());
                                                this.imageLoader.load(null, PROXY_PATH + imageStickerJson.getImageStickerImage(), new RequestListener<Drawable>() {
                                                    @Override
                                                    public boolean onLoadFailed(GlideException e, Object o, Target<Drawable> target, boolean b) {
                                                        Log.i(TAG, "Image Sticker LoadFailed.");
                                                        return false;
                                                    }

                                                    @Override
                                                    public boolean onResourceReady(Drawable drawable, Object o, Target<Drawable> target, DataSource dataSource, boolean b) {
                                                        try {
                                                            Sticker sticker = new DrawableSticker(drawable, stickerWidth, stickerHeight);
                                                            defaultMode = defaultMode + 1;
                                                            masterJson.getImageStickerJson().get(imgStickerJsonList.indexOf(imageStickerJson)).setId(defaultMode);
                                                            // The sticker keeps the bare name as its path, not
                                                            // the prefixed address it was actually fetched from.
                                                            sticker.setStickerPath(imageStickerJson.getImageStickerImage());
                                                            sticker.setOpacity(imageStickerJson.getOpacity());
                                                            if (SessionManager.getInstance().getEditorMode() == 1) {
                                                                if (isMatrixEmpty(imageStickerJson.getValues())) {
                                                                    shapeStickerView.addStickerAtPosition(sticker, defaultMode, stickerPosX, stickerPosY, card_width, card_height, scaleFactor, angle, false);
                                                                } else {
                                                                    shapeStickerView.addSticker(sticker, defaultMode, stickerPosX, stickerPosY, card_width, card_height, scaleFactor, angle, false);
                                                                }
                                                            } else {
                                                                if (isMatrixEmpty(imageStickerJson.getValues())) {
                                                                    if (imageStickerJson.getReEdited())
                                                                        shapeStickerView.addSticker(sticker, defaultMode, stickerPosX, stickerPosY, card_width, card_height, scaleFactor, angle, false);
                                                                    else
                                                                        shapeStickerView.addStickerAtPosition(sticker, defaultMode, stickerPosX, stickerPosY, card_width, card_height, scaleFactor, angle, false);
                                                                } else {
                                                                    shapeStickerView.addSticker(sticker, defaultMode, stickerPosX, stickerPosY, card_width, card_height, scaleFactor, angle, false);
                                                                }
                                                            }
                                                        } catch (Throwable ex) {
                                                            ex.printStackTrace();
                                                        }
                                                        return false;
                                                    }
                                                }, new SimpleTarget<Drawable>() {
                                                    @Override
                                                    public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                                                    }
                                                }, Priority.IMMEDIATE);
                                            } else {
                                                // Bare names on offline cards are read from the
                                                // app's assets. A missing asset throws IOException,
                                                // which reaches the outer catch and stops the rest
                                                // of the card. Only these asset-based placements
                                                // pass true as the last argument; every other route
                                                // passes false.
                                                Drawable d = Drawable.createFromStream(activity.getAssets().open(imageStickerJson.getImageStickerImage()), null);
                                                Sticker sticker = new DrawableSticker(d, stickerWidth, stickerHeight);
                                                defaultMode = defaultMode + 1;
                                                masterJson.getImageStickerJson().get(imgStickerJsonList.indexOf(imageStickerJson)).setId(defaultMode);
                                                sticker.setStickerPath(imageStickerJson.getImageStickerImage());
                                                sticker.setOpacity(imageStickerJson.getOpacity());
                                                if (SessionManager.getInstance().getEditorMode() == 1) {
                                                    if (isMatrixEmpty(imageStickerJson.getValues())) {
                                                        shapeStickerView.addStickerAtPosition(sticker, defaultMode, stickerPosX, stickerPosY, card_width, card_height, scaleFactor, angle, true);
                                                    } else {
                                                        shapeStickerView.addSticker(sticker, defaultMode, stickerPosX, stickerPosY, card_width, card_height, scaleFactor, angle, true);
                                                    }
                                                } else {
                                                    if (isMatrixEmpty(imageStickerJson.getValues())) {
                                                        if (imageStickerJson.getReEdited())
                                                            shapeStickerView.addSticker(sticker, defaultMode, stickerPosX, stickerPosY, card_width, card_height, scaleFactor, angle, true);
                                                        else
                                                            shapeStickerView.addStickerAtPosition(sticker, defaultMode, stickerPosX, stickerPosY, card_width, card_height, scaleFactor, angle, true);
                                                    } else {
                                                        shapeStickerView.addSticker(sticker, defaultMode, stickerPosX, stickerPosY, card_width, card_height, scaleFactor, angle, true);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                } else {
                                    // An entry with a null or empty image name is skipped and
                                    // takes no id. Its masterJson entry keeps whatever id it
                                    // already had.
                                    Log.e(TAG, "Sticker image not found");
                                }
                            }
                        } else {
                            Log.i(TAG, "imgStickerJsonList is null");
                        }
                    }
                    //Logo stickers
                    if (selectedObj.getStickerJson() != null) {
                        ArrayList<LogoStickerData> stickerJsonList = selectedObj.getStickerJson();
                        if (stickerJsonList != null && stickerJsonList.size() > 0) {
                            Log.i(TAG, "" + stickerJsonList.toString());
                            for (final LogoStickerData logoStickerData : stickerJsonList) {
                                if (logoStickerData != null && logoStickerData.getStickerImage() != null && logoStickerData.getStickerImage().length() > 0) {
                                    float stickerWidth = logoStickerData.getWidth();
                                    float stickerHeight = logoStickerData.getHeight();
                                    float stickerPosX = logoStickerData.getXPos();
                                    float stickerPosY = logoStickerData.getYPos();
                                    double angle = logoStickerData.getAngle();
                                    Log.i(TAG, "(After) posX*posY : " + stickerPosX + "*" + stickerPosY);
                                    if (logoStickerData.getStickerImage().startsWith("file://")) {
                                        // Same file handling as for image stickers, with the
                                        // cropped result kept in bitmapMask.
                                        bitmapMask = BitmapUtils.centerCropBitmap(BitmapFactory.decodeFile(logoStickerData.getStickerImage().replace("file://", "")), stickerWidth, stickerHeight);
                                        if (bitmapMask != null) {
                                            BitmapDrawable drawableMask = new BitmapDrawable(getResources(), bitmapMask);
                                            Sticker sticker = new DrawableSticker(drawableMask);
                                            defaultMode = defaultMode + 1;
                                            masterJson.getStickerJson().get(stickerJsonList.indexOf(logoStickerData)).setId(defaultMode);
                                            sticker.setStickerPath(logoStickerData.getStickerImage());
                                            sticker.setOpacity(logoStickerData.getOpacity());
                                            // A non-empty color marks the entry as recolorable,
                                            // both on the data object from selectedObj and on the
                                            // sticker. A null or empty color turns recoloring off
                                            // on both.
                                            logoStickerData.setStickerColorChange(null != logoStickerData.getColor() && !logoStickerData.getColor().isEmpty());
                                            sticker.setColorChangeEnabled(null != logoStickerData.getColor() && !logoStickerData.getColor().isEmpty());
                                            sticker.setVisible(logoStickerData.getStickerVisible());
                                            if (logoStickerData.getColor() != null && !logoStickerData.getColor().isEmpty()) {
                                                Log.e(TAG, "Sticker Color 1 : " + logoStickerData.getColor());
                                                // The color passes through AppUtils.addHashPrefix
                                                // before Color.parseColor. A value that parseColor
                                                // rejects throws IllegalArgumentException, which
                                                // here reaches the outer catch and drops every
                                                // remaining sticker and text entry.
                                                sticker.setColor(Color.parseColor(AppUtils.addHashPrefix(logoStickerData.getColor())));
                                            }
                                            if (SessionManager.getInstance().getEditorMode() == 1) {
                                                if (isMatrixEmpty(logoStickerData.getValues())) {
                                                    mainStickerView.addStickerAtPosition(sticker, defaultMode, stickerPosX, stickerPosY, card_width, card_height, scaleFactor, angle, false);
                                                } else {
                                                    mainStickerView.addSticker(sticker, defaultMode, stickerPosX, stickerPosY, card_width, card_height, scaleFactor, angle, false);
                                                }
                                            } else {
                                                if (isMatrixEmpty(logoStickerData.getValues())) {
                                                    if (logoStickerData.getReEdited())
                                                        mainStickerView.addSticker(sticker, defaultMode, stickerPosX, stickerPosY, card_width, card_height, scaleFactor, angle, false);
                                                    else
                                                        mainStickerView.addStickerAtPosition(sticker, defaultMode, stickerPosX, stickerPosY, card_width, card_height, scaleFactor, angle, false);
                                                } else {
                                                    mainStickerView.addSticker(sticker, defaultMode, stickerPosX, stickerPosY, card_width, card_height, scaleFactor, angle, false);
                                                }
                                            }
                                        }
                                    } else {
                                        if (logoStickerData.getStickerImage().startsWith("http://") || logoStickerData.getStickerImage().startsWith("https://") || logoStickerData.getStickerImage().startsWith("file://")) {
                                            this.imageLoader.load(null, logoStickerData.getStickerImage(), new RequestListener<Drawable>() {
                                                @Override
                                                public boolean onLoadFailed(GlideException e, Object o, Target<Drawable> target, boolean b) {
                                                    // Unlike the image sticker callbacks, a failed logo
                                                    // load is not logged at all.
                                                    return false;
                                                }

                                                @Override
                                                public boolean onResourceReady(Drawable drawable, Object o, Target<Drawable> target, DataSource dataSource, boolean b) {
                                                    try {
                                                        Sticker sticker = new DrawableSticker(drawable, stickerWidth, stickerHeight);
                                                        defaultMode = defaultMode + 1;
                                                        masterJson.getStickerJson().get(stickerJsonList.indexOf(logoStickerData)).setId(defaultMode);
                                                        sticker.setStickerPath(logoStickerData.getStickerImage());
                                                        sticker.setOpacity(logoStickerData.getOpacity());
                                                        logoStickerData.setStickerColorChange(null != logoStickerData.getColor() && !logoStickerData.getColor().isEmpty());
                                                        sticker.setColorChangeEnabled(null != logoStickerData.getColor() && !logoStickerData.getColor().isEmpty());
                                                        sticker.setVisible(logoStickerData.getStickerVisible());
                                                        if (logoStickerData.getColor() != null && !logoStickerData.getColor().isEmpty()) {
                                                            // Inside the callback, a bad color is caught by the
                                                            // local catch. Only this logo is lost, because the
                                                            // exception occurs before the sticker is added.
                                                            Log.e(TAG, "Sticker Color 2 : " + logoStickerData.getColor());
                                                            sticker.setColor(Color.parseColor(AppUtils.addHashPrefix(logoStickerData.getColor())));
                                                        }
                                                        if (SessionManager.getInstance().getEditorMode() == 1) {
                                                            if (isMatrixEmpty(logoStickerData.getValues())) {
                                                                mainStickerView.addStickerAtPosition(sticker, defaultMode, stickerPosX, stickerPosY, card_width, card_height, scaleFactor, angle, false);
                                                            } else {
                                                                mainStickerView.addSticker(sticker, defaultMode, stickerPosX, stickerPosY, card_width, card_height, scaleFactor, angle, false);
                                                            }
                                                        } else {
                                                            if (isMatrixEmpty(logoStickerData.getValues())) {
                                                                if (logoStickerData.getReEdited())
                                                                    mainStickerView.addSticker(sticker, defaultMode, stickerPosX, stickerPosY, card_width, card_height, scaleFactor, angle, false);
                                                                else
                                                                    mainStickerView.addStickerAtPosition(sticker, defaultMode, stickerPosX, stickerPosY, card_width, card_height, scaleFactor, angle, false);
                                                            } else {
                                                                mainStickerView.addSticker(sticker, defaultMode, stickerPosX, stickerPosY, card_width, card_height, scaleFactor, angle, false);
                                                            }
                                                        }
                                                    } catch (Throwable ex) {
                                                        ex.printStackTrace();
                                                    }
                                                    return false;
                                                }
                                            }, new SimpleTarget<Drawable>() {
                                                @Override
                                                public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                                                }
                                            }, Priority.IMMEDIATE);
                                        } else {
                                            if (selectedObj.getIsOffline() == 0) {
                                                Log.i(TAG, "Logo : " + PROXY_PATH + logoStickerData.getStickerImage());
                                                // Same resolution as for image stickers: on an
                                                // online card, a bare logo name is fetched from
                                                // PROXY_PATH plus the name.
                                                this.imageLoader.load(null, PROXY_PATH + logoStickerData.getStickerImage(), new RequestListener<Drawable>() {
                                                    @Override
                                                    public boolean onLoadFailed(GlideException e, Object o, Target<Drawable> target, boolean b) {
                                                        return false;
                                                    }

                                                    @Override
                                                    public boolean onResourceReady(Drawable drawable, Object o, Target<Drawable> target, DataSource dataSource, boolean b) {
                                                        try {
                                                            Sticker sticker = new DrawableSticker(drawable, stickerWidth, stickerHeight);
                                                            defaultMode = defaultMode + 1;
                                                            masterJson.getStickerJson().get(stickerJsonList.indexOf(logoStickerData)).setId(defaultMode);
                                                            // As with image stickers, the stored path is the
                                                            // bare name rather than the prefixed address.
                                                            sticker.setStickerPath(logoStickerData.getStickerImage());
                                                            sticker.setOpacity(logoStickerData.getOpacity());
                                                            logoStickerData.setStickerColorChange(null != logoStickerData.getColor() && !logoStickerData.getColor().isEmpty());
                                                            sticker.setColorChangeEnabled(null != logoStickerData.getColor() && !logoStickerData.getColor().isEmpty());
                                                            sticker.setVisible(logoStickerData.getStickerVisible());
                                                            if (logoStickerData.getColor() != null && !logoStickerData.getColor().isEmpty()) {
                                                                Log.e(TAG, "Sticker Color 3 : " + logoStickerData.getColor());
                                                                sticker.setColor(Color.parseColor(AppUtils.addHashPrefix(logoStickerData.getColor())));
                                                            }
                                                            if (SessionManager.getInstance().getEditorMode() == 1) {
                                                                if (isMatrixEmpty(logoStickerData.getValues())) {
                                                                    mainStickerView.addStickerAtPosition(sticker, defaultMode, stickerPosX, stickerPosY, card_width, card_height, scaleFactor, angle, false);
                                                                } else {
                                                                    mainStickerView.addSticker(sticker, defaultMode, stickerPosX, stickerPosY, card_width, card_height, scaleFactor, angle, false);
                                                                }
                                                            } else {
                                                                if (isMatrixEmpty(logoStickerData.getValues())) {
                                                                    if (logoStickerData.getReEdited())
                                                                        mainStickerView.addSticker(sticker, defaultMode, stickerPosX, stickerPosY, card_width, card_height, scaleFactor, angle, false);
                                                                    else
                                                                        mainStickerView.addStickerAtPosition(sticker, defaultMode, stickerPosX, stickerPosY, card_width, card_height, scaleFactor, angle, false);
                                                                } else {
                                                                    mainStickerView.addSticker(sticker, defaultMode, stickerPosX, stickerPosY, card_width, card_height, scaleFactor, angle, false);
                                                                }
                                                            }
                                                        } catch (Throwable ex) {
                                                            ex.printStackTrace();
                                                        }
                                                        return false;
                                                    }
                                                }, new SimpleTarget<Drawable>() {
                                                    @Override
                                                    public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                                                    }
                                                }, Priority.IMMEDIATE);
                                            } else {
                                                // Offline logo from the app assets. A missing file
                                                // or a bad color throws into the outer catch and
                                                // ends the remaining processing.
                                                Drawable d = Drawable.createFromStream(activity.getAssets().open(logoStickerData.getStickerImage()), null);
                                                Sticker sticker = new DrawableSticker(d, stickerWidth, stickerHeight);
                                                defaultMode = defaultMode + 1;
                                                masterJson.getStickerJson().get(stickerJsonList.indexOf(logoStickerData)).setId(defaultMode);
                                                sticker.setStickerPath(logoStickerData.getStickerImage());
                                                sticker.setOpacity(logoStickerData.getOpacity());
                                                logoStickerData.setStickerColorChange(null != logoStickerData.getColor() && !logoStickerData.getColor().isEmpty());
                                                sticker.setColorChangeEnabled(null != logoStickerData.getColor() && !logoStickerData.getColor().isEmpty());
                                                sticker.setVisible(logoStickerData.getStickerVisible());
                                                if (logoStickerData.getColor() != null && !logoStickerData.getColor().isEmpty()) {
                                                    Log.e(TAG, "Sticker Color 4 : " + logoStickerData.getColor());
                                                    sticker.setColor(Color.parseColor(AppUtils.addHashPrefix(logoStickerData.getColor())));
                                                }
                                                if (SessionManager.getInstance().getEditorMode() == 1) {
                                                    if (isMatrixEmpty(logoStickerData.getValues())) {
                                                        // Asset-based logos pass true as the last argument,
                                                        // matching asset-based image stickers.
                                                        mainStickerView.addStickerAtPosition(sticker, defaultMode, stickerPosX, stickerPosY, card_width, card_height, scaleFactor, angle, true);
                                                    } else {
                                                        mainStickerView.addSticker(sticker, defaultMode, stickerPosX, stickerPosY, card_width, card_height, scaleFactor, angle, true);
                                                    }
                                                } else {
                                                    if (isMatrixEmpty(logoStickerData.getValues())) {
                                                        if (logoStickerData.getReEdited())
                                                            mainStickerView.addSticker(sticker, defaultMode, stickerPosX, stickerPosY, card_width, card_height, scaleFactor, angle, true);
                                                        else
                                                            mainStickerView.addStickerAtPosition(sticker, defaultMode, stickerPosX, stickerPosY, card_width, card_height, scaleFactor, angle, true);
                                                    } else {
                                                        mainStickerView.addSticker(sticker, defaultMode, stickerPosX, stickerPosY, card_width, card_height, scaleFactor, angle, true);
                                                    }
                                                }

                                            }
                                        }
                                    }
                                } else {
                                    // A logo entry without an image name is skipped and takes no
                                    // id.
                                    Log.e(TAG, "Logo Sticker image not found");
                                }
                            }
                        } else {
                            Log.i(TAG, "logoStickerJsonList is null");
                        }
                    }

                    //Text
                    if (selectedObj.getTextJson() != null) {
                        ArrayList<MenuItemSet> textJsonList = selectedObj.getTextJson();
                        // A null text list would throw here and reach the outer catch, which is
                        // why the null check above is needed. Entries with null or empty text are
                        // skipped and take no id.
                        for (final MenuItemSet menuItemSet : textJsonList) {
                            if (menuItemSet != null && menuItemSet.getText() != null && menuItemSet.getText().length() > 0) {
                                // When both coordinates are set, the text is placed by position
                                // and angle. When either coordinate is null, it is placed from its
                                // stored matrix instead.
                                if (menuItemSet.getXPos() != null && menuItemSet.getYPos() != null) {
                                    Log.i(TAG, "" + menuItemSet.toString());
                                    TextStickerData textStickerData = createTextSticker(menuItemSet);
                                    float stickerPosX = menuItemSet.getXPos();
                                    float stickerPosY = menuItemSet.getYPos();
                                    double angle = menuItemSet.getAngle();
                                    Log.i(TAG, "(After) posX*posY : " + stickerPosX + "*" + stickerPosY);
                                    defaultMode = defaultMode + 1;
                                    masterJson.getTextJson().get(textJsonList.indexOf(menuItemSet)).setId(defaultMode);
                                    // Position-based text receives the same card size and
                                    // scaleFactor as the stickers, and the id is recorded in
                                    // masterJson before the sticker is added.
                                    textStickerView.addTextSticker(textStickerData, defaultMode, stickerPosX, stickerPosY, card_width, card_height, scaleFactor, angle);
                                } else {
                                    TextStickerData textStickerData = createTextSticker(menuItemSet);
                                    Matrix mat = new Matrix();
                                    // Matrix.setValues reads nine values in row order, so
                                    // getValues() must return at least nine. A null or shorter
                                    // array throws, and the exception reaches the outer catch.
                                    mat.setValues(menuItemSet.getValues());
                                    textStickerData.setMatrix(mat);
                                    defaultMode = defaultMode + 1;
                                    masterJson.getTextJson().get(textJsonList.indexOf(menuItemSet)).setId(defaultMode);
                                    // Matrix-placed text skips the position, angle and scale
                                    // arguments entirely; the matrix alone sets where it appears.
                                    textStickerView.addTextStickerWithMatrix(textStickerData, defaultMode);
                                    Log.e(TAG, "TextSticker json" + mat.toString());
                                }
                            } else {
                                // An entry with null or empty text, or a null entry, is only
                                // logged.
                                Log.e(TAG, "Text not found");
                            }
                        }
                    }
                } catch (Throwable ex) {
                    // Any failure while building the card lands here, is logged and shows one
                    // error message. Elements added before the failure stay on the card.
                    ex.printStackTrace();
                    showSnackbar(getString(R.string.err_process_img));
                }
                // Runs whether or not the catch fired, but never after the zero-size return above.
                playShakeAnimations();
                Log.i(TAG, "Master Json : " + masterJson.toString());
                // masterJson is pushed rather than selectedObj, so the stacked state carries the
                // ids assigned above, plus any that remote callbacks set later.
                undoStack.add(masterJson);
            } else {
                Log.e(TAG, "selectedObj is null");
            }
        }
    }

}
