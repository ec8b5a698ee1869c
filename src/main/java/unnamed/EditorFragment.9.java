/*
 * Drives a card editor in which image, logo and text sticker layers sit over a frame and
 * background. Saving renders the card bitmap to internal storage and builds a TemplateJson from
 * the three layers. That template is written into the slideshow JSON and stored as a re-edit row.
 * Save tasks do the file and JSON work in the background, then either offer to stop editing or
 * hand the template on. Undo and redo move TemplateJson snapshots between two lists. A save-time
 * interstitial is shown after a short countdown unless the session is premium, and every path ends
 * at the resolution dialog.
 */
package unnamed;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.fragment.app.FragmentManager;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import unnamed.RequestListener;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.core.database.providers.BusinessCardContentProvider;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;
import com.google.gson.Gson;
import com.ui.BusinessCardApplication;
import com.ui.view.MyCardViewNew;
import com.ui.view.sticker.StickerView;
import java.util.ArrayList;
import java.util.List;

public class EditorFragment extends DefaultFragment implements View.OnClickListener, StickerListenerHolder.StickerListener, CatalogOptions, MyCardViewNew.CardViewListener {

    public static float scale;
    private ImageView undoButton;
    private ImageView redoButton;
    private StickerView imageStickerView;
    private StickerView textStickerView;
    private StickerView logoStickerView;
    private FrameLayout canvasContainer;
    private LinearLayout editorContainer;
    private LinearLayoutCompat layWaterMark, backgroundImageButton, backgroundButton, btnCamera, btnAddImage, btnAddText, btnLayer, backgroundOptionsLayout;
    private TemplateJson masterJson;
    private ImageLoader imageLoader;
    private String cropImagePath;
    private AdvertiseHandler adManager;
    private CountdownTimer adCountdownTimer;
    private InterstitialAd interstitialAd;
    private ReEditDao fontHelper;
    private DatabaseUtils databaseHelper;
    private SlideShowJson mainJson;
    private Gson gson;
    private Activity activity8;
    private TemplateJson cardJson;
    /**
     * Set to 3 by handleBackPress just before requestPermissions, on the path where the card must
     * be saved.
     */
    private int editorState = 1;
    int defaultOption = AppConstants.DEFAULT_OPTION;
    private String frameImagePath = "";
    private String backgroundImagePath = "";
    /**
     * -1 means no re-edit row is known yet; updateSlideShowJson then inserts one and keeps the
     * returned id here and in mainJson.
     */
    private int reEditId = -1;
    private boolean addStickerEnabled = false;
    /**
     * Set after a save-before-exit. While true, handleBackPress takes the save path instead of
     * going straight to the exit confirmation.
     */
    private boolean hasChanges = false;
    /**
     * Snapshots of the card, newest last. undo only acts when more than one entry is present, so
     * the bottom entry is never moved to redoStack.
     */
    private ArrayList<TemplateJson> undoStack = new ArrayList<>();
    /**
     * Snapshots taken off undoStack by undo, newest last; redo applies the last one and moves it
     * back.
     */
    private ArrayList<TemplateJson> redoStack = new ArrayList<>();
    /**
     * Grows by one for every sticker that finishes loading, and the new value is passed to
     * StickerView.addSticker with that sticker.
     */
    int actionCount = 0;
    private boolean isCardFromLive = false;
    private boolean isEdited = false;
    public int selectedIndex = 1;
    /**
     * While true, a back press only toggles the layer panel and does nothing else.
     */
    private boolean isDialogShowing = false;
    boolean isFirstLoad = true;
    Bitmap backgroundBitmap = null;
    Bitmap previewBitmap = null;
    Bitmap bitmapOverlay = null;
    Bitmap frameBitmap = null;
    /**
     * Position in mainJson's image sequence that a save overwrites; while it is -1,
     * updateSlideShowJson changes and stores nothing.
     */
    private int jsonIndex = -1;

    // Saves the edited card, then asks whether to stop editing.
    class SaveBeforeExitTask extends AsyncTask<Bitmap, Void, TemplateJson> {
        private SaveBeforeExitTask() {}

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shown here and hidden in onPostExecute, so the bar covers the whole file write.
            showProgressBar();
        }

        @Override
        protected TemplateJson doInBackground(Bitmap... bitmaps) {
            // The rendered bitmap is written first, and its file URI becomes the sample image of
            // the template built from the sticker layers.
            return createEditedTemplate(saveBitmap(bitmaps[0]));
        }

        @Override
        protected void onPostExecute(TemplateJson template) {
            super.onPostExecute(template);
            Log.i("NEWEditorFragment", "Image saved at:" + template.getSampleImg());
            hideProgressBar();
            onImageSaved(template.getSampleImg());
            // savedTemplate and hasChanges are set before confirmExit, so answering Yes returns
            // this template as the activity result.
            savedTemplate = template;
            hasChanges = true;
            confirmExit(savedTemplate);
        }
    }

    // Saves the edited card and hands the result on.
    class SaveJsonTask extends AsyncTask<Bitmap, Void, TemplateJson> {
        private SaveJsonTask() {}

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected TemplateJson doInBackground(Bitmap... bitmaps) {
            Log.i("NEWEditorFragment", "doInBackground:1 ");
            return createEditedTemplate(saveBitmap(bitmaps[0]));
        }

        @Override
        protected void onPostExecute(TemplateJson template) {
            super.onPostExecute(template);
            // This task's onPreExecute shows no bar, so this clears whatever bar was shown before
            // execute was called.
            hideProgressBar();
            Log.i("NEWEditorFragment", "Image saved at:" + template.getSampleImg());
            // The template is stored and flagged as saved before onTemplateSaved runs, so that
            // callback can read both fields.
            isTemplateSaved = true;
            savedTemplate = template;
            onTemplateSaved(template);
        }
    }

    /**
     * Loads the image at path through imageLoader at immediate priority. On success the drawable
     * is wrapped in a DrawableSticker that records the path, alpha 100 and the locked flag, then
     * added to the given layer with the next actionCount. Both listener callbacks return false, so
     * the request goes on to the target, whose callback is empty.
     */
    private void loadSticker(final String path, final StickerView stickerView, final boolean locked) {
        imageLoader.loadImage(null, path, new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(GlideException exception, Object model, Target<Drawable> target, boolean isFirstResource) {
                Log.i("NEWEditorFragment", "Logo LoadFailed.");
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model,
                                           Target<Drawable> target, DataSource dataSource,
                                           boolean isFirstResource) {
                try {
                    Drawable mapImage = resource;
                    Sticker sticker = new DrawableSticker(mapImage);
                    // Incremented only after the resource arrives, so the sticker order follows
                    // load completion, not call order.
                    actionCount++;
                    sticker.setImagePath(path);
                    sticker.setAlpha(100);
                    sticker.setLocked(locked);
                    stickerView.addSticker(sticker, actionCount);
                    deleteCropImage(path);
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


    private String resolveImageUrl(TemplateJson imgJson, String imagePath) {
        String str = "https://cdn.example/resource/";
        if (imagePath.startsWith("http://") || imagePath.startsWith("https://") || imagePath.startsWith
                ("file://")) {
            return imagePath;
        } else if (imgJson.getIsOffline() == 0)  // Online
            return str + imagePath;
        // Offline
        else
            return imagePath;
    }

    /**
     * Returns a bare TemplateJson with nothing set unless both cardJson and masterJson are
     * present. Otherwise it copies size, featured flag and unique id from cardJson, marks the
     * result offline and free with json id 0, writes every image and logo sticker bitmap to its
     * own PNG file, and collects text stickers as they are. It then stores the result in the
     * slideshow JSON before returning. It runs inside the save tasks' doInBackground.
     */
    private TemplateJson createEditedTemplate(String samplePath) {
        TemplateJson jsonObj = new TemplateJson();
        // BOTH REFERENCE SHOULD BE AVAILABLE.
        if (cardJson != null && masterJson != null) {
            FrameJson frameJson = new FrameJson();
            BackgroundJson backgroundJson = new BackgroundJson();
            ArrayList<ImageStickerJson> imageStickerJsons = new ArrayList<>();
            ArrayList<StickerJson> stickerJsons = new ArrayList<>();
            ArrayList<TextJson> textJsons = new ArrayList<>();

            // Update Master Json Img URL.
            if (masterJson != null)
                masterJson.setSampleImg(samplePath);

            // samplePath is the file URI from saveBitmap, so the new template and masterJson point
            // at the same rendered image.
            jsonObj.setSampleImg(samplePath);
            jsonObj.setPreviewOriginall(true);
            jsonObj.setIsFeatured(cardJson.getIsFeatured());
            jsonObj.setIsOffline(1);
            jsonObj.setIsFree(1);
            jsonObj.setJsonId(0);
            jsonObj.setWidth(cardJson.getWidth());
            jsonObj.setHeight(cardJson.getHeight());
            jsonObj.setTemp_unique_Id(cardJson.getTemp_unique_Id());

            Log.e("NEWEditorFragment", "*** frameImageView ***");
            Log.i("NEWEditorFragment", "frameImageView : " + frameImagePath);
            frameJson.setFrameImage(frameImagePath);

            Log.e("NEWEditorFragment", "*** bgImageView ***");
            Log.i("NEWEditorFragment", "bgImageView : " + backgroundImagePath);
            backgroundJson.setBackgroundImage(backgroundImagePath);
            // Uses masterJson's background colour when both the background object and its colour
            // exist; otherwise it stores an empty string.
            backgroundJson.setBackgroundColor(masterJson.getBackgroundJson() != null && masterJson
                    .getBackgroundJson()
                    .getBackgroundColor() != null ? masterJson.getBackgroundJson().getBackgroundColor() : "");

            Log.e("NEWEditorFragment", "*** stickerContainer ***");
            if (imageStickerView != null) {
                Log.i("NEWEditorFragment", "stickerContainer Sticker Size : " + (imageStickerView != null ? imageStickerView
                        .getStickerCount() : "null"));
                // Loops over a copy of the layer's sticker list, so the loop does not depend on
                // later changes to the view's own list.
                List<Sticker> stickers = new ArrayList<>(imageStickerView.getAllSticker());
                for (int i = 0; i < stickers.size(); i++) {
                    if (imageStickerView != null) {
                        ImageStickerJson imageStickerJson = imageStickerView.toImageStickerJson(stickers
                                .get(i));
                        // Each image sticker drawable is treated as a BitmapDrawable and saved as
                        // a new PNG. Its path in the JSON is that file URI, not the path it was
                        // loaded from.
                        imageStickerJson.setImageStickerImage(saveDrawable(stickers.get(i).getDrawable()));
                        imageStickerJsons.add(imageStickerJson);
                    }
                }
            }

            Log.e("NEWEditorFragment", "*** logoContainer ***");
            if (logoStickerView != null) {
                Log.i("NEWEditorFragment", "logoContainer Sticker Size : " + (logoStickerView != null ? logoStickerView
                        .getStickerCount() : "null"));
                List<Sticker> logos = new ArrayList<>(logoStickerView.getAllSticker());
                for (int i = 0; i < logos.size(); i++) {
                    if (logoStickerView != null) {
                        StickerJson stickerJson = logoStickerView.toStickerJson(logos.get(i));
                        stickerJson.setStickerImage(saveDrawable(logos.get(i).getDrawable()));
                        stickerJsons.add(stickerJson);
                    }
                }
            }

            Log.e("NEWEditorFragment", "*** textContainer ***");
            if (textStickerView != null) {
                Log.i("NEWEditorFragment", "textContainer Sticker Size : " + (textStickerView != null ? textStickerView
                        .getStickerCount() : "null"));
                List<Sticker> texts = new ArrayList<>(textStickerView.getAllSticker());
                for (int i = 0; i < texts.size(); i++) {
                    // Every sticker on the text layer is cast to TextSticker, and its TextJson is
                    // stored without writing any file.
                    textJsons.add(((TextSticker) texts.get(i)).getTextJson());
                }
            }

            jsonObj.setFrameJson(frameJson);
            jsonObj.setBackgroundJson(backgroundJson);
            jsonObj.setImageStickerJson(imageStickerJsons);
            jsonObj.setStickerJson(stickerJsons);
            jsonObj.setTextJson(textJsons);

            // Persistence happens here, on the caller's background thread, before the template
            // goes back to onPostExecute.
            updateSlideShowJson(jsonObj);
            Log.i("NEWEditorFragment", "Re Edit Json : " + jsonObj.toString());
        }

        return jsonObj;
    }

    /**
     * Works only when mainJson has a non-empty image sequence and jsonIndex is set. It overwrites
     * that entry with the new template, then stores the whole slideshow as a Gson string. If
     * reEditId names an existing row in the re-edit provider, that row is updated; otherwise a new
     * row is inserted and its id is kept. Any Throwable is printed and swallowed, so a failed
     * write never stops the save task.
     */
    private void updateSlideShowJson(TemplateJson jsonObj) {
        try {
            if (mainJson != null && mainJson.getImageSequence() != null && mainJson.getImageSequence
                    ().size() > 0) {
                if (jsonIndex != -1) {
                    // ITEM UPDATED
                    mainJson.getImageSequence().get(jsonIndex).setAllValue(jsonObj);

                    Log.i("NEWEditorFragment", "updateSlideShowJson:reEdit_Id " + reEditId);

                    if (databaseHelper != null && fontHelper != null && gson != null) {
                        // FIRST TIME REEDIT ID NOTEXIST.
                        if (reEditId != -1) {
                            // Looks the row up by its "id" column; an id pointing at a deleted row
                            // falls through to a fresh insert.
                            boolean isRowExist = databaseHelper.isRowExist(BusinessCardContentProvider.RE_EDIT_CONTENT_URI,
                                    null, "id", Long.valueOf(reEditId));
                            if (isRowExist) {
                                Log.i("NEWEditorFragment", "updateSlideShowJson: isRowExist");
                                if (jsonObj != null)
                                    fontHelper.updateReEditJson(gson.toJson(mainJson), reEditId);
                            } else {
                                Log.i("NEWEditorFragment", "updateSlideShowJson: isRowNotExist");
                                reEditId = Integer.valueOf(fontHelper.insertReEditJson(gson.toJson(mainJson)));
                                mainJson.setReEdit_Id(reEditId);
                            }
                        } else {
                            Log.i("NEWEditorFragment", "updateSlideShowJson: reEdit_Id = -1");
                            reEditId = Integer.valueOf(fontHelper.insertReEditJson(gson.toJson(mainJson)));
                            mainJson.setReEdit_Id(reEditId);
                        }
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * @param wallpaperDrawable stickerDrawable (Logo Or Image).
     * @return path
     */
    private String saveDrawable(Drawable wallpaperDrawable) {
        // The file name is the current time in milliseconds with no extension, and the bitmap is
        // written as PNG. The return value is the file URI form of the stored path.
        String x = Long.valueOf(System.currentTimeMillis()).toString();
        String savedImagePath = FileUtils.saveBitmapInternal(
                activity8,
                ((BitmapDrawable) wallpaperDrawable).getBitmap(),
                BusinessCardApplication.appName,
                x,
                Bitmap.CompressFormat.PNG);
        String newPath = FileUtils.toFileUri(savedImagePath);
        return newPath;
    }

    private String saveBitmap(Bitmap bitmap) {
        // The name is the current milliseconds plus the extension of cardJson's sample image, or
        // of an empty string when that is null. For a sample "card.jpg" the name is
        // "<millis>.jpg", yet the data is still written as PNG.
        String imageFileName = Long.valueOf(System.currentTimeMillis()).toString() + "." + FileUtils
                .getExtension(cardJson.getSampleImg() != null ? cardJson.getSampleImg() : "");
        String savedImagePath = FileUtils.saveBitmapInternal(
                activity8,
                bitmap,
                BusinessCardApplication.appName,
                imageFileName,
                Bitmap.CompressFormat.PNG);
        String newPath = FileUtils.toFileUri(savedImagePath);
        return newPath;
    }

    private void setupInterstitialAd() {
        // Creates the ad and starts the first load. Closing the ad starts the next load and opens
        // the resolution dialog; opening it dismisses the progress shown by showInterstitialAd.
        interstitialAd = new InterstitialAd(activity8);
        interstitialAd.setAdUnitId(getString(com.digitalmarketing.slideshowmakes.R.string.interstitial_ad2_save));

        loadInterstitialAd();

        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();

                Log.i("NEWEditorFragment", "mInterstitialAd - onAdClosed()");
                loadInterstitialAd(); // Re-Load Ad.

                showResolutionDialog();
            }

            @Override
            public void onAdFailedToLoad(int j) {
                super.onAdFailedToLoad(j);
                Log.i("NEWEditorFragment", "mInterstitialAd - onAdFailedToLoad()");
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
                Log.i("NEWEditorFragment", "mInterstitialAd - onAdLeftApplication()");
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();

                Log.i("NEWEditorFragment", "mInterstitialAd - onAdOpened()");

                dismissProgress();
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                Log.i("NEWEditorFragment", "mInterstitialAd - onAdLoaded()");
            }
        });
    }

    private void loadInterstitialAd() {
        // Skips the request while a load is in flight or when there is no adManager to build the
        // request.
        if (interstitialAd != null && !interstitialAd.isLoading() && adManager != null) {
            interstitialAd.loadAd(adManager.buildAdRequest());
        }
    }

    private void showInterstitialAd() {
        // Every branch ends at the resolution dialog. Premium users get it at once, and a missing
        // or unloaded ad also leads straight to it. A loaded ad shows a loading message and starts
        // the countdown, and the ad's onAdClosed then opens the dialog.
        if (SessionManager.getInstance().isPremium()) {
            showResolutionDialog();
        } else {
            if (interstitialAd != null && interstitialAd.isLoaded()) {
                showProgressWithMessageRes(com.digitalmarketing.slideshowmakes.R.string.loading_ad);

                startCountdown();
            } else {
                Log.e("NEWEditorFragment", "mInterstitialAd not loaded yet.");
                showResolutionDialog();
            }
        }
    }

    private void createCountdownTimer() {
        // Runs for 2000 ms and ticks every 1000 ms; ticks are only logged. When it finishes it
        // shows the ad, or just dismisses the progress when there is no ad. It must be created
        // before startCountdown, because the start, pause and resume helpers do nothing while it
        // is null.
        adCountdownTimer = new CountdownTimer(2000L, 1000L, true) {
            @Override
            public void onTick(long millisUntilFinished) {
                Log.i("NEWEditorFragment", "onTick: millisUntilFinished " + millisUntilFinished);
            }

            @Override
            public void onFinish() {
                if (interstitialAd != null) {
                    Log.i("NEWEditorFragment", "run: mInterstitialAd");
                    interstitialAd.show();
                } else {
                    dismissProgress();
                }
            }
        };
    }

    private void startCountdown() {
        if (adCountdownTimer != null)
            adCountdownTimer.start();
    }

    private void pauseCountdown() {
        if (adCountdownTimer != null)
            adCountdownTimer.pause();
    }

    private void resumeCountdown() {
        if (adCountdownTimer != null)
            adCountdownTimer.resume();
    }

    /**
     * Handles a back press in order, stopping at the first step that applies. An open layer panel
     * is closed first. Otherwise the top back-stack entry is popped and the menu reset. Otherwise
     * the card is either saved (through permissions) or exit is confirmed. With no previewOriginal
     * flag the activity just finishes.
     */
    public void handleBackPress() {
        Log.e("NEWEditorFragment", "onBackPressed()");

        // Hide Sticker Layer Layout.
        if (isDialogShowing) {
            // isDialogShowing is true here, so this passes false and the panel closes.
            animateLayerPanel(!isDialogShowing);
            return;
        }

        try {
            // The selected font name is cleared on every back press that gets past the panel
            // check.
            FontPicker.selectedFontName = "";

            FragmentManager fm = getFragmentManager();
            // popBackStackImmediate runs inside the log call, so the pop happens even though its
            // result is only logged.
            if (fm != null && fm.getBackStackEntryCount() > 0) {
                Log.i("NEWEditorFragment", "Remove Fragment : " + fm.popBackStackImmediate());

                resetCurrentMenu(-1);
                return;
            } else {
                Log.i("NEWEditorFragment", "Back Stack Entry Count : " + getChildFragmentManager()
                        .getBackStackEntryCount());
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        try {
            if (cardJson != null && cardJson.getPreviewOriginal() != null) {
                // With changes made, or when the card is not the original preview, the save path
                // starts through requestPermissions and the editor is marked as saved in the
                // session. An untouched original only needs the exit confirmation.
                if (hasChanges || !cardJson.getPreviewOriginal()) {
                    editorState = 3;
                    requestPermissions();
                    SessionManager.getInstance()
                            .setEditorSaved(true);
                } else {
                    confirmExit(null);
                }
            } else {
                if (AppUtils.isContextAlive(activity) && isAdded())
                    activity.finish();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Only Yes acts. With a template it returns RESULT_OK carrying it under "selected_json_obj"
     * and finishes; without one it finishes with no result set. No and dismiss leave the editor
     * open. The dialog is shown only while the activity is alive and this fragment is added.
     */
    private void confirmExit(final TemplateJson saveItem) {
        try {
            ConfirmDialog confirmDialog = ConfirmDialog.newInstance(getString(com.digitalmarketing.slideshowmakes.R.string
                            .dialog_confirm), getString(com.digitalmarketing.slideshowmakes.R.string.stop_editing_dialog),
                    getString(com.digitalmarketing.slideshowmakes.R.string.yes), getString(com.digitalmarketing.slideshowmakes.R.string
                            .no));
            confirmDialog.setDialogCallback(new DialogCallback() {
                @Override
                public void onDialogClick(DialogInterface dialog, int which, Object data) {
                    if (which == DialogInterface.BUTTON_POSITIVE) {
                        if (saveItem != null) {
                            if (AppUtils.isContextAlive(activity8) && isAdded()) {
                                Intent resultIntent = new Intent();
                                resultIntent.putExtra("selected_json_obj", saveItem);
                                activity8.setResult(Activity.RESULT_OK, resultIntent);
                                activity8.finish();
                            }
                        } else {
                            activity8.finish();
                        }
                    }
                }
            });
            if (AppUtils.isContextAlive(activity8) && isAdded())
                ConfirmDialog.showDialog(confirmDialog, activity8);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Only paths containing the crop-image marker are logged; this method does nothing to the
     * file.
     */
    private void deleteCropImage(String path) {
        if (path.contains("U_Crop_Image_")) {
            Log.e("NEWEditorFragment", "Delete Crop image");
        }
    }

    /**
     * Needs at least two snapshots. The newest snapshot is passed to sortStickerLists and then
     * moved onto redoStack. For example, undo [A,B,C] and redo [] become undo [A,B] and redo [C],
     * with C passed to sortStickerLists.
     */
    private void undo() {
        try {
            Log.i("NEWEditorFragment", "Perform undo Operation.");
            if (undoStack != null && undoStack.size() > 1) {
                // isEdited goes back to whether the card came from live, and adding stickers is
                // switched off before the snapshot is used.
                isEdited = isCardFromLive;
                addStickerEnabled = false;

                sortStickerLists(undoStack.get(undoStack.size() - 1));

                redoStack.add(undoStack.get(undoStack.size() - 1));
                undoStack.remove(undoStack.get(undoStack.size() - 1));
                updateUndoRedoButtons();
                Log.e("NEWEditorFragment", "UNDO ARRAY SIZE : " + undoStack.size());
            } else {
                Log.e("NEWEditorFragment", "Undo List is Empty.");
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Applies the newest redo snapshot with applyCardJson and moves it back onto undoStack.
     * Continuing the undo example, redo [C] applies C and restores undo [A,B,C] with redo [].
     */
    private void redo() {
        try {
            Log.i("NEWEditorFragment", "Perform redo Operation.");
            if (redoStack != null && redoStack.size() > 0) {
                isEdited = false;
                addStickerEnabled = false;

                applyCardJson(redoStack.get(redoStack.size() - 1));

                undoStack.add(redoStack.get(redoStack.size() - 1));
                redoStack.remove(redoStack.get(redoStack.size() - 1));
                // The undo and redo buttons are refreshed only after both lists have changed, so
                // they match the new sizes.
                updateUndoRedoButtons();
                Log.e("NEWEditorFragment", "REDO ARRAY SIZE : " + redoStack.size());
            } else {
                Log.e("NEWEditorFragment", "Redo List is Empty.");
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
