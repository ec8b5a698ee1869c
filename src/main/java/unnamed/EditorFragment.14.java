/*
 * Holds the state of a card editor screen: view references for the canvas, toolbars and sticker
 * layers, undo and redo lists of TemplateJson snapshots, layer and background JSON state, and a
 * set of working bitmaps. Teardown runs in two steps: clearViews detaches listeners, adapters and
 * child views before dropping each view reference, and releaseResources cancels the two save
 * tasks, drops helper objects and recycles every bitmap it still holds. Saving goes through one of
 * two AsyncTasks. Each passes the first bitmap to saveBitmap and wraps the result with
 * createEditedTemplate on a worker thread, then stores the TemplateJson in currentImage on the
 * main thread. CardLoadTask then finishes with that result, while CardBuildTask shows progress,
 * auto-saves and asks for exit confirmation.
 */
package unnamed;
import android.app.Activity;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.gson.Gson;
import com.ui.view.MyCardViewNew;
import com.ui.view.sticker.StickerView;
import java.util.ArrayList;
import java.util.List;

/**
 * The fragment implements the click, sticker, catalog and card-view listener interfaces itself,
 * which is why clearViews sets each view's click listener to null before dropping the view.
 */
public class EditorFragment extends DefaultFragment implements View.OnClickListener, StickerListenerHolder.StickerListener, CatalogListener, MyCardViewNew.CardViewListener {
    private boolean locked = false;
    private ImageView shapeIcon, stickerIcon, colorIcon, topImage, bottomImage, undoButton, redoButton, btnBack;

    private TextView saveButton;
    private ImageView backgroundImage, btnSticker, frameImage,
            backgroundView2, btnAdjust;
    private StickerView shapeStickerView, textStickerView, mainStickerView;
    private MyCardViewNew cardView;
    private FrameLayout canvasContainer;

    private LinearLayout optionsPanel, toolbar;
    private LinearLayoutCompat addTextButton, btnClose, toolbarLayout, btnLayer, backgroundOptionsLayout, backgroundButton, backgroundImageButton, btnAddImage, btnAddText, btnCamera, layWaterMark;
    private RecyclerView layerList;

    private GalleryPicker fontManager;
    private AdvertiseHandler adManager;
    private CameraCapture adHelper;
    private LayerListAdapter editorHelper;
    private mk colorHelper;
    private ReEditDao fontHelper;
    private Sticker selectedSticker = null;

    /**
     * Undo and redo history is kept as whole TemplateJson snapshots, not as differences between
     * them; both lists start empty and are set to null in releaseResources, so code that may run
     * after teardown has to check them for null.
     */
    private ArrayList<TemplateJson> undoStack = new ArrayList<>();
    private ArrayList<TemplateJson> redoStack = new ArrayList<>();

    private TemplateJson masterJson;
    private BackgroundJson backgroundJson = new BackgroundJson();
    /**
     * Page numbering starts at 1, not 0.
     */
    public int currentPage = 1;
    private List<Sticker> stickerList = new ArrayList<>();
    private LayerJson editState = new LayerJson();
    private ArrayList<LayerJson> historyStates = new ArrayList<>();


    private AssetManager assetManager;
    private InterstitialAd interstitialAd;
    private Gson gson;
    private ImageLoader imageLoader;
    /**
     * Set to true only by CardLoadTask once its save has finished; CardBuildTask leaves it
     * unchanged.
     */
    private boolean saveCompleted = false;
    boolean canSave = true;
    private DatabaseUtils databaseHelper;
    /**
     * Handles to the save tasks, kept so that releaseResources can cancel them; each is cancelled
     * only when it is non-null.
     */
    CardLoadTask saveTask;
    CardBuildTask saveAndShowTask;
    private Activity activity;
    /**
     * Static, so one value is shared by every instance of this fragment and remains after any
     * single instance is torn down.
     */
    public static float scaleFactor;
    /**
     * Copied from AppConfig.MAX_SIZE once, when the fragment is constructed, so later changes to
     * that constant are not seen here.
     */
    int maxSize = AppConfig.MAX_SIZE;
    /**
     * Set to true by CardBuildTask after its save, just before confirmExit is called.
     */
    private boolean hasChanges = false;
    /**
     * Replaced by the TemplateJson returned from the most recent save, by either task.
     */
    private TemplateJson currentImage = new TemplateJson();
    private TemplateJson template;

    // Available BitMap
    Bitmap backgroundBitmap = null;
    /**
     * Working bitmaps; releaseResources recycles and then nulls every one that is non-null, so
     * none of them may be drawn after that call.
     */
    Bitmap frameBitmap = null;
    Bitmap topBitmap = null;
    Bitmap bitmapMask = null;
    Bitmap bitmapOverlay = null;
    Bitmap shapeBitmap = null;
    Bitmap textBitmap = null;
    Bitmap stickerBitmap = null;
    Bitmap eraserBitmap = null;
    Bitmap cropBitmap = null;
    Bitmap previewBitmap = null;
    Bitmap exportBitmap = null;

    /**
     * Each view is detached before its field is nulled. ImageViews and the save TextView lose
     * their click listener, layouts drop their children, the RecyclerView drops its adapter, and
     * each sticker view has n() called on it. Every step is guarded by a null check, so a second
     * call finds each field already null and does nothing.
     */
    private void clearViews() {
        // Clear ImageViews
        if (shapeIcon != null) {
            shapeIcon.setOnClickListener(null);
            shapeIcon = null;
        }
        if (stickerIcon != null) {
            stickerIcon.setOnClickListener(null);
            stickerIcon = null;
        }

        if (colorIcon != null) {
            colorIcon.setOnClickListener(null);
            colorIcon = null;
        }
        if (topImage != null) {
            topImage.setOnClickListener(null);
            topImage = null;
        }
        if (bottomImage != null) {
            bottomImage.setOnClickListener(null);
            bottomImage = null;
        }
        if (undoButton != null) {
            undoButton.setOnClickListener(null);
            undoButton = null;
        }
        if (redoButton != null) {
            redoButton.setOnClickListener(null);
            redoButton = null;
        }
        if (btnBack != null) {
            btnBack.setOnClickListener(null);
            btnBack = null;
        }

        if (saveButton != null) {
            saveButton.setOnClickListener(null);
            saveButton = null;
        }
        if (backgroundImage != null) {
            backgroundImage.setOnClickListener(null);
            backgroundImage = null;
        }
        if (btnSticker != null) {
            btnSticker.setOnClickListener(null);
            btnSticker = null;
        }
        if (frameImage != null) {
            frameImage.setOnClickListener(null);
            frameImage = null;
        }
        if (backgroundView2 != null) {
            backgroundView2.setOnClickListener(null);
            backgroundView2 = null;
        }
        if (btnAdjust != null) {
            btnAdjust.setOnClickListener(null);
            btnAdjust = null;
        }

        // Clear Custom StickerViews
        if (shapeStickerView != null) {
            shapeStickerView.n();
            shapeStickerView = null;
        }
        if (textStickerView != null) {
            textStickerView.n();
            textStickerView = null;
        }

        if (mainStickerView != null) {
            mainStickerView.n();
            mainStickerView = null;
        }

        // Clear CardView
        if (cardView != null) {
            // The card view and the canvas container give up their children before their own
            // fields are cleared.
            cardView.removeAllViews();
            cardView = null;
        }

        if (canvasContainer != null) {
            canvasContainer.removeAllViews();
            canvasContainer = null;
        }

        // Clear RecyclerViews
        if (layerList != null) {
            // Setting the adapter to null makes the RecyclerView let go of its adapter and the
            // item views that adapter bound.
            layerList.setAdapter(null);
            layerList = null;
        }

        // Clear LinearLayouts
        if (optionsPanel != null) {
            // The option panels and toolbar buttons are LinearLayout or LinearLayoutCompat
            // containers, so they are emptied with removeAllViews instead of losing a click
            // listener.
            optionsPanel.removeAllViews();
            optionsPanel = null;
        }
        if (toolbar != null) {
            toolbar.removeAllViews();
            toolbar = null;
        }

        if (addTextButton != null) {
            addTextButton.removeAllViews();
            addTextButton = null;
        }

        if (btnClose != null) {
            btnClose.removeAllViews();
            btnClose = null;
        }
        if (toolbarLayout != null) {
            toolbarLayout.removeAllViews();
            toolbarLayout = null;
        }
        if (btnLayer != null) {
            btnLayer.removeAllViews();
            btnLayer = null;
        }
        if (backgroundOptionsLayout != null) {
            backgroundOptionsLayout.removeAllViews();
            backgroundOptionsLayout = null;
        }
        if (backgroundButton != null) {
            backgroundButton.removeAllViews();
            backgroundButton = null;
        }

        if (backgroundImageButton != null) {
            backgroundImageButton.removeAllViews();
            backgroundImageButton = null;
        }

        if (btnAddImage != null) {
            btnAddImage.removeAllViews();
            btnAddImage = null;
        }

        if (btnAddText != null) {
            btnAddText.removeAllViews();
            btnAddText = null;
        }
        if (btnCamera != null) {
            btnCamera.removeAllViews();
            btnCamera = null;
        }
        if (layWaterMark != null) {
            layWaterMark.removeAllViews();
            layWaterMark = null;
        }

    }

    /**
     * Both save tasks are cancelled first with cancel(true). A cancelled AsyncTask does not call
     * onPostExecute, so neither onImageSaved can run against the fields that this method goes on
     * to clear.
     */
    private void releaseResources() {
        if (saveTask != null) {
            saveTask.cancel(true);
        }
        if (saveAndShowTask != null) {
            saveAndShowTask.cancel(true);
        }


        if (this.activity != null) {
            this.activity = null;
        }
        if (this.imageLoader != null) {
            this.imageLoader = null;
        }
        if (this.gson != null) {
            this.gson = null;
        }
        if (this.editorHelper != null) {
            this.editorHelper = null;
        }

        if (saveTask != null) {
            saveTask.cancel(true);
        }

        if (saveAndShowTask != null) {
            saveAndShowTask.cancel(true);
        }

        if (this.adManager != null) {
            this.adManager = null;
        }
        if (interstitialAd != null) {
            interstitialAd = null;
        }

        if (this.fontHelper != null) {
            this.fontHelper = null;
        }

        if (this.databaseHelper != null) {
            this.databaseHelper = null;
        }

        this.template = null;

        // View fields are nulled here as well as in clearViews, so this method leaves no view
        // reference behind even when clearViews has not been called.
        this.shapeIcon = null;
        this.stickerIcon = null;
        this.colorIcon = null;
        this.topImage = null;
        this.bottomImage = null;
        this.undoButton = null;
        this.redoButton = null;
        this.btnBack = null;
        this.saveButton = null;
        this.backgroundImage = null;
        this.frameImage = null;
        this.backgroundView2 = null;
        this.btnAdjust = null;

        this.shapeStickerView = null;
        this.textStickerView = null;
        this.mainStickerView = null;

        this.cardView = null;
        this.optionsPanel = null;
        this.toolbar = null;
        this.addTextButton = null;
        this.btnClose = null;
        this.toolbarLayout = null;
        this.btnLayer = null;
        this.backgroundOptionsLayout = null;
        this.backgroundButton = null;
        this.backgroundImageButton = null;
        this.btnAddImage = null;
        this.btnAddText = null;
        this.btnCamera = null;
        this.layWaterMark = null;

        this.fontManager = null;
        this.adHelper = null;
        this.adManager = null;
        this.interstitialAd = null;
        this.assetManager = null;
        this.fontHelper = null;
        this.databaseHelper = null;

        this.selectedSticker = null;

        this.undoStack = null;
        this.redoStack = null;

        this.masterJson = null;
        this.backgroundJson = null;
        this.stickerList = null;

        this.colorHelper = null;
        this.editState = null;
        this.historyStates = null;

        // recycle frees the pixel memory, and a recycled bitmap can no longer be drawn, so each
        // field is nulled straight after its recycle call.
        if (backgroundBitmap != null) {
            backgroundBitmap.recycle();
            backgroundBitmap = null;
        }
        if (frameBitmap != null) {
            frameBitmap.recycle();
            frameBitmap = null;
        }
        if (topBitmap != null) {
            topBitmap.recycle();
            topBitmap = null;
        }
        if (bitmapMask != null) {
            bitmapMask.recycle();
            bitmapMask = null;
        }
        if (bitmapOverlay != null) {
            bitmapOverlay.recycle();
            bitmapOverlay = null;
        }
        if (shapeBitmap != null) {
            shapeBitmap.recycle();
            shapeBitmap = null;
        }
        if (textBitmap != null) {
            textBitmap.recycle();
            textBitmap = null;
        }
        if (stickerBitmap != null) {
            stickerBitmap.recycle();
            stickerBitmap = null;
        }
        if (eraserBitmap != null) {
            eraserBitmap.recycle();
            eraserBitmap = null;
        }
        if (cropBitmap != null) {
            cropBitmap.recycle();
            cropBitmap = null;
        }
        if (previewBitmap != null) {
            previewBitmap.recycle();
            previewBitmap = null;
        }
        if (exportBitmap != null) {
            exportBitmap.recycle();
            exportBitmap = null;
        }
        if (undoStack != null) {
            undoStack.clear();
        }
        if (redoStack != null) {
            redoStack.clear();
        }

        if (template != null) {
            template = null;
        }

        if (masterJson != null) {
            masterJson = null;
        }

        if (fontManager != null) {
            fontManager = null;
        }

        if (backgroundJson != null) {
            backgroundJson = null;
        }

        if (editorHelper != null) {
            editorHelper = null;
        }


        if (stickerList != null) {
            stickerList.clear();
            stickerList = null;
        }

        if (adHelper != null) {
            adHelper = null;
        }


        if (colorHelper != null) {
            colorHelper = null;
        }

        if (editState != null) {
            editState = null;
        }

        if (historyStates != null) {
            historyStates = null;
        }
    }


    private void handleMessage(String message) {

    }

    /**
     * This save path ends the editor: it shows no progress before starting and passes its result
     * to finishWithResult.
     */
    class CardLoadTask extends AsyncTask<Bitmap, Void, TemplateJson> {
        private CardLoadTask() {
        }

        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Runs on a worker thread. Only bitmaps[0] is read, so execute must be given at least one
         * bitmap; an empty argument array throws ArrayIndexOutOfBoundsException.
         */
        protected TemplateJson doInBackground(Bitmap... bitmaps) {
            return convertBitmap(bitmaps);
        }

        protected TemplateJson convertBitmap(Bitmap... bitmaps) {
            Log.i("NEWEditorFragment", "doInBackground:1 ");
            return createEditedTemplate(saveBitmap(bitmaps[0]));
        }

        /**
         * Runs on the main thread, and only if the task was not cancelled.
         */
        protected void onPostExecute(TemplateJson templateJson) {
            onImageSaved(templateJson);
        }

        /**
         * templateJson must be non-null, because getSampleImg is called on it for the log line.
         * Dialogs are hidden and currentImage and saveCompleted are updated before
         * finishWithResult, so that state is already set when the result is delivered.
         */
        protected void onImageSaved(TemplateJson templateJson) {
            super.onPostExecute(templateJson);
            hideAllDialogs();
            Log.i("NEWEditorFragment", "Image saved at:" + templateJson.getSampleImg());
            saveCompleted = true;
            currentImage = templateJson;
            finishWithResult(templateJson);
        }
    }

    // This will Create job and task for saving image to storage


    class CardBuildTask extends AsyncTask<Bitmap, Void, TemplateJson> {

        /**
         * The private constructor still lets the enclosing fragment create this task, as it does
         * for CardLoadTask.
         */
        private CardBuildTask() {
        }

        /**
         * Unlike CardLoadTask, this task shows a progress indicator on the main thread before the
         * background save begins.
         */
        protected void onPreExecute() {
            super.onPreExecute();
            showProgress();
        }

        /**
         * Same contract as CardLoadTask: only bitmaps[0] is used, so at least one bitmap must be
         * passed to execute.
         */
        protected TemplateJson doInBackground(Bitmap... bitmaps) {

            return processImage(bitmaps);
        }

        protected void onPostExecute(TemplateJson templateJson) {
            onImageSaved(templateJson);
        }

        protected TemplateJson processImage(Bitmap... bitmaps) {
            return createEditedTemplate(saveBitmap(bitmaps[0]));

        }

        /**
         * Dialogs are hidden, then the sample image path is passed to autoSave. Next the result
         * goes into currentImage and hasChanges is set, and only after that does confirmExit
         * receive it. Unlike CardLoadTask, this task leaves saveCompleted unchanged and does not
         * finish the editor itself.
         */
        protected void onImageSaved(TemplateJson templateJson) {
            super.onPostExecute(templateJson);
            Log.i("NEWEditorFragment", "Image saved at:" + templateJson.getSampleImg());
            hideAllDialogs();
            autoSave(templateJson.getSampleImg());
            currentImage = templateJson;
            hasChanges = true;
            confirmExit(currentImage);
        }
    }

}
