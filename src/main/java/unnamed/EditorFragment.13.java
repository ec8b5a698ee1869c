/*
 * Runs a card-template editor that keeps two templates: the one being edited and a master copy
 * that is stored in the background after every change. Each numbered edit action goes to
 * applyMasterAction, which clones masterJson, clears the clone's change slots, patches one list or
 * object by id, swaps the clone in and calls autoSave. Export runs the other way:
 * captureEditorBitmap draws the card view into a bitmap at the template's own size, and
 * SaveImageTask turns it into a template off the main thread. Its result goes to autoSave as the
 * new preview path. Two template stacks drive only the undo and redo button states here, and
 * lifecycle callbacks clear views and release resources.
 */
package unnamed;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import com.digitalmarketing.slideshowmakes.R;
import com.google.android.material.snackbar.Snackbar;
import com.ui.view.MyCardViewNew;
import com.ui.view.MyCardViewNew.CardViewListener;
import com.ui.view.sticker.StickerView;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

/**
 * One object serves as click, sticker, catalog and card-view listener, so callbacks from all of
 * these reach the same fields.
 */
public class EditorFragment extends DefaultFragment implements View.OnClickListener, StickerListenerHolder.StickerListener, CatalogOptions, CardViewListener {

    /**
     * Log tag shared by the fragment and both inner task classes.
     */
    public static final String TAG = "NEWEditorFragment";

    private int addImageMode = 1;
    private int frameSource = 1;

    /**
     * Static, so every instance of the fragment shares one value.
     */
    public static float scale;
    private boolean isRestoring = false;
    private boolean isDirty = false;

    /* Sticker Holder Views */
    private ImageView btnSticker, btnBack;
    /**
     * Either button may be null; updateUndoRedoButtons checks each one before use and handles the
     * two separately.
     */
    private ImageView undoButton, redoButton;
    private TextView saveButton;
    private ImageView frameView;
    /**
     * The three sticker layers are drawn into the export image; captureEditorBitmap drops their
     * layer type and locks all three before drawing.
     */
    private StickerView textStickerView;
    private StickerView imageStickerView;
    private StickerView logoStickerView;

    /* Template */
    private CardTemplate cardJson;

    int defaultSize = AppConstants.DEFAULT_SIZE;

    private boolean hasChanges = false;

    /**
     * The view that is drawn into the export bitmap; its on-screen size against the template size
     * sets the drawing scale.
     */
    private MyCardViewNew cardView;

    Bitmap backgroundBitmap = null;
    /**
     * Holds the most recent export capture, created in captureEditorBitmap and passed to
     * SaveImageTask.
     */
    Bitmap frameBitmap = null;
    Bitmap previewBitmap = null;
    Bitmap bitmapBorder = null;
    Bitmap bitmapFrame = null;
    /**
     * Replaced by a new task on every capture, so it refers only to the latest export.
     */
    SaveImageTask exportTask;

    private ImageLoader imageLoader;
    private String cropImagePath;

    /**
     * Undo is enabled only while this stack holds more than one template; redo is enabled while
     * redoStack holds at least one.
     */
    private ArrayList<CardTemplate> undoStack = new ArrayList<>();
    private ArrayList<CardTemplate> redoStack = new ArrayList<>();


    public int zoomLevel = 1;
    int actionCount = 0;
    /**
     * applyMasterAction does not call setters on this template directly: it patches the object
     * returned by clone and then replaces this reference. If the clone fails or an exception is
     * thrown, the previous master stays.
     */
    private CardTemplate masterJson;

    private Activity activity;

    boolean canSave = true;

    private GalleryPicker fontManager;

    // Applies one change of the edited template to a copy of the master template, then auto-saves it.
    private void applyMasterAction(int actions, CardTemplate cardJson2) {
        // Logs the action code only. The action is applied below only if a master exists and can
        // be cloned.
        Log.e(TAG, "Action in Master json : " + actions);
        try {
            // With no master template the action is dropped: nothing is cloned, stored or saved.
            if (this.masterJson != null) {
                // cloneMasterJson returns null instead of throwing, which is why the clearing
                // block and the switch each check for null.
                CardTemplate masterCopy = cloneMasterJson(this.masterJson);
                if (masterCopy != null) {
                    // The per-change slots are emptied so the stored master carries only the
                    // merged lists and objects. The delta is always read from cardJson2.
                    masterCopy.setChangedImageStickerJson(null);
                    masterCopy.setChangedStickerJson(null);
                    masterCopy.setChangedTextJson(null);
                    masterCopy.setChangedBackgroundJson(null);
                    masterCopy.setChangedLayerJson(null);
                    masterCopy.setChangedFrameJson(null);
                }
                if (masterCopy != null) {
                    // Codes 0, 4 and 8 append the changed image sticker, sticker or text. Codes 1
                    // and 3, 5 and 7, 9 and 11 overwrite the entry with the same id. Codes 2, 6
                    // and 10 remove that entry. Code 12 overwrites the background, 15 the frame,
                    // and 14 swaps two sticker positions. Any other code leaves the copy
                    // unchanged, but the copy is still stored and saved.
                    switch (actions) {
                        case 0:
                            // A missing list is not created, so the append is skipped when the
                            // master has no image-sticker list. The value appended is whatever
                            // cardJson2 holds, even null.
                            if (masterCopy.getImageStickerJson() != null) {
                                masterCopy.getImageStickerJson().add(cardJson2.getChangedImageStickerJson());
                                break;
                            }
                            break;
                        case 1:
                            // An absent or empty list has nothing to match, so the action is only
                            // logged.
                            if (masterCopy.getImageStickerJson() == null || masterCopy.getImageStickerJson().size() <= 0) {
                                Log.e(TAG, "ImageStickerJson getting null OR size.");
                                break;
                            } else {
                                // Linear scan by id. The first match is overwritten with
                                // setAllValues and the scan stops. Each entry that does not match
                                // logs and the scan continues. With the match at index 3, three
                                // "not found" lines are logged before the update.
                                Iterator<ImageStickerJson> it = masterCopy.getImageStickerJson().iterator();
                                while (true) {
                                    if (!it.hasNext()) {
                                        break;
                                    }
                                    ImageStickerJson next = it.next();
                                    // If cardJson2 has no changed image sticker, every entry takes
                                    // the else branch, so the whole list is walked and nothing
                                    // changes.
                                    if (next != null && next.getId() != null && cardJson2.getChangedImageStickerJson() != null) {
                                        if (next.getId().equals(cardJson2.getChangedImageStickerJson().getId())) {
                                            next.setAllValues(cardJson2.getChangedImageStickerJson());
                                            break;
                                        }
                                        Log.e(TAG, "ImageSticker not found in master json.");
                                    } else {
                                        Log.e(TAG, "ImageSticker not found");
                                    }
                                }
                            }
                            break;
                        case 2:
                            if (masterCopy.getImageStickerJson() == null || masterCopy.getImageStickerJson().size() <= 0) {
                                Log.e(TAG, "ImageStickerJson getting null OR size 0");
                                break;
                            } else {
                                Iterator<ImageStickerJson> it2 = masterCopy.getImageStickerJson().iterator();
                                while (true) {
                                    if (!it2.hasNext()) {
                                        break;
                                    }
                                    ImageStickerJson next2 = it2.next();
                                    if (next2 != null && next2.getId() != null && cardJson2.getChangedImageStickerJson() != null) {
                                        if (next2.getId().equals(cardJson2.getChangedImageStickerJson().getId())) {
                                            // The break right after remove stops the iteration, so
                                            // the iterator is never advanced after the list has
                                            // changed size.
                                            masterCopy.getImageStickerJson().remove(next2);
                                            break;
                                        } else {
                                            Log.e(TAG, "ImageSticker not found in master json.");
                                        }
                                    } else {
                                        Log.e(TAG, "ImageSticker not found");
                                    }
                                }
                            }
                            break;
                        case 3:
                            if (masterCopy.getImageStickerJson() == null || masterCopy.getImageStickerJson().size() <= 0) {
                                Log.e(TAG, "ImageStickerJson getting null or size 0");
                                break;
                            } else {
                                Iterator<ImageStickerJson> it3 = masterCopy.getImageStickerJson().iterator();
                                while (true) {
                                    if (!it3.hasNext()) {
                                        break;
                                    }
                                    ImageStickerJson next3 = it3.next();
                                    if (next3 != null && next3.getId() != null && cardJson2.getChangedImageStickerJson() != null) {
                                        if (next3.getId().equals(cardJson2.getChangedImageStickerJson().getId())) {
                                            // Same id-matched overwrite as code 1.
                                            next3.setAllValues(cardJson2.getChangedImageStickerJson());
                                            break;
                                        }
                                        Log.e(TAG, "ImageSticker not found in master json.");
                                    } else {
                                        Log.e(TAG, "ImageSticker not found");
                                    }
                                }
                            }
                            break;
                        case 4:
                            if (masterCopy.getStickerJson() != null) {
                                // Sticker counterpart of code 0; a master without a sticker list
                                // ignores the append.
                                masterCopy.getStickerJson().add(cardJson2.getChangedStickerJson());
                                break;
                            }
                            break;
                        case 5:
                            if (masterCopy.getStickerJson() == null || masterCopy.getStickerJson().size() <= 0) {
                                Log.e(TAG, "StickerJson getting null OR size 0");
                                break;
                            } else {
                                Iterator<StickerJson> it4 = masterCopy.getStickerJson().iterator();
                                while (true) {
                                    if (!it4.hasNext()) {
                                        break;
                                    }
                                    StickerJson next4 = it4.next();
                                    if (next4 != null && next4.getId() != null && cardJson2.getChangedStickerJson() != null) {
                                        if (next4.getId().equals(cardJson2.getChangedStickerJson().getId())) {
                                            // Overwrites the matching sticker's values in place;
                                            // the entry's position in the list is kept.
                                            next4.setAllValues(cardJson2.getChangedStickerJson());
                                            break;
                                        }
                                        Log.e(TAG, "LogoSticker not found in master json.");
                                    } else {
                                        Log.e(TAG, "LogoSticker not found");
                                    }
                                }
                            }
                            break;
                        case 6:
                            if (masterCopy.getStickerJson() == null || masterCopy.getStickerJson().size() <= 0) {
                                Log.e(TAG, "StickerJson getting null OR size 0");
                                break;
                            } else {
                                Iterator<StickerJson> it5 = masterCopy.getStickerJson().iterator();
                                while (true) {
                                    if (!it5.hasNext()) {
                                        break;
                                    }
                                    StickerJson next5 = it5.next();
                                    if (next5 != null && next5.getId() != null && cardJson2.getChangedStickerJson() != null) {
                                        if (next5.getId().equals(cardJson2.getChangedStickerJson().getId())) {
                                            // As with code 2, the break after remove ends the loop
                                            // before the iterator moves on.
                                            masterCopy.getStickerJson().remove(next5);
                                            break;
                                        } else {
                                            Log.e(TAG, "LogoSticker not found in master json.");
                                        }
                                    } else {
                                        Log.e(TAG, "LogoSticker not found");
                                    }
                                }
                            }
                            break;
                        case 7:
                            if (masterCopy.getStickerJson() == null || masterCopy.getStickerJson().size() <= 0) {
                                Log.e(TAG, "StickerJson getting null OR size 0.");
                                break;
                            } else {
                                Iterator<StickerJson> it6 = masterCopy.getStickerJson().iterator();
                                while (true) {
                                    if (!it6.hasNext()) {
                                        break;
                                    }
                                    StickerJson next6 = it6.next();
                                    if (next6 != null && next6.getId() != null && cardJson2.getChangedStickerJson() != null) {
                                        if (next6.getId().equals(cardJson2.getChangedStickerJson().getId())) {
                                            next6.setAllValues(cardJson2.getChangedStickerJson());
                                            break;
                                        }
                                        Log.e(TAG, "LogoSticker not found in master json.");
                                    } else {
                                        Log.e(TAG, "LogoSticker not found");
                                    }
                                }
                            }
                            break;
                        case 8:
                            if (masterCopy.getTextJson() != null) {
                                masterCopy.getTextJson().add(cardJson2.getChangedTextJson());
                                break;
                            }
                            break;
                        case 9:
                            if (masterCopy.getTextJson() == null || masterCopy.getTextJson().size() <= 0) {
                                Log.e(TAG, "TextJson getting null OR size 0");
                                break;
                            } else {
                                Iterator<TextJson> it7 = masterCopy.getTextJson().iterator();
                                while (true) {
                                    if (!it7.hasNext()) {
                                        break;
                                    }
                                    TextJson next7 = it7.next();
                                    if (next7 != null && next7.getId() != null && cardJson2.getChangedTextJson() != null) {
                                        if (next7.getId().equals(cardJson2.getChangedTextJson().getId())) {
                                            // Text actions pass clone() of the changed TextJson to
                                            // setAllValues, where the sticker actions pass the
                                            // changed object itself.
                                            next7.setAllValues(cardJson2.getChangedTextJson().clone());
                                            break;
                                        }
                                        Log.e(TAG, "TextSticker not found in master json.");
                                    } else {
                                        Log.e(TAG, "TextSticker not found");
                                    }
                                }
                            }
                            break;
                        case 10:
                            if (masterCopy.getTextJson() == null || masterCopy.getTextJson().size() <= 0) {
                                Log.e(TAG, "TextJson getting null OR size 0");
                                break;
                            } else {
                                Iterator<TextJson> it8 = masterCopy.getTextJson().iterator();
                                while (true) {
                                    if (!it8.hasNext()) {
                                        break;
                                    }
                                    TextJson next8 = it8.next();
                                    if (next8 != null && next8.getId() != null && cardJson2.getChangedTextJson() != null) {
                                        if (next8.getId().equals(cardJson2.getChangedTextJson().getId())) {
                                            // Removes only the first text entry whose id matches;
                                            // any later duplicates of that id stay.
                                            masterCopy.getTextJson().remove(next8);
                                            break;
                                        } else {
                                            Log.e(TAG, "TextSticker not found in master json.");
                                        }
                                    } else {
                                        Log.e(TAG, "TextSticker not found");
                                    }
                                }
                            }
                            break;
                        case 11:
                            if (masterCopy.getTextJson() == null || masterCopy.getTextJson().size() <= 0) {
                                Log.e(TAG, "TextJson getting null OR size 0");
                                break;
                            } else {
                                Iterator<TextJson> it9 = masterCopy.getTextJson().iterator();
                                while (true) {
                                    if (!it9.hasNext()) {
                                        break;
                                    }
                                    TextJson next9 = it9.next();
                                    if (next9 != null && next9.getId() != null && cardJson2.getChangedTextJson() != null) {
                                        if (next9.getId().equals(cardJson2.getChangedTextJson().getId())) {
                                            next9.setAllValues(cardJson2.getChangedTextJson().clone());
                                            break;
                                        }
                                        Log.e(TAG, "TextSticker not found in master json.");
                                    } else {
                                        Log.e(TAG, "TextSticker not found");
                                    }
                                }
                            }
                            break;
                        case 12:
                            if (masterCopy.getBackgroundJson() != null) {
                                // Overwrites the master's single background object in place; if
                                // the master has no background, the change is dropped.
                                masterCopy.getBackgroundJson().setAllValues(cardJson2.getChangedBackgroundJson());
                                break;
                            }
                            break;
                        case 14:
                            // All four conditions must hold. The position list only has to be
                            // non-empty, but the swap itself uses getFromPosition and
                            // getToPosition. For example, from 0 to 2 on [A, B, C] gives [C, B,
                            // A].
                            if (masterCopy.getStickerJson() != null && cardJson2.getChangedLayerJson() != null && cardJson2.getChangedLayerJson().getLayerPositionList() != null && cardJson2.getChangedLayerJson().getLayerPositionList().size() != 0) {
                                masterCopy.setStickerJson(swapStickerLayers(masterCopy.getStickerJson(), cardJson2.getChangedLayerJson().getFromPosition().intValue(), cardJson2.getChangedLayerJson().getToPosition().intValue()));
                                break;
                            }
                            break;
                        case 15:
                            if (masterCopy.getFrameJson() != null) {
                                // Frame counterpart of code 12: overwritten in place, or dropped
                                // when the master has no frame.
                                masterCopy.getFrameJson().setAllValues(cardJson2.getChangedFrameJson());
                                break;
                            }
                            break;
                    }
                    // Runs for every code, including codes with no case, as long as nothing above
                    // threw. Every such action therefore marks changes and starts an auto-save.
                    this.masterJson = masterCopy;
                    hasChanges = true;
                    // The empty string tells autoSave to keep the template's own sample image
                    // rather than set a new preview path.
                    autoSave("");
                }
            }
        } catch (Throwable th) {
            // Any failure, such as a null layer position, is logged and swallowed. masterJson
            // keeps its old value because the assignment comes after the switch.
            th.printStackTrace();
        }


    }

    /**
     * Swaps the entries at i and i2 in place and returns the same list, so setStickerJson receives
     * the instance it already held. With size 3, i = 0 and i2 = 2, the guard passes and the first
     * and last entries trade places.
     */
    private ArrayList<StickerJson> swapStickerLayers(ArrayList<StickerJson> list, int i, int i2) {
        if (list.size() >= i && list.size() >= i2) {
            Collections.swap(list, i, i2);
        }
        return list;
    }

    /**
     * Replaces the picture of the sticker currently selected in stickerView with the image loaded
     * from str. The sticker keeps its width and height. If there is no current sticker, or it is
     * not a DrawableSticker, the method only logs.
     */
    private void reloadDrawableSticker(String str, StickerView stickerView) {
        Sticker currentSticker = stickerView.getCurrentSticker();
        if (currentSticker instanceof DrawableSticker) {
            DrawableSticker drawableSticker = (DrawableSticker) currentSticker;
            Log.i(TAG, "sticker: " + currentSticker.getSource());
            Log.i(TAG, "sticker Dim: " + drawableSticker.getWidth() + "*" + drawableSticker.getHeight());
            // The sticker is changed only inside the callback that receives the Drawable; the
            // failure callback and the last callback object do nothing beyond logging.
            imageLoader.load(null, str, new yi<Drawable>() {
                @Override
                public boolean a(Drawable drawable, Object obj, yu<Drawable> target, qu dataSource, boolean z) {
                    try {
                        // Applies the new source, alpha 100 and the drawable at the sticker's
                        // current size, then passes the same sticker object back to addSticker
                        // with true.
                        drawableSticker.setSource(str);
                        drawableSticker.setAlpha(100);
                        drawableSticker.setDrawable(drawable, drawableSticker.getWidth(), drawableSticker.getHeight());
                        stickerView.addSticker(drawableSticker, true);
                        return false;
                    } catch (Throwable th) {
                        th.printStackTrace();
                        return false;
                    }
                }

                @Override
                public boolean a(sp loadException, Object obj, yu<Drawable> target, boolean z) {
                    Log.i(TAG, "Logo LoadFailed.");
                    return false;
                }
            }, new ys<Drawable>() {
                @Override
                public void a(Drawable drawable, yz<? super Drawable> transition) {
                }
            }, qh.IMMEDIATE);
            Log.e(TAG, "Updated DrawableSticker -> Total stickers are: " + stickerView.getChildCount());
            return;
        }
        Log.e(TAG, "sticker is not instanceof DrawableSticker");
    }

    /**
     * Wraps clone so that callers get null instead of an exception. Every caller in this class
     * checks for null before using the result.
     */
    private CardTemplate cloneMasterJson(CardTemplate cardTemplate) {
        CardTemplate masterCopy = null;
        try {
            masterCopy = cardTemplate.clone();
            Log.i(TAG, "getNewMasterJson: SUCCESS");
        } catch (Throwable th) {
            Log.e(TAG, "getNewMasterJson: FAIL" + th);
        }
        return masterCopy;
    }

    /**
     * Sets enabled state and icon for each button from the stack sizes: undo needs at least two
     * entries, redo at least one. For example, an undo size of 1 and a redo size of 0 leave both
     * buttons disabled with their disabled icons. A null button is skipped without affecting the
     * other.
     */
    private void updateUndoRedoButtons() {
        ArrayList<CardTemplate> arrayList;
        ArrayList<CardTemplate> arrayList2;
        ImageView imageView = this.undoButton;
        if (imageView != null && (arrayList2 = this.undoStack) != null && arrayList2.size() > 1) {
            this.undoButton.setEnabled(true);
            this.undoButton.setImageResource(R.drawable.ic_editor_undo_arrow);
        } else {
            ImageView imageView2 = this.undoButton;
            if (imageView2 != null) {
                imageView2.setEnabled(false);
                this.undoButton.setImageResource(R.drawable.ic_editor_undo_arrow_disable);
            }
        }
        ImageView imageView3 = this.redoButton;
        if (imageView3 != null && (arrayList = this.redoStack) != null && arrayList.size() > 0) {
            this.redoButton.setEnabled(true);
            this.redoButton.setImageResource(R.drawable.ic_editor_redo_arrow);
            return;
        }
        ImageView imageView4 = this.redoButton;
        if (imageView4 != null) {
            imageView4.setEnabled(false);
            this.redoButton.setImageResource(R.drawable.ic_editor_redo_arrow_disable);
        }
    }


    /**
     * Stores a clone of masterJson through TaskRunner and hides the progress dialogs in the result
     * callback. str selects the preview. An empty str keeps the template's own sample image,
     * passed through resolveImageUrl when set, and marks the preview as not original. A non-empty
     * str becomes the sample image and marks the preview as original.
     */
    private void autoSave(final String str) {
        try {
            new TaskRunner.TaskBuilder().setTask(new TaskRunner.Task<Boolean>() {
                    @Override
                    public Boolean execute() {
                        return saveMaster();
                    }

                    public Boolean saveMaster() {
                        if (EditorFragment.this.masterJson != null) {
                            Log.i(TAG, "autoSave: CONE");
                            CardTemplate cloneMasterJson = EditorFragment.this.cloneMasterJson(EditorFragment.this.masterJson);
                            if (cloneMasterJson != null) {
                                // Every stored copy is marked with setIsFree(1), whatever value
                                // the master held.
                                cloneMasterJson.setIsFree(1);
                                // isEmpty is called on str directly; callers here pass either ""
                                // or an export result's sample image path.
                                if (str.isEmpty()) {
                                    // A null or empty sample image is left as it is rather than
                                    // resolved.
                                    if (cloneMasterJson.getSampleImg() != null && !cloneMasterJson.getSampleImg().equals("")) {
                                        cloneMasterJson.setSampleImg(resolveImageUrl(cloneMasterJson, cloneMasterJson.getSampleImg()));
                                    }
                                    cloneMasterJson.setPreviewOriginall(false);
                                } else {
                                    cloneMasterJson.setSampleImg(str);
                                    cloneMasterJson.setPreviewOriginall(true);
                                }
                                // The clone is stored, not masterJson, so the sample-image and
                                // preview flags set above never reach the in-memory master.
                                updateSlideShowJson(cloneMasterJson);
                            }
                        }
                        // Returns true even when nothing was stored because masterJson or its
                        // clone was null.
                        return true;
                    }
                }).setCallback(new TaskRunner.TaskCallback<Boolean>() {
                    @Override
                    public void onResult(Boolean bool) {
                        // hideProgress posts to the UI thread and does nothing once the activity
                        // is gone or the fragment is no longer added.
                        hideProgress();
                    }
                }).build().run();
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }


    /**
     * Renders the card view into a bitmap at the template's pixel size and starts SaveImageTask on
     * it.
     */
    private void captureEditorBitmap() {
        ImageView imageView = this.btnBack;
        // The back and sticker buttons are hidden only when both exist; afterwards only the
        // sticker button is shown again.
        if (!(imageView == null || this.btnSticker == null)) {
            imageView.setVisibility(View.GONE);
            this.btnSticker.setVisibility(View.GONE);
        }
        // The capture runs in a later main-thread message, after the visibility changes above have
        // been queued.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                // Layer types and locks set here are not restored by this method.
                textStickerView.setLayerType(View.LAYER_TYPE_NONE, null);
                imageStickerView.setLayerType(View.LAYER_TYPE_NONE, null);
                logoStickerView.setLayerType(View.LAYER_TYPE_NONE, null);
                hideEditorContainer2();
                imageStickerView.setLocked(true);
                logoStickerView.setLocked(true);
                textStickerView.setLocked(true);
                try {
                    // The drawing cache is built only to check that it exists and is not recycled.
                    // The export image is drawn from the view into a new canvas.
                    cardView.setDrawingCacheEnabled(true);
                    cardView.buildDrawingCache(true);
                    if (cardView.getDrawingCache() != null && !cardView.getDrawingCache().isRecycled()) {
                        View view;
                        view = cardView;
                        int width = 1;
                        Canvas canvas = new Canvas();
                        // width is a multiplier of 1, so the bitmap is exactly the template's
                        // width by height. Each template dimension is cast to int before the
                        // multiplication.
                        frameBitmap = Bitmap.createBitmap((int) cardJson.getWidth() * width, (int) cardJson.getHeight() * width, Bitmap.Config.ARGB_8888);
                        canvas.setBitmap(frameBitmap);
                        // Maps view pixels to template pixels. A view 540 pixels wide and a
                        // template 1080 wide give 2.0, so the view is drawn at double size and
                        // fills the bitmap.
                        float width2 = ((float) cardJson.getWidth()) / ((float) view.getWidth());
                        float f = (float) width;
                        canvas.scale(width2 * f, (((float) cardJson.getHeight()) / ((float) view.getHeight())) * f);
                        view.draw(canvas);
                        // A new task is created for each capture because an AsyncTask instance can
                        // be executed only once.
                        exportTask = new SaveImageTask();
                        exportTask.execute(frameBitmap);
                        cardView.destroyDrawingCache();
                        updateMenuVisibility();
                        if (btnSticker != null) {
                            btnSticker.setVisibility(View.VISIBLE);
                        }
                    }
                } catch (Throwable th) {
                    // On failure the menu and the sticker button are restored the same way, but no
                    // export task is started.
                    updateMenuVisibility();
                    if (btnSticker != null) {
                        btnSticker.setVisibility(View.VISIBLE);
                    }
                    th.printStackTrace();
                }
            }
        });
    }



    /**
     * Shows nothing when saveButton is null or the activity is no longer alive, because the
     * snackbar is anchored to saveButton.
     */
    private void showSnackbar(String message) {
        if (this.saveButton != null && AppUtils.isContextAlive(this.activity)) {
            Snackbar.make(this.saveButton, message, Snackbar.LENGTH_LONG).show();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.d(TAG, " @@@@@@@@@@@@@@@@@@ onDestroyView @@@@@@@@@@@@@@@@@@@@");
        // Views are cleared here. Resources are released in both onDetach and onDestroy, so
        // releaseResources can run more than once for one fragment.
        clearViews();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        Log.d(TAG, " @@@@@@@@@@@@@@@@@@ onDetach @@@@@@@@@@@@@@@@@@@@");
        releaseResources();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        hideAllDialogs();
        releaseResources();
    }

    /**
     * Only posts showProgress to the UI thread, and only while the activity is alive and the
     * fragment is added.
     */
    private void resetEditorViews() {
        if (AppUtils.isContextAlive(this.activity) && isAdded()) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showProgress();
                }
            });
        }
    }

    /**
     * Posting through runOnUiThread lets background callbacks such as autoSave's hide the dialogs.
     */
    private void hideProgress() {
        if (AppUtils.isContextAlive(this.activity) && isAdded()) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    hideAllDialogs();
                }
            });
        }
    }




    /**
     * Saves a bitmap as a template off the main thread, then marks the fragment saved and finishes
     * with that template. Unlike SaveImageTask, it shows no progress dialog and does not
     * auto-save.
     */
    class ImageSaveTask extends AsyncTask<Bitmap, Void, CardTemplate> {

        private ImageSaveTask() {
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        protected CardTemplate convertBitmap(Bitmap... bitmapArr) {
            Log.i(TAG, "doInBackground:1 ");
            // Only the first bitmap given to execute is used. The result of saveBitmap feeds
            // createEditedTemplate.
            return createEditedTemplate(saveBitmap(bitmapArr[0]));
        }

        protected void onImageSaved(CardTemplate cardTemplate) {
            // super.onPostExecute is called here because the overridden onPostExecute below
            // delegates to this method.
            super.onPostExecute(cardTemplate);
            hideAllDialogs();
            Log.i(TAG, "Image saved at:" + cardTemplate.getSampleImg());
            hasSaved = true;
            // hasSaved and currentImage are set before finishWithResult, so both already reflect
            // this template when the result is delivered.
            currentImage = cardTemplate;
            finishWithResult(cardTemplate);
        }

        @Override
        protected CardTemplate doInBackground(Bitmap[] bitmapArr) {
            return convertBitmap(bitmapArr);
        }

        @Override
        protected void onPostExecute(CardTemplate cardTemplate) {
            onImageSaved(cardTemplate);
        }
    }

    /**
     * Export task started by captureEditorBitmap. It shows progress first and saves the bitmap in
     * the background. When done, it auto-saves the master with the new image path as its preview
     * and asks for exit confirmation.
     */
    class SaveImageTask extends AsyncTask<Bitmap, Void, CardTemplate> {

      private SaveImageTask() {
      }

      @Override
      protected void onPreExecute() {
          super.onPreExecute();
          // The progress shown here is hidden in onImageSaved and again by the callback of the
          // auto-save started there.
          EditorFragment.this.showProgress();
      }

        @Override
        protected CardTemplate doInBackground(Bitmap[] bitmapArr) {
            return processImage(bitmapArr);
        }

        protected void onImageSaved(CardTemplate cardTemplate) {
            super.onPostExecute(cardTemplate);
            Log.i(EditorFragment.TAG, "Image saved at:" + cardTemplate.getSampleImg());
            hideAllDialogs();
            // A non-empty path makes autoSave store the image as the master's sample image and
            // mark the preview as original.
            autoSave(cardTemplate.getSampleImg());
            currentImage = cardTemplate;
            hasChanges = true;
            // currentImage is assigned just before this call, so confirmExit receives the template
            // built from the exported image.
            confirmExit(currentImage);
        }

        protected CardTemplate processImage(Bitmap... bitmapArr) {
            // Same conversion as ImageSaveTask: only bitmapArr[0] is saved and turned into a
            // template.
            return createEditedTemplate(saveBitmap(bitmapArr[0]));
        }
      @Override
      protected void onPostExecute(CardTemplate cardTemplate) {
          onImageSaved(cardTemplate);

    }
     }


}
