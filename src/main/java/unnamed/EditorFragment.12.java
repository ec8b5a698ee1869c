/*
 * Records an image editor's edits for undo. Each sticker, logo, text, background, layer or frame
 * edit becomes an EditedImage from cloneMasterJson that carries one changed part. That entry is
 * pushed on undoStack and redoStack is cleared. sortStickerLists orders a template's logo, image
 * and text lists by id before applyEditedJson gets it, and both it and applyEditAction do their
 * work in a TaskRunner task and hide progress in the callback. Two AsyncTasks write the edited
 * bitmap with saveBitmap and build an EditedImage from the saved path: one auto-saves and asks to
 * confirm exit, the other marks the image saved and finishes with it. masterJson, backgroundJson,
 * frameJson and editState are read when an edit is recorded, so they must hold current values
 * before applyEditAction runs.
 */
package unnamed;
import android.app.Activity;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import com.google.gson.Gson;
import com.ui.view.MyCardViewNew;
import com.ui.view.sticker.StickerView;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class EditorFragment extends BaseFragment implements View.OnClickListener, EditorListAdapter.FragmentCallback, CatalogListener, MyCardViewNew.CardViewListener {

    private static final String TAG = "NEWEditorFragment";

    public static float scale;

    private ImageView btnSticker;

    /**
     * Supplies the image sticker entries for actions 0 to 3: buildImageStickerJson for add and
     * delete, getImageStickerJson for replace and move.
     */
    private StickerView imageStickerView;
    /**
     * Supplies the logo entries for actions 4 to 7, with buildLogoStickerJson for add and delete
     * and getLogoStickerJson for replace and move.
     */
    private StickerView logoStickerView;

    /**
     * applyEditAction records nothing while ActivityUtils.isContextAlive reports this activity
     * gone, and uses it to post the undo/redo button refresh to the UI thread.
     */
    private Activity activity;
    private String cropImagePath;

    private int currentMenu = 1;
    private boolean isRestoring = false;

    /**
     * Read from AppConfig.defaultSize once, when the fragment instance is constructed.
     */
    int defaultSize = AppConfig.defaultSize;

    /**
     * Recorded edits, newest last; each entry keeps the changed part for its own action and has
     * the other changed parts set to null.
     */
    private ArrayList<EditedImage> undoStack = new ArrayList<>();
    /**
     * Emptied by every edit that applyEditAction records, so redo history is lost as soon as a new
     * edit is made.
     */
    private ArrayList<EditedImage> redoStack = new ArrayList<>();
    int actionCount = 0;
    /**
     * Every recorded step starts from cloneMasterJson of this template; while it is null
     * applyEditAction records nothing and leaves redoStack as it is.
     */
    private EditedImage masterJson;

    /**
     * ACTION_BG_CHANGE copies this object's image and colour strings into a new BackgroundJson, so
     * later setter calls on this object do not alter an entry already on undoStack.
     */
    private BackgroundJson backgroundJson = new BackgroundJson();
    /**
     * ACTION_FRAME_CHANGE copies its image and colour into a new FrameJson in the same way, so the
     * recorded entry keeps the frame as it was at record time.
     */
    private FrameJson frameJson = new FrameJson();
    public int zoomLevel = 1;
    /**
     * ACTION_LOGO_LAYER_UPDATE reads fromPosition, toPosition and layerPositionList from here, so
     * these must be set before that action is recorded.
     */
    private LayerJson editState = new LayerJson();
    boolean isEditable = true;
    Bitmap originalBitmap = null;
    Bitmap editedBitmap = null;
    Bitmap previewBitmap = null;
    Bitmap thumbnailBitmap = null;
    Bitmap tempBitmap = null;

    /**
     * The same numbers are passed as literals to applyMasterAction, so changing a value here needs
     * the matching literal changed too. Each sticker family runs add, replace, delete, move: 0 to
     * 3 image stickers, 4 to 7 logos, 8 to 11 text.
     */
    private static final int ACTION_ADDED_NEW_STICKER = 0;
    private static final int ACTION_STICKER_REPLACE = 1;
    private static final int ACTION_STICKER_DELETE = 2;
    private static final int ACTION_STICKER_MOVE = 3;

    private static final int ACTION_ADDED_NEW_LOGO = 4;
    private static final int ACTION_LOGO_REPLACE = 5;
    private static final int ACTION_LOGO_DELETE = 6;
    private static final int ACTION_LOGO_MOVE = 7;

    private static final int ACTION_ADDED_NEW_TEXT_STICKER = 8;
    private static final int ACTION_TEXT_STICKER_REPLACE = 9;
    private static final int ACTION_TEXT_STICKER_DELETE = 10;
    private static final int ACTION_TEXT_STICKER_MOVE = 11;
    /**
     * Background, layer order and frame changes ignore the passed view and read backgroundJson,
     * editState and frameJson instead.
     */
    private static final int ACTION_BG_CHANGE = 12;
    private static final int ACTION_LOGO_LAYER_UPDATE = 14;
    private static final int ACTION_FRAME_CHANGE = 15;

    // Sorts the logo, image and text sticker lists by id, then applies the template.
    private void sortStickerLists(EditedImage editedImage) {
        // A null template is only logged and nothing is applied. Otherwise resetEditorViews runs
        // first, each non-empty list is sorted in place, and applyEditedJson gets the template in
        // the callback after hideProgress.
        if (editedImage != null) {
            new TaskRunner.TaskBuilder<Boolean>().setTask(new TaskRunner.Task<Boolean>() {
                @Override
                public Boolean runTask() {

                    resetEditorViews();

                    if (editedImage.getStickerJson() != null && editedImage.getStickerJson().size() != 0) {

                        try {
                            // Ascending by getId().compareTo, e.g. logo ids 3, 1, 2 become 1, 2,
                            // 3. The raw Comparator casts every element to LogoStickerData, so
                            // another element type or a null id throws. The catch below prints it
                            // and the image and text sorts still run.
                            Collections.sort(editedImage.getStickerJson(), new Comparator() {

                                @Override
                                public int compare(Object obj1, Object obj2) {
                                    return ((LogoStickerData) obj1).getId().compareTo(((LogoStickerData) obj2).getId());
                                }
                            });
                        } catch (Throwable th2) {
                            th2.printStackTrace();
                        }
                    }

                    if (editedImage.getImageStickerJson() != null && editedImage.getImageStickerJson().size() != 0) {
                        try {
                            // Same ordering for image stickers, cast to ImageStickerJson; a
                            // failure here is printed and the text list is still sorted.
                            Collections.sort(editedImage.getImageStickerJson(), new Comparator() {

                                @Override
                                public int compare(Object obj1, Object obj2) {
                                    return ((ImageStickerJson) obj1).getId().compareTo(((ImageStickerJson) obj2).getId());
                                }
                            });
                        } catch (Throwable th2) {
                            th2.printStackTrace();
                        }
                    }

                    if (editedImage.getTextJson() != null && editedImage.getTextJson().size() != 0) {
                        try {
                            // Text entries are cast to MenuItemSet and ordered the same way.
                            // Sorting happens in place, so the caller's EditedImage itself holds
                            // the new order when it reaches applyEditedJson.
                            Collections.sort(editedImage.getTextJson(), new Comparator() {

                                @Override
                                public int compare(Object obj1, Object obj2) {
                                    return ((MenuItemSet) obj1).getId().compareTo(((MenuItemSet) obj2).getId());
                                }
                            });
                        } catch (Throwable th2) {
                            th2.printStackTrace();
                        }
                    }

                    // Always true, because every sort failure is caught above; the callback does
                    // not read the result.
                    return true;
                }
            }).setCallback(new TaskRunner.TaskCallback<Boolean>() {
                @Override
                public void onResult(Boolean result) {
                    hideProgress();
                    // Runs only after runTask has returned, so it receives the lists in their
                    // sorted order.
                    applyEditedJson(editedImage);
                }

            }).build().execute();
        } else {
            // No task is started on this path, so neither hideProgress nor applyEditedJson is
            // called.
            Log.e(TAG, "shortStickrsList: ");
        }
    }

    // Records a sticker, logo, text, background, layer or frame edit as a new undo step.
    private void applyEditAction(final int action, final Sticker mCurrentView) {
        // All recording happens inside this task. Any throwable is printed and the task still
        // returns true, so the callback only logs and hides progress.
        new TaskRunner.TaskBuilder<Boolean>().setTask(new TaskRunner.Task<Boolean>() {
            @Override
            public Boolean runTask() {
                resetEditorViews();
                try {
                    // Returning here skips the redoStack clear, the snapshot and the button
                    // refresh.
                    if (masterJson == null || !ActivityUtils.isContextAlive(activity)) {
                        return true;
                    }
                    // A new edit invalidates redo history, so it is cleared before the snapshot is
                    // built, even if cloneMasterJson then returns null.
                    redoStack.clear();
                    // Changes are set on the object returned by cloneMasterJson, and that object
                    // is what gets pushed onto undoStack; a null result skips recording and the
                    // button refresh.
                    EditedImage mastJs = cloneMasterJson(masterJson);
                    if (mastJs != null) {
                        // Each case sets its own changed part, with status 1 for added, 2 for
                        // replaced or moved and 3 for deleted. It then calls applyMasterAction
                        // with the action number and nulls the other changed parts. An action
                        // number with no case still pushes the snapshot without setting any part.
                        switch (action) {
                            case ACTION_ADDED_NEW_STICKER:

                                // New image stickers are not looked up by id. The entry is built
                                // from the view and activity as soon as the image sticker list
                                // exists.
                                if (mastJs.getImageStickerJson() != null) {
                                    ImageStickerJson sticker1 = imageStickerView.buildImageStickerJson(mCurrentView, activity);
                                    sticker1.setStatus(1);
                                    Log.e(TAG, "ACTION_ADDED_NEW_STICKER : " + sticker1);
                                    mastJs.setChangedImageStickerJson(sticker1);
                                    applyMasterAction(0, mastJs);
                                }

                                // These are cleared after applyMasterAction has run, so the pushed
                                // entry keeps only the image sticker change.
                                mastJs.setChangedStickerJson(null);
                                mastJs.setChangedTextJson(null);
                                mastJs.setChangedBackgroundJson(null);
                                mastJs.setChangedLayerJson(null);
                                mastJs.setChangedFrameJson(null);

                                break;
                            case ACTION_STICKER_REPLACE:

                                if (mastJs.getImageStickerJson() != null) {
                                    // Finds the entry whose Integer id equals the view id, e.g.
                                    // view id 7 matches the entry with id 7; entries that are null
                                    // or have a null id are skipped with a log line.
                                    for (ImageStickerJson json : mastJs.getImageStickerJson()) {
                                        if (json != null && json.getId() != null) {
                                            if (json.getId().intValue() == mCurrentView.getId()) {
                                                // Replace reads the sticker's current state with
                                                // getImageStickerJson, while add and delete rebuild
                                                // it with buildImageStickerJson.
                                                ImageStickerJson tmpJson = imageStickerView.getImageStickerJson(mCurrentView);
                                                tmpJson.setStatus(2);
                                                Log.e(TAG, "ACTION_STICKER_REPLACE : " + tmpJson);
                                                mastJs.setChangedImageStickerJson(tmpJson);
                                                applyMasterAction(1, mastJs);
                                                // This break leaves only the for loop after the
                                                // first match, and the nulling below still runs. If
                                                // nothing matches, applyMasterAction is never
                                                // called, but the snapshot is still pushed.
                                                break;
                                            }
                                            Log.e(TAG, "ImageSticker not found in master json.");
                                        } else {
                                            Log.e(TAG, "ImageSticker not found");
                                        }
                                    }
                                }

                                mastJs.setChangedStickerJson(null);
                                mastJs.setChangedTextJson(null);
                                mastJs.setChangedBackgroundJson(null);
                                mastJs.setChangedLayerJson(null);
                                mastJs.setChangedFrameJson(null);
                                break;
                            case ACTION_STICKER_DELETE:

                                if (mastJs.getImageStickerJson() != null) {
                                    for (ImageStickerJson json : mastJs.getImageStickerJson()) {
                                        if (json != null && json.getId() != null) {
                                            if (json.getId().intValue() == mCurrentView.getId()) {
                                                // Delete rebuilds the entry from the view, so the
                                                // undo entry holds the sticker's data marked with
                                                // status 3.
                                                ImageStickerJson tmpJson = imageStickerView.buildImageStickerJson(mCurrentView, activity);
                                                tmpJson.setStatus(3);
                                                Log.e(TAG, "ACTION_STICKER_DELETE : " + tmpJson);
                                                mastJs.setChangedImageStickerJson(tmpJson);
                                                applyMasterAction(2, mastJs);
                                                break;
                                            }
                                            Log.e(TAG, "ImageSticker not found in master json.");
                                        } else {
                                            Log.e(TAG, "ImageSticker not found");
                                        }
                                    }
                                }

                                mastJs.setChangedStickerJson(null);
                                mastJs.setChangedTextJson(null);
                                mastJs.setChangedBackgroundJson(null);
                                mastJs.setChangedLayerJson(null);
                                mastJs.setChangedFrameJson(null);
                                break;
                            case ACTION_STICKER_MOVE:

                                Log.e(TAG, " Sticker Move ID " + mCurrentView.getId());
                                if (mastJs.getImageStickerJson() != null) {
                                    for (ImageStickerJson json : mastJs.getImageStickerJson()) {
                                        if (json != null && json.getId() != null) {
                                            if (json.getId().intValue() == mCurrentView.getId()) {
                                                // Move is recorded with status 2, the same as
                                                // replace, but passes action number 3 to
                                                // applyMasterAction.
                                                ImageStickerJson tmpJson = imageStickerView.getImageStickerJson(mCurrentView);
                                                tmpJson.setStatus(2);
                                                Log.e(TAG, "ACTION_STICKER_MOVE : " + tmpJson);
                                                mastJs.setChangedImageStickerJson(tmpJson);
                                                applyMasterAction(3, mastJs);
                                                break;
                                            }
                                            Log.e(TAG, "ImageSticker not found in master json.");
                                        } else {
                                            Log.e(TAG, "ImageSticker not found");
                                        }
                                    }
                                }

                                mastJs.setChangedStickerJson(null);
                                mastJs.setChangedTextJson(null);
                                mastJs.setChangedBackgroundJson(null);
                                mastJs.setChangedLayerJson(null);
                                mastJs.setChangedFrameJson(null);
                                break;

                            case ACTION_ADDED_NEW_LOGO:

                                // Logo cases follow the image sticker ones but work on
                                // getStickerJson. Before applyMasterAction they also pass the logo
                                // entry to updateUiOnUndoRedo as its third argument.
                                if (mastJs.getStickerJson() != null) {
                                    LogoStickerData sticker1 = logoStickerView.buildLogoStickerJson(mCurrentView, activity);
                                    sticker1.setStatus(1);
                                    Log.e(TAG, "ACTION_ADDED_NEW_LOGO : " + sticker1);
                                    mastJs.setChangedStickerJson(sticker1);
                                    updateUiOnUndoRedo(null,null,sticker1,false);
                                    applyMasterAction(4, mastJs);
                                }

                                // The logo change is the only part left set; the text, image
                                // sticker, background, layer and frame parts are cleared.
                                mastJs.setChangedTextJson(null);
                                mastJs.setChangedImageStickerJson(null);
                                mastJs.setChangedBackgroundJson(null);
                                mastJs.setChangedLayerJson(null);
                                mastJs.setChangedFrameJson(null);

                                break;
                            case ACTION_LOGO_REPLACE:

                                if (mastJs.getStickerJson() != null) {
                                    for (LogoStickerData json : mastJs.getStickerJson()) {
                                        if (json != null && json.getId() != null) {
                                            // Matched by id as for image stickers; replace and
                                            // move use getLogoStickerJson, and add and delete use
                                            // buildLogoStickerJson.
                                            if (json.getId().intValue() == mCurrentView.getId()) {
                                                LogoStickerData tmpJson = logoStickerView.getLogoStickerJson(mCurrentView);
                                                tmpJson.setStatus(2);
                                                Log.e(TAG, "ACTION_LOGO_REPLACE : " + tmpJson);
                                                mastJs.setChangedStickerJson(tmpJson);
                                                updateUiOnUndoRedo(null,null,tmpJson,false);
                                                applyMasterAction(5, mastJs);
                                                break;
                                            }
                                            Log.e(TAG, "LogoSticker not found in master json.");
                                        } else {
                                            Log.e(TAG, "LogoSticker not found");
                                        }
                                    }
                                }

                                mastJs.setChangedTextJson(null);
                                mastJs.setChangedImageStickerJson(null);
                                mastJs.setChangedBackgroundJson(null);
                                mastJs.setChangedLayerJson(null);
                                mastJs.setChangedFrameJson(null);
                                break;
                            case ACTION_LOGO_DELETE:

                                if (mastJs.getStickerJson() != null) {
                                    for (LogoStickerData json : mastJs.getStickerJson()) {
                                        if (json != null && json.getId() != null) {
                                            if (json.getId().intValue() == mCurrentView.getId()) {
                                                LogoStickerData tmpJson = logoStickerView.buildLogoStickerJson(mCurrentView, activity);
                                                tmpJson.setStatus(3);
                                                Log.e(TAG, "ACTION_LOGO_DELETE : " + tmpJson);
                                                mastJs.setChangedStickerJson(tmpJson);
                                                updateUiOnUndoRedo(null,null,tmpJson,false);
                                                applyMasterAction(6, mastJs);
                                                break;
                                            }
                                            Log.e(TAG, "LogoSticker not found in master json.");
                                        } else {
                                            Log.e(TAG, "LogoSticker not found");
                                        }
                                    }
                                }

                                mastJs.setChangedTextJson(null);
                                mastJs.setChangedImageStickerJson(null);
                                mastJs.setChangedBackgroundJson(null);
                                mastJs.setChangedLayerJson(null);
                                mastJs.setChangedFrameJson(null);
                                break;
                            case ACTION_LOGO_MOVE:

                                Log.e(TAG, " Logo Move ID " + mCurrentView.getId());
                                if (mastJs.getStickerJson() != null) {
                                    for (LogoStickerData json : mastJs.getStickerJson()) {
                                        if (json != null && json.getId() != null) {
                                            if (json.getId().intValue() == mCurrentView.getId()) {
                                                LogoStickerData tmpJson = logoStickerView.getLogoStickerJson(mCurrentView);
                                                tmpJson.setStatus(2);
                                                Log.e(TAG, "ACTION_LOGO_MOVE : " + tmpJson);
                                                mastJs.setChangedStickerJson(tmpJson);
                                                updateUiOnUndoRedo(null,null,tmpJson,false);
                                                applyMasterAction(7, mastJs);
                                                break;
                                            }
                                            Log.e(TAG, "ImageSticker not found in master json.");
                                        } else {
                                            Log.e(TAG, "ImageSticker not found");
                                        }
                                    }
                                }

                                mastJs.setChangedTextJson(null);
                                mastJs.setChangedImageStickerJson(null);
                                mastJs.setChangedBackgroundJson(null);
                                mastJs.setChangedLayerJson(null);
                                mastJs.setChangedFrameJson(null);
                                break;

                            case ACTION_ADDED_NEW_TEXT_STICKER:

                                // Every text case casts mCurrentView to TextStickerData and takes
                                // its entry from getTextStickerJson. Any other view type makes the
                                // cast throw; the outer catch takes it and nothing is pushed.
                                if (mastJs.getTextJson() != null) {
                                    MenuItemSet sticker1 = ((TextStickerData) mCurrentView).getTextStickerJson();
                                    sticker1.setStatus(1);
                                    Log.e(TAG, "ACTION_ADDED_NEW_TEXT_STICKER : " + sticker1);
                                    mastJs.setChangedTextJson(sticker1);
                                    // Text entries go to updateUiOnUndoRedo as the first argument,
                                    // where logo entries go as the third.
                                    updateUiOnUndoRedo(sticker1,null,null,false);
                                    applyMasterAction(8, mastJs);
                                }

                                mastJs.setChangedStickerJson(null);
                                mastJs.setChangedImageStickerJson(null);
                                mastJs.setChangedBackgroundJson(null);
                                mastJs.setChangedLayerJson(null);
                                mastJs.setChangedFrameJson(null);

                                break;
                            case ACTION_TEXT_STICKER_REPLACE:

                                if (mastJs.getTextJson() != null) {
                                    for (MenuItemSet json : mastJs.getTextJson()) {
                                        if (json != null && json.getId() != null) {
                                            // The view's id comes from the TextStickerData cast
                                            // and is compared with the intValue of each entry's
                                            // Integer id.
                                            if (json.getId().intValue() == ((TextStickerData) mCurrentView).getId()) {
                                                MenuItemSet tmp = ((TextStickerData) mCurrentView).getTextStickerJson();
                                                tmp.setStatus(2);
                                                Log.e(TAG, "ACTION_TEXT_STICKER_REPLACE : " + tmp);
                                                mastJs.setChangedTextJson(tmp);
                                                updateUiOnUndoRedo(tmp,null,null,false);
                                                applyMasterAction(9, mastJs);
                                                break;
                                            }
                                            Log.e(TAG, "TextSticker not found in master json.");
                                        } else {
                                            Log.e(TAG, "TextSticker not found");
                                        }
                                    }
                                }

                                mastJs.setChangedStickerJson(null);
                                mastJs.setChangedImageStickerJson(null);
                                mastJs.setChangedBackgroundJson(null);
                                mastJs.setChangedLayerJson(null);
                                mastJs.setChangedFrameJson(null);
                                break;
                            case ACTION_TEXT_STICKER_DELETE:

                                if (mastJs.getTextJson() != null) {
                                    for (MenuItemSet json : mastJs.getTextJson()) {
                                        if (json != null && json.getId() != null) {
                                            if (json.getId().intValue() == ((TextStickerData) mCurrentView).getId()) {
                                                // Delete, replace and move differ only in status and
                                                // action number; all three take the entry from
                                                // getTextStickerJson.
                                                MenuItemSet tmp = ((TextStickerData) mCurrentView).getTextStickerJson();
                                                tmp.setStatus(3);
                                                Log.e(TAG, "ACTION_TEXT_STICKER_DELETE : " + tmp);
                                                mastJs.setChangedTextJson(tmp);
                                                updateUiOnUndoRedo(tmp,null,null,false);
                                                applyMasterAction(10, mastJs);
                                                break;
                                            }
                                            Log.e(TAG, "TextSticker not found in master json.");
                                        } else {
                                            Log.e(TAG, "TextSticker not found");
                                        }
                                    }
                                }

                                mastJs.setChangedStickerJson(null);
                                mastJs.setChangedImageStickerJson(null);
                                mastJs.setChangedBackgroundJson(null);
                                mastJs.setChangedLayerJson(null);
                                mastJs.setChangedFrameJson(null);
                                break;
                            case ACTION_TEXT_STICKER_MOVE:
                                Log.e(TAG, " Text Move ID " + ((TextStickerData) mCurrentView).getId());
                                if (mastJs.getTextJson() != null) {
                                    for (MenuItemSet json : mastJs.getTextJson()) {
                                        if (json != null && json.getId() != null) {
                                            if (json.getId().intValue() == ((TextStickerData) mCurrentView).getId()) {
                                                MenuItemSet tmp = ((TextStickerData) mCurrentView).getTextStickerJson();
                                                tmp.setStatus(2);
                                                Log.e(TAG, "ACTION_TEXT_STICKER_MOVE : " + tmp);
                                                mastJs.setChangedTextJson(tmp);
                                                updateUiOnUndoRedo(tmp,null,null,false);
                                                applyMasterAction(11, mastJs);
                                                break;
                                            }
                                            Log.e(TAG, "TextSticker not found in master json.");
                                        } else {
                                            Log.e(TAG, "TextSticker not found");
                                        }
                                    }
                                }

                                mastJs.setChangedStickerJson(null);
                                mastJs.setChangedImageStickerJson(null);
                                mastJs.setChangedBackgroundJson(null);
                                mastJs.setChangedLayerJson(null);
                                mastJs.setChangedFrameJson(null);
                                break;

                            case ACTION_BG_CHANGE:

                                Log.e(TAG, " Bg Change ");
                                // Values are read at record time, so backgroundJson must already
                                // hold the new background when ACTION_BG_CHANGE is passed in.
                                String bgImage = backgroundJson.getBackgroundImage();
                                String bgColor = backgroundJson.getBackgroundColor();
                                BackgroundJson tmpJson = new BackgroundJson();
                                tmpJson.setBackgroundColor(bgColor);
                                tmpJson.setBackgroundImage(bgImage);
                                Log.e(TAG, "ACTION_BG_CHANGE : " + tmpJson);
                                mastJs.setChangedBackgroundJson(tmpJson);

                                applyMasterAction(12, mastJs);

                                mastJs.setChangedStickerJson(null);
                                mastJs.setChangedTextJson(null);
                                mastJs.setChangedImageStickerJson(null);
                                mastJs.setChangedLayerJson(null);
                                mastJs.setChangedFrameJson(null);

                                break;
                            case ACTION_LOGO_LAYER_UPDATE:
                                // A fresh LayerJson gets editState's current from and to positions
                                // and list, so later changes to editState's positions do not alter
                                // this entry.
                                Integer fromIndex = editState.getFromPosition();
                                Integer toIndex = editState.getToPosition();
                                ArrayList<LayerJson> layerPositionList = editState.getLayerPositionList();
                                LayerJson layerJson = new LayerJson();
                                layerJson.setFromPosition(fromIndex);
                                layerJson.setToPosition(toIndex);
                                layerJson.setLayerPositionList(layerPositionList);

                                Log.e(TAG, "ACTION_LOGO_LAYER_UPDATE : " + layerJson);

                                mastJs.setChangedLayerJson(layerJson);

                                applyMasterAction(14, mastJs);

                                mastJs.setChangedStickerJson(null);
                                mastJs.setChangedTextJson(null);
                                mastJs.setChangedImageStickerJson(null);
                                mastJs.setChangedBackgroundJson(null);
                                mastJs.setChangedFrameJson(null);

                                break;
                            case ACTION_FRAME_CHANGE:

                                Log.e(TAG, " Frame Change ");
                                // Copied into a new FrameJson like the background case; frameJson
                                // must already hold the new frame when this action is recorded.
                                String fBgImage = frameJson.getFrameImage();
                                String fBgColor = frameJson.getFrameColor();
                                FrameJson tmpFrame = new FrameJson();
                                tmpFrame.setFrameColor(fBgColor);
                                tmpFrame.setFrameImage(fBgImage);
                                Log.e(TAG, "ACTION_FRAME_CHANGE : " + tmpFrame);
                                mastJs.setChangedFrameJson(tmpFrame);

                                applyMasterAction(15, mastJs);

                                mastJs.setChangedStickerJson(null);
                                mastJs.setChangedTextJson(null);
                                mastJs.setChangedImageStickerJson(null);
                                mastJs.setChangedLayerJson(null);
                                mastJs.setChangedBackgroundJson(null);

                                break;
                        }

                        Log.e(TAG, "Undo change json : " + new Gson().toJson(mastJs));

                        // Pushed for every action that gets this far, even when no matching entry
                        // was found and applyMasterAction was not called.
                        undoStack.add(mastJs);

                        Log.e(TAG, "UNDO ARRAY SIZE : " + undoStack.size());

                        try {
                            // Posted only while the activity lives and the fragment is attached;
                            // runOnUiThread keeps the view update on the UI thread, whichever
                            // thread runTask runs on.
                            if (ActivityUtils.isContextAlive(activity) && isAdded()) {
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        updateUndoRedoButtons();
                                    }
                                });
                            }
                        } catch (Throwable tr) {
                            Log.i("TAG", "Exception in thread");
                        }
                    }
                } catch (Throwable th) {
                    th.printStackTrace();
                }
                return true;
            }
        }).setCallback(new TaskRunner.TaskCallback<Boolean>() {
            @Override
            public void onResult(Boolean result) {
                Log.i(TAG, "Result was: " + result);
                // Called whatever happened in the task, since runTask always hands back true.
                hideProgress();
            }
        }).build().execute();
    }

    /**
     * Saves the edited bitmap and then asks to confirm exit, showing progress during the save.
     * Only the first bitmap passed to execute is used, so at least one must be given.
     */
    class SaveImageTask extends AsyncTask<Bitmap, String, EditedImage> {

        private SaveImageTask() {

        }

        protected void onPreExecute() {
            super.onPreExecute();
            // onPreExecute runs on the UI thread before doInBackground starts, so the progress
            // indicator is up for the whole save.
            showProgress();
        }

        protected EditedImage doInBackground(Bitmap... bitmaps) {
            // Runs on a worker thread: saveBitmap writes bitmaps[0], and the path it returns goes
            // to createEditedTemplate, whose EditedImage is handed to onPostExecute.
            String path = saveBitmap(bitmaps[0]);
            EditedImage editedImage = createEditedTemplate(path);
            return editedImage;
        }

        protected void onPostExecute(EditedImage editedImage) {
            // onPostExecute runs on the UI thread and passes the result to onImageSaved, which
            // also calls the base onPostExecute.
            onImageSaved(editedImage);
        }

        protected void onImageSaved(EditedImage editedImage) {
            super.onPostExecute(editedImage);
            Log.i(TAG, "Image saved at:" + editedImage.getSampleImg());
            // Hides dialogs and auto-saves the sample image, then sets currentImage and
            // hasChanges. confirmExit gets the new image, so the screen stays open until the user
            // decides; ImageSaveTask instead finishes at once.
            hideAllDialogs();
            autoSave(editedImage.getSampleImg());
            currentImage = editedImage;
            hasChanges = true;
            confirmExit(currentImage);
        }
    }

    /**
     * Same save-and-build steps as SaveImageTask, but it shows no progress and finishes with the
     * saved image as result instead of asking to confirm exit.
     */
    class ImageSaveTask extends AsyncTask<Bitmap, String, EditedImage> {

        private ImageSaveTask() {
        }

        protected void onPreExecute() {
            // No progress indicator is shown here; any dialogs already open are hidden in
            // onImageSaved.
            super.onPreExecute();
        }

        protected EditedImage doInBackground(Bitmap... bitmaps) {
            Log.i(TAG, "doInBackground:1 ");
            // Only bitmaps[0] is written, on a worker thread, and its path goes to
            // createEditedTemplate.
            String path = saveBitmap(bitmaps[0]);
            EditedImage editedImage = createEditedTemplate(path);
            return editedImage;
        }

        protected void onPostExecute(EditedImage editedImage) {
            onImageSaved(editedImage);
        }

        protected void onImageSaved(EditedImage editedImage) {
            super.onPostExecute(editedImage);
            hideAllDialogs();
            Log.i(TAG, "Image saved at:" + editedImage.getSampleImg());
            // hasSaved is set and currentImage replaced before finishWithResult hands it back;
            // unlike SaveImageTask, there is no autoSave step and hasChanges is left as it was.
            hasSaved = true;
            currentImage = editedImage;
            finishWithResult(currentImage);
        }
    }

}
