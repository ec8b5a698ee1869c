/*
 * Fragment for a card editor. onAttach stores the host activity in activity8. onCreate then uses
 * it to build the helpers, reads the slideshow json and card id from the arguments, and finds the
 * card's template by unique id. onCreateView binds the editor views and gives each of the three
 * sticker panels its type code. Picked images reach onImageSelected on the UI thread. The two
 * AsyncTasks write a bitmap on a worker thread, wrap the saved path in a template, and then either
 * autosave and notify or finish with that template as the result.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;
import com.crashlytics.android.Crashlytics;
import com.digitalmarketing.slideshowmakes.R;
import com.google.android.gms.ads.InterstitialAd;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.ui.view.MyCardViewNew;
import com.ui.view.sticker.StickerView;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Besides being a fragment, the class receives click, sticker-panel and card callbacks, and its
 * nested save tasks read and write its fields directly.
 */
public class EditorFragment extends DefaultFragment implements View.OnClickListener, StickerPanel.StickerListener,
        CatalogOptions, MyCardViewNew.CardListener {

    /**
     * Static, so one value is shared by every instance of the fragment and can be read without a
     * fragment reference.
     */
    public static float scaleFactor;

    /**
     * Assigned in onAttach; every helper built in onCreate takes this reference, so onAttach must
     * have run before onCreate.
     */
    private Activity activity8;

    private ImageView lockButton;
    private ImageView layerButton;
    private ImageView btnBack;
    private TextView saveButton;
    private ImageView backgroundView;
    private ImageView transparentBgView;
    private ImageView frameView;
    private ImageView backgroundView2;
    private ImageView closeLayerButton;
    private StickerView imageStickerView;
    private StickerView textStickerView;
    private StickerView logoStickerView;
    private MyCardViewNew cardView;
    private FrameLayout canvasContainer;
    private RecyclerView layerList;
    private LinearLayout layLayers;
    private LinearLayout layWaterMark;
    private LinearLayoutCompat addTextButton;
    private LinearLayoutCompat btnClose;
    private LinearLayoutCompat addImageButton;
    private LinearLayoutCompat btnCamera;
    private LinearLayoutCompat btnSticker;
    private LinearLayoutCompat backgroundButton;
    private LinearLayoutCompat backgroundImageButton;
    private LinearLayoutCompat btnAddImage;
    private LinearLayoutCompat btnAddText;
    private LinearLayoutCompat textArtButton;
    private LinearLayoutCompat myArtButton;
    private ImageView btnHold;
    private ImageView btnAddPhoto;
    private ImageView btnConfirm;

    private TemplateJson cardJson;
    private TouchHelper touchHelper;
    private InterstitialAd interstitialAd;
    private String selectedImagePath;
    private EditorSupport editorSupport;
    private AdvertiseHandler adManager;
    private int layoutWidth;
    private int layoutHeight;
    private Gson gson;
    private int addImageMode = 1;
    private int frameSource = 1;
    private boolean isRestoring = false;
    private boolean isDirty = false;
    private int editorState = 1;
    private boolean isBtnLongPressed = false;
    private boolean isVisible = true;
    /**
     * Taken from AppConfig.orientation when the fragment is constructed, and read again in
     * onCreate once a card template is found.
     */
    int defaultSize = AppConfig.orientation;
    private int canvasWidth = 0;
    private String frameImagePath = "";
    private String backgroundImagePath = "";
    /**
     * -1 means no re-edit record; onCreate uses this together with freshCard to decide
     * isCardFromLive.
     */
    private int reEditId = -1;
    private int customDesign = -1;
    private boolean freshCard = false;
    private int selectedIndex = 0;
    private boolean addStickerEnabled = false;
    private boolean hasChanges = false;
    private Sticker selectedSticker = null;
    /**
     * Sticker type codes: 1 for text, 2 for image, 3 for logo. These are the same values passed to
     * setStickerType in onCreateView.
     */
    private int textStickerType = 1;
    private int imageStickerType = 2;
    private int logoStickerType = 3;
    private int lastSelectedType = -1;
    /**
     * Undo and redo snapshots of the template; both start empty for each fragment instance.
     */
    private ArrayList<TemplateJson> undoStack = new ArrayList<>();
    private ArrayList<TemplateJson> redoStack = new ArrayList<>();
    private ImageView undoButton;
    private ImageView redoButton;
    int actionCount = 0;
    private BackgroundJson backgroundJson = new BackgroundJson();
    private FrameJson frameJson = new FrameJson();
    private boolean isCardFromLive = false;
    private boolean isEdited = false;
    private LayerListAdapter editorHelper;
    private int currentMenu = -1;
    public int zoomLevel = 1;
    private List<Sticker> stickerList = new ArrayList<>();
    private boolean isDialogShowing = false;
    private LayerJson editState = new LayerJson();
    private ArrayList<LayerJson> historyStates = new ArrayList<>();
    private ImageLoader imageLoader;
    private boolean hasSaved = false;
    boolean canSave = true;
    private TemplateJson currentImage = new TemplateJson();
    private boolean hasShownLockToast = false;

    // Tạo bitmap rỗng
    Bitmap backgroundBitmap = null;
    Bitmap frameBitmap = null;
    Bitmap previewBitmap = null;

    Bitmap bitmapMask = null;
    Bitmap bitmapOverlay = null;
    Bitmap bitmapSample = null;
    Bitmap bitmapBorder = null;
    Bitmap bitmapFrame = null;
    Bitmap bitmapLight = null;
    Bitmap bitmapColor = null;
    Bitmap bitmapSticker = null;
    Bitmap bitmapResult = null;
    private AssetManager assetManager;

    /**
     * Holds the raw Collections.binarySearch result from findEditorJson. It stays -1 until a
     * search runs and becomes negative when the id is not found.
     */
    private int jsonIndex = -1;
    /**
     * Read from the arguments with a default of -1; with -1, findEditorJson skips the search and
     * returns null.
     */
    private int selectedJsonId = -1;
    private GalleryPicker galleryPicker;
    private SlideShowJson mainJson;
    private DatabaseUtils databaseHelper;
    private ReEditDao fontHelper;
    private TemplateJson masterJson;
    private CameraCapture cameraCapture;

    /**
     * Image picking callback. It uses only the first picked file and posts its handling to the UI
     * thread with runOnUiThread, so view and progress calls happen there. The work is posted only
     * while the activity is alive and the fragment is added.
     */
    PickedImageListener imageChooserListener = new PickedImageListener() {
        @Override
        public void onImagesChosen(final List<PickedImage> files) {

            try {
                Log.i("NEWEditorFragment", "onImagesChosen() " + files.size());
                // An empty result list shows a snackbar and stops before anything is posted.
                if (files.size() == 0) {
                    showSnackbar(getString(R.string.err_failed_to_pick_img));
                    return;
                }

                final PickedImage picked = files.get(0);
                if(AppUtils.isContextAlive(activity8)&& isAdded()){
                    activity8.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (picked != null) {
                                // Paths are tried in order: primary, secondary, fallback. The
                                // first one that is non-null and non-empty is used; for example,
                                // an empty primary with a set secondary path sends the secondary
                                // path to onImageSelected.
                                if (picked.getPrimaryPath() != null && !picked.getPrimaryPath().isEmpty()) {
                                    onImageSelected(picked.getPrimaryPath());
                                } else if (picked.getSecondaryPath() != null && !picked.getSecondaryPath().isEmpty()) {
                                    onImageSelected(picked.getSecondaryPath());
                                } else if (picked.getFallbackPath() != null && !picked.getFallbackPath().isEmpty()) {
                                    onImageSelected(picked.getFallbackPath());
                                } else {
                                    dismissProgress();
                                    showSnackbar("Please select valid file.");
                                    Log.e("NEWEditorFragment", "Please select valid file");
                                }
                            } else {
                                dismissProgress();
                                showSnackbar("Failed to choose image");
                                Log.e("NEWEditorFragment", "Failed to choose image");
                            }
                        }
                    });
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }

        }

        @Override
        public void onError(String message) {
            // On error, only the progress indicator is dismissed; the message is not shown to the
            // user.
            dismissProgress();
        }
    };


    // BACKGROUND TASKS
    class TemplateSaveTask extends AsyncTask<Bitmap, Void, TemplateJson> {

        /**
         * The private constructor limits creation of this task to the enclosing fragment.
         */
        private TemplateSaveTask() {}

        /**
         * Shows progress on the UI thread before the background save starts; onImageSaved
         * dismisses it.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgress();
        }

        @Override
        protected TemplateJson doInBackground(Bitmap... params) {
            return convertBitmap(params);
        }

        @Override
        protected void onPostExecute(TemplateJson imagePath) {
            onImageSaved(imagePath);
        }

        protected TemplateJson convertBitmap(Bitmap... params) {
            // Only params[0] is used: it is written to storage, and the returned path is turned
            // into a template. Calling execute with no bitmap throws
            // ArrayIndexOutOfBoundsException here.
            return createEditedTemplate(saveBitmap(params[0]));
        }

        /**
         * Runs on the UI thread via onPostExecute. It autosaves the sample image path, stores the
         * template as currentImage, marks hasChanges, and only then passes that same object to
         * onTemplateSaved.
         */
        protected void onImageSaved(TemplateJson imagePath) {
            super.onPostExecute(imagePath);
            Log.i("NEWEditorFragment", "Image saved at:" + imagePath.getSampleImg());
            dismissProgress();
            autoSave(imagePath.getSampleImg());
            currentImage = imagePath;
            hasChanges = true;
            onTemplateSaved(currentImage);
        }

    }

    class ImageSaveTask extends AsyncTask<Bitmap, Void, TemplateJson> {

        /**
         * Unlike TemplateSaveTask, this task shows no progress in onPreExecute, yet onImageSaved
         * still calls dismissProgress.
         */
        private ImageSaveTask() {}

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected TemplateJson doInBackground(Bitmap... params) {
            return convertBitmap(params);
        }

        @Override
        protected void onPostExecute(TemplateJson imagePath) {
            onImageSaved(imagePath);
        }

        /**
         * Same save path as TemplateSaveTask: the first bitmap is written, and its path becomes
         * the template's result.
         */
        protected TemplateJson convertBitmap(Bitmap... params) {
            Log.i("NEWEditorFragment", "doInBackground:1 ");
            String path = saveBitmap(params[0]);
            return createEditedTemplate(path);
        }

        /**
         * hasSaved and currentImage are set before finishWithResult, so the state already reflects
         * the save when the result is delivered.
         */
        protected void onImageSaved(TemplateJson imagePath) {
            super.onPostExecute(imagePath);
            dismissProgress();
            Log.i("NEWEditorFragment", "Image saved at:" + imagePath.getSampleImg());

            hasSaved = true;
            currentImage = imagePath;

            finishWithResult(imagePath);
        }

    }

    /**
     * References to the save tasks, package-visible so other code in the package can reach them.
     */
    ImageSaveTask currentSaveTask;
    TemplateSaveTask templateSaveTask;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Copies the inherited activity field after super.onAttach, so that onCreate can build its
        // helpers from it.
        activity8 = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //init Edit activity and helpers
        this.imageLoader = new GlideImageLoader(activity8);
        // All helpers share activity8; the asset manager comes from the application context
        // instead.
        this.adManager = new AdvertiseHandler(activity8);
        this.fontHelper = new ReEditDao(activity8);
        this.databaseHelper = new DatabaseUtils(activity8);
        this.assetManager = activity8.getApplicationContext().getAssets();
        // Gson here serializes only fields marked with @Expose, and it writes NaN and infinite
        // floats instead of throwing on them.
        this.gson = new GsonBuilder()
                .excludeFieldsWithoutExposeAnnotation()
                .serializeSpecialFloatingPointValues()
                .create();

        Bundle extras = this.getArguments();
        // With no arguments, nothing is loaded, and cardJson and mainJson stay null.
        if (extras != null) {
            //get main json
            mainJson = (SlideShowJson) extras.getSerializable("main_json");
            //get selected card id and re-edit data
            selectedJsonId = extras.getInt("selected_json_id", -1);
            // Unlike selected_json_id, this key has no explicit default, so Bundle.getInt yields 0
            // when the key is absent.
            reEditId = extras.getInt("re_edit_id");

            Log.i("NEWEditorFragment", "onCreate: reEdit_Id bundle "+reEditId);
            Log.i("NEWEditorFragment", "onCreate: reEdit_Id"+reEditId);

            try {
                // A found card is passed to updateSlideShowJson and kept as masterJson by
                // reference, not copied. When no card is found, the user sees a toast and the host
                // activity is finished, but only while it is still alive.
                cardJson = findEditorJson(mainJson, selectedJsonId);
                if (cardJson != null) {
                    updateSlideShowJson(cardJson);
                    masterJson = cardJson;
                } else {
                    if(AppUtils.isContextAlive(activity)){
                        Log.i("NEWEditorFragment", "onCreate: findEditorJson: NULL ");
                        Toast.makeText(activity, "Please try again !!", Toast.LENGTH_SHORT).show();
                        activity.finish();
                   }

                }
            } catch (Throwable e) {
                e.printStackTrace();
                if (Crashlytics.getInstance() != null) {
                    Crashlytics.logException(e);
                    Crashlytics.log(Log.ERROR, "marketing Video maker ", "jsonListObject Is getting null from FindJson ID function.");
                }
            }
            customDesign = extras.getInt("is_custom_design");
            freshCard = extras.getBoolean("is_fresh_card");
            // True when there is no re-edit id or the card is fresh. For example, reEditId 5 with
            // freshCard false gives false; reEditId -1 gives true whatever freshCard is.
            isCardFromLive = reEditId == -1 || freshCard;

            Log.i("NEWEditorFragment", "onCreate: isCardFromLive" + isCardFromLive);
            Log.i("NEWEditorFragment", "onCreate: re: " + reEditId);
            Log.i("NEWEditorFragment", "onCreate: is_fresh_card" + freshCard);
            if (cardJson != null) {
                defaultSize = AppConfig.orientation;
                Log.e("NEWEditorFragment", "Orientation : " + defaultSize);
                Log.i("NEWEditorFragment", cardJson + "");
            }
        }
    }

    /*
     Finds the card json in the main json by its unique id; null if there is none.
    */
    private TemplateJson findEditorJson(SlideShowJson slideShowJson, int selectedCardJsonId) {
        // The image sequence is sorted in place by unique id, which changes the order of the
        // caller's list. binarySearch gives correct results only on a list sorted by the same
        // comparator.
        try {
            Log.i("NEWEditorFragment", "findEditorJson: ");
            if (slideShowJson != null && slideShowJson.getImageSequence() != null && slideShowJson.getImageSequence().size() > 0) {

                // An id of -1 skips the search, so the method falls through to return null.
                if (selectedCardJsonId != -1) {
                    Collections.sort(slideShowJson.getImageSequence(), new Comparator<TemplateJson>() {
                        @Override
                        public int compare(TemplateJson one, TemplateJson two) {
                            return one.getTemp_unique_Id().compareTo(two.getTemp_unique_Id());
                        }
                    });

                    // The probe template carries only the wanted id. For sorted ids [2, 5, 9],
                    // searching 5 returns 1, while searching 4 returns -(1)-1 = -2, meaning not
                    // found.
                    jsonIndex = Collections.binarySearch(slideShowJson.getImageSequence(), new TemplateJson(selectedCardJsonId, 0), new Comparator<TemplateJson>() {
                        @Override
                        public int compare(TemplateJson one, TemplateJson two) {
                            return one.getTemp_unique_Id().compareTo(two.getTemp_unique_Id());
                        }
                    });

                    // A negative index means the id is absent; the size check also guards against
                    // an index past the end.
                    if (jsonIndex >= 0 && slideShowJson.getImageSequence().size() > jsonIndex) {
                        return slideShowJson.getImageSequence().get(jsonIndex);
                    } else {
                        return null;
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
            if (Crashlytics.getInstance() != null) {
                Crashlytics.logException(e);
                Crashlytics.log(Log.ERROR, "Marketing Video Maker ", "jsonListObject return null from FindJson ID function.");
            }
        }
        return null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        View view = inflater.inflate(R.layout.fragment_editor_new, container, false);

        cardView = (MyCardViewNew) view.findViewById(R.id.layoutFHostFront);
        layWaterMark = (LinearLayout) view.findViewById(R.id.layWaterMark);
        // Field names do not always match layout ids: btnBack is bound to btnWaterMarkClose,
        // btnHold to btnClose, and btnAddPhoto to btnCopy.
        btnBack = (ImageView) view.findViewById(R.id.btnWaterMarkClose);
        logoStickerView = (StickerView) view.findViewById(R.id.logoContainer);
        imageStickerView = (StickerView) view.findViewById(R.id.stickerContainer);
        textStickerView = (StickerView) view.findViewById(R.id.textContainer);

        backgroundView = (ImageView) view.findViewById(R.id.bgImageView);
        transparentBgView = (ImageView) view.findViewById(R.id.bgTransparentView);
        frameView = (ImageView) view.findViewById(R.id.frameImageView);
        saveButton = (TextView) view.findViewById(R.id.btnSave);
        lockButton = (ImageView) view.findViewById(R.id.btnLock);
        layerButton = (ImageView) view.findViewById(R.id.btnLayer);
        undoButton = (ImageView) view.findViewById(R.id.btnUndo);
        redoButton = (ImageView) view.findViewById(R.id.btnRedo);
        btnConfirm = (ImageView) view.findViewById(R.id.btnShowSample);
        btnAddPhoto = (ImageView) view.findViewById(R.id.btnCopy);
        btnHold = (ImageView) view.findViewById(R.id.btnClose);
        backgroundView2 =(ImageView) view.findViewById(R.id.imgSample);
        canvasContainer = (FrameLayout) view.findViewById(R.id.layoutTextFragment);
        // The text fragment container starts hidden.
        canvasContainer.setVisibility(View.GONE);
        addTextButton = (LinearLayoutCompat) view.findViewById(R.id.btnAddText);
        addImageButton = (LinearLayoutCompat) view.findViewById(R.id.btnAddImage);
        btnClose = (LinearLayoutCompat) view.findViewById(R.id.btnText);
        btnSticker = (LinearLayoutCompat) view.findViewById(R.id.btnSticker);
        btnAddImage = (LinearLayoutCompat) view.findViewById(R.id.btnGraphics);
        btnAddText = (LinearLayoutCompat) view.findViewById(R.id.btnShapes);
        textArtButton = (LinearLayoutCompat) view.findViewById(R.id.btnTextArt);
        myArtButton = (LinearLayoutCompat) view.findViewById(R.id.btnMyArt);
        backgroundButton = (LinearLayoutCompat) view.findViewById(R.id.btnBackground);
        backgroundImageButton = (LinearLayoutCompat) view.findViewById(R.id.btnBackgroundImage);
        btnCamera = (LinearLayoutCompat) view.findViewById(R.id.btnCamera);

        // Views for the layers panel: the list, its close button and its enclosing layout.
        layerList =(RecyclerView)view.findViewById(R.id.layerListView) ;
        closeLayerButton =(ImageView) view.findViewById(R.id.btnCloseLayer);
        layLayers = (LinearLayout)view.findViewById(R.id.layLayers);

        //IMPORTANT: set sticker-type in each sticker-panel
        imageStickerView.setStickerType(2);
        textStickerView.setStickerType(1);
        logoStickerView.setStickerType(3);

        // The view is returned with the views bound and the sticker types set, but no listeners
        // are attached in this method.
        return view;
    }

}
