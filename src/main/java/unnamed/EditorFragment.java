/*
 * Fragment for a card editor. onAttach stores the host activity in hostActivity. onCreate then uses
 * it to build the helpers, reads the slideshow json and card id from the arguments, and finds the
 * card's template by unique id. onCreateView binds the editor views and gives each of the three
 * sticker panels its type code. Picked images reach onImageSelected on the UI thread. The two
 * AsyncTasks write a bitmap on a worker thread, wrap the saved path in a template, and then either
 * autosave and notify or finish with that template as the result.
 */
package unnamed;

import android.Manifest;
import android.animation.Animator;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.Layout;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.core.database.providers.BusinessCardContentProvider;
import com.crashlytics.android.Crashlytics;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.digitalmarketing.slideshowmakes.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.DexterError;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.PermissionRequestErrorListener;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.ui.BusinessCardApplication;
import com.ui.activity.BaseFragmentActivity;
import com.ui.eraser.EraserActivity;
import com.ui.imageeditor.activity.EditorActivity;
import com.ui.imageeditor.activity.LandScapEditorActivity;
import com.ui.imageeditor.background.BackgroundActivityLandscape;
import com.ui.imageeditor.background.BackgroundActivityPortrait;
import com.ui.imageeditor.my_art.MyArtActivityLandscape;
import com.ui.imageeditor.my_art.MyArtActivityPortrait;
import com.ui.imageeditor.sticker.StickerActivityLandscape;
import com.ui.imageeditor.sticker.StickerActivityPortrait;
import com.ui.view.MyCardViewNew;
import com.ui.view.sticker.StickerView;
import com.yalantis.ucrop.UCrop;
import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.ui.view.sticker.*;

/**
 * Besides being a fragment, the class receives click, sticker-panel and card callbacks, and its
 * nested save tasks read and write its fields directly.
 */
public class EditorFragment extends DefaultFragment implements View.OnClickListener, StickerListenerHolder.StickerListener,
        CatalogOptions, MyCardViewNew.CardViewListener {


    /**
     * Assigned in onAttach; every helper built in onCreate takes this reference, so onAttach must
     * have run before onCreate.
     */
    private Activity hostActivity;

    private ImageView lockButton;
    private ImageView layerButton;
    private ImageView btnBack;
    private TextView saveButton;
    private ImageView backgroundView;
    private ImageView transparentBgView;
    private ImageView frameView;
    private ImageView hintView;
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
    private ItemTouchHelper touchHelper;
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
    int orientation = AppConfig.ORIENTATION_PORTRAIT;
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
    private BackgroundJson backgroundJson = new BackgroundJson();
    private FrameJson frameJson = new FrameJson();
    private boolean isCardFromLive = false;
    private boolean isEdited = false;
    private LayerListAdapter layerAdapter;
    private int currentMenu = -1;
    public int artType = 1;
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
    private SlideShowJson mainJson;
    private DatabaseUtils databaseHelper;
    private ReEditDao reEditDao;
    private TemplateJson masterJson;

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
                if(AppUtils.isContextAlive(hostActivity)&& isAdded()){
                    hostActivity.runOnUiThread(new Runnable() {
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
        protected void onPostExecute(TemplateJson savedTemplate) {
            onImageSaved(savedTemplate);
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
        protected void onImageSaved(TemplateJson savedTemplate) {
            super.onPostExecute(savedTemplate);
            dismissProgress();
            Log.i("NEWEditorFragment", "Image saved at:" + savedTemplate.getSampleImg());

            hasSaved = true;
            currentImage = savedTemplate;

            finishWithResult(savedTemplate);
        }

    }

    /**
     * References to the save tasks, package-visible so other code in the package can reach them.
     */
    ImageSaveTask currentSaveTask;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Copies the inherited activity field after super.onAttach, so that onCreate can build its
        // helpers from it.
        hostActivity = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //init Edit activity and helpers
        this.imageLoader = new GlideImageLoader(hostActivity);
        // All helpers share hostActivity; the asset manager comes from the application context
        // instead.
        this.adManager = new AdvertiseHandler(hostActivity);
        this.reEditDao = new ReEditDao(hostActivity);
        this.databaseHelper = new DatabaseUtils(hostActivity);
        this.assetManager = hostActivity.getApplicationContext().getAssets();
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
                    template = cardJson;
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
                orientation = extras.getInt("orientation", AppConfig.ORIENTATION_PORTRAIT);
                Log.e("NEWEditorFragment", "Orientation : " + orientation);
                Log.i("NEWEditorFragment", cardJson + "");
            }
        }
    }

    /*
     Finds the card json in the main json by its unique id; null if there is none.
    */
    private TemplateJson findEditorJson(SlideShowJson slideShowJson, int selectedCardJsonId) {
        // A copy of the image sequence is sorted by unique id, so the slide order stays as it is.
        // binarySearch gives correct results only on a list sorted by the same comparator.
        try {
            Log.i("NEWEditorFragment", "findEditorJson: ");
            if (slideShowJson != null && slideShowJson.getImageSequence() != null && slideShowJson.getImageSequence().size() > 0) {

                // An id of -1 skips the search, so the method falls through to return null.
                if (selectedCardJsonId != -1) {
                    ArrayList<TemplateJson> sortedImages = new ArrayList<>(slideShowJson.getImageSequence());
                    Collections.sort(sortedImages, new Comparator<TemplateJson>() {
                        @Override
                        public int compare(TemplateJson one, TemplateJson two) {
                            return one.getTemp_unique_Id().compareTo(two.getTemp_unique_Id());
                        }
                    });

                    // The probe template carries only the wanted id. For sorted ids [2, 5, 9],
                    // searching 5 returns 1, while searching 4 returns -(1)-1 = -2, meaning not
                    // found.
                    jsonIndex = Collections.binarySearch(sortedImages, new TemplateJson(selectedCardJsonId, 0), new Comparator<TemplateJson>() {
                        @Override
                        public int compare(TemplateJson one, TemplateJson two) {
                            return one.getTemp_unique_Id().compareTo(two.getTemp_unique_Id());
                        }
                    });
                    // The found entry's place in the unsorted sequence, which updateSlideShowJson writes.
                    if (jsonIndex >= 0) {
                        jsonIndex = slideShowJson.getImageSequence().indexOf(sortedImages.get(jsonIndex));
                    }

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
        hintView =(ImageView) view.findViewById(R.id.imgSample);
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


    private LinearLayout optionsLayout;
    private LinearLayout toolbar;
    private ImageView btnAdjust;
    /**
     * Option-panel and background controls; all of them get this fragment as their click listener
     * in onViewCreated.
     */
    private LinearLayoutCompat backgroundOptionsLayout;
    private LinearLayoutCompat btnLayer;
    int currentMode = AppConstants.defaultMode;
    private int screenWidth, screenHeight;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A session type of 0 counts as unset and is resolved once: 1 when the session manager
        // reports isSet, otherwise 2. Any non-zero type is left alone.
        if (SessionManager.getInstance().getType() == 0) {
            if (SessionManager.getInstance().isSaved()) {
                SessionManager.getInstance().setType(1);
            } else {
                SessionManager.getInstance().setType(2);
            }
        }
        // Metrics are read only while the activity is alive. Otherwise screenWidth, screenHeight
        // and canvasWidth keep their old values (0 on first use), and the static scale keeps
        // whatever an earlier instance stored.
        if (AppUtils.isContextAlive(activity)) {
            DisplayMetrics metrics = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
            screenWidth = metrics.widthPixels;
            screenHeight = metrics.heightPixels;
            scale = metrics.density;
            canvasWidth = metrics.widthPixels;
        }
        // The countdown and the interstitial setup are skipped on the first run.
        if (!SessionManager.getInstance().isFirstRun()) {
            createCountdownTimer();
            setupInterstitialAd();
        }
        updateMenuVisibility();
        undoButton.setOnClickListener(this);
        redoButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        lockButton.setOnClickListener(this);
        layerButton.setOnClickListener(this);
        layWaterMark.setOnClickListener(this);
        btnBack.setOnClickListener(this);
        btnSticker.setOnClickListener(this);
        btnAddPhoto.setOnClickListener(this);
        btnConfirm.setOnClickListener(this);

        addTextButton.setOnClickListener(this);
        backgroundButton.setOnClickListener(this);
        addImageButton.setOnClickListener(this);
        backgroundImageButton.setOnClickListener(this);
        btnAddImage.setOnClickListener(this);
        btnCamera.setOnClickListener(this);
        layerButton.setOnClickListener(this);
        btnClose.setOnClickListener(this);
        layWaterMark.setOnClickListener(this);
        btnAddText.setOnClickListener(this);
        textArtButton.setOnClickListener(this);
        myArtButton.setOnClickListener(this);
        closeLayerButton.setOnClickListener(this);

        // A tap on the blank canvas closes the secondary editor container and turns interaction
        // back on for every sticker view that holds at least one sticker, since a sticker tap
        // switches its own view off. It also closes the layer panel if it is open.
        final GestureDetector.SimpleOnGestureListener gestureListener =
                new GestureDetector.SimpleOnGestureListener() {
                    @Override
                    public boolean onSingleTapConfirmed(MotionEvent e) {
                        Log.e("NEWEditorFragment", "onSingleTapConfirmed()");
                        hideEditorContainer();
                        if (imageStickerView.getStickerCount() > 0) {
                            imageStickerView.setInteractive(true);
                        }
                        if (textStickerView.getStickerCount() > 0) {
                            textStickerView.setInteractive(true);
                        }
                        if (logoStickerView.getStickerCount() > 0) {
                            logoStickerView.setInteractive(true);
                        }
                        if (isDialogShowing) {
                            animateLayerPanel(!isDialogShowing);
                        }
                        return false;
                    }
                };

        // Every touch event on the click view, not just a confirmed single tap, runs the handler
        // above. Returning false leaves the event unconsumed, so views underneath still receive
        // it.
        View clickView = view.findViewById(R.id.clickView);
        clickView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Log.e("NEWEditorFragment", "onTouch()");
                gestureListener.onSingleTapConfirmed(event);
                return false;
            }
        });

        // Shows the hint view while the hold button is pressed
        btnHold.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // ACTION_DOWN shows the hint only when cardJson has a non-empty sample image;
                // ACTION_UP always hides it. Returning true claims the gesture, which Android
                // requires for the later ACTION_UP to arrive here.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        try {
                            if (cardJson != null && cardJson.getSampleImg() != null && cardJson.getSampleImg().length() > 0) {
                                isBtnLongPressed = true;
                                setHintVisible(true);
                            }
                        } catch (Throwable th) {
                            th.printStackTrace();
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        Log.i("NEWEditorFragment", "setOnTouchListener() -> isBtnLongClick:" + isBtnLongPressed);
                        setHintVisible(false);
                        break;
                }
                return true;
            }
        });

        // Applies the loaded template before the sticker listeners below are attached.
        applyCardJson(cardJson);

        // Text sticker events use codes 8 for added (only while addStickerEnabled), 9 for replaced
        // and 10 for deleted. Drag, zoom and flip all share code 11.
        textStickerView.setStickerListener(new StickerView.Listener() {
            @Override
            public void onAdded(Sticker sticker) {
                Log.d("NEWEditorFragment", "onTextStickerAdded");
                if (addStickerEnabled) {
                    applyEditAction(ACTION_ADDED_NEW_TEXT_STICKER, sticker);
                }
            }

            @Override
            public void onReplaced(Sticker sticker) {
                Log.d("NEWEditorFragment", "onTextStickerReplace");
                applyEditAction(ACTION_TEXT_STICKER_REPLACE, sticker);
            }

            @Override
            public void onClicked(Sticker sticker) {
                // Tapping a text sticker selects it and disables its own view while enabling the
                // other two. It then opens option panel 3 with the sticker's TextJson under
                // "text_sticker". The cast assumes this view only ever holds TextSticker
                // instances.
                selectedSticker = sticker;
                lastSelectedType = textStickerType;
                Log.d("NEWEditorFragment", "onTextStickerClicked");
                Log.i("NEWEditorFragment", "Sticker ID : " + sticker.getId());
                imageStickerView.setInteractive(true);
                logoStickerView.setInteractive(true);
                textStickerView.setInteractive(false);
                TextJson data = ((TextSticker) sticker).getTextJson();
                Bundle bundle = new Bundle();
                bundle.putSerializable("text_sticker", data);
                changeCurrentOptTo(3, bundle);
                Log.d("NEWEditorFragment", "onStickerClicked");
            }

            @Override
            public void onDeleted(Sticker sticker) {
                Log.d("NEWEditorFragment", "onTextStickerDeleted");
                applyEditAction(ACTION_TEXT_STICKER_DELETE, sticker);
            }

            @Override
            public void onDragFinished(Sticker sticker) {
                Log.d("NEWEditorFragment", "onTextStickerDragFinished");
                applyEditAction(ACTION_TEXT_STICKER_MOVE, sticker);
            }

            @Override
            public void onZoomFinished(Sticker sticker) {
                Log.d("NEWEditorFragment", "onTextStickerZoomFinished");
                applyEditAction(ACTION_TEXT_STICKER_MOVE, sticker);
            }

            @Override
            public void onFlipped(Sticker sticker) {
                Log.d("NEWEditorFragment", "onTextStickerFlipped");
                applyEditAction(ACTION_TEXT_STICKER_MOVE, sticker);
            }

            @Override
            public void onDoubleTapped(Sticker sticker) {
                Log.d("NEWEditorFragment", "onDoubleTapped: double tap will be with two click");
                // A double tap reopens the text dialog prefilled with the sticker's current text,
                // with true marking it as an edit of an existing sticker. The button's new-text
                // path passes false.
                if (sticker instanceof TextSticker) {
                    showTextDialog(sticker.getText(), true);
                }
            }
        });

        // Image sticker events use codes 0 for added (only while addStickerEnabled), 1 for
        // replaced and 2 for deleted, with drag, zoom and flip sharing 3. A double tap does
        // nothing beyond logging.
        imageStickerView.setStickerListener(new StickerView.Listener() {
            @Override
            public void onAdded(Sticker sticker) {
                Log.d("NEWEditorFragment", "onImageStickerAdded");
                if (addStickerEnabled) {
                    applyEditAction(ACTION_ADDED_NEW_STICKER, sticker);
                } else {
                    Log.i("NEWEditorFragment", " addNewByMenual " + addStickerEnabled);
                }
            }

            @Override
            public void onReplaced(Sticker sticker) {
                Log.d("NEWEditorFragment", "onImageStickerReplace");
                applyEditAction(ACTION_STICKER_REPLACE, sticker);
            }

            @Override
            public void onClicked(Sticker sticker) {
                // Selecting an image sticker sets frameSource to 0 and opens option panel 2 with
                // no arguments.
                selectedSticker = sticker;
                lastSelectedType = imageStickerType;
                frameSource = 0;
                textStickerView.setInteractive(true);
                logoStickerView.setInteractive(true);
                imageStickerView.setInteractive(false);
                changeCurrentOptTo(2, null);
                Log.d("NEWEditorFragment", "onImageStickerClicked");
            }

            @Override
            public void onDeleted(Sticker sticker) {
                Log.d("NEWEditorFragment", "onImageStickerDeleted");
                applyEditAction(ACTION_STICKER_DELETE, sticker);
            }

            @Override
            public void onDragFinished(Sticker sticker) {
                Log.d("NEWEditorFragment", "onImageStickerDragFinished");
                applyEditAction(ACTION_STICKER_MOVE, sticker);
            }

            @Override
            public void onZoomFinished(Sticker sticker) {
                Log.d("NEWEditorFragment", "onImageStickerZoomFinished");
                applyEditAction(ACTION_STICKER_MOVE, sticker);
            }

            @Override
            public void onFlipped(Sticker sticker) {
                Log.d("NEWEditorFragment", "onImageStickerFlipped");
                applyEditAction(ACTION_STICKER_MOVE, sticker);
            }

            @Override
            public void onDoubleTapped(Sticker sticker) {
                Log.d("NEWEditorFragment", "onDoubleTapped: double tap will be with two click");
            }
        });

        // Logo sticker events use codes 4 for added, 5 for replaced, 6 for deleted and 7 for drag,
        // zoom and flip. Unlike the other two views, every callback also calls refreshStickerList
        // afterwards, even when addStickerEnabled suppresses the add event.
        logoStickerView.setStickerListener(new StickerView.Listener() {
            @Override
            public void onAdded(Sticker sticker) {
                Log.d("NEWEditorFragment", "onStickerAdded");
                if (addStickerEnabled) {
                    applyEditAction(ACTION_ADDED_NEW_LOGO, sticker);
                }
                refreshStickerList();
            }

            @Override
            public void onReplaced(Sticker sticker) {
                applyEditAction(ACTION_LOGO_REPLACE, sticker);
                refreshStickerList();
            }

            @Override
            public void onClicked(Sticker sticker) {
                selectedSticker = sticker;
                lastSelectedType = logoStickerType;
                frameSource = 1;
                textStickerView.setInteractive(true);
                imageStickerView.setInteractive(true);
                logoStickerView.setInteractive(false);
                Log.i("NEWEditorFragment", "onLogoStickerClicked: " + sticker.isLogo());
                // Only stickers flagged as logos open option panel 6. The bundle stays empty if
                // the activity is gone. Any other sticker in this
                // view just closes the secondary editor container.
                if (sticker.isLogo()) {
                    Bundle bundle = new Bundle();
                    if (AppUtils.isContextAlive(activity)) {
                        bundle.putSerializable("logo_sticker", logoStickerView.getStickerJson(sticker));
                    }
                    changeCurrentOptTo(6, bundle);
                    refreshStickerList();
                } else {
                    hideEditorContainer();
                }
            }

            @Override
            public void onDeleted(Sticker sticker) {
                Log.d("NEWEditorFragment", "onStickerDeleted");
                applyEditAction(ACTION_LOGO_DELETE, sticker);
                refreshStickerList();
            }

            @Override
            public void onDragFinished(Sticker sticker) {
                Log.d("NEWEditorFragment", "onStickerDragFinished");
                applyEditAction(ACTION_LOGO_MOVE, sticker);
                refreshStickerList();
            }

            @Override
            public void onZoomFinished(Sticker sticker) {
                Log.d("NEWEditorFragment", "onStickerZoomFinished");
                applyEditAction(ACTION_LOGO_MOVE, sticker);
                refreshStickerList();
            }

            @Override
            public void onFlipped(Sticker sticker) {
                Log.d("NEWEditorFragment", "onStickerFlipped");
                applyEditAction(ACTION_LOGO_MOVE, sticker);
                refreshStickerList();
            }

            @Override
            public void onDoubleTapped(Sticker sticker) {
                Log.d("NEWEditorFragment", "onDoubleTapped: double tap will be with two click");
                refreshStickerList();
            }
        });

        try {
            // Boolean.parseBoolean gives true only for "true", ignoring case, so any other
            // resource text hides the background colour options. If reading the resource throws,
            // the layout keeps its default visibility.
            boolean isAddBgColor = Boolean.parseBoolean(getString(R.string.is_allow_add_bg_color));
            Log.e("NEWEditorFragment", "isAllowAddBg: " + isAddBgColor);
            if (isAddBgColor) {
                backgroundButton.setVisibility(View.VISIBLE);
            } else {
                backgroundButton.setVisibility(View.GONE);
            }
        } catch (Throwable th) {
            th.printStackTrace();
        }

        // customDesign starts at -1, so the tooltip normally shows at once. When it is 1, the
        // tooltip waits 500 ms.
        if (customDesign == 1) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    showTooltip("Click on lock icon to fix position");
                }
            }, 500);
        } else {
            showTooltip("Click on lock icon to fix position");
        }
        setupLayerList();
    }

    /**
     * Anchors a cancelable tooltip with the given text to the lock button; a tap on the tooltip
     * does not dismiss it. Nothing is shown while the activity is not alive, and any failure while
     * building or showing it is caught and logged.
     */
    private void showTooltip(String msg) {
        try {
            if (AppUtils.isContextAlive(activity)) {
                TooltipBuilder.Builder builder = new TooltipBuilder.Builder(lockButton, R.style.Tooltip)
                        .setCancelable(true)
                        .setDismissOnClick(false)
                        .setCornerRadius(20f)
                        .setGravity(Gravity.BOTTOM)
                        .setOnDismissListener(new TooltipListener() {
                            @Override
                            public void onDismiss() {
                                hasShownLockToast = false;
                            }
                        })
                        .setText(msg);
                if (builder != null) {
                    builder.show();
                }
            }
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }

    /**
     * Each resume cancels the countdown and re-enables saving, in step with onPause. It switches
     * the three sticker views to software layers and, 250 ms later, passes currentImage to
     * finishWithResult. currentImage starts as an empty TemplateJson, so that call never gets null
     * from this field's initial value.
     */
    @Override
    public void onResume() {
        super.onResume();
        resumeCountdown();
        canSave = true;
        textStickerView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        imageStickerView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        logoStickerView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        updateMenuVisibility();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                finishWithResult(currentImage);
            }
        }, 250);
    }

    @Override
    public void onPause() {
        // Pausing the countdown and clearing canSave here is undone by onResume.
        super.onPause();
        pauseCountdown();
        canSave = false;
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id. Panel numbers passed to changeCurrentOptTo match
        // those used by the sticker taps: 2 image, 3 text, 4 art or stickers, 5 background colour,
        // 6 logo, 7 background image, 9 my art.
        switch (v.getId()) {
            case R.id.btnCamera:
                changeCurrentOptTo(2, null);
                break;
            case R.id.btnGraphics:
                frameSource = 2;
                artType = 1;
                changeCurrentOptTo(4, null);
                break;
            case R.id.btnShapes:
                frameSource = 2;
                artType = 2;
                changeCurrentOptTo(4, null);
                break;
            case R.id.btnTextArt:
                frameSource = 2;
                artType = 3;
                changeCurrentOptTo(4, null);
                break;
            case R.id.btnMyArt:
                frameSource = 2;
                changeCurrentOptTo(9, null);
                break;
            case R.id.btnAddImage:
                // The add-image and save buttons both go through requestPermissions. editorState
                // is set first so the two requests can be told apart afterwards.
                editorState = 2;
                addImageMode = 1;
                requestPermissions();
                break;
            case R.id.btnAddText:
                showTextDialog("", false);
                break;
            case R.id.btnSticker:
                frameSource = 2;
                changeCurrentOptTo(4, null);
                break;
            case R.id.btnUndo:
                undo();
                break;
            case R.id.btnRedo:
                redo();
                break;
            case R.id.btnBackground:
                changeCurrentOptTo(5, null);
                break;
            case R.id.btnBackgroundImage:
                changeCurrentOptTo(7, null);
                break;
            case R.id.btnLock:
                // Toggles the lock by passing the opposite of isDirty; the second argument is
                // always true from this button.
                applyLock(!isDirty, true);
                break;
            case R.id.btnLayer:
                animateLayerPanel(!isDialogShowing);
                break;
            case R.id.btnSave:
                SessionManager.getInstance().setSaved(true);
                editorState = 1;
                requestPermissions();
                break;
            case R.id.btnClose:
                handleBackPress();
                break;
            case R.id.btnText:
                changeCurrentOptTo(3, null);
                break;
            case R.id.btnCloseLayer:
                if (isDialogShowing) {
                    animateLayerPanel(!isDialogShowing);
                }
                break;
            case R.id.btnCopy:
                copySticker();
                break;
            case R.id.layWaterMark:
                // Opens BaseFragmentActivity with "come_from" set to "water_mark" inside a
                // "bundle" extra, and EXTRA_FRAGMENT_SIGNUP set to 4.
                Intent i = new Intent(activity, BaseFragmentActivity.class);
                Bundle bundles = new Bundle();
                bundles.putString("come_from", "water_mark");
                i.putExtra("bundle", bundles);
                i.putExtra("EXTRA_FRAGMENT_SIGNUP", 4);
                startActivity(i);
                break;
        }
    }

    /**
     * Uses GONE rather than INVISIBLE, so the hidden hint view also gives up its layout space.
     */
    private void setHintVisible(boolean isTrue) {
        hintView.setVisibility(isTrue ? View.VISIBLE : View.GONE);
    }

    /**
     * Static, so it is shared by every instance and holds the display density from the last
     * onViewCreated that could read metrics.
     */
    public static float scale;
    private static final String TAG = "NEWEditorFragment";
    private LinearLayout container;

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
            // This runs for every non-empty path, before the branch that loads it.
            this.backgroundView.setBackgroundColor(Color.TRANSPARENT);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;

            if (img.startsWith("http://") || img.startsWith("https://")) {
                imageLoader.load(frontImageView, img, new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        Log.i(TAG, "onLoadFailed: setFrontCardImg");
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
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
                                applyEditAction(ACTION_FRAME_CHANGE, null);
                                deleteCropImage(img);
                            } else {
                                Log.i(TAG, "onResourceReady: setBackgroundImage");

                                backgroundJson.setBackgroundImage(img);
                                backgroundJson.setBackgroundColor("");
                                applyEditAction(ACTION_BG_CHANGE, null);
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
                        Snackbar.make(frontImageView, getString(R.string.err_process_img), Snackbar.LENGTH_SHORT).show();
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
                            RequestOptions options1 = new RequestOptions().override(actualWidth / 3, actualHeight / 3).error(R.drawable.img_icon_error_list);
                            Glide.with(activity).asBitmap().apply(options1).load(img).listener(new RequestListener<Bitmap>() {
                                @Override
                                public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                                    // Dialogs are hidden on failure as well as on success, so the
                                    // progress shown above never stays up after a result comes
                                    // back.
                                    hideAllDialogs();
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                                    hideAllDialogs();
                                    return false;
                                }
                            }).into(frontImageView);
                        } catch (Exception e2) {
                            // An exception while setting up the reduced load is printed here and
                            // the method returns.
                            e2.printStackTrace();
                        }
                    } else {
                        Log.i(TAG, "setFrontCardImg: Original Image");
                        // Same handling as the URL route: the path is recorded only when
                        // addStickerEnabled is true at the moment the image arrives.
                        imageLoader.load(frontImageView, img, new RequestListener<Drawable>() {
                            @Override
                            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                Log.i(TAG, "onLoadFailed: setFrontCardImg");
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                if (addStickerEnabled) {
                                    Log.i(TAG, "onResourceReady: setFrameImage");
                                    if (frontImageView.getId() == R.id.frameImageView) {
                                        frameJson.setFrameImage(img);
                                        frameJson.setFrameColor("");
                                        applyEditAction(ACTION_FRAME_CHANGE, null);
                                        deleteCropImage(img);
                                    } else {
                                        Log.i(TAG, "onResourceReady: setBackgroundImage");

                                        backgroundJson.setBackgroundImage(img);
                                        backgroundJson.setBackgroundColor("");
                                        applyEditAction(ACTION_BG_CHANGE, null);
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
                    imageLoader.load(frontImageView, img, new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            Log.i(TAG, "onLoadFailed: setFrontCardImg");
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            if (addStickerEnabled) {
                                Log.i(TAG, "onResourceReady: setFrameImage");
                                if (frontImageView.getId() == R.id.frameImageView) {
                                    frameJson.setFrameImage(img);
                                    frameJson.setFrameColor("");
                                    applyEditAction(ACTION_FRAME_CHANGE, null);
                                    deleteCropImage(img);
                                } else {
                                    Log.i(TAG, "onResourceReady: setBackgroundImage");

                                    backgroundJson.setBackgroundImage(img);
                                    backgroundJson.setBackgroundColor("");
                                    applyEditAction(ACTION_BG_CHANGE, null);
                                    deleteCropImage(img);
                                }
                            }
                            return false;
                        }
                    });
                }
            } else {
                // A bare name is an offline card's bundled asset: it is copied out and loaded as a file.
                loadFrontCardImg(frontImageView, MediaFileUtils2.toFileUri(MediaFileUtils2.copyAssetFile(activity, img, BusinessCardApplication.appName)));
            }
        } catch (Throwable throwable) {
            // Throwable, not just Exception, is caught, so errors from the load calls never leave
            // this method.
            throwable.printStackTrace();
        }
    }

    private static final String PROXY_PATH = "https://cdn.example/resource/";
    /**
     * An int copied from AppConfig.MAX_SIZE when the fragment object is created, so a later change
     * to AppConfig.MAX_SIZE does not reach an instance that already exists.
     */
    int maxSize = AppConfig.MAX_SIZE;
    private LinearLayout layout;
    /**
     * masterJson receives the ids assigned while a card is applied. Its lists are indexed by
     * positions found in the applied object's lists, so both must hold their entries in the same
     * order. template supplies the sample image shown by applyCardJson, independently of the
     * object passed in.
     */
    private TemplateJson template;
    int defaultMode = 0; //Running id given to each sticker added to the card
    public int currentPage = 1;
    /**
     * Scratch bitmaps reused across stickers. In applyCardJson, topBitmap holds the most recent
     * file-based image sticker and bitmapMask the most recent file-based logo sticker. Each one is
     * overwritten by the next file decoded.
     */
    Bitmap topBitmap = null, stickerBitmap = null;

    //Convert json to visual elements in UI, so frame, background, sticker, and text
    private void applyCardJson(TemplateJson selectedObj) {
        // Reset before the context check, so even a call that does nothing else restarts numbering
        // at 0. The first sticker or text added afterwards gets id 1.
        defaultMode = 0;
        // Everything below touches views, resources and assets through activity. The whole body is
        // skipped when the activity is gone or the fragment is not attached, and in that case
        // nothing is pushed to undoStack.
        if (AppUtils.isContextAlive(activity) && isAdded()) {
            // Scale, remove and rotate icons are built as separate objects for every layer rather
            // than shared. imageStickerView receives this first list, and logoStickerView receives
            // the second list built just below.
            StickerIcon mainStickerViewScaleIcon = new StickerIcon(ContextCompat.getDrawable(activity, R.drawable.sticker_ic_scale), 3);
            mainStickerViewScaleIcon.setIconEvent(new ScaleIconAction());
            StickerIcon mainStickerViewRemoveIcon = new StickerIcon(ContextCompat.getDrawable(activity, R.drawable.sticker_ic_remove), 0);
            mainStickerViewRemoveIcon.setIconEvent(new RemoveIconAction());
            StickerIcon mainStickerViewRotateIcon = new StickerIcon(ContextCompat.getDrawable(activity, R.drawable.sticker_ic_rotate), 2);
            mainStickerViewRotateIcon.setIconEvent(new RotateIconAction());
            List<StickerIcon> mainStickerViewIconList = new ArrayList<>();
            mainStickerViewIconList.add(mainStickerViewScaleIcon);
            mainStickerViewIconList.add(mainStickerViewRemoveIcon);
            mainStickerViewIconList.add(mainStickerViewRotateIcon);
            StickerIcon mainStickerViewScaleIcon1 = new StickerIcon(ContextCompat.getDrawable(activity, R.drawable.sticker_ic_scale), 3);
            mainStickerViewScaleIcon1.setIconEvent(new ScaleIconAction());
            StickerIcon mainStickerViewRemoveIcon1 = new StickerIcon(ContextCompat.getDrawable(activity, R.drawable.sticker_ic_remove), 0);
            mainStickerViewRemoveIcon1.setIconEvent(new RemoveIconAction());
            List<StickerIcon> mainStickerViewIconList1 = new ArrayList<>();
            StickerIcon mainStickerViewRotateIcon1 = new StickerIcon(ContextCompat.getDrawable(activity, R.drawable.sticker_ic_rotate), 2);
            mainStickerViewRotateIcon1.setIconEvent(new RotateIconAction());
            mainStickerViewIconList1.add(mainStickerViewScaleIcon1);
            mainStickerViewIconList1.add(mainStickerViewRemoveIcon1);
            mainStickerViewIconList1.add(mainStickerViewRotateIcon1);
            logoStickerView.setIcons(mainStickerViewIconList1);
            // 0 is fully transparent ARGB, so the frame and background stay visible behind each
            // sticker layer. Each layer is unlocked, has its icons enabled and is refreshed before
            // any sticker is added to it.
            logoStickerView.setBackgroundColor(0);
            logoStickerView.setIconsEnabled(true);
            logoStickerView.setLocked(false);
            logoStickerView.refresh();
            imageStickerView.setIcons(mainStickerViewIconList);
            imageStickerView.setBackgroundColor(0);
            imageStickerView.setIconsEnabled(true);
            imageStickerView.setLocked(false);
            imageStickerView.refresh();


            // The text layer gets a third, separate set of the same three icon actions.
            StickerIcon textStickerViewScaleIcon = new StickerIcon(ContextCompat.getDrawable(activity, R.drawable.sticker_ic_scale), 3);
            textStickerViewScaleIcon.setIconEvent(new ScaleIconAction());
            StickerIcon textStickerViewRemoveIcon = new StickerIcon(ContextCompat.getDrawable(activity, R.drawable.sticker_ic_remove), 0);
            textStickerViewRemoveIcon.setIconEvent(new RemoveIconAction());
            StickerIcon textStickerViewRotateIcon = new StickerIcon(ContextCompat.getDrawable(activity, R.drawable.sticker_ic_rotate), 2);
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
                            loadFrontCardImg(frameView, selectedObj.getFrameJson().getFrameImage());
                        } else {
                            // Online cards prefix the bare name with PROXY_PATH, while offline
                            // cards pass it unchanged to loadFrontCardImg. Either way,
                            // frameImagePath records exactly the string that is loaded.
                            if (selectedObj.getIsOffline() == 0) {
                                frameImagePath = PROXY_PATH + selectedObj.getFrameJson().getFrameImage();
                                loadFrontCardImg(frameView, PROXY_PATH + selectedObj.getFrameJson().getFrameImage());
                            } else {
                                frameImagePath = selectedObj.getFrameJson().getFrameImage();
                                loadFrontCardImg(frameView, selectedObj.getFrameJson().getFrameImage());
                            }
                        }
                    } else {
                        // Clears any frame image left by a previous card, so the color, or an
                        // empty view, shows instead. A color string that Color.parseColor cannot
                        // read throws, lands in the catch at the end of the method, and skips
                        // everything after this point.
                        frameView.setImageBitmap(null);
                        if (selectedObj.getFrameJson() != null && selectedObj.getFrameJson().getFrameColor() != null && !selectedObj.getFrameJson().getFrameColor().isEmpty()) {
                            frameView.setBackgroundColor(Color.parseColor(selectedObj.getFrameJson().getFrameColor()));
                        }
                    }

                    // The background follows the same rules as the frame. The difference is that
                    // nothing at all changes when getBackgroundJson() is null, so the previous
                    // background stays in place.
                    if (selectedObj.getBackgroundJson() != null) {
                        if (selectedObj.getBackgroundJson().getBackgroundImage() != null && selectedObj.getBackgroundJson().getBackgroundImage().length() > 0) {
                            if (selectedObj.getBackgroundJson().getBackgroundImage().startsWith("http://") || selectedObj.getBackgroundJson().getBackgroundImage().startsWith("https://") || selectedObj.getBackgroundJson().getBackgroundImage().startsWith("file://")) {
                                backgroundImagePath = selectedObj.getBackgroundJson().getBackgroundImage();
                                loadFrontCardImg(backgroundView, selectedObj.getBackgroundJson().getBackgroundImage());
                            } else {
                                // Bare background names resolve the same way as frame names:
                                // PROXY_PATH is prepended only when getIsOffline() is 0.
                                if (selectedObj.getIsOffline() == 0) {
                                    backgroundImagePath = PROXY_PATH + selectedObj.getBackgroundJson().getBackgroundImage();
                                    loadFrontCardImg(backgroundView, PROXY_PATH + selectedObj.getBackgroundJson().getBackgroundImage());
                                } else {
                                    backgroundImagePath = selectedObj.getBackgroundJson().getBackgroundImage();
                                    loadFrontCardImg(backgroundView, selectedObj.getBackgroundJson().getBackgroundImage());
                                }
                            }

                        } else {
                            backgroundView.setImageBitmap(null);
                            // With no background image, the previous bitmap is cleared and an
                            // optional color is applied. As with the frame, an empty color string
                            // leaves the previous background color untouched.
                            if (selectedObj.getBackgroundJson().getBackgroundColor() != null && !selectedObj.getBackgroundJson().getBackgroundColor().isEmpty()) {
                                backgroundView.setBackgroundColor(Color.parseColor(selectedObj.getBackgroundJson().getBackgroundColor()));
                            }
                        }

                    }
                    // The preview comes from the template field, not from selectedObj, and a bare
                    // name is resolved with the template's own offline flag. hintView is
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
                            hintView.setVisibility(View.GONE);
                        }

                    }

                    // The card's width and height are handed, together with scale, to every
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
                    imageStickerView.setCardSize(card_width, card_height);
                    logoStickerView.setCardSize(card_width, card_height);
                    textStickerView.setCardSize(card_width, card_height);
                    cardView.setAspectRatio(card_width / card_height, card_width, card_height);
                    cardView.setRestartActivity(this);
                    Log.i(TAG, "Screen Density: " + scale);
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
                                            sticker.setImagePath(imageStickerJson.getImageStickerImage());
                                            sticker.setOpacity(imageStickerJson.getOpacity());
                                            // Placement rule used identically in every branch: the
                                            // sticker goes to its stored card position whether its
                                            // matrix is stored or not, and whatever the editor mode.
                                            if (SessionManager.getInstance().getEditorMode() == 1) {
                                                if (isMatrixEmpty(imageStickerJson.getValues())) {
                                                    imageStickerView.addStickerAtPosition(sticker, defaultMode, stickerPosX, stickerPosY, card_width, card_height, scale, angle, false);
                                                } else {
                                                    imageStickerView.addStickerAtPosition(sticker, defaultMode, stickerPosX, stickerPosY, card_width, card_height, scale, angle, false);
                                                }
                                            } else {
                                                if (isMatrixEmpty(imageStickerJson.getValues())) {
                                                    if (imageStickerJson.getReEdited())
                                                        imageStickerView.addStickerAtPosition(sticker, defaultMode, stickerPosX, stickerPosY, card_width, card_height, scale, angle, false);
                                                    else
                                                        imageStickerView.addStickerAtPosition(sticker, defaultMode, stickerPosX, stickerPosY, card_width, card_height, scale, angle, false);
                                                } else {
                                                    imageStickerView.addStickerAtPosition(sticker, defaultMode, stickerPosX, stickerPosY, card_width, card_height, scale, angle, false);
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
                                            this.imageLoader.loadImage(null, imageStickerJson.getImageStickerImage(), new RequestListener<Drawable>() {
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
                                                        sticker.setImagePath(imageStickerJson.getImageStickerImage());
                                                        sticker.setOpacity(imageStickerJson.getOpacity());
                                                        if (SessionManager.getInstance().getEditorMode() == 1) {
                                                            if (isMatrixEmpty(imageStickerJson.getValues())) {
                                                                imageStickerView.addStickerAtPosition(sticker, defaultMode, stickerPosX, stickerPosY, card_width, card_height, scale, angle, false);
                                                            } else {
                                                                imageStickerView.addStickerAtPosition(sticker, defaultMode, stickerPosX, stickerPosY, card_width, card_height, scale, angle, false);
                                                            }
                                                        } else {
                                                            if (isMatrixEmpty(imageStickerJson.getValues())) {
                                                                if (imageStickerJson.getReEdited())
                                                                    imageStickerView.addStickerAtPosition(sticker, defaultMode, stickerPosX, stickerPosY, card_width, card_height, scale, angle, false);
                                                                else
                                                                    imageStickerView.addStickerAtPosition(sticker, defaultMode, stickerPosX, stickerPosY, card_width, card_height, scale, angle, false);
                                                            } else {
                                                                imageStickerView.addStickerAtPosition(sticker, defaultMode, stickerPosX, stickerPosY, card_width, card_height, scale, angle, false);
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
                                                this.imageLoader.loadImage(null, PROXY_PATH + imageStickerJson.getImageStickerImage(), new RequestListener<Drawable>() {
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
                                                            sticker.setImagePath(imageStickerJson.getImageStickerImage());
                                                            sticker.setOpacity(imageStickerJson.getOpacity());
                                                            if (SessionManager.getInstance().getEditorMode() == 1) {
                                                                if (isMatrixEmpty(imageStickerJson.getValues())) {
                                                                    imageStickerView.addStickerAtPosition(sticker, defaultMode, stickerPosX, stickerPosY, card_width, card_height, scale, angle, false);
                                                                } else {
                                                                    imageStickerView.addStickerAtPosition(sticker, defaultMode, stickerPosX, stickerPosY, card_width, card_height, scale, angle, false);
                                                                }
                                                            } else {
                                                                if (isMatrixEmpty(imageStickerJson.getValues())) {
                                                                    if (imageStickerJson.getReEdited())
                                                                        imageStickerView.addStickerAtPosition(sticker, defaultMode, stickerPosX, stickerPosY, card_width, card_height, scale, angle, false);
                                                                    else
                                                                        imageStickerView.addStickerAtPosition(sticker, defaultMode, stickerPosX, stickerPosY, card_width, card_height, scale, angle, false);
                                                                } else {
                                                                    imageStickerView.addStickerAtPosition(sticker, defaultMode, stickerPosX, stickerPosY, card_width, card_height, scale, angle, false);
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
                                                sticker.setImagePath(imageStickerJson.getImageStickerImage());
                                                sticker.setOpacity(imageStickerJson.getOpacity());
                                                if (SessionManager.getInstance().getEditorMode() == 1) {
                                                    if (isMatrixEmpty(imageStickerJson.getValues())) {
                                                        imageStickerView.addStickerAtPosition(sticker, defaultMode, stickerPosX, stickerPosY, card_width, card_height, scale, angle, true);
                                                    } else {
                                                        imageStickerView.addStickerAtPosition(sticker, defaultMode, stickerPosX, stickerPosY, card_width, card_height, scale, angle, true);
                                                    }
                                                } else {
                                                    if (isMatrixEmpty(imageStickerJson.getValues())) {
                                                        if (imageStickerJson.getReEdited())
                                                            imageStickerView.addStickerAtPosition(sticker, defaultMode, stickerPosX, stickerPosY, card_width, card_height, scale, angle, true);
                                                        else
                                                            imageStickerView.addStickerAtPosition(sticker, defaultMode, stickerPosX, stickerPosY, card_width, card_height, scale, angle, true);
                                                    } else {
                                                        imageStickerView.addStickerAtPosition(sticker, defaultMode, stickerPosX, stickerPosY, card_width, card_height, scale, angle, true);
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
                        ArrayList<StickerJson> stickerJsonList = selectedObj.getStickerJson();
                        if (stickerJsonList != null && stickerJsonList.size() > 0) {
                            Log.i(TAG, "" + stickerJsonList.toString());
                            for (final StickerJson logoStickerData : stickerJsonList) {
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
                                            sticker.setImagePath(logoStickerData.getStickerImage());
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
                                                    logoStickerView.addStickerAtPosition(sticker, defaultMode, stickerPosX, stickerPosY, card_width, card_height, scale, angle, false);
                                                } else {
                                                    logoStickerView.addStickerAtPosition(sticker, defaultMode, stickerPosX, stickerPosY, card_width, card_height, scale, angle, false);
                                                }
                                            } else {
                                                if (isMatrixEmpty(logoStickerData.getValues())) {
                                                    if (logoStickerData.getReEdited())
                                                        logoStickerView.addStickerAtPosition(sticker, defaultMode, stickerPosX, stickerPosY, card_width, card_height, scale, angle, false);
                                                    else
                                                        logoStickerView.addStickerAtPosition(sticker, defaultMode, stickerPosX, stickerPosY, card_width, card_height, scale, angle, false);
                                                } else {
                                                    logoStickerView.addStickerAtPosition(sticker, defaultMode, stickerPosX, stickerPosY, card_width, card_height, scale, angle, false);
                                                }
                                            }
                                        }
                                    } else {
                                        if (logoStickerData.getStickerImage().startsWith("http://") || logoStickerData.getStickerImage().startsWith("https://") || logoStickerData.getStickerImage().startsWith("file://")) {
                                            this.imageLoader.loadImage(null, logoStickerData.getStickerImage(), new RequestListener<Drawable>() {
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
                                                        sticker.setImagePath(logoStickerData.getStickerImage());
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
                                                                logoStickerView.addStickerAtPosition(sticker, defaultMode, stickerPosX, stickerPosY, card_width, card_height, scale, angle, false);
                                                            } else {
                                                                logoStickerView.addStickerAtPosition(sticker, defaultMode, stickerPosX, stickerPosY, card_width, card_height, scale, angle, false);
                                                            }
                                                        } else {
                                                            if (isMatrixEmpty(logoStickerData.getValues())) {
                                                                if (logoStickerData.getReEdited())
                                                                    logoStickerView.addStickerAtPosition(sticker, defaultMode, stickerPosX, stickerPosY, card_width, card_height, scale, angle, false);
                                                                else
                                                                    logoStickerView.addStickerAtPosition(sticker, defaultMode, stickerPosX, stickerPosY, card_width, card_height, scale, angle, false);
                                                            } else {
                                                                logoStickerView.addStickerAtPosition(sticker, defaultMode, stickerPosX, stickerPosY, card_width, card_height, scale, angle, false);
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
                                                this.imageLoader.loadImage(null, PROXY_PATH + logoStickerData.getStickerImage(), new RequestListener<Drawable>() {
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
                                                            sticker.setImagePath(logoStickerData.getStickerImage());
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
                                                                    logoStickerView.addStickerAtPosition(sticker, defaultMode, stickerPosX, stickerPosY, card_width, card_height, scale, angle, false);
                                                                } else {
                                                                    logoStickerView.addStickerAtPosition(sticker, defaultMode, stickerPosX, stickerPosY, card_width, card_height, scale, angle, false);
                                                                }
                                                            } else {
                                                                if (isMatrixEmpty(logoStickerData.getValues())) {
                                                                    if (logoStickerData.getReEdited())
                                                                        logoStickerView.addStickerAtPosition(sticker, defaultMode, stickerPosX, stickerPosY, card_width, card_height, scale, angle, false);
                                                                    else
                                                                        logoStickerView.addStickerAtPosition(sticker, defaultMode, stickerPosX, stickerPosY, card_width, card_height, scale, angle, false);
                                                                } else {
                                                                    logoStickerView.addStickerAtPosition(sticker, defaultMode, stickerPosX, stickerPosY, card_width, card_height, scale, angle, false);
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
                                                sticker.setImagePath(logoStickerData.getStickerImage());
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
                                                        logoStickerView.addStickerAtPosition(sticker, defaultMode, stickerPosX, stickerPosY, card_width, card_height, scale, angle, true);
                                                    } else {
                                                        logoStickerView.addStickerAtPosition(sticker, defaultMode, stickerPosX, stickerPosY, card_width, card_height, scale, angle, true);
                                                    }
                                                } else {
                                                    if (isMatrixEmpty(logoStickerData.getValues())) {
                                                        if (logoStickerData.getReEdited())
                                                            logoStickerView.addStickerAtPosition(sticker, defaultMode, stickerPosX, stickerPosY, card_width, card_height, scale, angle, true);
                                                        else
                                                            logoStickerView.addStickerAtPosition(sticker, defaultMode, stickerPosX, stickerPosY, card_width, card_height, scale, angle, true);
                                                    } else {
                                                        logoStickerView.addStickerAtPosition(sticker, defaultMode, stickerPosX, stickerPosY, card_width, card_height, scale, angle, true);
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
                        ArrayList<TextJson> textJsonList = selectedObj.getTextJson();
                        // A null text list would throw here and reach the outer catch, which is
                        // why the null check above is needed. Entries with null or empty text are
                        // skipped and take no id.
                        for (final TextJson menuItemSet : textJsonList) {
                            if (menuItemSet != null && menuItemSet.getText() != null && menuItemSet.getText().length() > 0) {
                                // When both coordinates are set, the text is placed by position
                                // and angle. When either coordinate is null, it is placed from its
                                // stored matrix instead.
                                if (menuItemSet.getXPos() != null && menuItemSet.getYPos() != null) {
                                    Log.i(TAG, "" + menuItemSet.toString());
                                    TextSticker textStickerData = createTextSticker(menuItemSet);
                                    float stickerPosX = menuItemSet.getXPos();
                                    float stickerPosY = menuItemSet.getYPos();
                                    double angle = menuItemSet.getAngle();
                                    Log.i(TAG, "(After) posX*posY : " + stickerPosX + "*" + stickerPosY);
                                    defaultMode = defaultMode + 1;
                                    masterJson.getTextJson().get(textJsonList.indexOf(menuItemSet)).setId(defaultMode);
                                    // Position-based text receives the same card size and
                                    // scale as the stickers, and the id is recorded in
                                    // masterJson before the sticker is added.
                                    textStickerView.addStickerAtPosition(textStickerData, defaultMode, stickerPosX, stickerPosY, card_width, card_height, scale, angle, false);
                                } else {
                                    TextSticker textStickerData = createTextSticker(menuItemSet);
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
                                    textStickerView.addTextSticker(textStickerData, defaultMode);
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
    private ItemTouchHelper layerTouchHelper;

    /**
     * Returns true when the matrix is null, does not hold exactly 9 values, or holds only zeros;
     * the local flag is set once any nonzero value is seen and is then negated for the result.
     */
    private boolean isMatrixEmpty(float[] matrix) {
        boolean output;
        if (matrix != null) {
            if (matrix.length == 9) {
                boolean isEmpty = false;
                for (float i : matrix) {
                    if (i != 0) {
                        isEmpty = true;
                    }
                }
                Log.e("NEWEditorFragment", "isMatrixEmpty 1 : " + (!isEmpty));
                output = !isEmpty;
            } else {
                Log.e("NEWEditorFragment", "isMatrixEmpty 2 : " + true);
                output = true;
            }
        } else {
            Log.e("NEWEditorFragment", "isMatrixEmpty 3 : " + true);
            output = true;
        }
        return output;
    }

    /**
     * Shakes the text and logo sticker views for 700 ms with 2 repeats; any animation failure is
     * only printed.
     */
    private void playShakeAnimations() {
        try {
            YoYo.with(Techniques.Shake).duration(700).repeat(2).playOn(textStickerView);
            YoYo.with(Techniques.Shake).duration(700).repeat(2).playOn(logoStickerView);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Locks or unlocks the text, image and logo views together and swaps the lock icon; with
     * updateItems the per-sticker lock flags in the logo view change too, and the layer list is
     * refreshed.
     */
    private void applyLock(boolean state, boolean updateItems) {
        isDirty = state;
        textStickerView.setLocked(isDirty);
        imageStickerView.setLocked(isDirty);
        logoStickerView.setLocked(isDirty);
        lockButton.setImageResource(isDirty ? R.drawable.ic_editor_lock : R.drawable.ic_editor_unlock);

        if (updateItems) {
            setAllLocked(state);
        }
    }

    /**
     * Builds the layer list from the logo view's stickers, reversed so the top layer shows first.
     * It then wires drag, lock and visibility callbacks and attaches an ItemTouchHelper for
     * dragging.
     */
    private void setupLayerList() {
        stickerList.clear();
        stickerList.addAll(logoStickerView.getAllSticker());
        Collections.reverse(stickerList);
        Log.i("NEWEditorFragment", "Total Sticker Size : " + stickerList.size());
        layerList.setLayoutManager(new LinearLayoutManager(activity));
        layerAdapter = new LayerListAdapter(stickerList);
        layerAdapter.setDragListener(new LayerListAdapter.DragListener() {
            @Override
            public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
                // History is cleared here so that onDragFinish only sums the moves of this one
                // drag.
                layerTouchHelper.startDrag(viewHolder);
                historyStates.clear();
                Log.e("NEWEditorFragment", "onStartDrag");
            }

            @Override
            public void onItemMoved(int fromPosition, int toPosition) {
                // the layer list shows the stickers in reverse order
                fromPosition = stickerList.size() - 1 - fromPosition;
                toPosition = stickerList.size() - 1 - toPosition;
                Log.e("NEWEditorFragment", "onItemMoved  From : " + fromPosition + " To : " + toPosition);
                // Each step of a drag swaps two neighbouring layers right away; the step is also
                // recorded so the whole drag can be summed.
                historyStates.add(new LayerJson(fromPosition, toPosition));
                logoStickerView.swapLayers(fromPosition, toPosition);
            }

            @Override
            public void onDragFinish() {
                Log.e("NEWEditorFragment", "onDragFinish");
                // A drag with no moves leaves editState as it was. Otherwise a drag of 3→2→1
                // stores from 3 and to 1, plus both steps.
                if (historyStates.size() > 0) {
                    final int fromPosition = historyStates.get(0).getFromPosition();
                    final int toPosition = historyStates.get(historyStates.size() - 1).getToPosition();

                    editState.setFromPosition(fromPosition);
                    editState.setToPosition(toPosition);
                    editState.setLayerPositionList(new ArrayList<>(historyStates));
                    Log.i("NEWEditorFragment", "From Pos : " + fromPosition + "To Pos : " + toPosition);
                    applyEditAction(ACTION_LOGO_LAYER_UPDATE, null);
                }
            }
        });
        layerAdapter.setClickListener(new LayerListAdapter.ClickListener() {
            @Override
            public void onLockClick(int position, Sticker sticker) {
                Log.i("NEWEditorFragment", "onLockClick: Position : " + position + " Sticker Detail " + sticker.toString());
                // The adapter passes its own list entry; the change is copied by id onto the
                // matching stickers in the logo view.
                syncStickerLock(sticker);
            }

            @Override
            public void onVisibleClick(int position, Sticker sticker) {
                Log.i("NEWEditorFragment", "onVisibleClick: Position : " + position + " Sticker Detail " + sticker.toString());
                syncStickerVisibility(sticker);
            }
        });
        layerList.setAdapter(layerAdapter);
        // The touch helper is made after the adapter is set, and onStartDrag needs it to exist
        // before any drag.
        ItemTouchHelperCallback layerTouchCallback = new ItemTouchHelperCallback(layerAdapter);
        layerTouchHelper = new ItemTouchHelper(layerTouchCallback);
        layerTouchHelper.attachToRecyclerView(layerList);
        updateLayerButton();
    }

    /**
     * Copies the lock flag by id onto every logo sticker with that id.
     */
    private void syncStickerLock(Sticker sticker) {
        if (logoStickerView != null) {
            for (Sticker lock : logoStickerView.getAllSticker()) {
                if (lock.getId() == sticker.getId()) {
                    lock.setLocked(sticker.isLocked());
                }
            }
        }
    }

    /**
     * Copies visibility onto the first logo sticker with the same id and lets the view apply it.
     * If the changed sticker is the selected one, the edit container is hidden as well.
     */
    private void syncStickerVisibility(Sticker sticker) {
        if (logoStickerView != null) {
            for (Sticker vis : logoStickerView.getAllSticker()) {
                if (vis.getId() == sticker.getId()) {
                    vis.setVisible(sticker.isVisible());
                    logoStickerView.setStickerVisibility(vis);
                    break;
                }
            }
            if (selectedSticker != null) {
                if (selectedSticker.getId() == sticker.getId()) {
                    hideEditorContainer();
                }
            }
        }
    }

    /**
     * Sets the lock flag on every logo sticker and then reloads the layer list so its lock icons
     * match.
     */
    private void setAllLocked(boolean lock) {
        if (logoStickerView != null) {
            for (Sticker sticker : logoStickerView.getAllSticker()) {
                sticker.setLocked(lock);
            }
        }
        refreshStickerList();
    }

    /**
     * Reloads the list first so the panel opens with current layers. isDialogShowing changes at
     * once, before the 700 ms slide ends.
     */
    private void animateLayerPanel(boolean value) {
        try {
            refreshStickerList();
            isDialogShowing = value;
            if (value) {
                Log.i("NEWEditorFragment", "isLayer : " + isDialogShowing);
                YoYo.with(Techniques.SlideInLeft).duration(700).repeat(0).withListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        if (layLayers != null) {
                            // The panel is made visible as the slide-in starts, so it can be seen
                            // while it moves.
                            layLayers.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {

                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                }).playOn(layLayers);
            } else {
                Log.i("NEWEditorFragment", "isLayer : " + isDialogShowing);
                YoYo.with(Techniques.SlideOutLeft).duration(700).repeat(0).withListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if (layLayers != null) {
                            // The panel is only made GONE once the slide-out ends; hiding it
                            // earlier would cut the animation off.
                            layLayers.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                }).playOn(layLayers);
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Duplicates the selected visible sticker, moved 10 card units right and down. For example,
     * with scale 2 the copy is offset by 20 pixels. Text copies go to the text view, type 2
     * drawables go to the image view and all other drawables go to the logo view.
     */
    private void copySticker() {
        float position = 10;
        position = position * scale;
        if (selectedSticker != null && selectedSticker.isVisible()) {
            addStickerEnabled = true;
            if (selectedSticker instanceof TextSticker) {
                defaultMode++;

                TextJson textJson = ((TextSticker) selectedSticker).getTextJson();

                TextSticker textSticker = createTextSticker(textJson);
                Matrix mMatrix = new Matrix();
                // The copy starts from the source's saved matrix values, so it keeps the same
                // rotation and scale and only shifts by the offset.
                mMatrix.setValues(textJson.getValues());
                mMatrix.postTranslate(position, position);
                textSticker.setMatrix(mMatrix);
                textStickerView.addTextSticker(textSticker, defaultMode);
            } else if (selectedSticker instanceof DrawableSticker) {
                // A type 2 drawable is rebuilt from its image JSON, keeping its opacity, size and
                // angle.
                if (selectedSticker.getType() == 2) {
                    ImageStickerJson imageStickerJson = imageStickerView.getImageStickerJson(selectedSticker);
                    try {
                        // No copy is made when the drawable cannot be rebuilt; errors from the
                        // JSON or the add call are only printed.
                        if (imageStickerJson.getDrawable() != null) {
                            Sticker sticker = new DrawableSticker(imageStickerJson.getDrawable(), imageStickerJson.getWidth(), imageStickerJson.getHeight());
                            defaultMode++;
                            sticker.setImagePath(imageStickerJson.getImageStickerImage());
                            sticker.setOpacity(imageStickerJson.getOpacity());
                            imageStickerView.addStickerAtPosition(sticker, defaultMode, imageStickerJson.getXPos() + position, imageStickerJson.getYPos() + position, cardJson.getWidth(), cardJson.getHeight(), scale, imageStickerJson.getAngle(), false);
                        }
                    } catch (Throwable t) {
                        t.printStackTrace();
                    }
                } else {
                    // Logo stickers also carry over color-change, visibility and lock flags, and a
                    // stored color is applied after the add.
                    StickerJson stickerJson = logoStickerView.getStickerJson(selectedSticker);
                    try {
                        if (stickerJson.getDrawable() != null) {
                            Sticker sticker = new DrawableSticker(stickerJson.getDrawable(), stickerJson.getWidth(), stickerJson.getHeight());
                            defaultMode++;
                            sticker.setImagePath(stickerJson.getStickerImage());
                            sticker.setOpacity(stickerJson.getOpacity());
                            sticker.setColorChangeEnabled(stickerJson.getStickerColorChange());
                            sticker.setVisible(stickerJson.getStickerVisible());
                            sticker.setLocked(stickerJson.getStickerLock());
                            logoStickerView.addStickerAtPosition(sticker, defaultMode, stickerJson.getXPos() + position, stickerJson.getYPos() + position, cardJson.getWidth(), cardJson.getHeight(), scale, stickerJson.getAngle(), false);
                            // An empty or missing color string leaves the copy at its drawable's
                            // own colors; a color string that does not parse throws into the catch
                            // below.
                            if (stickerJson.getColor() != null && !stickerJson.getColor().isEmpty()) {
                                logoStickerView.setStickerColor(sticker, Color.parseColor(stickerJson.getColor()));
                            }
                        }
                    } catch (Throwable t) {
                        t.printStackTrace();
                    }
                }
            }
        } else Log.e("NEWEditorFragment", "copyCurrantSticker getting NULL. OR Sticker is not visible.");
    }

    /**
     * Reloads the reversed logo sticker list, tells the adapter to redraw, and then enables or
     * disables the layer button to match the list.
     */
    private void refreshStickerList() {
        if (stickerList != null) {
            stickerList.clear();
            stickerList.addAll(logoStickerView.getAllSticker());
            Collections.reverse(stickerList);
            Log.i("NEWEditorFragment", "stickerList Size : " + stickerList.size());
        }
        if (layerAdapter != null) {
            layerAdapter.notifyDataSetChanged();
        }
        updateLayerButton();
    }

    /**
     * The layer button is enabled with the normal icon only while the list has at least one
     * sticker; otherwise it gets the disabled icon.
     */
    private void updateLayerButton() {
        if (layerButton != null) {
            if (stickerList != null && stickerList.size() > 0) {
                layerButton.setEnabled(true);
                layerButton.setImageResource(R.drawable.ic_editor_layer);
            } else {
                layerButton.setEnabled(false);
                layerButton.setImageResource(R.drawable.ic_editor_layer_disable);
            }
        }
    }

    private void updateMenuVisibility() {
        // Premium users or users with ads removed get the layWaterMark hidden; everyone else gets it
        // and the back button shown.
        boolean isPremium = SessionManager.getInstance().isPurchased() || AppConfig.adsDisabled;
        if (isPremium) {
            if (layWaterMark != null) {
                layWaterMark.setVisibility(View.GONE);
            }
        } else {
            if (layWaterMark != null && btnBack != null) {
                btnBack.setVisibility(View.VISIBLE);
                layWaterMark.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onTextDialogClosed() {
        Log.i("NEWEditorFragment", "EditText Dialog OnClose()");
    }

    /**
     * Opens the fullscreen text dialog only while the activity is alive and this fragment is
     * added. The dialog calls back into this fragment, and isReplaceText tells onTextOk whether to
     * replace the current sticker or add a new one.
     */
    private void showTextDialog(final String textData, boolean isReplaceText) {
        if (AppUtils.isContextAlive(getActivity()) && isAdded()) {
            FragmentManager fm = getActivity().getSupportFragmentManager();
            if (fm != null) {
                StickerListenerHolder fragment = StickerListenerHolder.newInstance(textData, isReplaceText);
                fragment.setStyle(StickerListenerHolder.STYLE_NORMAL, android.R.style.Theme_Light_NoTitleBar_Fullscreen);
                fragment.setCallback(this);
                fragment.show(fm, StickerListenerHolder.class.getName());
            }
        }
    }

    /**
     * The replace path rebuilds the current text sticker with the new text but keeps its other
     * JSON properties. The add path builds a default sticker. Both then switch the option panel
     * with code 3, and any error is only printed.
     */
    @Override
    public void onTextOk(boolean replace, String text) {
        Log.i("NEWEditorFragment", "OnTextOk()");
        addStickerEnabled = true;
        try {
            if (replace) {
                if (textStickerView != null) {
                    Sticker sticker = textStickerView.getCurrentSticker();

                    if (sticker instanceof TextSticker) {
                        TextJson json = ((TextSticker) sticker).toTextJson(text);
                        TextSticker textSticker = createTextSticker(json);
                        textStickerView.replaceTextSticker(textSticker);
                        Log.e("NEWEditorFragment", "replace Sticker -> Total stickers are: " + textStickerView.getChildCount());
                    }
                }
            } else {
                // The new sticker takes its defaults from createTextData and is added with mode 1.
                TextJson json = createTextData(text);
                TextSticker textSticker = createTextSticker(json);
                ++defaultMode;
                textStickerView.addTextStickerWithMode(textSticker, defaultMode, 1);
                Log.e("NEWEditorFragment", "Add new TextSticker -> Total stickers are: " + textStickerView.getChildCount());
            }
            changeCurrentOptTo(3, null);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Default text: at (20, 20), size 20 scaled, centred with alignment 2, light font, no
     * rotation. The color is "#000000", because the mask with 0 always gives 0.
     */
    private TextJson createTextData(String textData) {
        TextJson json = new TextJson();
        json.setXPos(20.0F);
        json.setYPos(20.0F);
        json.setText(textData);
        json.setSize(20 * scale);
        json.setColor(String.format("#%06X", (0xFFFFFF & 0)));
        json.setTextAlign(2);
        json.setFontName("fonts/Chivo-Light.ttf");
        json.setAngle(0.0);

        return json;
    }

    /**
     * Builds a TextSticker from JSON. It sets the case-styled text, color, shadow, opacity,
     * spacing, alignment, underline and font, then measures it and gives it a transparent drawable
     * of the same size, so the sticker view can move and hit-test it like other drawable stickers.
     */
    private TextSticker createTextSticker(TextJson json) {
        TextSticker textSticker = new TextSticker(activity);
        // Style 1 is upper case, 2 is lower case and 3 is capitalized; any other value keeps the
        // text as stored. A null text becomes an empty string in every case.
        switch (json.getTextStyle()) {
            case 1:
                textSticker.setText(json.getText() != null ? json.getText().toUpperCase() : "");
                break;

            case 2:
                textSticker.setText(json.getText() != null ? json.getText().toLowerCase() : "");
                break;

            case 3:
                textSticker.setText(json.getText() != null ? TextSticker.capitalize(json.getText()) : "");
                break;

            default:
                textSticker.setText(json.getText() != null ? json.getText() : "");
                break;
        }

        // One try covers color, shadow, opacity and spacing, so a color that does not parse skips
        // every setter after it in this block, and those keep the sticker's defaults.
        try {
            textSticker.setTextColor(json.getColor() != null ?
                    Color.parseColor(AppUtils.addHashPrefix(json.getColor())) :
                    Color.BLACK);
            textSticker.setShadow(json.getShadowDistance() != null ? json.getShadowDistance() : 0f,
                    json.getShadowColor() != null ?
                            Color.parseColor(AppUtils.addHashPrefix(json.getShadowColor())) :
                            Color.BLACK);
            textSticker.setOpacity(json.getOpacity() != null ? json.getOpacity() : 100);

            // Letter spacing is only applied on API 21 and up.
            if (Build.VERSION.SDK_INT >= 21) {
                textSticker.setLetterSpacing(json.getLatter_spacing() != null ? json.getLatter_spacing() : 0f);
            }

            textSticker.setLineSpacing((json.getLine_spacing() != null ? json.getLine_spacing() : 0f), 1f);
        } catch (Throwable tr) {
            Log.e("NEWEditorFragment", "Error while parsing color " + json.getColor());
            tr.printStackTrace();
        }

        // Missing alignment falls back to the ordinal of ALIGN_CENTER; missing underline means
        // none.
        textSticker.setTextAlign(json.getTextAlign() != null ? json.getTextAlign() : Layout.Alignment.ALIGN_CENTER.ordinal());
        textSticker.setUnderline(json.getUnderline() != null ? json.getUnderline() : false);
        textSticker.setTextStyle(json.getTextStyle());

        // A missing or empty font name keeps the default typeface; a font that fails to load is
        // only logged.
        if (json.getFontName() != null && json.getFontName().length() > 0) {
            try {
                textSticker.setFont(json.getFontName(), AppUtils.loadTypeface(activity, json.getFontName()));
            } catch (Throwable tr) {
                Log.e("NEWEditorFragment", "Error while parsing font " + json.getFontName());
                tr.printStackTrace();
            }
        }

        // The stored size is in scaled units, so it is divided by scale before conversion. For
        // example, a new sticker made at 20 * scale is measured at 20.
        float size = ScreenUtils.calculateTextSize(activity, (json.getSize() / scale));
        Log.i("NEWEditorFragment", "Size: " + json.getSize() + "\t calcSize: " + size);
        textSticker.getTextPaint().setTextSize(size);
        textSticker.setFontSize(json.getSize());
        // Text is measured before the drawable is set so the drawable can take the text's width
        // and height. It is measured again afterwards so the sticker and its drawable agree.
        textSticker.resizeText();
        Log.i("NEWEditorFragment", "Before resizeText TextSticker width : " + textSticker.getWidth() + "\theight: " + textSticker.getHeight() + " TEXT : " + json.getText());
        // transparent drawable sized to the text bounds
        ShapeDrawable shapeDrawable = new ShapeDrawable(new RectShape());
        shapeDrawable.setIntrinsicWidth(textSticker.getWidth());
        shapeDrawable.setIntrinsicHeight(textSticker.getHeight());
        shapeDrawable.getPaint().setColor(Color.TRANSPARENT);
        textSticker.setDrawable(shapeDrawable);
        textSticker.resizeText();
        Log.i("NEWEditorFragment", "After resizeText TextSticker width : " + textSticker.getWidth() + "\theight: " + textSticker.getHeight() + " TEXT : " + json.getText());
        return textSticker;
    }

    /**
     * With a text sticker selected, the dialog opens in replace mode with its text. With nothing
     * selected it opens empty to add one. A selected non-text sticker opens nothing.
     */
    @Override
    public void onTextEdit() {
        if (textStickerView != null) {
            Sticker sticker = textStickerView.getCurrentSticker();
            if (sticker != null) {
                if (sticker instanceof TextSticker) {
                    showTextDialog(sticker.getText(), true);
                }
            } else {
                showTextDialog("", false);
            }
        }
    }

    /**
     * Stores the underline choice in TextStyleConfig as well, then changes the current text
     * sticker in place instead of rebuilding it. It redraws the view and applies edit action 11.
     */
    @Override
    public void onTextUnderline(boolean replace) {
        Log.i("NEWEditorFragment", "OnTextUnderline: " + replace);
        addStickerEnabled = true;
        TextStyleConfig.underline = replace;
        if (textStickerView != null) {
            Sticker sticker = textStickerView.getCurrentSticker();
            if (sticker != null && sticker instanceof TextSticker) {
                TextSticker textSticker = (TextSticker) sticker;
                textSticker.setUnderline(replace);
                textSticker.resizeText();
                textStickerView.postInvalidate();
                applyEditAction(ACTION_TEXT_STICKER_MOVE, sticker);
            }
        }
    }

    /**
     * Rebuilds the current text sticker with text style 1 (upper case); the stored text stays the
     * same and only its display changes.
     */
    @Override
    public void onTextUppercase() {
        addStickerEnabled = true;
        if (textStickerView != null) {
            Sticker sticker = textStickerView.getCurrentSticker();
            if (sticker != null && sticker instanceof TextSticker) {
                TextJson json = ((TextSticker) sticker).toTextJson(sticker.getText());
                json.setTextStyle(1);
                TextSticker textSticker = createTextSticker(json);
                textStickerView.replaceTextSticker(textSticker);
            }
        }
    }

    /**
     * Same as the upper case path but with style 2 (lower case).
     */
    @Override
    public void onTextLowercase() {
        addStickerEnabled = true;
        if (textStickerView != null) {
            Sticker sticker = textStickerView.getCurrentSticker();
            if (sticker != null && sticker instanceof TextSticker) {
                TextJson json = ((TextSticker) sticker).toTextJson(sticker.getText());
                json.setTextStyle(2);
                TextSticker textSticker = createTextSticker(json);
                textStickerView.replaceTextSticker(textSticker);
            }
        }
    }

    /**
     * Same as the upper case path but with style 3 (capitalized).
     */
    @Override
    public void onTextCapitalize() {
        addStickerEnabled = true;
        if (textStickerView != null) {
            Sticker sticker = textStickerView.getCurrentSticker();
            if (sticker != null && sticker instanceof TextSticker) {
                TextJson json = ((TextSticker) sticker).toTextJson(sticker.getText());
                json.setTextStyle(3);
                TextSticker textSticker = createTextSticker(json);
                textStickerView.replaceTextSticker(textSticker);
            }
        }
    }
    /**
     * Set to GONE at the start of saveCards; the capture runs only when this view and frameView
     * are both non-null.
     */
    private ImageView imageView;
    private ImageView overlayView;


    /**
     * Passes a non-empty url to replaceStickerOrBgImage with true as the second argument. A null
     * or empty url is only logged, but addStickerEnabled is still set.
     */
    public void onStickerSelected(String url) {
        Log.i(TAG, "OnSticker : "+ url);
        addStickerEnabled = true;
        if (url != null && url.length() > 0) {
            Log.i(TAG, "path: " + url);


            Log.i(TAG, "OnShapeCropSticker: CURRENT_MENU_ : " + currentMenu);


                replaceStickerOrBgImage(url, true);



        }
    }

    // Lets the user pick between the original and a double-size export; large cards skip the choice.
    private void showSaveOptionsDialog() {
        // With no template nothing happens, because both option sizes are computed from cardJson.
        if (cardJson != null) {
            // Cards 2048 or more wide or high get only the yes/no confirm. For example, a
            // 2048×1024 card goes to showSaveConfirmDialog and never reaches saveCards(2).
            if (cardJson.getWidth() >= 2048.0F || cardJson.getHeight() >= 2048.0F) {
                showSaveConfirmDialog();
                return;
            }
            try {
                ArrayList<String> options = new ArrayList<>();
                // For a 1080×1920 template the two entries read "Original (1080 × 1920)" and "HD
                // (2160 × 3840)". The int casts drop any fractional part of the multiplied size.
                options.add("Original (" + (int) (cardJson.getWidth() * 1.0F) + " \u00d7 "
                        + (int) (cardJson.getHeight() * 1.0F) + ")");
                options.add("HD (" + (int) (cardJson.getWidth() * 2.0F) + " \u00d7 "
                        + (int) (cardJson.getHeight() * 2.0F) + ")");
                ListPickerDialog optionDialog = ListPickerDialog.newInstance(options, "Select option");
                optionDialog.setCallback(new DialogCallback() {
                    @Override
                    public void onDialogClick(DialogInterface dialogInterface, int which, Object extra) {
                        // Index 0 is the Original entry and index 1 the HD entry, matching the
                        // order the options were added. Any other index does nothing.
                        switch (which) {
                            case 0:
                                saveCards(1);
                                break;
                            case 1:
                                saveCards(2);
                                break;
                            default:
                                break;
                        }
                    }
                });
                // The dialog is shown only while the host activity is alive and the fragment is
                // attached, so a call after leaving the screen has no effect.
                if (AppUtils.isContextAlive(hostActivity) && isAdded()) {
                    ListPickerDialog.show(optionDialog, hostActivity);
                }
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }
    }

    /**
     * Asks a yes/no question and calls saveImage only for the positive button; any other button
     * does nothing here. Exceptions are printed and swallowed.
     */
    private void showSaveConfirmDialog() {
        try {
            ConfirmDialog confirmDialog = ConfirmDialog.newInstance(getString(R.string.dialog_confirm),
                    getString(R.string.save_dialog),
                    getString(R.string.yes),
                    getString(R.string.no));
            confirmDialog.setCallback(new DialogCallback() {
                @Override
                public void onDialogClick(DialogInterface dialogInterface, int which, Object extra) {
                    if (which == DialogInterface.BUTTON_POSITIVE) {
                        saveCards(1);
                    }
                }
            });
            if (AppUtils.isContextAlive(hostActivity) && isAdded()) {
                ConfirmDialog.show(confirmDialog, hostActivity);
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    // Renders the card view into a bitmap of the template's size times the given factor and saves it.
    private void saveCards(final int sizeFactor) {
        // The capture proceeds only when both image views and all three sticker views exist;
        // otherwise the method just logs.
        if (btnBack != null && btnSticker != null) {
            if (imageStickerView != null && textStickerView != null && logoStickerView != null) {
                btnBack.setVisibility(View.GONE);
                btnSticker.setVisibility(View.GONE);
                // The views are hidden first and the drawing is deferred with a Handler post on
                // the calling thread's looper. As a result, the capture runs in a later message
                // rather than inside this call.
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // With layer type none and controls hidden, the stickers draw straight
                            // into the capture canvas without their editing handles.
                            imageStickerView.setLayerType(View.LAYER_TYPE_NONE, null);
                            textStickerView.setLayerType(View.LAYER_TYPE_NONE, null);
                            logoStickerView.setLayerType(View.LAYER_TYPE_NONE, null);
                            // Hiding the editor container also resets currentMenu to -1 and clears
                            // FontPicker.currentSelection.
                            hideEditorContainer();
                            textStickerView.setLocked(true);
                            logoStickerView.setLocked(true);
                            imageStickerView.setLocked(true);
                            cardView.setDrawingCacheEnabled(true);
                            cardView.buildDrawingCache(true);
                            // The bitmap is created and drawn only when the drawing cache was
                            // built and is not recycled.
                            if (cardView.getDrawingCache() != null && !cardView.getDrawingCache().isRecycled()) {
                                View cardLayout = cardView;
                                Canvas canvas = new Canvas();
                                // The cast applies to the template width before the multiply. A
                                // 1080.5-wide template at factor 2 therefore gives a
                                // 2160-pixel-wide bitmap.
                                backgroundBitmap = Bitmap.createBitmap((int) cardJson.getWidth() * sizeFactor,
                                        (int) cardJson.getHeight() * sizeFactor, Bitmap.Config.ARGB_8888);
                                canvas.setBitmap(backgroundBitmap);
                                // The scale maps view pixels to template pixels times the factor.
                                // A 540 px wide view for a 1080-wide template gives a ratio of 2,
                                // and with factor 2 the canvas scale is 4, which fills the 2160 px
                                // bitmap. Height is scaled independently the same way.
                                float widthRatio = cardJson.getWidth() / cardLayout.getWidth();
                                float factor = sizeFactor;
                                canvas.scale(widthRatio * factor, cardJson.getHeight() / cardLayout.getHeight() * factor);
                                cardLayout.draw(canvas);
                                Log.i(TAG, "Image Json Height : " + cardJson.getHeight() + " ***  Width : "
                                        + cardJson.getWidth());
                                Log.i(TAG, "Image Window Height : " + cardLayout.getHeight() + " ***  Width : "
                                        + cardLayout.getWidth());
                                Log.i(TAG, "Image Bitmap Height : " + backgroundBitmap.getHeight() + " ***  Width : "
                                        + backgroundBitmap.getWidth());
                                // Factor 1 shows the general wait message; the HD export shows a
                                // save-specific one.
                                if (sizeFactor == 1) {
                                    Log.e(TAG, getString(R.string.please_wait));
                                    showProgressWithMessage(getString(R.string.please_wait));
                                } else {
                                    Log.e(TAG, getString(R.string.save_image_msg));
                                    showProgressWithMessage(getString(R.string.save_image_msg));
                                }
                                // The bitmap goes to the worker thread while the cache is torn
                                // down and the views are restored on the main thread.
                                // backgroundBitmap must therefore stay unrecycled until the task
                                // has read it.
                                currentSaveTask = new ImageSaveTask();
                                currentSaveTask.execute(new Bitmap[]{backgroundBitmap});
                                cardView.destroyDrawingCache();
                                updateMenuVisibility();
                                if (btnSticker != null) {
                                    btnSticker.setVisibility(View.VISIBLE);
                                }
                            }
                        } catch (Throwable throwable) {
                            // On any failure, frameView and the capture state are restored so the
                            // editor remains usable.
                            if (btnSticker != null) {
                                btnSticker.setVisibility(View.VISIBLE);
                            }
                            updateMenuVisibility();
                            throwable.printStackTrace();
                        }
                    }
                });
            }
            return;
        }
        Log.i(TAG, "saveCards: ImageView.setVisibility(int) : After mInterstitialAd calose. : Issue Resolve. ");
    }

    @Override
    public void onOptionClosed(int id) {
        // Clearing currentMenu makes the next tap on the same option build a fresh fragment
        // instead of looking up a closed one.
        currentMenu = -1;
    }

    public void changeCurrentOptTo(int value, Bundle bundle) {
        // Ids 2, 3, 5 and 6 open fragments that receive the bundle. Ids 4, 7, 8 and 9 start picker
        // activities and never read the bundle, so onStickerMenuClicked can pass null.
        switch (value) {


            case 2: {

                // A repeat tap on an already open shape option does nothing.
                if (currentMenu != 2) {
                    currentMenu = 2;
                    ShapeOptFragment shapeOptFragment = new ShapeOptFragment();
                    shapeOptFragment.setOptionListener(this);
                    shapeOptFragment.setArguments(bundle);

                    showFragment(shapeOptFragment);
                }


                break;
            }



            case 3: {

                if (currentMenu != 3) {
                    currentMenu = 3;
                    TextOptFragment textOptFragment = new TextOptFragment();
                    textOptFragment.setOptionListener(this);
                    textOptFragment.setArguments(bundle);

                    showFragment(textOptFragment);
                } else {
                    if (AppUtils.isContextAlive(getActivity())&& isAdded()) {
                        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                        if (fragmentManager != null) {
                            TextOptFragment textOptFragment = (TextOptFragment) fragmentManager.findFragmentByTag(TextOptFragment.class.getName());
                            if (textOptFragment != null) {
                                textOptFragment.replaceSubOptions(bundle);
                            } else {
                                Log.e(TAG, "TextOptFragment is null");
                            }
                        }
                    }
                }


                break;
            }



            case 4: {
                // currentMenu is set without a guard, so every tap launches a new picker.
                currentMenu = 4;



                if (AppUtils.isContextAlive(hostActivity) && isAdded()) {
                    boolean isPortrait = orientation == AppConfig.ORIENTATION_PORTRAIT;
                    Intent intent;
                    Bundle bundle2;
                    // The portrait and landscape pickers get the same extras; only the activity
                    // class differs. The result comes back under request code 1712, which the art
                    // pickers in case 9 also use.
                    if (isPortrait) {
                        intent = new Intent(hostActivity, StickerActivityPortrait.class);
                        bundle2 = new Bundle();
                        bundle2.putInt("orientation", orientation);
                        bundle2.putInt("logo_sticker_type",artType);
                        intent.putExtra("bundle", bundle2);
                        startActivityForResult(intent, 1712);
                    } else {
                        intent = new Intent(hostActivity, StickerActivityLandscape.class);
                        bundle2 = new Bundle();
                        bundle2.putInt("orientation", orientation);
                        bundle2.putInt("logo_sticker_type",artType);
                        intent.putExtra("bundle", bundle2);
                        startActivityForResult(intent, 1712);
                    }

                }


                break;
            }





            case 5: {


                if (currentMenu != 5) {
                    currentMenu = 5;
                    FilterOptFragment filterOptFragment = new FilterOptFragment();
                    filterOptFragment.setOptionListener(this);
                    filterOptFragment.setArguments(bundle);

                    showFragment(filterOptFragment);
                }


                break;
            }




            case 6: {

                if (currentMenu != 6) {
                    currentMenu = 6;
                    LogoStickerOptFragment logoStickerOptFragment = new LogoStickerOptFragment();
                    logoStickerOptFragment.setOptionListener(this);
                    logoStickerOptFragment.setArguments(bundle);

                    showFragment(logoStickerOptFragment);

                } else {


                    if (AppUtils.isContextAlive(getActivity())&& isAdded()) {
                        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                        if (fragmentManager != null) {
                            LogoStickerOptFragment logoStickerOptFragment = (LogoStickerOptFragment) fragmentManager.findFragmentByTag(LogoStickerOptFragment.class.getName());
                            if (logoStickerOptFragment != null) {
                                logoStickerOptFragment.replaceSubOptions(bundle);
                            } else {
                                Log.e(TAG, "stickerSubOptFragmentNew is null");
                            }
                        }
                    }

                }


                break;
            }

            case 7: {
                currentMenu = 7;

                if (AppUtils.isContextAlive(hostActivity) && isAdded()) {
                    boolean isPortrait = orientation == AppConfig.ORIENTATION_PORTRAIT;
                    Intent intent;
                    Bundle bundle2;
                    // Background pickers return under request code 3112 and, unlike the sticker
                    // pickers, receive no "logo_sticker_type" extra.
                    if (isPortrait) {
                        intent = new Intent(hostActivity, BackgroundActivityPortrait.class);
                        bundle2 = new Bundle();
                        bundle2.putInt("orientation", orientation);
                        intent.putExtra("bundle", bundle2);
                        startActivityForResult(intent, 3112);
                    } else {
                        intent = new Intent(hostActivity, BackgroundActivityLandscape.class);
                        bundle2 = new Bundle();
                        bundle2.putInt("orientation", orientation);
                        intent.putExtra("bundle", bundle2);
                        startActivityForResult(intent, 3112);
                    }

                }
                break;
            }
            case 8: {
                currentMenu = 8;

                // Only portrait opens this picker, with results under request code 1522. In
                // landscape the tap only records currentMenu as 8.
                if (orientation == AppConfig.ORIENTATION_PORTRAIT) {
                    Log.i(TAG, "[changeCurrentOptTo] Click on Overlay");
                    Intent intent = new Intent(activity, BackgroundActivityPortrait.class);
                    Bundle bundle2 = new Bundle();
                    bundle2.putInt("orientation", orientation);
                    intent.putExtra("bundle", bundle2);
                    startActivityForResult(intent, 1522);
                }


                break;
            }
            case 9: {
                currentMenu = 9;

                if (AppUtils.isContextAlive(hostActivity) && isAdded()) {
                    boolean isPortrait = orientation == AppConfig.ORIENTATION_PORTRAIT;
                    Intent intent;
                    Bundle bundle2;
                    if (isPortrait) {
                        intent = new Intent(hostActivity, MyArtActivityPortrait.class);
                        bundle2 = new Bundle();
                        bundle2.putInt("orientation", orientation);
                        bundle2.putInt("logo_sticker_type",artType);
                        intent.putExtra("bundle", bundle2);
                        startActivityForResult(intent, 1712);
                    } else {
                        intent = new Intent(hostActivity, MyArtActivityLandscape.class);
                        bundle2 = new Bundle();
                        bundle2.putInt("orientation", orientation);
                        bundle2.putInt("logo_sticker_type",artType);
                        intent.putExtra("bundle", bundle2);
                        startActivityForResult(intent, 1712);
                    }

                }


                break;
            }
            default:
                break;

        }
    }



    /**
     * Copies the restored sticker's properties into the static EditorSettings, then sends the json
     * to the matching open option fragment. It calls replaceSubOptions when replaceFragment is
     * true and updateSubOptions otherwise.
     */
    private void updateUiOnUndoRedo(TextJson textJson, ImageStickerJson imageStickerJson, StickerJson stickerJson, boolean replaceFragment) {
        Log.i(TAG, "updateUiOnUndoRedo: ");

        if (AppUtils.isContextAlive(getActivity())&& isAdded() && textJson != null) {
            // Defaults for null text fields are: shadow 0, empty font, white, opacity 100, spacing
            // 0, angle 360, no underline and style 0. angleStep is always reset to 15.
            TextStyleConfig.shadowDistance = textJson == null || textJson.getShadowDistance() == null ? 0.0f : textJson.getShadowDistance();
            TextStyleConfig.fontName = textJson == null || textJson.getFontName() == null ? "" : textJson.getFontName();
            // A non-null color must be a string that Color.parseColor accepts, such as "#RRGGBB",
            // or this call throws.
            TextStyleConfig.color = Color.parseColor(textJson == null || textJson.getColor() == null ? "#FFFFFF" : textJson.getColor());
            // Opacity goes through intValue, so 75.9 is stored as 75.
            TextStyleConfig.opacity = textJson == null || textJson.getOpacity() == null ? 100.0f : textJson.getOpacity().intValue();
            TextStyleConfig.letterSpacing = textJson == null || textJson.getLatter_spacing() == null ? 0.0F : textJson.getLatter_spacing();
            TextStyleConfig.lineSpacing = textJson == null || textJson.getLine_spacing() == null ? 0.0F : textJson.getLine_spacing();
            TextStyleConfig.angle = textJson == null || textJson.getAngle() == null ? 360.0f : textJson.getAngle();
            TextStyleConfig.angleStep = 15.0F;
            TextStyleConfig.underline = textJson != null && textJson.getUnderline() != null && textJson.getUnderline();
            TextStyleConfig.textStyle =  textJson == null || textJson.getTextStyle() == null ? 0 : textJson.getTextStyle();

            Log.i(TAG, "updateUiOnUndoRedo: TEXT STICKER : " + textJson.toString());
            if (replaceFragment) {
                Bundle bundle = new Bundle();

                // The json is added only while hostActivity is alive; otherwise the fragment receives
                // an empty bundle.
                if (AppUtils.isContextAlive(hostActivity)) {
                    bundle.putSerializable("text_sticker", textJson);
                }
                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                if (fragmentManager != null) {
                    TextOptFragment textOptFragment = (TextOptFragment) fragmentManager.findFragmentByTag(TextOptFragment.class.getName());
                    if (textOptFragment != null) {
                        textOptFragment.replaceSubOptions(bundle);
                    } else {
                        Log.e(TAG, "TextOptFragment is null");
                    }
                }
            } else {
                Bundle bundle = new Bundle();

                if (AppUtils.isContextAlive(hostActivity)) {
                    bundle.putSerializable("text_sticker", textJson);
                }
                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                if (fragmentManager != null) {
                    TextOptFragment textOptFragment = (TextOptFragment) fragmentManager.findFragmentByTag(TextOptFragment.class.getName());
                    if (textOptFragment != null) {
                        textOptFragment.updateSubOptions(bundle);
                    } else {
                        Log.e(TAG, "TextOptFragment is null");
                    }
                }

            }
        }

        // Runs independently of the text block, so when both jsons are given, the sticker values
        // overwrite color, opacity and angle.
        if (AppUtils.isContextAlive(getActivity())&& isAdded() && stickerJson != null) {
            // Unlike the text branch, an empty color string here also falls back to white.
            TextStyleConfig.color = Color.parseColor(stickerJson == null || stickerJson.getColor() == null || stickerJson.getColor().isEmpty() ? "#FFFFFF" : stickerJson.getColor());
            TextStyleConfig.opacity = stickerJson == null || stickerJson.getOpacity() == null ? 100.0f : stickerJson.getOpacity().intValue();
            TextStyleConfig.angle = stickerJson == null || stickerJson.getAngle() == null ? 360.0f : stickerJson.getAngle();
            TextStyleConfig.angleStep = 15.0F;
            // An empty or missing sticker image is stored as an empty string rather than null.
            TextStyleConfig.stickerImage =  stickerJson == null || stickerJson.getStickerImage() == null || stickerJson.getStickerImage().isEmpty() ? "" : stickerJson.getStickerImage();

            Log.i(TAG, "updateUiOnUndoRedo: LOGO STICKER : " + stickerJson.toString());
            if (replaceFragment) {
                Bundle bundle = new Bundle();

                if (AppUtils.isContextAlive(hostActivity)) {
                    bundle.putSerializable("logo_sticker", stickerJson);
                }

                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                if (fragmentManager != null) {
                    LogoStickerOptFragment logoStickerOptFragment = (LogoStickerOptFragment) fragmentManager.findFragmentByTag(LogoStickerOptFragment.class.getName());
                    if (logoStickerOptFragment != null) {
                        logoStickerOptFragment.replaceSubOptions(bundle);
                    } else {
                        Log.e(TAG, "stickerSubOptFragmentNew is null");
                    }
                }
            } else {
                Bundle bundle = new Bundle();

                if (AppUtils.isContextAlive(hostActivity)) {

                    bundle.putSerializable("logo_sticker", stickerJson);
                }

                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                if (fragmentManager != null) {
                    LogoStickerOptFragment logoStickerOptFragment = (LogoStickerOptFragment) fragmentManager.findFragmentByTag(LogoStickerOptFragment.class.getName());
                    if (logoStickerOptFragment != null) {
                        logoStickerOptFragment.updateSubOptions(bundle);
                    } else {
                        Log.e(TAG, "stickerSubOptFragmentNew is null");
                    }
                }
            }
        }


    }


    /**
     * Returns early when the container is already visible, so the enter animation is not replayed.
     * Portrait slides up from the bottom and landscape slides in from the right.
     */
    private void showEditorContainer() {
        try {
            Log.i(TAG, "#showEditorContainer() 1");
            if (canvasContainer.getVisibility() == View.VISIBLE) {
                return;
            }
            Animation anim;
            if (getResources().getConfiguration().orientation
                    == Configuration.ORIENTATION_PORTRAIT) {
                Log.e(TAG, "ORIENTATION_PORTRAIT");
                anim = AnimationUtils.loadAnimation(hostActivity, R.anim.bottom_to_top_enter_anim);
            } else {
                Log.e(TAG, "ORIENTATION_LANDSCAPE");
                anim = AnimationUtils.loadAnimation(hostActivity, R.anim.right_to_left_enter_anim);
            }
            Log.i(TAG, "#showEditorContainer() 2");
            canvasContainer.setVisibility(View.VISIBLE);
            canvasContainer.startAnimation(anim);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    private void hideEditorContainer() {
        // The selection and currentMenu are cleared even when the container is already hidden.
        FontPicker.currentSelection = "";
        currentMenu = -1;
        try {
            Log.i(TAG, "#hideEditorContainer()");
            if (canvasContainer.getVisibility() == View.VISIBLE) {
                Animation anim;
                // Portrait exits toward the bottom and landscape toward the right, mirroring the
                // enter animations in showEditorContainer.
                if (getResources().getConfiguration().orientation
                        == Configuration.ORIENTATION_PORTRAIT) {
                    Log.e(TAG, "ORIENTATION_PORTRAIT");
                    anim = AnimationUtils.loadAnimation(hostActivity, R.anim.top_to_bottom_exit_anim);
                } else {
                    Log.e(TAG, "ORIENTATION_LANDSCAPE");
                    anim = AnimationUtils.loadAnimation(hostActivity, R.anim.left_to_right_exit_anim);
                }
                canvasContainer.startAnimation(anim);
                canvasContainer.setVisibility(View.GONE);
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    @Override
    public void onFrameChosen() {
        // A frame counts only when the template, its frame json and a non-empty frame image all
        // exist. frameSource 0 marks that case, while showDefaultEditor sets it to 1.
        if (cardJson != null && cardJson.getFrameJson() != null && cardJson.getFrameJson().getFrameImage() != null && !cardJson.getFrameJson().getFrameImage().isEmpty()) {
            editorState = 2;
            addImageMode = 2;
            frameSource = 0;

            requestPermissions();
        } else {
            showDefaultEditor();
        }
    }

    @Override
    public void onStickerMenuClicked() {
        // Opens the sticker picker through case 4, which never reads the bundle.
        changeCurrentOptTo(4, (Bundle) null);
    }

    /**
     * Sets the same state as a chosen frame, except that frameSource is 1. The fields are set
     * before permissions are requested.
     */
    public void showDefaultEditor() {
        editorState = 2;
        addImageMode = 2;
        frameSource = 1;
        requestPermissions();
    }

    /**
     * Set by onCropClick just before startCrop is called.
     */
    private String cropImagePath;
    SaveImageTask exportTask;
    private ImageView actionButton;

    public int editMode = 1;
    Bitmap sourceBitmap = null;
    Bitmap overlayBitmap = null;
    Bitmap croppedBitmap = null;
    Bitmap scaledBitmap = null;
    Bitmap outputBitmap = null;

    // ===========================================================
    // Interface Methods
    // ===========================================================

    @Override
    public void onStickerPathSelected(String path) {
        // A null or empty path is ignored apart from the logging and the addStickerEnabled flag.
        Log.i("NEWEditorFragment", "OnSticker : " + path);
        addStickerEnabled = true;

        if (path != null && path.length() > 0) {
            Log.i("NEWEditorFragment", "path: " + path);
            Log.i("NEWEditorFragment", "OnShapeCropSticker: CURRENT_MENU_ : " + currentMenu);
            currentMenu = 6;
            if (currentMenu == 2
                    || currentMenu == 4
                    || currentMenu == 6
                    || currentMenu == 9) {
                // frameSource picks the target layer and the method. With the default 1, for
                // example, the path replaces the current drawable on logoStickerView.
                switch (frameSource) {
                    case 0:
                        replaceStickerDrawable(path, imageStickerView, true);
                        break;

                    case 1:
                        replaceStickerDrawable(path, logoStickerView, true);
                        break;

                    case 2:
                        addStickerEnabled = true;
                        updateStickerDrawable(path, logoStickerView, true);
                        break;
                }
            }
        }
    }

    /**
     * Recolours the current logo-layer sticker only when it is a DrawableSticker that reports
     * canChangeColor; other stickers are left unchanged. The colour is set on both the sticker and
     * the view, then recorded with code 7.
     */
    @Override
    public void onStickerColorChanged(int color) {
        addStickerEnabled = true;
        if (logoStickerView != null) {
            Sticker sticker = logoStickerView.getCurrentSticker();
            if (sticker != null && sticker instanceof DrawableSticker) {
                if (sticker.canChangeColor()) {
                    sticker.setColorChangeEnabled(true);
                    sticker.setColor(color);
                    logoStickerView.setStickerColor(sticker, color);
                    logoStickerView.postInvalidate();
                    applyEditAction(ACTION_LOGO_MOVE, sticker);
                }
            }
        }
    }

    /**
     * Applies opacity live without recording it, casting to int by truncation, so 200.9 becomes
     * 200. The record with code 7 is made afterwards by onStickerProgressStopped.
     */
    @Override
    public void onStickerOpacityChanged(float alpha) {
        TextStyleConfig.opacity = alpha;
        addStickerEnabled = true;
        if (logoStickerView != null) {
            Sticker sticker = logoStickerView.getCurrentSticker();
            if (sticker != null && sticker instanceof DrawableSticker) {
                sticker.setOpacity((int) alpha);
                logoStickerView.postInvalidate();
            }
        }
    }

    @Override
    public void onStickerCustomColorPickerClick() {
        Log.i("NEWEditorFragment", "OnStickerCustomColorPicker ");
        showColorPicker(2);
    }

    /**
     * Records the current drawable with code 7 once a progress change stops. This covers the
     * opacity changes that onStickerOpacityChanged applies without a record.
     */
    @Override
    public void onStickerProgressStopped() {
        Log.e("NEWEditorFragment", "OnStickerStopProgress");
        addStickerEnabled = true;
        if (logoStickerView != null) {
            Sticker sticker = logoStickerView.getCurrentSticker();
            if (sticker != null && sticker instanceof DrawableSticker) {
                applyEditAction(ACTION_LOGO_MOVE, sticker);
            }
        }
    }

    /**
     * Opens EraserActivity for the current logo-layer drawable with request code 1422 and passes
     * the resolved path under "img_path". A sticker without a path, or one that is not a drawable,
     * only logs. Any failure, including one from resolveImagePath, is caught and printed.
     */
    @Override
    public void onEraserClick() {
        if (logoStickerView != null) {
            Sticker sticker = logoStickerView.getCurrentSticker();
            if (sticker instanceof DrawableSticker) {
                try {
                    if (sticker.getImagePath() != null && sticker.getImagePath().length() > 0) {
                        Log.i("NEWEditorFragment", "OnEraserClick : path " + sticker.getImagePath());
                        Intent intent = new Intent(activity, EraserActivity.class);
                        Bundle bundle = new Bundle();
                        String imgPath = resolveImagePath(sticker.getImagePath());
                        bundle.putString("img_path", imgPath);
                        intent.putExtras(bundle);
                        startActivityForResult(intent, 1422);
                    } else {
                        Log.i("NEWEditorFragment", "OnEraserClick : path is null ");
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            } else {
                Log.i("NEWEditorFragment", "OnEraserClick : Currant Sticker Not Found.");
            }
        }
    }

    /**
     * Makes the same checks as onEraserClick, but stores the resolved path in cropImagePath and
     * then calls startCrop, so the field is assigned before the crop flow begins.
     */
    @Override
    public void onCropClick() {
        if (logoStickerView != null) {
            Sticker sticker = logoStickerView.getCurrentSticker();
            if (sticker instanceof DrawableSticker) {
                try {
                    if (sticker.getImagePath() != null && sticker.getImagePath().length() > 0) {
                        Log.i("NEWEditorFragment", "OnCropClick : path " + sticker.getImagePath());
                        cropImagePath = resolveImagePath(sticker.getImagePath());
                        startCrop();
                    } else {
                        Log.i("NEWEditorFragment", "OnCropClick : path is null ");
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            } else {
                Log.i("NEWEditorFragment", "OnCropClick : Currant Sticker Not Found.");
            }
        }
    }

    private String resolveImagePath(String path) {
        if (path.startsWith("file://") || path.startsWith("http://") || path.startsWith("https://")) {
            return path;
        }

        if (this.cardJson.getIsOffline().intValue() == 1) {
            Log.e("NEWEditorFragment", "Img from Assets");
            String output = MediaFileUtils2.copyAssetFile(activity, path, BusinessCardApplication.appName);
            return MediaFileUtils2.toFileUri(output);
        } else {
            return "https://assets.example/resource/" + path;
        }
    }

    /**
     * Switching to a plain colour drops the background image from both backgroundJson and
     * backgroundImagePath. It also clears the view's bitmap so the colour shows through, then
     * records code 12 with no sticker.
     */
    @Override
    public void onBackgroundColorChanged(int color) {
        Log.i("NEWEditorFragment", "OnBackgroundColorChange : " + color);
        addStickerEnabled = true;
        backgroundJson.setBackgroundImage("");
        backgroundImagePath = "";
        // The mask removes alpha, so opaque 0xFF336699 becomes "#336699". Transparent gets an
        // explicit eight-digit value because masking 0 would give "#000000", which parses as
        // opaque black.
        if (color == Color.TRANSPARENT)
            backgroundJson.setBackgroundColor("#00000000");
        else backgroundJson.setBackgroundColor(String.format("#%06X", (0xFFFFFF & color)));

        backgroundView.setImageBitmap(null);
        backgroundView.setBackgroundColor(color);
        applyEditAction(ACTION_BG_CHANGE, null);
    }

    @Override
    public void onBackgroundCustomColorPickerClick() {
        Log.i("NEWEditorFragment", "OnBackgroundCustomColorPicker ");
        showColorPicker(0);
    }

    /**
     * Stores the URL and loads it into backgroundView. Unlike the colour path, it changes neither
     * backgroundJson nor the edit record.
     */
    public void onBackgroundImageChanged(String url) {
        Log.i("NEWEditorFragment", "OnBackgroundImageChange : " + url);
        addStickerEnabled = true;
        this.backgroundImagePath = url;
        loadFrontCardImg(backgroundView, url);
    }

    /**
     * Follows the same flow for the frame overlay, storing frameImagePath and loading the image
     * into frameView.
     */
    public void onFrameImageChanged(String imagePath) {
        Log.i("NEWEditorFragment", "OnFrameImageChange : " + imagePath);
        addStickerEnabled = true;
        this.frameImagePath = imagePath;
        loadFrontCardImg(frameView, imagePath);
    }

    /**
     * Restyles only a TextSticker current sticker; a missing sticker is logged and any other type
     * is ignored. refresh runs after each setter and before the redraw, here and in the other text
     * callbacks. The whole step is guarded, so a font failure is printed instead of thrown.
     */
    @Override
    public void onFontSelected(int fontId, String fontName, Typeface typeface) {
        TextStyleConfig.fontName = fontName;
        addStickerEnabled = true;
        try {
            if (textStickerView != null) {
                Sticker sticker = textStickerView.getCurrentSticker();
                if (sticker != null) {
                    if (sticker instanceof TextSticker) {
                        ((TextSticker) sticker).setFont(fontName, typeface);
                        ((TextSticker) sticker).resizeText();
                        textStickerView.postInvalidate();
                        applyEditAction(ACTION_TEXT_STICKER_MOVE, sticker);
                    }
                } else {
                    Log.i("NEWEditorFragment", "OnFontChange() -> sticker is null");
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Updates TextStyleConfig.textColor even when no text sticker is selected. The sticker changes
     * only when the current one is a TextSticker, and that change is recorded with code 11.
     */
    @Override
    public void onTextColorChanged(int color) {
        TextStyleConfig.textColor = color;
        addStickerEnabled = true;

        if (textStickerView != null) {
            Sticker sticker = textStickerView.getCurrentSticker();
            if (sticker != null && sticker instanceof TextSticker) {
                ((TextSticker) sticker).setTextColor(color);
                ((TextSticker) sticker).resizeText();
                textStickerView.postInvalidate();
                applyEditAction(ACTION_TEXT_STICKER_MOVE, sticker);
            }
        }
    }

    /**
     * Truncates the width to int, so 2.7 becomes 2, and applies it live with no record.
     * onTextRefresh records text changes afterwards.
     */
    @Override
    public void onTextStrokeWidthChanged(float width) {
        TextStyleConfig.strokeWidth = width;
        addStickerEnabled = true;
        if (textStickerView != null) {
            Sticker sticker = textStickerView.getCurrentSticker();
            if (sticker != null && sticker instanceof TextSticker) {
                ((TextSticker) sticker).setStrokeWidth((int) width);
                ((TextSticker) sticker).resizeText();
                textStickerView.postInvalidate();
            }
        }
    }

    @Override
    public void onTextCustomColorPickerClick() {
        Log.i("NEWEditorFragment", "OnBackgroundCustomColorPicker ");
        showColorPicker(1);
    }

    /**
     * Stores the shadow radius in TextStyleConfig and applies it to the current text sticker live,
     * with no edit record.
     */
    @Override
    public void onShadowChanged(float radius, int color) {
        TextStyleConfig.shadowRadius = radius;
        addStickerEnabled = true;
        Log.e("NEWEditorFragment", "OnShadow() -> " + radius);
        if (textStickerView != null) {
            Sticker sticker = textStickerView.getCurrentSticker();
            if (sticker != null && sticker instanceof TextSticker) {
                ((TextSticker) sticker).setShadow(radius, color);
                ((TextSticker) sticker).resizeText();
                textStickerView.postInvalidate();
            }
        }
    }

    /**
     * Unlike the stroke, shadow and scale callbacks, an alpha change is recorded right away with
     * code 11.
     */
    @Override
    public void onTextAlphaChanged(int alpha) {
        addStickerEnabled = true;
        if (textStickerView != null) {
            Sticker sticker = textStickerView.getCurrentSticker();
            if (sticker != null && sticker instanceof TextSticker) {
                ((TextSticker) sticker).setOpacity(alpha);
                ((TextSticker) sticker).resizeText();
                textStickerView.postInvalidate();
                applyEditAction(ACTION_TEXT_STICKER_MOVE, sticker);
            }
        }
    }

    /**
     * Stores the spacing in TextStyleConfig on every call, but the sticker changes only on API 21
     * and above. The redraw uses invalidate rather than postInvalidate, so this must run on the
     * main thread.
     */
    @Override
    public void onTextLetterSpacingChanged(float spacing) {
        TextStyleConfig.letterSpacing = spacing;
        addStickerEnabled = true;

        if (textStickerView != null) {
            Sticker sticker = textStickerView.getCurrentSticker();
            if (sticker != null && sticker instanceof TextSticker) {
                if (Build.VERSION.SDK_INT >= 21) {
                    ((TextSticker) sticker).setLetterSpacing(spacing);
                    ((TextSticker) sticker).resizeText();
                    textStickerView.invalidate();
                }
            }
        }
    }

    /**
     * Applies the scale live to the current text sticker; it is recorded only when onTextRefresh
     * follows.
     */
    @Override
    public void onTextScaleChanged(float scale) {
        TextStyleConfig.textScale = scale;
        addStickerEnabled = true;
        if (textStickerView != null) {
            Sticker textSticker = textStickerView.getCurrentSticker();
            if (textSticker != null && textSticker instanceof TextSticker) {
                ((TextSticker) textSticker).setTextScale(scale, 1f);
                ((TextSticker) textSticker).resizeText();
                textStickerView.postInvalidate();
            }
        }
    }


    /**
     * Records the current text sticker with code 11, committing the changes that the callbacks
     * above apply without a record.
     */
    @Override
    public void onTextRefresh() {
        addStickerEnabled = true;
        if (textStickerView != null) {
            Sticker textSticker = textStickerView.getCurrentSticker();
            if (textSticker != null && textSticker instanceof TextSticker) {
                applyEditAction(ACTION_TEXT_STICKER_MOVE, textSticker);
            }
        }
    }

    /**
     * All position controls share this routing. The text view is used only when selectedSticker is
     * a TextSticker and lastSelectedType equals textStickerType (1). The image view is used only
     * for a DrawableSticker with imageStickerType (2). Otherwise the logo view is used, so a
     * selected TextSticker with lastSelectedType 2 moves the logo layer.
     */
    @Override
    public void onControlMoveLeft() {
        Log.i("NEWEditorFragment", "OnControlLeft");
        if (!isDirty) {
            hasShownLockToast = false;
            if (selectedSticker != null && selectedSticker instanceof TextSticker && lastSelectedType == textStickerType) {
                textStickerView.moveLeft();
            } else if (selectedSticker != null && selectedSticker instanceof DrawableSticker && lastSelectedType == imageStickerType) {
                imageStickerView.moveLeft();
            } else {
                logoStickerView.moveLeft();
            }
        } else {
            // Shows the tooltip at most once, until an allowed control clears hasShownLockToast.
            if (!hasShownLockToast) {
                showTooltip("Unlock your position");
                hasShownLockToast = true;
            }
        }
    }

    @Override
    public void onControlMoveRight() {
        Log.i("NEWEditorFragment", "OnControlRight");
        if (!isDirty) {
            hasShownLockToast = false;
            if (selectedSticker != null && selectedSticker instanceof TextSticker && lastSelectedType == textStickerType) {
                textStickerView.moveRight();
            } else if (selectedSticker != null && selectedSticker instanceof DrawableSticker && lastSelectedType == imageStickerType) {
                imageStickerView.moveRight();
            } else {
                logoStickerView.moveRight();
            }
        } else {
            if (!hasShownLockToast) {
                showTooltip("Unlock your position");
                hasShownLockToast = true;
            }
        }
    }

    /**
     * Uses the same routing as onControlMoveLeft, written as inverted guards with early returns.
     * Any exception is reported through AppUtils.logError instead of being thrown.
     */
    @Override
    public void onControlMoveUp() {
        Log.i("NEWEditorFragment", "OnControlTop");
        try {
            if (!this.isDirty) {
                this.hasShownLockToast = false;
                if (this.selectedSticker == null || !(this.selectedSticker instanceof TextSticker) || this.lastSelectedType != this.textStickerType) {
                    if (this.selectedSticker == null || !(this.selectedSticker instanceof DrawableSticker) || this.lastSelectedType != this.imageStickerType) {
                        this.logoStickerView.moveUp();
                        return;
                    }
                    this.imageStickerView.moveUp();
                    return;
                }
                this.textStickerView.moveUp();
                return;
            }
            if (!this.hasShownLockToast) {
                showTooltip("Unlock your position");
                this.hasShownLockToast = true;
            }
        } catch (Throwable e) {
            AppUtils.logError(new Throwable("NEWEditorFragment: OnControlTop " + e));
        }
    }

    @Override
    public void onControlMoveDown() {
        Log.i("NEWEditorFragment", "OnControlBottom");
        if (!isDirty) {
            hasShownLockToast = false;
            if (selectedSticker != null && selectedSticker instanceof TextSticker && lastSelectedType == textStickerType) {
                textStickerView.moveDown();
            } else if (selectedSticker != null && selectedSticker instanceof DrawableSticker && lastSelectedType == imageStickerType) {
                imageStickerView.moveDown();
            } else {
                logoStickerView.moveDown();
            }
        } else {
            if (!hasShownLockToast) {
                showTooltip("Unlock your position");
                hasShownLockToast = true;
            }
        }
    }

    /**
     * Flips the routed layer, using the same selection and lock rules as the move controls.
     */
    @Override
    public void onControlFlip() {
        if (!this.isDirty) {
            this.hasShownLockToast = false;
            if (this.selectedSticker == null || !(this.selectedSticker instanceof TextSticker) || this.lastSelectedType != this.textStickerType) {
                if (this.selectedSticker == null || !(this.selectedSticker instanceof DrawableSticker) || this.lastSelectedType != this.imageStickerType) {
                    this.logoStickerView.flip();
                    return;
                }
                this.imageStickerView.flip();
                return;
            }
            this.textStickerView.flip();
            return;
        }
        if (!this.hasShownLockToast) {
            showTooltip("Unlock your position");
            this.hasShownLockToast = true;
        }
    }

    /**
     * Mirrors the routed layer, using the same selection and lock rules as the move controls.
     */
    @Override
    public void onControlMirror() {
        if (!this.isDirty) {
            this.hasShownLockToast = false;
            if (this.selectedSticker == null || !(this.selectedSticker instanceof TextSticker) || this.lastSelectedType != this.textStickerType) {
                if (this.selectedSticker == null || !(this.selectedSticker instanceof DrawableSticker) || this.lastSelectedType != this.imageStickerType) {
                    this.logoStickerView.mirror();
                    return;
                }
                this.imageStickerView.mirror();
                return;
            }
            this.textStickerView.mirror();
            return;
        }
        if (!this.hasShownLockToast) {
            showTooltip("Unlock your position");
            this.hasShownLockToast = true;
        }
    }

    /**
     * Passes the boolean unchanged to the zoom method of the routed layer's view.
     */
    @Override
    public void onZoomChanged(boolean z) {
        Log.i("NEWEditorFragment", "OnControlZoomChange : " + z);
        if (!this.isDirty) {
            this.hasShownLockToast = false;
            if (this.selectedSticker == null || !(this.selectedSticker instanceof TextSticker) || this.lastSelectedType != this.textStickerType) {
                if (this.selectedSticker == null || !(this.selectedSticker instanceof DrawableSticker) || this.lastSelectedType != this.imageStickerType) {
                    this.logoStickerView.zoom(z);
                    return;
                }
                this.imageStickerView.zoom(z);
                return;
            }
            this.textStickerView.zoom(z);
        } else if (!this.hasShownLockToast) {
            showTooltip("Unlock your position");
            this.hasShownLockToast = true;
        }
    }

    /**
     * Rotates the routed layer clockwise, following the shared routing and lock rules.
     */
    @Override
    public void onControlRotateClockwise() {
        Log.i("NEWEditorFragment", "OnControlClockWiseRotate ");
        if (!this.isDirty) {
            this.hasShownLockToast = false;
            if (this.selectedSticker == null || !(this.selectedSticker instanceof TextSticker) || this.lastSelectedType != this.textStickerType) {
                if (this.selectedSticker == null || !(this.selectedSticker instanceof DrawableSticker) || this.lastSelectedType != this.imageStickerType) {
                    this.logoStickerView.rotateClockwise();
                    return;
                }
                this.imageStickerView.rotateClockwise();
                return;
            }
            this.textStickerView.rotateClockwise();
        } else if (!this.hasShownLockToast) {
            showTooltip("Unlock your position");
            this.hasShownLockToast = true;
        }
    }

    /**
     * Rotates the routed layer anticlockwise, following the shared routing and lock rules.
     */
    @Override
    public void onControlRotateAntiClockwise() {
        Log.i("NEWEditorFragment", "OnControlAntiClockWiseRotate ");
        if (!this.isDirty) {
            this.hasShownLockToast = false;
            if (this.selectedSticker == null || !(this.selectedSticker instanceof TextSticker) || this.lastSelectedType != this.textStickerType) {
                if (this.selectedSticker == null || !(this.selectedSticker instanceof DrawableSticker) || this.lastSelectedType != this.imageStickerType) {
                    this.logoStickerView.rotateAntiClockwise();
                    return;
                }
                this.imageStickerView.rotateAntiClockwise();
                return;
            }
            this.textStickerView.rotateAntiClockwise();
        } else if (!this.hasShownLockToast) {
            showTooltip("Unlock your position");
            this.hasShownLockToast = true;
        }
    }

    /**
     * Passes the angle unchanged to the rotate method of the routed view.
     */
    @Override
    public void onControlRotateChanged(float f) {
        Log.i("NEWEditorFragment", "OnControlRotateChange ");
        if (!this.isDirty) {
            this.hasShownLockToast = false;
            if (this.selectedSticker == null || !(this.selectedSticker instanceof TextSticker) || this.lastSelectedType != this.textStickerType) {
                if (this.selectedSticker == null || !(this.selectedSticker instanceof DrawableSticker) || this.lastSelectedType != this.imageStickerType) {
                    this.logoStickerView.rotate(f);
                    return;
                }
                this.imageStickerView.rotate(f);
                return;
            }
            this.textStickerView.rotate(f);
        } else if (!this.hasShownLockToast) {
            showTooltip("Unlock your position");
            this.hasShownLockToast = true;
        }
    }

    /**
     * Uses the shared routing but skips a null view. After clearTouch it records that layer's
     * current sticker with the layer's own code: 11 for text, 3 for image, 7 for logo.
     */
    @Override
    public void onControlClear() {
        Log.i("NEWEditorFragment", "OnControlClearTouch");
        if (!this.isDirty) {
            this.hasShownLockToast = false;
            if (this.selectedSticker == null || !(this.selectedSticker instanceof TextSticker) || this.lastSelectedType != this.textStickerType) {
                if (this.selectedSticker == null || !(this.selectedSticker instanceof DrawableSticker) || this.lastSelectedType != this.imageStickerType) {
                    if (this.logoStickerView != null) {
                        this.logoStickerView.clearTouch();
                        applyEditAction(ACTION_LOGO_MOVE, this.logoStickerView.getCurrentSticker());
                        return;
                    }
                    return;
                } else if (this.imageStickerView != null) {
                    this.imageStickerView.clearTouch();
                    applyEditAction(ACTION_STICKER_MOVE, this.imageStickerView.getCurrentSticker());
                    return;
                } else {
                    return;
                }
            } else if (this.textStickerView != null) {
                this.textStickerView.clearTouch();
                applyEditAction(ACTION_TEXT_STICKER_MOVE, this.textStickerView.getCurrentSticker());
                return;
            } else {
                return;
            }
        }
        if (!this.hasShownLockToast) {
            showTooltip("Unlock your position");
            this.hasShownLockToast = true;
        }
    }

    // pickerType: 0 = background, 1 = text, 2 = sticker
    private void showColorPicker(final int pickerType) {
        // Returns early when the host activity is gone or the fragment is detached, so no dialog
        // is built for a dead context.
        try {
            if (!AppUtils.isContextAlive(this.activity) || !isAdded()) {
                Log.e("NEWEditorFragment", "activity getting null.");
                return;
            }
            pv dialog = pv.a(this.activity, pv.b_3);
            dialog.a(new pv.b() {
                @Override
                public void a(int i, String str) {
                    Log.e("NEWEditorFragment", "Color Picked : " + i);
                    // Routes the picked colour by pickerType to the matching colour callback, so a
                    // custom colour is applied and recorded the same way as a preset. An unknown
                    // type drops the colour.
                    switch (pickerType) {
                        case 0:
                            EditorFragment.this.onBackgroundColorChanged(i);
                            return;
                        case 1:
                            EditorFragment.this.onTextColorChanged(i);
                            return;
                        case 2:
                            EditorFragment.this.onStickerColorChanged(i);
                            return;
                        default:
                            return;
                    }
                }
            });
            dialog.a();
            dialog.e();
            dialog.show();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Proceeds only while the activity is alive and the fragment is attached. showEditorContainer
     * runs only when a fragment manager was obtained, and any failure is printed.
     */
    private void showFragment(Fragment fragment) {
        try {
            Log.i("NEWEditorFragment", "fragment -> " + fragment.getClass().getName());
            if (AppUtils.isContextAlive(getActivity()) && isAdded()) {
                removeTopFragment();
                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                if (fragmentManager != null) {
                    FragmentTransaction fragTransaction = fragmentManager.beginTransaction();
                    fragTransaction.setCustomAnimations(R.anim.bottom_to_top_enter_anim, R.anim.bottom_to_top_exit_anim);
                    fragTransaction.addToBackStack(fragment.getClass().getName());
                    fragTransaction.replace(R.id.layoutTextFragment, fragment, fragment.getClass().getName());
                    fragTransaction.commit();

                    showEditorContainer();
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }


    private void removeTopFragment() {
        FragmentManager fragmentManager;
        try {
            fragmentManager = getFragmentManager();
            if (fragmentManager != null && fragmentManager.getBackStackEntryCount() > 0) {
                Log.i("NEWEditorFragment", "Remove Fragment : " + fragmentManager.popBackStackImmediate());
            } else {
                Log.i("NEWEditorFragment", "Back Stack Entry Count : " + getChildFragmentManager().getBackStackEntryCount());
            }

        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Shown only while the activity is alive and the fragment is added. On the positive button,
     * the host is cast first to EditorActivity and then to LandScapEditorActivity, each in its own
     * try. Whichever type hosts the fragment gets restartEditor() called, and the ClassCastException from the
     * other cast is printed.
     */
    @Override
    public void onRestartActivity() {
        try {
            Log.i("NEWEditorFragment", "onRestartActivity: ");
            ConfirmDialog dialog = ConfirmDialog.newInstance("Oops!", "Something went wrong.\nPlease try again !", "OK", "");
            dialog.setCallback(new DialogCallback() {
                @Override
                public void onDialogClick(DialogInterface dialogInterface, int i, Object o) {
                    if (i == DialogInterface.BUTTON_POSITIVE) {
                        FragmentActivity activity = getActivity();
                        if (activity != null) {
                            try {
                                ((EditorActivity) activity).restartEditor();
                            } catch (Throwable e) {
                                e.printStackTrace();
                            }

                            try {
                                ((LandScapEditorActivity) activity).restartEditor();
                            } catch (Throwable e) {
                                e.printStackTrace();
                            }
                        }

                    }
                }
            });

            if (AppUtils.isContextAlive(activity) && isAdded()) {
                ConfirmDialog.show(dialog, activity);
            }

        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Does the same background work as ImageSaveTask, but shows progress in onPreExecute. On
     * completion it passes the sample image path to autoSave, sets hasChanges and calls
     * confirmExit with the new template.
     */
    class SaveImageTask extends AsyncTask<Bitmap, Void, TemplateJson> {
        private SaveImageTask() {
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgress();
        }

        @Override
        protected TemplateJson doInBackground(Bitmap... bitmaps) {
            return processImage(bitmaps);
        }

        protected TemplateJson processImage(Bitmap... bitmaps) {
            // Runs on the worker thread, so only the bitmap write and template building happen
            // here; every UI step waits for onPostExecute.
            String sampleImage = saveBitmap(bitmaps[0]);
            return createEditedTemplate(sampleImage);
        }

        @Override
        protected void onPostExecute(TemplateJson image) {
            onImageSaved(image);
        }

        protected void onImageSaved(TemplateJson image) {
            super.onPostExecute(image);
            Log.i("NEWEditorFragment", "Image saved at:" + image.getSampleImg());
            hideAllDialogs();


            // autoSave gets only the sample image path. currentImage is assigned before
            // confirmExit, so it already holds the new template when that call runs.
            autoSave(image.getSampleImg());

            currentImage = image;
            hasChanges = true;
            confirmExit(currentImage);
        }
    }

    /**
     * Static, so one value is shared by every instance of this fragment.
     */
    public static float scaleRatio;

    /*Tool bar & bottom Bar*/
    private LinearLayout bottomBar;
    private GalleryPicker galleryPicker;
    private CameraCapture cameraCapture;

    /**
     * Hands the saved template to the calling activity and closes it. It runs once per save,
     * because hasSaved must be true and is cleared before anything else, so a repeated call does
     * nothing until ImageSaveTask sets the flag again.
     */
    private void finishWithResult(TemplateJson template) {
        if (!canSave) {
            return;
        }
        if (!hasSaved) {
            return;
        }
        hasSaved = false;
        // A template without a sample image path counts as a failed save: the user is asked to
        // retry and hasChanges keeps its value.
        if (template == null || template.getSampleImg() == null || template.getSampleImg().isEmpty()) {
            showSnackbar("Please try again.");
            return;
        }

        // Cleared only on this path; the early returns above leave it as it was.
        hasChanges = false;
        try {
            hideAllDialogs();
            if (AppUtils.isContextAlive(hostActivity)) {
                Intent intent = new Intent();
                // The caller reads the result under the key selected_json_obj.
                intent.putExtra("selected_json_obj", template);
                hostActivity.setResult(Activity.RESULT_OK, intent);
                hostActivity.finish();
            }
        } catch (Throwable e) {
            showSnackbar("Please try again.");
            e.printStackTrace();
        }


    }

    /*Permission callbacks*/
    private void runPendingAction() {
        // Resumes whatever action was waiting on permissions. A value other than 1, 2 or 3 does
        // nothing.
        switch (editorState) {
            case 1:
                showInterstitialAd();
                break;
            case 2:
                showCameraOptions();
                break;
            case 3:
                captureEditorBitmap();
                break;
            default:
                break;
        }
    }

    /**
     * Requests camera, read-storage and write-storage access together. onSameThread delivers the
     * callbacks on the calling thread, so they can touch views directly.
     */
    private void requestPermissions() {
        if (AppUtils.isContextAlive(hostActivity)) {
            Dexter.withActivity(hostActivity).withPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE).withListener(new MultiplePermissionsListener() {
                @Override
                public void onPermissionsChecked(MultiplePermissionsReport report) {
                    Log.i("NEWEditorFragment", "onPermissionsChecked: ");
                    // The two checks are independent. A denial that is not permanent runs neither
                    // branch, so nothing happens until the user triggers the feature again.
                    if (report.areAllPermissionsGranted()) {
                        runPendingAction();
                    }
                    if (report.isAnyPermissionPermanentlyDenied()) {
                        showPermissionDialog();
                    }
                }

                @Override
                public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                    // Shows the system prompt again without any custom explanation.
                    token.continuePermissionRequest();
                }
            }).withErrorListener(new PermissionRequestErrorListener() {
                // Permission errors are ignored, and no action runs.
                @Override
                public void onError(DexterError error) {

                }
            }).onSameThread().check();

        }
    }

    /**
     * Shown only after a permanent denial, because then the system prompt no longer appears and
     * the only way left is the settings screen.
     */
    private void showPermissionDialog() {
        if (AppUtils.isContextAlive(hostActivity)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(hostActivity);
            builder.setTitle("Need Permissions");
            builder.setMessage("This app needs permission to use this feature. You can grant them in app settings.");
            builder.setPositiveButton("GOTO SETTINGS", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                    openAppSettings();
                }
            });
            builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });
            builder.show();

        }

    }

    // navigating user to app settings
    private void openAppSettings() {
        try {
            if (AppUtils.isContextAlive(hostActivity)) {
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.fromParts("package", hostActivity.getPackageName(), null);
                intent.setData(uri);
                startActivityForResult(intent, 123);
            }

        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    /**
     * The order of the list must match the switch below: index 0 starts the camera and index 1
     * starts the gallery picker.
     */
    private void showCameraOptions() {
        ArrayList<String> list = new ArrayList<>();
        list.add("Capture Image");
        list.add("Choose Image");

        ListPickerDialog dialog = ListPickerDialog.newInstance(list, "Camera Options:");
        dialog.setCallback(new DialogCallback() {
            @Override
            public void onDialogClick(DialogInterface dialog, int which, Object value) {

                switch (which) {
                    case 0:
                        startCameraCapture();
                        break;

                    case 1:
                        startGalleryPick();
                        break;
                }
            }
        });
        // The dialog is built either way but shown only while the activity is alive and the
        // fragment is attached.
        if (AppUtils.isContextAlive(hostActivity) && isAdded()) {
            ListPickerDialog.show(dialog, hostActivity);
        }

    }

    /**
     * Shows progress before launching the picker. The result arrives in onActivityResult under
     * 3111 and is passed to the picker again through submit.
     */
    private void startGalleryPick() {
        addStickerEnabled = true;
        isRestoring = true;
        showProgress();
        if (AppUtils.isContextAlive(hostActivity) && isAdded()) {
            galleryPicker = new GalleryPicker(hostActivity);
            galleryPicker.setCallback(imageChooserListener);
            // The metadata and thumbnail flags must be set before pickImage, which starts the
            // request.
            galleryPicker.shouldGenerateMetadata(true);
            galleryPicker.shouldGenerateThumbnails(true);
            galleryPicker.pickImage();
        }

    }

    /**
     * Launches the camera through CameraCapture. The returned output path is kept in
     * cropImagePath, so the 4222 result can rebuild the helper with reinitialize or fall back to
     * the file directly.
     */
    private void startCameraCapture() {

        if (AppUtils.isContextAlive(hostActivity) && isAdded()) {
            if (!KeyboardUtils.isCameraAvailable(hostActivity)) {
                showSnackbar("Your device doesn't support camera");
                return;
            }
            isRestoring = true;
            cameraCapture = new CameraCapture(hostActivity);
            cameraCapture.setCallback(imageChooserListener);
            cameraCapture.shouldGenerateMetadata(true);
            cameraCapture.shouldGenerateThumbnails(true);
            cropImagePath = cameraCapture.pickImage();
            Log.i("NEWEditorFragment", "filepath: " + cropImagePath);
        }

    }

    /**
     * Accepts only jpg, png or jpeg files up to the size limit, then routes them by addImageMode.
     * For example, a 5,000,000-byte file ending in png with addImageMode 1 becomes a new sticker
     * on logoStickerView.
     */
    private void onImageSelected(String path) {
        String ext = MediaFileUtils2.getExtension(path);
        Log.i("NEWEditorFragment", "EXT: " + ext);

        // An exact, case-sensitive match, so a name ending in JPG is rejected as invalid.
        if (ext.equals("jpg") || ext.equals("png") || ext.equals("jpeg")) {
            if (path != null) {
                File file = new File(path);
                long length = file.length();
                Log.i("NEWEditorFragment", "File size is: " + length);
                // 20 MB limit
                if (length > 20971520L) {
                    hideAllDialogs();
                    showSnackbar(getString(R.string.err_img_too_large));
                    // Deletes the rejected file; cropImagePath still holds the earlier one.
                    MediaFileUtils2.deleteFile(path);
                    return;
                }
                cropImagePath = path;
                addStickerEnabled = true;

                switch (addImageMode) {
                    case 1:

                        // The sticker loader is given a file URI, not a raw filesystem path.
                        path = MediaFileUtils2.toFileUri(path);
                        Log.i("NEWEditorFragment", "Add New Sticker to logoContainer" + path);
                        loadSticker(path, logoStickerView, false);
                        break;

                    case 2:
                        replaceStickerOrBgImage(
                                MediaFileUtils2.toFileUri(path),
                                false
                        );
                        break;
                }
            } else {
                hideAllDialogs();
                if (AppUtils.isContextAlive(hostActivity)) {
                    Toast.makeText(hostActivity,
                            R.string.err_failed_to_pick_img,
                            Toast.LENGTH_SHORT
                    ).show();
                }

            }
        } else {
            hideAllDialogs();
            showSnackbar("Please select valid file");
            Log.e("NEWEditorFragment", "Please select valid file");
        }
    }

    /**
     * Two-level dispatch: currentMenu picks between sticker menus and the background menu, and
     * frameSource then picks the sticker action. For example, currentMenu 4 with frameSource 1
     * refills the current logo sticker, currentMenu 5 loads the background, and -1 does nothing.
     */
    private void replaceStickerOrBgImage(String path, boolean isPath) {
        Log.i("NEWEditorFragment", "replaceStickerOrBgImage() -> CURRENT_MENU_MODE: " + currentMenu + "\taddStickerTo: " + frameSource);
        switch (currentMenu) {
            case 2:
            case 4:
            case 6:
            case 9:
                switch (frameSource) {
                    case 0:
                        updateStickerDrawable(path, imageStickerView, isPath);
                        break;
                    case 1:
                        updateStickerDrawableFilled(path, logoStickerView, isPath);
                        break;
                    case 2:
                        addStickerEnabled = true;
                        loadSticker(path, logoStickerView, isPath);
                        break;

                }
                break;

            case 5:
                addStickerEnabled = true;
                backgroundImagePath = path;
                loadFrontCardImg(backgroundView, path);
                break;
        }
    }

    /*Replace sticker*/
    private void updateStickerDrawable(final String path, final StickerView stickerView, final boolean isPath) {


        Sticker sticker = stickerView.getCurrentSticker();
        if (sticker == null) {
            Log.i("NEWEditorFragment", "sticker is null so addNewStickerFromStorage");

            loadSticker(path, stickerView, isPath);
        } else if (sticker instanceof DrawableSticker) {

            Log.i("NEWEditorFragment", "sticker: " + sticker.getImagePath());
            Log.i("NEWEditorFragment", "sticker Dim: " + sticker.getWidth() + "*" + sticker.getHeight());

            // The load is asynchronous, so the count logged after this call is taken before the
            // replacement happens.
            imageLoader.loadImage(null, path, new RequestListener<Drawable>() {

                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    Log.i("NEWEditorFragment", "Logo LoadFailed.");
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable glideDrawable, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    try {
                        Sticker newSticker = new DrawableSticker(glideDrawable);
                        newSticker.setImagePath(path);
                        newSticker.setOpacity(100);
                        newSticker.setIsPath(isPath);
                        stickerView.replace(newSticker);
                        // The source file is deleted only after the new sticker is in place.
                        deleteCropImage(path);

                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                    // Returning false lets Glide go on to deliver the resource to the target
                    // below.
                    return false;
                }

            }, new SimpleTarget<Drawable>() {

                @Override
                public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {

                }

            }, Priority.IMMEDIATE);

            Log.e("NEWEditorFragment", "Updated DrawableSticker -> Total stickers are: " + stickerView.getChildCount());
        } else {

            Log.e("NEWEditorFragment", "sticker is not instanceof DrawableSticker");
        }
    }

    /*Replace sticker*/
    private void updateStickerDrawableFilled(final String path, final StickerView stickerView, final boolean isPath) {

        // Final because the load callback captures it and changes this same object later.
        final Sticker sticker = stickerView.getCurrentSticker();
        if (sticker == null) {
            Log.i("NEWEditorFragment", "sticker is null so addNewStickerFromStorage");
            loadSticker(path, stickerView, isPath);

        } else if (sticker instanceof DrawableSticker) {


            Log.i("NEWEditorFragment", "sticker: " + sticker.getImagePath());
            Log.i("NEWEditorFragment", "sticker Dim: " + sticker.getWidth() + "*" + sticker.getHeight());
            imageLoader.loadImage(null, path, new RequestListener<Drawable>() {

                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    Log.i("NEWEditorFragment", "Logo LoadFailed.");
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable glideDrawable, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    try {

                        sticker.setDrawable(glideDrawable, sticker.getWidth(), sticker.getHeight());
                        sticker.setImagePath(path);
                        sticker.setOpacity(100);
                        sticker.setIsPath(isPath);
                        sticker.setColor(-9714276);
                        stickerView.replace(sticker);
                        deleteCropImage(path);

                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                    return false;
                }

            }, new SimpleTarget<Drawable>() {

                @Override
                public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {

                }

            }, Priority.IMMEDIATE);

            Log.e("NEWEditorFragment", "Updated DrawableSticker -> Total stickers are: " + stickerView.getChildCount());
        } else {

            Log.e("NEWEditorFragment", "sticker is not instanceof DrawableSticker");
        }
    }

    /*Replace sticker*/
    private void replaceStickerDrawable(final String path, final StickerView stickerView, final boolean isPath) {

        final Sticker sticker = stickerView.getCurrentSticker();
        if (sticker == null) {
            Log.i("NEWEditorFragment", "sticker is null so addNewStickerFromStorage");
            loadSticker(path, stickerView, isPath);

        } else if (sticker instanceof DrawableSticker) {


            Log.i("NEWEditorFragment", "sticker: " + sticker.getImagePath());
            Log.i("NEWEditorFragment", "sticker Dim: " + sticker.getWidth() + "*" + sticker.getHeight());
            imageLoader.loadImage(null, path, new RequestListener<Drawable>() {

                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    Log.i("NEWEditorFragment", "Logo LoadFailed.");
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable glideDrawable, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    try {
                        Sticker newSticker;
                        // Square sticker sized by the larger side of the current one
                        if (sticker.getWidth() >= sticker.getHeight()) {
                            // A 300×200 sticker gives a 300×300 replacement, and equal sides also
                            // take this branch.
                            newSticker = new DrawableSticker(glideDrawable, sticker.getWidth(), sticker.getWidth());
                        } else {
                            newSticker = new DrawableSticker(glideDrawable, sticker.getHeight(), sticker.getHeight());
                        }
                        newSticker.setImagePath(path);
                        newSticker.setOpacity(100);
                        newSticker.setIsPath(isPath);
                        stickerView.replace(newSticker);
                        deleteCropImage(path);

                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                    return false;
                }

            }, new SimpleTarget<Drawable>() {

                @Override
                public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {

                }

            }, Priority.IMMEDIATE);

            Log.e("NEWEditorFragment", "Updated DrawableSticker -> Total stickers are: " + stickerView.getChildCount());
        } else {

            Log.e("NEWEditorFragment", "sticker is not instanceof DrawableSticker");
        }
    }

    /*Crop*/
    private void startCrop() {
        File file = null;
        try {
            Uri sourceUri = Uri.parse(cropImagePath);
            // The millisecond timestamp gives each crop its own file name, so an earlier crop
            // output is not overwritten.
            file = new File(hostActivity.getFilesDir(), "U_Crop_Image_" + System.currentTimeMillis() + ".png");
            final Uri destinationUri = Uri.fromFile(file);
            UCrop uCrop = UCrop.of(sourceUri, destinationUri);
            uCrop = limitCropSize(uCrop);
            uCrop = applyCropOptions(uCrop);
            uCrop.start(hostActivity);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /*Crop*/
    private UCrop limitCropSize(UCrop uCrop) {
        int maxWidth = 1024;
        int maxHeight = 1024;
        return uCrop.withMaxResultSize(maxWidth, maxHeight);
    }

    /*Crop*/
    private UCrop applyCropOptions(UCrop uCrop) {
        UCrop.Options options = new UCrop.Options();
        options.setCompressionFormat(Bitmap.CompressFormat.PNG);
        options.setCompressionQuality(100);
        options.setHideBottomControls(false);
        options.setFreeStyleCropEnabled(true);
        options.setToolbarColor(ContextCompat.getColor(hostActivity, R.color.colorAccent));
        options.setStatusBarColor(ContextCompat.getColor(hostActivity, R.color.colorAccent));
        options.setActiveWidgetColor(ContextCompat.getColor(hostActivity, R.color.colorAccent));
        options.setToolbarWidgetColor(ContextCompat.getColor(hostActivity, R.color.color_app_font_secondary));
        return uCrop.withOptions(options);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 123:
                // Back from the settings page opened by openAppSettings.
                requestPermissions();
                break;
            case UCrop.REQUEST_CROP:
                if (resultCode == Activity.RESULT_OK) {
                    Uri imageUri = UCrop.getOutput(data);
                    Log.e("NEWEditorFragment", "Cropped image: " + imageUri);
                    if (imageUri != null) {
                        try {
                            if (imageUri.toString().length() > 0) {
                                // The cropped image always goes to logoStickerView, whatever
                                // frameSource holds.
                                updateStickerDrawable(MediaFileUtils2.toFileUri(imageUri.toString()), logoStickerView, false);

                            }
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    }

                } else if (resultCode == UCrop.RESULT_ERROR) {
                    try {
                        final Throwable cropError = UCrop.getError(data);
                        if (cropError != null) {
                            if (cropError.getMessage() != null) {
                                Log.e("NEWEditorFragment", "cropError: " + cropError.getMessage());
                            }
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
                break;
            case 1522:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    // Only img_path is used here; bg_color is just logged.
                    Log.i("NEWEditorFragment", "[onActivityResult] REQUEST_FOR_FRAME" + data.getStringExtra("bg_color"));
                    String imagePath = data.getStringExtra("img_path");
                    if (imagePath != null && !imagePath.isEmpty()) {
                        onFrameImageChanged(imagePath);
                    }
                } else {
                    Log.e("NEWEditorFragment", "REQUEST_FOR_FRAME intent is null or result code is " + resultCode);
                }
                break;
            case 1422:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    String imagePath = data.getStringExtra("img_path");
                    if (imagePath != null && !imagePath.isEmpty()) {
                        imagePath = MediaFileUtils2.toFileUri(imagePath);
                        Log.e("NEWEditorFragment", "Eraser image: " + imagePath);
                        // The eraser output refills the current logo sticker in place, keeping its
                        // size.
                        updateStickerDrawableFilled(imagePath, logoStickerView, false);
                    } else {
                        Log.e("NEWEditorFragment", "Eraser image getting Null or Empty");
                    }
                } else {
                    Log.e("NEWEditorFragment", "REQUEST_FOR_STICKER intent is null or result code is " + resultCode);
                }
                break;
            case 1712:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    String imagePath = data.getStringExtra("img_path");
                    if (imagePath != null && !imagePath.isEmpty()) {
                        onStickerSelected(imagePath);
                    }
                } else {
                    Log.e("NEWEditorFragment", "REQUEST_FOR_STICKER intent is null or result code is " + resultCode);
                }
                break;
            case 3111:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    // galleryPicker can be null here if the fragment was recreated while the picker
                    // was open, so it is rebuilt with the same listener before the result is
                    // submitted.
                    if (galleryPicker == null && AppUtils.isContextAlive(hostActivity) && isAdded()) {
                        galleryPicker = new GalleryPicker(hostActivity);
                        galleryPicker.setCallback(imageChooserListener);
                    }
                    if (galleryPicker != null) {
                        galleryPicker.submit(data);
                    }
                } else {
                    hideAllDialogs();
                    Log.e("NEWEditorFragment", "PICK_IMAGE_DEVICE intent is null or result code is " + resultCode);
                }
                break;
            case 4222:
                try {
                    if (resultCode == Activity.RESULT_OK && data != null) {
                        if (cameraCapture == null && AppUtils.isContextAlive(hostActivity) && isAdded()) {
                            cameraCapture = new CameraCapture(hostActivity);
                            cameraCapture.setCallback(imageChooserListener);
                            // reinitialize gives the new helper the output path saved before the
                            // camera started.
                            cameraCapture.reinitialize(cropImagePath);
                        }
                        if (cameraCapture != null) {
                            cameraCapture.submit(data);
                        }
                    } else {
                        Log.e("NEWEditorFragment", "PICK_IMAGE_CAMERA intent is null or result code is " + resultCode);
                        // A failed or empty result still tries the file at cropImagePath, and
                        // onImageSelected then applies the usual extension and size checks.
                        if (cropImagePath != null && cropImagePath.length() > 0) {
                            onImageSelected(cropImagePath);
                        } else {
                            hideAllDialogs();
                            showSnackbar(getString(R.string.err_failed_to_pick_img));
                        }
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                break;
            case 3112:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    String path = data.getStringExtra("img_path");
                    // -2207 marks a missing color. A non-empty img_path wins; otherwise the color
                    // is applied only if the extra was present, for example an empty path with
                    // color -16777216 calls onBackgroundColorChanged.
                    int color = data.getIntExtra("bg_color", -2207);
                    if (path != null && !path.isEmpty()) {
                        onBackgroundImageChanged(path);
                    } else {
                        if (color != -2207) {
                            onBackgroundColorChanged(color);
                        }
                    }
                } else {
                    Log.e("NEWEditorFragment", "REQUEST_FOR_BACKGROUND intent is null or result code is " + resultCode);
                }
                break;
        }
    }
    private LinearLayout editorContainer;
    private CountdownTimer adCountdownTimer;
    boolean isFirstLoad = true;

    /**
     * Loads the image at path through imageLoader at immediate priority. On success the drawable
     * is wrapped in a DrawableSticker that records the path, alpha 100 and the locked flag, then
     * added to the given layer with the next defaultMode. Both listener callbacks return false, so
     * the request goes on to the target, whose callback is empty.
     */
    private void loadSticker(final String path, final StickerView stickerView, final boolean isPath) {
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
                    Sticker sticker = new DrawableSticker(resource);
                    // Incremented only after the resource arrives, so the sticker order follows
                    // load completion, not call order.
                    defaultMode++;
                    sticker.setImagePath(path);
                    sticker.setOpacity(100);
                    sticker.setIsPath(isPath);
                    stickerView.addSticker(sticker, defaultMode);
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
                        ImageStickerJson imageStickerJson = imageStickerView.getImageStickerJson(stickers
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
                        StickerJson stickerJson = logoStickerView.getStickerJson(logos.get(i));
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

                    if (databaseHelper != null && reEditDao != null && gson != null) {
                        // FIRST TIME REEDIT ID NOTEXIST.
                        if (reEditId != -1) {
                            // Looks the row up by its "id" column; an id pointing at a deleted row
                            // falls through to a fresh insert.
                            boolean isRowExist = databaseHelper.isRowExistWithLong(BusinessCardContentProvider.CONTENT_URI_RE_EDIT,
                                    null, "id", Long.valueOf(reEditId));
                            if (isRowExist) {
                                Log.i("NEWEditorFragment", "updateSlideShowJson: isRowExist");
                                if (jsonObj != null)
                                    reEditDao.updateJsonData(gson.toJson(mainJson), reEditId);
                            } else {
                                Log.i("NEWEditorFragment", "updateSlideShowJson: isRowNotExist");
                                reEditId = Integer.valueOf(reEditDao.insertJson(gson.toJson(mainJson)));
                                mainJson.setReEdit_Id(reEditId);
                            }
                        } else {
                            Log.i("NEWEditorFragment", "updateSlideShowJson: reEdit_Id = -1");
                            reEditId = Integer.valueOf(reEditDao.insertJson(gson.toJson(mainJson)));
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
        String savedImagePath = MediaFileUtils2.saveBitmapInternal(
                hostActivity,
                ((BitmapDrawable) wallpaperDrawable).getBitmap(),
                BusinessCardApplication.appName,
                x,
                Bitmap.CompressFormat.PNG);
        return MediaFileUtils2.toFileUri(savedImagePath);
    }

    private String saveBitmap(Bitmap bitmap) {
        // The name is the current milliseconds plus the extension of cardJson's sample image, or
        // of an empty string when that is null. For a sample "card.jpg" the name is
        // "<millis>.jpg", yet the data is still written as PNG.
        String imageFileName = Long.valueOf(System.currentTimeMillis()).toString() + "." + MediaFileUtils2
                .getExtension(cardJson.getSampleImg() != null ? cardJson.getSampleImg() : "");
        String savedImagePath = MediaFileUtils2.saveBitmapInternal(
                hostActivity,
                bitmap,
                BusinessCardApplication.appName,
                imageFileName,
                Bitmap.CompressFormat.PNG);
        return MediaFileUtils2.toFileUri(savedImagePath);
    }

    private void setupInterstitialAd() {
        // Creates the ad and starts the first load. Closing the ad starts the next load and opens
        // the resolution dialog; opening it dismisses the progress shown by showInterstitialAd.
        interstitialAd = new InterstitialAd(hostActivity);
        interstitialAd.setAdUnitId(getString(com.digitalmarketing.slideshowmakes.R.string.interstitial_ad2_save));

        loadInterstitialAd();

        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();

                Log.i("NEWEditorFragment", "mInterstitialAd - onAdClosed()");
                loadInterstitialAd(); // Re-Load Ad.

                showSaveOptionsDialog();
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
        if (SessionManager.getInstance().isPurchased()) {
            showSaveOptionsDialog();
        } else {
            if (interstitialAd != null && interstitialAd.isLoaded()) {
                showProgressWithMessageRes(com.digitalmarketing.slideshowmakes.R.string.loading_ad);

                startCountdown();
            } else {
                Log.e("NEWEditorFragment", "mInterstitialAd not loaded yet.");
                showSaveOptionsDialog();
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
            FontPicker.currentSelection = "";

            FragmentManager fm = getFragmentManager();
            // popBackStackImmediate runs inside the log call, so the pop happens even though its
            // result is only logged.
            if (fm != null && fm.getBackStackEntryCount() > 0) {
                Log.i("NEWEditorFragment", "Remove Fragment : " + fm.popBackStackImmediate());

                onOptionClosed(-1);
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
                            .setSaved(true);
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
            confirmDialog.setCallback(new DialogCallback() {
                @Override
                public void onDialogClick(DialogInterface dialog, int which, Object data) {
                    if (which == DialogInterface.BUTTON_POSITIVE) {
                        if (saveItem != null) {
                            if (AppUtils.isContextAlive(hostActivity) && isAdded()) {
                                Intent resultIntent = new Intent();
                                resultIntent.putExtra("selected_json_obj", saveItem);
                                hostActivity.setResult(Activity.RESULT_OK, resultIntent);
                                hostActivity.finish();
                            }
                        } else {
                            hostActivity.finish();
                        }
                    }
                }
            });
            if (AppUtils.isContextAlive(hostActivity) && isAdded())
                ConfirmDialog.show(confirmDialog, hostActivity);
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

                applyChangedParts(redoStack.get(redoStack.size() - 1));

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
    Bitmap bitmapBackground = null;
    Bitmap bitmapPreview = null;

    /**
     * Applies one editing step. Frame and background are always refreshed from the card. After
     * that, only the changed record of each sticker kind is acted on, by status: remove it,
     * rebuild it from the sorted list, restore it for undo or redo, or select it. For a status-2
     * change the full record is looked up in the matching list by id. Remote images are added
     * later, from the loader's callback, so they can appear after this method has already
     * autosaved.
     */
    private void applyCardContent(TemplateJson card) {
        // A null card returns before anything else runs, so the views, masterJson, hasChanges and
        // the autosave are all left untouched.
        if (card == null) {
            Log.e("NEWEditorFragment", "selectedObj is null");
            return;
        }

        // Covers every step up to the layer reordering. Any Throwable, such as a bad colour
        // string, a missing id or a missing asset, skips the rest of the steps and shows
        // err_process_img. The clone, refresh and autosave after the catch still run.
        try {
            // 1. Frame
            if (card.getFrameJson() != null) {
                // A non-empty image name takes the image path. A null or empty name falls through
                // to the colour path below.
                if (card.getFrameJson().getFrameImage() != null && card.getFrameJson().getFrameImage().length() > 0) {
                    // Absolute sources (http, https or file) are stored and loaded exactly as
                    // written, whatever the card's offline flag says.
                    if (card.getFrameJson().getFrameImage().startsWith("http://") || card.getFrameJson().getFrameImage().startsWith("https://") ||
                            card.getFrameJson().getFrameImage().startsWith("file://")) {
                        frameImagePath = card.getFrameJson().getFrameImage();
                        loadFrontCardImg(frameView, card.getFrameJson().getFrameImage());
                    } else {
                        // For a relative name, getIsOffline() decides the source: 0 joins the name
                        // to the fixed remote base, and any other value passes the bare name to
                        // loadFrontCardImg. For example, "f.png" becomes the base plus "f.png"
                        // when the flag is 0, and stays "f.png" when it is 1.
                        if(card.getIsOffline() == 0) {
                            frameImagePath = "https://cdn.example/resource/" + card.getFrameJson().getFrameImage();
                            loadFrontCardImg(frameView, "https://cdn.example/resource/" + card.getFrameJson().getFrameImage());
                        } else {
                            frameImagePath = card.getFrameJson().getFrameImage();
                            loadFrontCardImg(frameView, card.getFrameJson().getFrameImage());
                        }
                    }

                } else {
                    // Clears the old bitmap first so that an earlier frame image does not sit on
                    // top of the colour set next.
                    frameView.setImageBitmap(null);
                    if (card.getFrameJson() != null && card.getFrameJson().getFrameColor() != null &&
                            !card.getFrameJson().getFrameColor().isEmpty()) {
                        // Color.parseColor throws IllegalArgumentException for a string it can't
                        // parse. The outer catch then skips the background, the card size and all
                        // sticker work for this card.
                        frameView.setBackgroundColor(Color.parseColor(card.getFrameJson().getFrameColor()));
                    }
                }
            } else {
                // No frame record at all: only the image is cleared. Any background colour set on
                // frameView by an earlier card stays.
                frameView.setImageResource(0);
            }

            // 2. Background

            if (card.getBackgroundJson() != null) {
                // When getBackgroundJson() is null, this whole block is skipped and the background
                // keeps whatever an earlier card set.
                if (card.getBackgroundJson().getBackgroundImage() != null && card.getBackgroundJson().getBackgroundImage().length() > 0) {
                    // Uses the same three-way source choice as the frame: absolute sources as
                    // written, relative names prefixed only when getIsOffline() is 0.
                    if (card.getBackgroundJson().getBackgroundImage().startsWith("http://") || card.getBackgroundJson().getBackgroundImage().startsWith("https://") ||
                            card.getBackgroundJson().getBackgroundImage().startsWith("file://")) {
                        backgroundImagePath = card.getBackgroundJson().getBackgroundImage();
                        loadFrontCardImg(backgroundView, card.getBackgroundJson().getBackgroundImage());
                    } else {
                        if(card.getIsOffline() == 0) {
                            backgroundImagePath = "https://cdn.example/resource/" + card.getBackgroundJson().getBackgroundImage();
                            loadFrontCardImg(backgroundView, "https://cdn.example/resource/" + card.getBackgroundJson().getBackgroundImage());
                        } else {
                            backgroundImagePath = card.getBackgroundJson().getBackgroundImage();
                            loadFrontCardImg(backgroundView, card.getBackgroundJson().getBackgroundImage());
                        }
                    }

                } else {
                    // Clears both the bitmap and the stored path, so backgroundImagePath matches
                    // what is shown: no image.
                    backgroundView.setImageBitmap(null);
                    backgroundImagePath = "";
                    if (card.getBackgroundJson().getBackgroundColor() != null && !card.getBackgroundJson().getBackgroundColor().isEmpty()) {
                        // Unlike the frame, a background record with no colour is reset to
                        // transparent, so an earlier colour does not persist.
                        backgroundView.setBackgroundColor(Color.parseColor(card.getBackgroundJson().getBackgroundColor()));
                    } else {
                        backgroundView.setBackgroundColor(Color.TRANSPARENT);
                    }
                }
            }

            // 3. Card dimensions
            float cardWidth = card.getWidth();
            float cardHeight = card.getHeight();
            // A zero width or height would make the ratio below divide by zero. For example, width
            // 1080 with height 0 logs, shows the snackbar and returns. Because this return is
            // inside the try, masterJson, refreshStickerList and autoSave are all skipped, which
            // the exception path does not do.
            if (cardWidth == 0 || cardHeight == 0) {
                Log.e("NEWEditorFragment", "Invalid card_width or card_height");
                showSnackbar(getString(R.string.err_process_img));
                return;
            }
            // All three sticker layers get the same card size, and this happens before any sticker
            // below is inserted or added.
            imageStickerView.setCardSize(cardWidth, cardHeight);
            logoStickerView.setCardSize(cardWidth, cardHeight);
            textStickerView.setCardSize(cardWidth, cardHeight);
            // Passes the ratio together with the raw size. For example, a 1080 x 1920 card gives
            // 1080 / 1920 = 0.5625.
            cardView.setAspectRatio(cardWidth / cardHeight, cardWidth, cardHeight);
            // Hands this fragment to the card view through setRestartActivity.
            cardView.setRestartActivity(this);

            // Copies that are never reassigned. They, like cardWidth and cardHeight, are captured
            // by the anonymous load callbacks below, which Java allows only for effectively final
            // locals.
            float cardAspectWidth = cardWidth;
            float cardAspectHeight = cardHeight;

            // 4. Image Stickers
            // status: 1 removed, 2 updated, 3 undo/redo, 4 selected
            if (card.getImageStickerJson() != null && card.getChangedImageStickerJson() != null) {
                // The list is read only by statuses 2 and 4; statuses 1 and 3 work from the
                // changed record alone.
                ArrayList<ImageStickerJson> stickers = card.getImageStickerJson();
                ImageStickerJson changedSticker = card.getChangedImageStickerJson();

                // A status outside 1 to 4 matches no case, so the image layer is left unchanged
                // for that call.
                switch (changedSticker.getStatus()) {
                    case 1:
                        // Removal uses only the id. The list is not consulted, so this works even
                        // if the record is already gone from it.
                        imageStickerView.removeSticker(changedSticker.getId());
                        Log.e("NEWEditorFragment", "ImageSticker Removed!!");
                        break;

                    case 2:
                        Log.e("NEWEditorFragment", "Image Sticker Update");
                        // Collections.binarySearch needs the list sorted ascending by id under the
                        // same compareTo. The key object carries only the id. If the id is absent,
                        // the search returns a negative index, get throws an
                        // IndexOutOfBoundsException and the outer catch takes over. The record
                        // from the list, not the changed record, supplies the data.
                        ImageStickerJson imageStickerJson = stickers.get(Collections.binarySearch(
                                stickers,
                                new ImageStickerJson(card.getChangedImageStickerJson().getId()), // key to search for,
                                new Comparator() {
                                    @Override
                                    public int compare(Object o, Object o2) {
                                        // The comparator is raw, so each argument is cast to
                                        // ImageStickerJson. Any other element type in the list
                                        // would throw ClassCastException during the search.
                                        return compareById((ImageStickerJson) o, (ImageStickerJson) o2);
                                    }

                                    public int compareById(ImageStickerJson o1, ImageStickerJson o2) {
                                        // Records are ordered only by id. If two records share an
                                        // id, binarySearch may return either one of them.
                                        return o1.getId().compareTo(o2.getId());
                                    }
                                })
                        );
                        // A record that is not re-edited is always rebuilt from scratch. A
                        // re-edited one is rebuilt only if the layer already holds a sticker with
                        // that id.
                        if (!imageStickerJson.getReEdited()) {
                            // Removes the sticker before checking the image name, so a record with
                            // an empty name still deletes the old sticker and adds nothing.
                            imageStickerView.removeSticker(imageStickerJson.getId());
                            if (imageStickerJson.getImageStickerImage() != null && imageStickerJson.getImageStickerImage().length() > 0) {
                                // Size, position and angle are read into locals so that the
                                // asynchronous callbacks below can capture them.
                                float stickerWidth = imageStickerJson.getWidth();
                                float stickerHeight = imageStickerJson.getHeight();
                                float offsetX = imageStickerJson.getXPos();
                                float offsetY = imageStickerJson.getYPos();
                                double angle = imageStickerJson.getAngle();
                                // A local file: the prefix is stripped to get a filesystem path
                                // for BitmapFactory.decodeFile, which returns null if it can't
                                // decode the file.
                                if (imageStickerJson.getImageStickerImage().startsWith("file://")) {
                                    Log.e("NEWEditorFragment", "MOVE 1 ");
                                    bitmapBorder = BitmapFactory.decodeFile(imageStickerJson.getImageStickerImage().replace("file://", ""));
                                    // The bitmap is cropped to the record's size here, which is
                                    // why this DrawableSticker is built without a size, unlike the
                                    // remote and asset ones.
                                    bitmapBorder = BitmapUtils.centerCropBitmap(bitmapBorder, stickerWidth, stickerHeight);
                                    if (bitmapBorder != null) {
                                        BitmapDrawable bd = new BitmapDrawable(getResources(), bitmapBorder);
                                        Sticker sticker = new DrawableSticker(bd);
                                        imageStickerView.removeSticker(imageStickerJson.getId());
                                        sticker.setImagePath(imageStickerJson.getImageStickerImage());
                                        sticker.setOpacity(imageStickerJson.getOpacity());
                                        // Inserted with false as the last argument. Across this
                                        // method, true is passed only for stickers opened from
                                        // assets.
                                        imageStickerView.addStickerAtPosition(sticker, imageStickerJson.getId(), offsetX, offsetY, cardAspectWidth, cardAspectHeight, scale, angle, false);
                                    }
                                } else if (imageStickerJson.getImageStickerImage().startsWith("http://") || imageStickerJson.getImageStickerImage().startsWith("https://")) {
                                    Log.e("NEWEditorFragment", "MOVE 2 ");
                                    imageLoader.loadImage(null, imageStickerJson.getImageStickerImage(), new RequestListener<Drawable>() {
                                        @Override
                                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                            Log.i("NEWEditorFragment", "Image Sticker LoadFailed.**");
                                            return false;
                                        }

                                        @Override
                                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                            // This body runs from the loader's callback, outside
                                            // the method's outer try, so it needs its own catch to
                                            // keep a sticker error from escaping.
                                            try {
                                                imageStickerView.removeSticker(imageStickerJson.getId());
                                                Sticker sticker = new DrawableSticker(resource, stickerWidth, stickerHeight);
                                                sticker.setImagePath(imageStickerJson.getImageStickerImage());
                                                sticker.setOpacity(imageStickerJson.getOpacity());
                                                imageStickerView.addStickerAtPosition(sticker, imageStickerJson.getId(), offsetX, offsetY, cardAspectWidth, cardAspectHeight, scale, angle, false);
                                            } catch (Throwable e) {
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
                                    // A relative name on an online card (flag 0) is joined to the
                                    // remote base and loaded the same way as an absolute address.
                                    if(card.getIsOffline() == 0) {
                                        Log.e("NEWEditorFragment", "MOVE 3 ");
                                        Log.i("NEWEditorFragment", "Image Sticker : https://cdn.example/resource/" + imageStickerJson.getImageStickerImage());
                                        imageLoader.loadImage(null, "https://cdn.example/resource/" + imageStickerJson.getImageStickerImage(), new RequestListener<Drawable>() {
                                            @Override
                                            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                                Log.i("NEWEditorFragment", "Image Sticker LoadFailed.***");
                                                return false;
                                            }

                                            @Override
                                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                                try {
                                                    imageStickerView.removeSticker(imageStickerJson.getId());
                                                    Sticker sticker = new DrawableSticker(resource, stickerWidth, stickerHeight);
                                                    sticker.setImagePath(imageStickerJson.getImageStickerImage());
                                                    sticker.setOpacity(imageStickerJson.getOpacity());
                                                    imageStickerView.addStickerAtPosition(sticker, imageStickerJson.getId(), offsetX, offsetY, cardAspectWidth, cardAspectHeight, scale, angle, false);
                                                } catch (Throwable e) {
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
                                        Log.e("NEWEditorFragment", "MOVE 4 ");
                                        // Offline relative names are read from the app's assets.
                                        // open throws IOException for a missing asset, which ends
                                        // this call through the outer catch.
                                        // Drawable.createFromStream returns null if the stream
                                        // can't be decoded.
                                        InputStream ims = activity.getAssets().open(imageStickerJson.getImageStickerImage());
                                        Drawable sticker = Drawable.createFromStream(ims, null);
                                        Sticker assetSticker = new DrawableSticker(sticker, stickerWidth, stickerHeight);
                                        assetSticker.setImagePath(imageStickerJson.getImageStickerImage());
                                        assetSticker.setOpacity(imageStickerJson.getOpacity());
                                        imageStickerView.removeSticker(imageStickerJson.getId());

                                        // The asset sticker is inserted right away with true as
                                        // the last argument, unlike the file and remote branches.
                                        imageStickerView.addStickerAtPosition(assetSticker,
                                                imageStickerJson.getId(), offsetX, offsetY, cardAspectWidth, cardAspectHeight, scale,
                                                angle, true);
                                    }
                                }
                            } else {
                                // Reached when the list record has no image name. The sticker was
                                // already removed above, so the id ends up empty.
                                Log.e("NEWEditorFragment", "Sticker image not found");
                            }


                        } else {
                            // The re-edited path acts only when the layer already holds a sticker
                            // with this id. Otherwise the change is ignored without a log line.
                            Sticker s = imageStickerView.getStickerById(imageStickerJson.getId());
                            if (s != null) {
                                if (imageStickerJson.getImageStickerImage() != null && imageStickerJson.getImageStickerImage().length() > 0) {
                                    float stickerWidth = imageStickerJson.getWidth();
                                    float stickerHeight = imageStickerJson.getHeight();
                                    float offsetX = imageStickerJson.getXPos();
                                    float offsetY = imageStickerJson.getYPos();
                                    double angle = imageStickerJson.getAngle();
                                    Log.i("NEWEditorFragment", "(After) posX*posY : " + offsetX + "*" + offsetY);
                                    // Uses the same three-way source choice and placement as
                                    // the non-re-edited path.
                                    if (imageStickerJson.getImageStickerImage().startsWith("file://")) {
                                        Log.e("NEWEditorFragment", "MOVE 5 ");
                                        // Reuses the bitmapFrame field as a scratch slot; its
                                        // previous contents are overwritten.
                                        bitmapFrame = BitmapFactory.decodeFile(imageStickerJson.getImageStickerImage().replace("file://", ""));
                                        bitmapFrame = BitmapUtils.centerCropBitmap(bitmapFrame, stickerWidth, stickerHeight);
                                        if (bitmapFrame != null) {
                                            BitmapDrawable bd = new BitmapDrawable(getResources(), bitmapFrame);
                                            imageStickerView.removeSticker(imageStickerJson.getId());
                                            Sticker sticker = new DrawableSticker(bd);
                                            sticker.setImagePath(imageStickerJson.getImageStickerImage());
                                            sticker.setOpacity(imageStickerJson.getOpacity());
                                            imageStickerView.addStickerAtPosition(sticker, imageStickerJson.getId(), offsetX, offsetY, cardAspectWidth, cardAspectHeight, scale, angle, false);
                                        }
                                    } else if (imageStickerJson.getImageStickerImage().startsWith("http://") || imageStickerJson.getImageStickerImage().startsWith("https://")) {
                                        Log.e("NEWEditorFragment", "MOVE 6 ");
                                        imageLoader.loadImage(null, imageStickerJson.getImageStickerImage(), new RequestListener<Drawable>() {
                                            @Override
                                            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                                Log.i("NEWEditorFragment", "Image Sticker LoadFailed.**");
                                                return false;
                                            }

                                            @Override
                                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                                try {
                                                    // The late remove by id makes the callback replace
                                                    // the sticker found at the time of the request.
                                                    imageStickerView.removeSticker(imageStickerJson.getId());
                                                    Sticker sticker = new DrawableSticker(resource, stickerWidth, stickerHeight);
                                                    sticker.setImagePath(imageStickerJson.getImageStickerImage());
                                                    sticker.setOpacity(imageStickerJson.getOpacity());
                                                    imageStickerView.addStickerAtPosition(sticker, imageStickerJson.getId(), offsetX, offsetY, cardAspectWidth, cardAspectHeight, scale, angle, false);
                                                } catch (Throwable e) {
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
                                        // Offline flag 0 selects the remote base for a relative
                                        // name; any other value reads the asset directly.
                                        if(card.getIsOffline() == 0) {
                                            Log.e("NEWEditorFragment", "MOVE 7 ");
                                            Log.i("NEWEditorFragment", "Image Sticker : https://cdn.example/resource/" + imageStickerJson.getImageStickerImage());
                                            imageLoader.loadImage(null, "https://cdn.example/resource/" + imageStickerJson.getImageStickerImage(), new RequestListener<Drawable>() {
                                                @Override
                                                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                                    Log.i("NEWEditorFragment", "Image Sticker LoadFailed.");
                                                    return false;
                                                }

                                                @Override
                                                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                                    try {
                                                        imageStickerView.removeSticker(imageStickerJson.getId());
                                                        Sticker sticker = new DrawableSticker(resource, stickerWidth, stickerHeight);
                                                        sticker.setImagePath(imageStickerJson.getImageStickerImage());
                                                        sticker.setOpacity(imageStickerJson.getOpacity());
                                                        imageStickerView.addStickerAtPosition(sticker, imageStickerJson.getId(), offsetX, offsetY, cardAspectWidth, cardAspectHeight, scale, angle, false);
                                                    } catch (Throwable e) {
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
                                            Log.e("NEWEditorFragment", "MOVE 8 ");
                                            // Asset path for the re-edited case. It is
                                            // synchronous, so the sticker is in place before
                                            // applyCardContent continues to the logo layer.
                                            InputStream ims = activity.getAssets().open(imageStickerJson.getImageStickerImage());
                                            Drawable sticker = Drawable.createFromStream(ims, null);
                                            Sticker assetSticker = new DrawableSticker(sticker, stickerWidth, stickerHeight);
                                            imageStickerView.removeSticker(imageStickerJson.getId());
                                            assetSticker.setImagePath(imageStickerJson.getImageStickerImage());
                                            assetSticker.setOpacity(imageStickerJson.getOpacity());
                                            // true is passed as the last argument, matching the
                                            // other asset branches.
                                            imageStickerView.addStickerAtPosition(assetSticker, imageStickerJson.getId(), offsetX, offsetY, cardAspectWidth, cardAspectHeight, scale, angle, true);
                                        }
                                    }
                                } else {
                                    Log.e("NEWEditorFragment", "Sticker image not found");
                                }
                            }
                        }
                        break;

                    // Undo and redo build the sticker from the changed record itself, with no list
                    // lookup. This works when the list doesn't hold the id. No removeSticker call
                    // precedes the add here.
                    case 3:
                        Log.e("NEWEditorFragment", "Undo/Redo Text Sticker");
                        if (changedSticker != null && changedSticker.getImageStickerImage() != null && changedSticker.getImageStickerImage().length() > 0) {
                            // Geometry comes from the changed record, which holds the state being
                            // restored.
                            float stickerWidth = changedSticker.getWidth();
                            float stickerHeight = changedSticker.getHeight();
                            float offsetX = changedSticker.getXPos();
                            float offsetY = changedSticker.getYPos();
                            double angle = changedSticker.getAngle();
                            Log.i("NEWEditorFragment", "(After) posX*posY : " + offsetX + "*" + offsetY);
                            if (changedSticker.getImageStickerImage().startsWith("file://")) {
                                // bitmapLight is the scratch slot for this branch and is
                                // overwritten on each undo of a file image.
                                bitmapLight = BitmapFactory.decodeFile(changedSticker.getImageStickerImage().replace("file://", ""));
                                bitmapLight = BitmapUtils.centerCropBitmap(bitmapLight, stickerWidth, stickerHeight);
                                if (bitmapLight != null) {
                                    BitmapDrawable bd = new BitmapDrawable(getResources(), bitmapLight);
                                    Sticker sticker = new DrawableSticker(bd);
                                    sticker.setImagePath(changedSticker.getImageStickerImage());
                                    sticker.setOpacity(changedSticker.getOpacity());
                                    // cardWidth and cardHeight are passed here instead of the
                                    // aspect copies; they hold the same values.
                                    imageStickerView.addStickerAtPosition(sticker, changedSticker.getId(), offsetX, offsetY, cardWidth, cardHeight, scale, angle, false);
                                }
                            } else if (changedSticker.getImageStickerImage().startsWith("http://") || changedSticker.getImageStickerImage().startsWith("https://")) {
                                // The remote undo sticker is added only when the loader calls
                                // back, so the restored image may appear after this method
                                // returns.
                                imageLoader.loadImage(null, changedSticker.getImageStickerImage(), new RequestListener<Drawable>() {
                                    @Override
                                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                        Log.i("NEWEditorFragment", "Image Sticker LoadFailed.**");
                                        return false;
                                    }

                                    @Override
                                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                        try {
                                            Sticker sticker = new DrawableSticker(resource, stickerWidth, stickerHeight);
                                            sticker.setImagePath(changedSticker.getImageStickerImage());
                                            sticker.setOpacity(changedSticker.getOpacity());
                                            imageStickerView.addStickerAtPosition(sticker, changedSticker.getId(), offsetX, offsetY, cardAspectWidth, cardAspectHeight, scale, angle, false);
                                        } catch (Throwable e) {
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
                                // A relative name with offline flag 0 is fetched from the remote
                                // base; any other flag value opens it from assets.
                                if(card.getIsOffline() == 0) {
                                    Log.i("NEWEditorFragment", "Image Sticker : https://cdn.example/resource/" + changedSticker.getImageStickerImage());
                                    imageLoader.loadImage(null, "https://cdn.example/resource/" + changedSticker.getImageStickerImage(), new RequestListener<Drawable>() {
                                        @Override
                                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                            Log.i("NEWEditorFragment", "Image Sticker LoadFailed.");
                                            return false;
                                        }

                                        @Override
                                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                            try {
                                                Sticker sticker = new DrawableSticker(resource, stickerWidth, stickerHeight);
                                                sticker.setImagePath(changedSticker.getImageStickerImage());
                                                sticker.setOpacity(changedSticker.getOpacity());
                                                imageStickerView.addStickerAtPosition(sticker, changedSticker.getId(), offsetX, offsetY, cardWidth, cardHeight, scale, angle, false);
                                            } catch (Throwable e) {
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
                                    // open throws IOException for a missing asset, which reaches
                                    // the outer catch and skips the logo, text and layer steps.
                                    InputStream ims = activity.getAssets().open(changedSticker.getImageStickerImage());
                                    Drawable sticker = Drawable.createFromStream(ims, null);
                                    Sticker assetSticker = new DrawableSticker(sticker, stickerWidth, stickerHeight);
                                    assetSticker.setImagePath(changedSticker.getImageStickerImage());
                                    assetSticker.setOpacity(changedSticker.getOpacity());
                                    imageStickerView.addStickerAtPosition(assetSticker, changedSticker.getId(), offsetX, offsetY, cardAspectWidth, cardAspectHeight, scale, angle, true);
                                }
                            }


                        } else {
                            Log.e("NEWEditorFragment", "Sticker image not found");
                        }
                        break;

                    // Selection needs the record from the sorted list, under the same binarySearch
                    // precondition and the same missing-id failure as status 2.
                    case 4:
                        ImageStickerJson selectedJson = stickers.get(Collections.binarySearch(
                                stickers,
                                new ImageStickerJson(card.getChangedImageStickerJson().getId()), // key to search for,
                                new Comparator() {
                                    @Override
                                    public int compare(Object o, Object o2) {
                                        return compareById((ImageStickerJson) o, (ImageStickerJson) o2);
                                    }

                                    public int compareById(ImageStickerJson o1, ImageStickerJson o2) {
                                        return o1.getId().compareTo(o2.getId());
                                    }
                                })
                        );
                        // Marks the sticker with the found id as current, then passes that
                        // record's image name to reloadDrawableSticker together with the image
                        // layer.
                        imageStickerView.setCurrentSticker(selectedJson.getId());
                        reloadDrawableSticker(selectedJson.getImageStickerImage(), imageStickerView);
                        break;
                }
            }

            // 5. Logo Stickers
            if (card.getStickerJson() != null && card.getChangedStickerJson() != null) {
                // Logo changes are read from getChangedStickerJson() and getStickerJson(), under
                // the same status codes as image stickers.
                ArrayList<StickerJson> stickers = card.getStickerJson();
                StickerJson changedSticker = card.getChangedStickerJson();

                // As with image stickers, a status outside 1 to 4 leaves the logo layer unchanged.
                switch (changedSticker.getStatus()) {
                    case 1:
                        // Removal uses only the id, so the list does not need to contain it.
                        logoStickerView.removeSticker(changedSticker.getId());
                        Log.e("NEWEditorFragment", "Logo Sticker Removed!!");
                        break;

                    case 2:
                        Log.e("NEWEditorFragment", "Logo Sticker Update");
                        // The lookup needs the logo list sorted ascending by id. A missing id
                        // throws IndexOutOfBoundsException into the outer catch, which also skips
                        // the updateUndoRedoList call at the end of this case.
                        StickerJson stickerJson = stickers.get(Collections.binarySearch(
                                stickers,
                                new StickerJson(card.getChangedStickerJson().getId()), // key to search for,
                                new Comparator() {
                                    @Override
                                    public int compare(Object o, Object o2) {
                                        return compareById((StickerJson) o, (StickerJson) o2);
                                    }

                                    public int compareById(StickerJson o1, StickerJson o2) {
                                        return o1.getId().compareTo(o2.getId());
                                    }
                                })
                        );
                        // Same split as image stickers: not re-edited means always rebuild,
                        // re-edited means rebuild only if the logo layer already holds the id.
                        if (!stickerJson.getReEdited()) {
                            logoStickerView.removeSticker(stickerJson.getId());
                            if (stickerJson.getStickerImage() != null && stickerJson.getStickerImage().length() > 0) {
                                float stickerWidth = stickerJson.getWidth();
                                float stickerHeight = stickerJson.getHeight();
                                float offsetX = stickerJson.getXPos();
                                float offsetY = stickerJson.getYPos();
                                double angle = stickerJson.getAngle();
                                if (stickerJson.getStickerImage().startsWith("file://")) {
                                    Log.e("NEWEditorFragment", "MOVE 1 ");
                                    // Decodes the file behind the file prefix into bitmapColor,
                                    // which is then cropped to the record's size.
                                    bitmapColor = BitmapFactory.decodeFile(stickerJson.getStickerImage().replace("file://", ""));
                                    bitmapColor = BitmapUtils.centerCropBitmap(bitmapColor, stickerWidth, stickerHeight);
                                    if (bitmapColor != null) {
                                        BitmapDrawable bd = new BitmapDrawable(getResources(), bitmapColor);
                                        Sticker sticker = new DrawableSticker(bd);
                                        logoStickerView.removeSticker(stickerJson.getId());
                                        sticker.setImagePath(stickerJson.getStickerImage());
                                        sticker.setOpacity(stickerJson.getOpacity());
                                        // Colour switching and visibility are copied onto every
                                        // logo sticker before it is placed, whatever its source.
                                        sticker.setColorChangeEnabled(stickerJson.getStickerColorChange());
                                        sticker.setVisible(stickerJson.getStickerVisible());
                                        if (stickerJson.getStickerColorChange()) {
                                            // A tint is applied only when colour change is on and
                                            // the colour string is non-empty. The string passes
                                            // through AppUtils.addHashPrefix before
                                            // Color.parseColor, which throws
                                            // IllegalArgumentException for an unparsable string.
                                            if (stickerJson.getColor() != null && !stickerJson.getColor().isEmpty()) {
                                                Log.e("NEWEditorFragment", "UNDO Sticker Color Change 1 : " + AppUtils.addHashPrefix(stickerJson.getColor()));
                                                sticker.setColor(Color.parseColor(AppUtils.addHashPrefix(stickerJson.getColor())));
                                            }
                                        }
                                        Log.i("NEWEditorFragment", "displayUNDO:- 1");
                                        // Inserted with false as the last argument, as with image
                                        // stickers from a file.
                                        logoStickerView.addStickerAtPosition(sticker, stickerJson.getId(), offsetX, offsetY, cardAspectWidth, cardAspectHeight, scale, angle, false);
                                    }
                                } else if (stickerJson.getStickerImage().startsWith("http://") || stickerJson.getStickerImage().startsWith("https://")) {
                                    Log.e("NEWEditorFragment", "MOVE 2 ");
                                    // The remote logo is built inside the success override, and
                                    // its own try/catch also catches a bad colour string there.
                                    imageLoader.loadImage(null, stickerJson.getStickerImage(), new RequestListener<Drawable>() {
                                        @Override
                                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                            Log.i("NEWEditorFragment", "Image Sticker LoadFailed.**");
                                            return false;
                                        }

                                        @Override
                                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                            try {
                                                // Removes the id again right before inserting, so a
                                                // late callback replaces the existing sticker.
                                                logoStickerView.removeSticker(stickerJson.getId());
                                                Sticker sticker = new DrawableSticker(resource, stickerWidth, stickerHeight);
                                                sticker.setImagePath(stickerJson.getStickerImage());
                                                sticker.setOpacity(stickerJson.getOpacity());
                                                sticker.setColorChangeEnabled(stickerJson.getStickerColorChange());
                                                sticker.setVisible(stickerJson.getStickerVisible());
                                                if (stickerJson.getStickerColorChange()) {
                                                    if (stickerJson.getColor() != null && !stickerJson.getColor().isEmpty()) {
                                                        Log.e("NEWEditorFragment", "UNDO Sticker Color Change 2 : " + AppUtils.addHashPrefix(stickerJson.getColor()));
                                                        sticker.setColor(Color.parseColor(AppUtils.addHashPrefix(stickerJson.getColor())));
                                                    }
                                                }
                                                logoStickerView.addStickerAtPosition(sticker, stickerJson.getId(), offsetX, offsetY, cardAspectWidth, cardAspectHeight, scale, angle, false);
                                            } catch (Throwable e) {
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
                                    // Offline flag 0 joins a relative name to the remote base; any
                                    // other value reads the name from assets.
                                    if(card.getIsOffline() == 0) {
                                        Log.e("NEWEditorFragment", "MOVE 3 ");
                                        Log.i("NEWEditorFragment", "Image Sticker : https://cdn.example/resource/" + stickerJson.getStickerImage());
                                        imageLoader.loadImage(null, "https://cdn.example/resource/" + stickerJson.getStickerImage(), new RequestListener<Drawable>() {
                                            @Override
                                            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                                Log.i("NEWEditorFragment", "Image Sticker LoadFailed.***");
                                                return false;
                                            }

                                            @Override
                                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                                try {
                                                    logoStickerView.removeSticker(stickerJson.getId());
                                                    Sticker sticker = new DrawableSticker(resource, stickerWidth, stickerHeight);
                                                    sticker.setImagePath(stickerJson.getStickerImage());
                                                    sticker.setOpacity(stickerJson.getOpacity());
                                                    Log.e("NEWEditorFragment", "UNDO Sticker Json : " + stickerJson.toString());
                                                    sticker.setColorChangeEnabled(stickerJson.getStickerColorChange());
                                                    sticker.setVisible(stickerJson.getStickerVisible());
                                                    if (stickerJson.getStickerColorChange()) {
                                                        if (stickerJson.getColor() != null && !stickerJson.getColor().isEmpty()) {
                                                            Log.e("NEWEditorFragment", "UNDO Sticker Color Change 3 : " + AppUtils.addHashPrefix(stickerJson.getColor()));
                                                            sticker.setColor(Color.parseColor(AppUtils.addHashPrefix(stickerJson.getColor())));
                                                        }
                                                    }
                                                    logoStickerView.addStickerAtPosition(sticker, stickerJson.getId(), offsetX, offsetY, cardAspectWidth, cardAspectHeight, scale, angle, false);
                                                } catch (Throwable e) {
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
                                        Log.e("NEWEditorFragment", "MOVE 4 ");
                                        // The asset branch is synchronous. A bad colour string
                                        // here throws into the outer catch instead of a callback
                                        // catch.
                                        InputStream ims = activity.getAssets().open(stickerJson.getStickerImage());
                                        Drawable sticker = Drawable.createFromStream(ims, null);
                                        Sticker assetSticker = new DrawableSticker(sticker, stickerWidth, stickerHeight);
                                        assetSticker.setImagePath(stickerJson.getStickerImage());
                                        assetSticker.setOpacity(stickerJson.getOpacity());
                                        assetSticker.setColorChangeEnabled(stickerJson.getStickerColorChange());
                                        assetSticker.setVisible(stickerJson.getStickerVisible());
                                        if (stickerJson.getStickerColorChange()) {
                                            if (stickerJson.getColor() != null && !stickerJson.getColor().isEmpty()) {
                                                Log.e("NEWEditorFragment", "UNDO Sticker Color Change 4 : " + AppUtils.addHashPrefix(stickerJson.getColor()));
                                                assetSticker.setColor(Color.parseColor(AppUtils.addHashPrefix(stickerJson.getColor())));
                                            }
                                        }
                                        // Removes the old sticker only after the new one is fully
                                        // built, then inserts the new one with true as the last
                                        // argument.
                                        logoStickerView.removeSticker(stickerJson.getId());
                                        logoStickerView.addStickerAtPosition(assetSticker,
                                                stickerJson.getId(), offsetX, offsetY, cardAspectWidth, cardAspectHeight, scale,
                                                angle, true);
                                    }
                                }
                            } else {
                                Log.e("NEWEditorFragment", "Sticker image not found");
                            }
                        } else {
                            // A re-edited logo is rebuilt only if the logo layer currently holds
                            // its id.
                            Sticker s = logoStickerView.getStickerById(stickerJson.getId());
                            if (s != null) {
                                if (stickerJson.getStickerImage() != null && stickerJson.getStickerImage().length() > 0) {
                                    float stickerWidth = stickerJson.getWidth();
                                    float stickerHeight = stickerJson.getHeight();
                                    float offsetX = stickerJson.getXPos();
                                    float offsetY = stickerJson.getYPos();
                                    double angle = stickerJson.getAngle();
                                    Log.i("NEWEditorFragment", "(After) posX*posY : " + offsetX + "*" + offsetY);
                                    if (stickerJson.getStickerImage().startsWith("file://")) {
                                        Log.e("NEWEditorFragment", "MOVE 5 ");
                                        // bitmapSample is the scratch slot for re-edited logos
                                        // from files.
                                        bitmapSample = BitmapFactory.decodeFile(stickerJson.getStickerImage().replace("file://", ""));
                                        bitmapSample = BitmapUtils.centerCropBitmap(bitmapSample, stickerWidth, stickerHeight);
                                        if (bitmapSample != null) {
                                            BitmapDrawable bd = new BitmapDrawable(getResources(), bitmapSample);
                                            logoStickerView.removeSticker(stickerJson.getId());
                                            Sticker sticker = new DrawableSticker(bd);
                                            sticker.setImagePath(stickerJson.getStickerImage());
                                            sticker.setOpacity(stickerJson.getOpacity());
                                            sticker.setColorChangeEnabled(stickerJson.getStickerColorChange());
                                            sticker.setVisible(stickerJson.getStickerVisible());
                                            if (stickerJson.getStickerColorChange()) {
                                                if (stickerJson.getColor() != null && !stickerJson.getColor().isEmpty()) {
                                                    Log.e("NEWEditorFragment", "UNDO Sticker Color Change 5 : " + AppUtils.addHashPrefix(stickerJson.getColor()));
                                                    sticker.setColor(Color.parseColor(AppUtils.addHashPrefix(stickerJson.getColor())));
                                                }
                                            }
                                            logoStickerView.addStickerAtPosition(sticker, stickerJson.getId(), offsetX, offsetY, cardAspectWidth, cardAspectHeight, scale, angle, false);
                                        }
                                    } else if (stickerJson.getStickerImage().startsWith("http://") || stickerJson.getStickerImage().startsWith("https://")) {
                                        Log.e("NEWEditorFragment", "MOVE 6 ");
                                        imageLoader.loadImage(null, stickerJson.getStickerImage(), new RequestListener<Drawable>() {
                                            @Override
                                            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                                Log.i("NEWEditorFragment", "Image Sticker LoadFailed.**");
                                                return false;
                                            }

                                            @Override
                                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                                try {
                                                    logoStickerView.removeSticker(stickerJson.getId());
                                                    Sticker sticker = new DrawableSticker(resource, stickerWidth, stickerHeight);
                                                    sticker.setImagePath(stickerJson.getStickerImage());
                                                    sticker.setOpacity(stickerJson.getOpacity());
                                                    sticker.setColorChangeEnabled(stickerJson.getStickerColorChange());
                                                    sticker.setVisible(stickerJson.getStickerVisible());
                                                    if (stickerJson.getStickerColorChange()) {
                                                        if (stickerJson.getColor() != null && !stickerJson.getColor().isEmpty()) {
                                                            Log.e("NEWEditorFragment", "UNDO Sticker Color Change 6 : " + AppUtils.addHashPrefix(stickerJson.getColor()));
                                                            sticker.setColor(Color.parseColor(AppUtils.addHashPrefix(stickerJson.getColor())));
                                                        }
                                                    }
                                                    logoStickerView.addStickerAtPosition(sticker, stickerJson.getId(), offsetX, offsetY, cardAspectWidth, cardAspectHeight, scale, angle, false);
                                                } catch (Throwable e) {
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
                                        // Same offline choice for a relative name: the remote base
                                        // when the flag is 0, assets otherwise.
                                        if(card.getIsOffline() == 0) {
                                            Log.e("NEWEditorFragment", "MOVE 7 ");
                                            Log.i("NEWEditorFragment", "Image Sticker : https://cdn.example/resource/" + stickerJson.getStickerImage());
                                            imageLoader.loadImage(null, "https://cdn.example/resource/" + stickerJson.getStickerImage(), new RequestListener<Drawable>() {
                                                @Override
                                                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                                    Log.i("NEWEditorFragment", "Image Sticker LoadFailed.");
                                                    return false;
                                                }

                                                @Override
                                                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                                    try {
                                                        logoStickerView.removeSticker(stickerJson.getId());
                                                        Sticker sticker = new DrawableSticker(resource, stickerWidth, stickerHeight);
                                                        sticker.setImagePath(stickerJson.getStickerImage());
                                                        sticker.setOpacity(stickerJson.getOpacity());
                                                        sticker.setColorChangeEnabled(stickerJson.getStickerColorChange());
                                                        sticker.setVisible(stickerJson.getStickerVisible());
                                                        if (stickerJson.getStickerColorChange()) {
                                                            if (stickerJson.getColor() != null && !stickerJson.getColor().isEmpty()) {
                                                                Log.e("NEWEditorFragment", "UNDO Sticker Color Change 7 : " + AppUtils.addHashPrefix(stickerJson.getColor()));
                                                                sticker.setColor(Color.parseColor(AppUtils.addHashPrefix(stickerJson.getColor())));
                                                            }
                                                        }
                                                        logoStickerView.addStickerAtPosition(sticker, stickerJson.getId(), offsetX, offsetY, cardAspectWidth, cardAspectHeight, scale, angle, false);
                                                    } catch (Throwable e) {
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
                                            Log.e("NEWEditorFragment", "MOVE 8 ");
                                            // Opens the asset before removing the old sticker, so
                                            // a missing asset throws and leaves the existing
                                            // sticker in place.
                                            InputStream ims = activity.getAssets().open(stickerJson.getStickerImage());
                                            Drawable sticker = Drawable.createFromStream(ims, null);
                                            Sticker assetSticker = new DrawableSticker(sticker, stickerWidth, stickerHeight);
                                            logoStickerView.removeSticker(stickerJson.getId());
                                            assetSticker.setImagePath(stickerJson.getStickerImage());
                                            assetSticker.setOpacity(stickerJson.getOpacity());
                                            assetSticker.setColorChangeEnabled(stickerJson.getStickerColorChange());
                                            assetSticker.setVisible(stickerJson.getStickerVisible());
                                            if (stickerJson.getStickerColorChange()) {
                                                if (stickerJson.getColor() != null && !stickerJson.getColor().isEmpty()) {
                                                    Log.e("NEWEditorFragment", "UNDO Sticker Color Change 8 : " + AppUtils.addHashPrefix(stickerJson.getColor()));
                                                    assetSticker.setColor(Color.parseColor(AppUtils.addHashPrefix(stickerJson.getColor())));
                                                }
                                            }
                                            logoStickerView.addStickerAtPosition(assetSticker, stickerJson.getId(), offsetX, offsetY, cardAspectWidth, cardAspectHeight, scale, angle, true);
                                        }
                                    }
                                } else {
                                    Log.e("NEWEditorFragment", "Sticker image not found");
                                }
                            }
                        }
                        // Runs after both the rebuild and the re-edited branch, with the list
                        // record, even when the image name was empty or the layer lacked the id.
                        // The record goes in the third argument, the slot used for logo stickers.
                        updateUiOnUndoRedo(null, null, stickerJson, true);
                        break;

                    // Logo undo and redo build from the changed record alone, with no list lookup
                    // and no remove before the add.
                    case 3:
                        Log.e("NEWEditorFragment", "Undo/Redo Text Sticker");
                        if (changedSticker != null && changedSticker.getStickerImage() != null && changedSticker.getStickerImage().length() > 0) {
                            float stickerWidth = changedSticker.getWidth();
                            float stickerHeight = changedSticker.getHeight();
                            float offsetX = changedSticker.getXPos();
                            float offsetY = changedSticker.getYPos();
                            double angle = changedSticker.getAngle();
                            Log.i("NEWEditorFragment", "(After) posX*posY : " + offsetX + "*" + offsetY);
                            if (changedSticker.getStickerImage().startsWith("file://")) {
                                // bitmapOverlay is the scratch slot for this branch.
                                bitmapOverlay = BitmapFactory.decodeFile(changedSticker.getStickerImage().replace("file://", ""));
                                bitmapOverlay = BitmapUtils.centerCropBitmap(bitmapOverlay, stickerWidth, stickerHeight);
                                if (bitmapOverlay != null) {
                                    BitmapDrawable bd = new BitmapDrawable(getResources(), bitmapOverlay);
                                    Sticker sticker = new DrawableSticker(bd);
                                    sticker.setImagePath(changedSticker.getStickerImage());
                                    sticker.setOpacity(changedSticker.getOpacity());
                                    sticker.setColorChangeEnabled(changedSticker.getStickerColorChange());
                                    sticker.setVisible(changedSticker.getStickerVisible());
                                    if (changedSticker.getStickerColorChange()) {
                                        if (changedSticker.getColor() != null && !changedSticker.getColor().isEmpty()) {
                                            Log.e("NEWEditorFragment", "UNDO Sticker Color Change 9 : " + AppUtils.addHashPrefix(changedSticker.getColor()));
                                            sticker.setColor(Color.parseColor(AppUtils.addHashPrefix(changedSticker.getColor())));
                                        }
                                    }
                                    logoStickerView.addStickerAtPosition(sticker, changedSticker.getId(), offsetX, offsetY, cardAspectWidth, cardAspectHeight, scale, angle, false);
                                }
                            } else if (changedSticker.getStickerImage().startsWith("http://") || changedSticker.getStickerImage().startsWith("https://")) {
                                // The restored remote logo arrives only when the loader calls
                                // back, after the undo list has already been updated below.
                                imageLoader.loadImage(null, changedSticker.getStickerImage(), new RequestListener<Drawable>() {
                                    @Override
                                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                        Log.i("NEWEditorFragment", "Image Sticker LoadFailed.**");
                                        return false;
                                    }

                                    @Override
                                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                        try {
                                            Sticker sticker = new DrawableSticker(resource, stickerWidth, stickerHeight);
                                            sticker.setImagePath(changedSticker.getStickerImage());
                                            sticker.setOpacity(changedSticker.getOpacity());
                                            sticker.setColorChangeEnabled(changedSticker.getStickerColorChange());
                                            sticker.setVisible(changedSticker.getStickerVisible());
                                            if (changedSticker.getStickerColorChange()) {
                                                if (changedSticker.getColor() != null && !changedSticker.getColor().isEmpty()) {
                                                    Log.e("NEWEditorFragment", "UNDO Sticker Color Change 10 : " + AppUtils.addHashPrefix(changedSticker.getColor()));
                                                    sticker.setColor(Color.parseColor(AppUtils.addHashPrefix(changedSticker.getColor())));
                                                }
                                            }
                                            logoStickerView.addStickerAtPosition(sticker, changedSticker.getId(), offsetX, offsetY, cardAspectWidth, cardAspectHeight, scale, angle, false);
                                        } catch (Throwable e) {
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
                                // Offline flag 0 selects the remote base; any other value reads
                                // the name from assets.
                                if(card.getIsOffline() == 0) {
                                    Log.i("NEWEditorFragment", "Image Sticker : https://cdn.example/resource/" + changedSticker.getStickerImage());
                                    imageLoader.loadImage(null, "https://cdn.example/resource/" + changedSticker.getStickerImage(), new RequestListener<Drawable>() {
                                        @Override
                                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                            Log.i("NEWEditorFragment", "Image Sticker LoadFailed.");
                                            return false;
                                        }

                                        @Override
                                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                            try {
                                                Sticker sticker = new DrawableSticker(resource, stickerWidth, stickerHeight);
                                                sticker.setImagePath(changedSticker.getStickerImage());
                                                sticker.setOpacity(changedSticker.getOpacity());
                                                sticker.setColorChangeEnabled(changedSticker.getStickerColorChange());
                                                sticker.setVisible(changedSticker.getStickerVisible());
                                                if (changedSticker.getStickerColorChange()) {
                                                    if (changedSticker.getColor() != null && !changedSticker.getColor().isEmpty()) {
                                                        Log.e("NEWEditorFragment", "UNDO Sticker Color Change 11 : " + AppUtils.addHashPrefix(changedSticker.getColor()));
                                                        sticker.setColor(Color.parseColor(AppUtils.addHashPrefix(changedSticker.getColor())));
                                                    }
                                                }
                                                // Passes cardWidth and cardHeight, which equal the
                                                // aspect copies used elsewhere.
                                                logoStickerView.addStickerAtPosition(sticker, changedSticker.getId(), offsetX, offsetY, cardWidth, cardHeight, scale, angle, false);
                                            } catch (Throwable e) {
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
                                    // A missing asset throws IOException before updateUndoRedoList
                                    // runs, so the undo list is not updated for this step.
                                    InputStream ims = activity.getAssets().open(changedSticker.getStickerImage());
                                    Drawable sticker = Drawable.createFromStream(ims, null);
                                    Sticker assetSticker = new DrawableSticker(sticker, stickerWidth, stickerHeight);
                                    assetSticker.setImagePath(changedSticker.getStickerImage());
                                    assetSticker.setOpacity(changedSticker.getOpacity());
                                    assetSticker.setColorChangeEnabled(changedSticker.getStickerColorChange());
                                    assetSticker.setVisible(changedSticker.getStickerVisible());
                                    if (changedSticker.getStickerColorChange()) {
                                        if (changedSticker.getColor() != null && !changedSticker.getColor().isEmpty()) {
                                            Log.e("NEWEditorFragment", "UNDO Sticker Color Change 12 : " + AppUtils.addHashPrefix(changedSticker.getColor()));
                                            assetSticker.setColor(Color.parseColor(AppUtils.addHashPrefix(changedSticker.getColor())));
                                        }
                                    }
                                    logoStickerView.addStickerAtPosition(assetSticker, changedSticker.getId(), offsetX, offsetY, cardAspectWidth, cardAspectHeight, scale, angle, true);
                                }
                            }

                            // Called only when the changed record has an image name, unlike status
                            // 2, which updates the undo list in every case.
                            updateUiOnUndoRedo(null, null, changedSticker, true);
                        } else {
                            Log.e("NEWEditorFragment", "Sticker image not found");
                        }
                        break;

                    case 4:
                        // Selection looks up the full logo record in the sorted logo list, under
                        // the same missing-id failure as status 2.
                        StickerJson logoJson = stickers.get(Collections.binarySearch(
                                stickers,
                                new StickerJson(card.getChangedStickerJson().getId()), // key to search for,
                                new Comparator() {
                                    @Override
                                    public int compare(Object o, Object o2) {
                                        return compareById((StickerJson) o, (StickerJson) o2);
                                    }

                                    public int compareById(StickerJson o1, StickerJson o2) {
                                        return o1.getId().compareTo(o2.getId());
                                    }
                                })
                        );
                        logoStickerView.setCurrentSticker(logoJson.getId());
                        reloadDrawableSticker(logoJson.getStickerImage(), logoStickerView);
                        // Selection is also recorded in the undo list, in the sticker slot.
                        updateUiOnUndoRedo(null, null, logoJson, true);
                        break;
                }
            }

            // 6. Text Stickers
            if (card.getTextJson() != null && card.getChangedTextJson() != null) {
                // Text changes are read from getChangedTextJson() and looked up in getTextJson()
                // when the status needs the full record.
                ArrayList<TextJson> textJsons = card.getTextJson();
                TextJson changedText = card.getChangedTextJson();

                switch (changedText.getStatus()) {
                    case 1:
                        // Removal by id only; the text list is not read.
                        textStickerView.removeSticker(changedText.getId());
                        Log.e("NEWEditorFragment", "TextSticker Removed!!");
                        break;

                    case 2:
                        // Needs the text list sorted ascending by id. A missing id throws into the
                        // outer catch before anything is removed.
                        TextJson textJson = textJsons.get(Collections.binarySearch(
                                textJsons,
                                new TextJson(card.getChangedTextJson().getId()), // key to search for,
                                new Comparator() {
                                    @Override
                                    public int compare(Object o, Object o2) {
                                        return compareById((TextJson) o, (TextJson) o2);
                                    }

                                    public int compareById(TextJson o1, TextJson o2) {
                                        return o1.getId().compareTo(o2.getId());
                                    }
                                })
                        );
                        // The text sticker is removed before either branch, so both branches start
                        // without the old sticker in the layer.
                        textStickerView.removeSticker(textJson.getId());
                        if (!textJson.getReEdited()) {
                            Log.i("NEWEditorFragment", "" + textJson.toString());
                            // A text that is not re-edited is rebuilt and placed from its stored
                            // position and angle through addTextSticker.
                            TextSticker textSticker = createTextSticker(textJson);
                            float offsetX = textJson.getXPos();
                            float offsetY = textJson.getYPos();
                            double angle = textJson.getAngle();
                            Log.i("NEWEditorFragment", "(After) posX*posY : " + offsetX + "*" + offsetY);
                            textStickerView.addStickerAtPosition(textSticker, textJson.getId(), offsetX, offsetY, cardAspectWidth, cardAspectHeight, scale, angle, false);
                        } else {
                            TextSticker sticker = createTextSticker(textJson);
                            Matrix matrix = new Matrix();
                            // Matrix.setValues reads nine floats in row-major 3x3 order. For
                            // example, 1,0,0,0,1,0,0,0,1 is the identity matrix. A shorter array
                            // throws into the outer catch.
                            matrix.setValues(textJson.getValues());
                            // The stored matrix, which holds the text's full transform, is applied
                            // to the new sticker before it reaches updateTextSticker.
                            sticker.setMatrix(matrix);
                            textStickerView.updateTextSticker(sticker, textJson.getId());
                            // This copy of the matrix values is used only for the log line below.
                            float values[] = new float[9];
                            matrix.getValues(values);
                            Log.e("NEWEditorFragment", "TextSticker json" + matrix.toString() + " isIdentity : " + matrix.isIdentity() + "length : " + values.length);
                        }
                        // The list record is passed in the first argument, the slot used for text.
                        updateUiOnUndoRedo(textJson, null, null, true);
                        break;

                    case 3:
                        Log.e("NEWEditorFragment", "Undo/Redo Text Sticker");
                        // Undo and redo build the text from the changed record and its stored
                        // matrix, with no list lookup.
                        TextSticker sticker = createTextSticker(changedText);
                        Matrix matrix = new Matrix();
                        matrix.setValues(changedText.getValues());
                        sticker.setMatrix(matrix);
                        textStickerView.updateTextSticker(sticker, changedText.getId());
                        Log.e("NEWEditorFragment", "TextSticker json" + matrix.toString());
                        // The restored text record also goes to the undo list, in the text slot.
                        updateUiOnUndoRedo(changedText, null, null, true);
                        break;
                }
            }

            // Reordering runs only when the changed layer record holds at least one move. A null
            // or empty move list skips it.
            if (card.getChangedLayerJson() != null && card.getChangedLayerJson().getLayerPositionList() != null && card.getChangedLayerJson().getLayerPositionList().size() != 0) {
                // ArrayList.clone is shallow: swapping positions in the copy leaves the card's own
                // list order alone, but both lists share the same StickerJson objects. A null
                // sticker list throws into the outer catch.
                ArrayList<StickerJson> stickerJsons = (ArrayList<StickerJson>) card.getStickerJson().clone();
                for (int i = 0; i < card.getChangedLayerJson().getLayerPositionList().size(); i++) {
                    // Moves are applied in list order, each one on the result of the previous one.
                    // For example, moving 0 to 2 and then 2 to 1 gives a different result from
                    // applying those moves in the other order.
                    stickerJsons = swapStickerLayers(stickerJsons, ((LayerJson) card.getChangedLayerJson().getLayerPositionList().get(i)).getFromPosition(), ((LayerJson) card.getChangedLayerJson().getLayerPositionList().get(i)).getToPosition());
                    // The logo layer receives the to position first and the from position second,
                    // the reverse of the argument order given to swapStickerLayers.
                    logoStickerView.swapLayers(((LayerJson) card.getChangedLayerJson().getLayerPositionList().get(i)).getToPosition(), ((LayerJson) card.getChangedLayerJson().getLayerPositionList().get(i)).getFromPosition());
                }
                // Refreshes the sticker list right after reordering. It is refreshed again after
                // the try.
                refreshStickerList();
            }

        } catch (Throwable throwable) {
            // Prints the stack trace and shows a generic snackbar. Execution then continues with
            // the clone and autosave below.
            throwable.printStackTrace();
            showSnackbar(getString(R.string.err_process_img));
        }
        // Reached after success and after a caught exception, but not after the null-card or
        // zero-size returns.
        masterJson = cloneMasterJson(card);
        refreshStickerList();
        // The editor is marked changed even when the edit failed partway through.
        hasChanges = true;
        // Passes an empty path here. SaveImageTask, by contrast, passes the saved sample image
        // path.
        autoSave("");

    }
    int selectedPosition = 0;
    /**
     * Public step counter that starts at 1.
     */
    public int stepCount = 1;

    /**
     * Applies one snapshot's changed parts to the editor and only logs when the snapshot is null.
     * All steps share one try: any throw stops the remaining steps and shows the generic error
     * snackbar, while steps already done stay applied. Causes include a bad color string, a null
     * boxed number, a missing asset or a missing view. Each part reports its own ACTION_* code to
     * applyMasterAction.
     */
    private void applyChangedParts(TemplateJson editedImage) {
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
                    applyMasterAction(ACTION_FRAME_CHANGE, editedImage);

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
                    applyMasterAction(ACTION_BG_CHANGE, editedImage);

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
                                    // MediaFileUtils2.toFileUri, whatever getIsOffline says.
                                    if (data.getImageStickerImage().startsWith("http://") || data.getImageStickerImage().startsWith("https://")) {

                                        // The load is asynchronous with IMMEDIATE priority. The
                                        // sticker is added inside onResourceReady, which can run
                                        // after applyMasterAction(0) and refreshStickerList
                                        // further down. The SimpleTarget body is empty, so the
                                        // listener is the only place the loaded drawable is used.
                                        imageLoader.loadImage(null, data.getImageStickerImage(), new RequestListener<Drawable>() {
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
                                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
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
                                                        imageStickerView.addSticker(sticker, data.getId());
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
                                        imageLoader.loadImage(null, MediaFileUtils2.toFileUri(data.getImageStickerImage()), new RequestListener<Drawable>() {
                                            @Override
                                            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                                Log.i("NEWEditorFragment", "Logo LoadFailed.");
                                                return false;
                                            }

                                            @Override
                                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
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
                                                        imageStickerView.addSticker(sticker, data.getId());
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
                                    applyMasterAction(ACTION_ADDED_NEW_STICKER, editedImage);

                                    break;
                                case 3:
                                    imageStickerView.removeSticker(data.getId());
                                    Log.e("NEWEditorFragment", "TextSticker Removed!!");
                                    applyMasterAction(ACTION_STICKER_DELETE, editedImage);
                                    break;

                                case 4:

                                    // The stored id is made current on the image layer first, then
                                    // reloadDrawableSticker is given the layer and the image path,
                                    // so the reload works with that sticker already selected.
                                    imageStickerView.setCurrentSticker(data.getId());
                                    reloadDrawableSticker(data.getImageStickerImage(), imageStickerView);
                                    applyMasterAction(ACTION_STICKER_REPLACE, editedImage);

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
                                                imageLoader.loadImage(null, data.getImageStickerImage(), new RequestListener<Drawable>() {
                                                    @Override
                                                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                                        Log.i("NEWEditorFragment", "Image Sticker LoadFailed.");
                                                        return false;
                                                    }

                                                    @Override
                                                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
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
                                                    imageLoader.loadImage(null, "https://cdn.example/resource/" + data.getImageStickerImage(), new RequestListener<Drawable>() {
                                                        @Override
                                                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                                            Log.i("NEWEditorFragment", "Image Sticker LoadFailed.");
                                                            return false;
                                                        }

                                                        @Override
                                                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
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
                                                    Drawable drawable = Drawable.createFromStream(hostActivity.getAssets().open(data.getImageStickerImage()), null);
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
                                        applyMasterAction(ACTION_STICKER_MOVE, editedImage);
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
                    final StickerJson data = editedImage.getChangedStickerJson();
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

                                        imageLoader.loadImage(null, data.getStickerImage(), new RequestListener<Drawable>() {
                                            @Override
                                            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                                Log.i("NEWEditorFragment", "Logo LoadFailed.");
                                                return false;
                                            }

                                            @Override
                                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                                try {
                                                    // Besides geometry and opacity, logo stickers carry
                                                    // a color-change flag and a visibility flag. The
                                                    // tint is applied only when the flag is set and a
                                                    // non-empty color string exists.
                                                    if (data.getXPos() != null && data.getYPos() != null && data.getWidth() != null && data.getHeight() != null && data.getAngle() != null) {
                                                        Sticker sticker = new DrawableSticker(resource, data.getWidth().floatValue(), data.getHeight().floatValue());
                                                        sticker.setImagePath(data.getStickerImage());
                                                        sticker.setOpacity(data.getOpacity());
                                                        sticker.setColorChangeEnabled(data.getStickerColorChange());
                                                        sticker.setVisible(data.getStickerVisible());
                                                        if (data.getStickerColorChange() && data.getColor() != null && !data.getColor().isEmpty()) {
                                                            // we are calling to setColor method with string #ff0000 but not with ff0000
                                                            Log.e("NEWEditorFragment", "REDO Sticker Color Change 1 :" + AppUtils.addHashPrefix(data.getColor()));
                                                            sticker.setColor(Color.parseColor(AppUtils.addHashPrefix(data.getColor())));
                                                        }
                                                        logoStickerView.addStickerAtPosition(sticker, data.getId(), data.getXPos(), data.getYPos(), cardWidth, cardHeight, scale, data.getAngle(), false);
                                                    } else {
                                                        Sticker sticker = new DrawableSticker(resource);
                                                        sticker.setImagePath(data.getStickerImage());
                                                        sticker.setOpacity(data.getOpacity());
                                                        sticker.setColorChangeEnabled(data.getStickerColorChange());
                                                        sticker.setVisible(data.getStickerVisible());
                                                        if (data.getStickerColorChange() && data.getColor() != null && !data.getColor().isEmpty()) {
                                                            // we are calling to setColor method with string #ff0000 but not with ff0000
                                                            Log.e("NEWEditorFragment", "REDO Sticker Color Change 1 :" + AppUtils.addHashPrefix(data.getColor()));
                                                            sticker.setColor(Color.parseColor(AppUtils.addHashPrefix(data.getColor())));
                                                        }
                                                        logoStickerView.addSticker(sticker, data.getId());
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
                                        // loading from the file URI built by MediaFileUtils2.toFileUri.
                                        imageLoader.loadImage(null, MediaFileUtils2.toFileUri(data.getStickerImage()), new RequestListener<Drawable>() {
                                            @Override
                                            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                                Log.i("NEWEditorFragment", "Logo LoadFailed.");
                                                return false;
                                            }

                                            @Override
                                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                                try {
                                                    if (data.getXPos() != null && data.getYPos() != null && data.getWidth() != null && data.getHeight() != null && data.getAngle() != null) {
                                                        Sticker sticker = new DrawableSticker(resource, data.getWidth().floatValue(), data.getHeight().floatValue());
                                                        sticker.setImagePath(data.getStickerImage());
                                                        sticker.setOpacity(data.getOpacity());
                                                        sticker.setColorChangeEnabled(data.getStickerColorChange());
                                                        sticker.setVisible(data.getStickerVisible());
                                                        if (data.getStickerColorChange() && data.getColor() != null && !data.getColor().isEmpty()) {
                                                            // we are calling to setColor method with string #ff0000 but not with ff0000
                                                            Log.e("NEWEditorFragment", "REDO Sticker Color Change 2 :" + AppUtils.addHashPrefix(data.getColor()));
                                                            sticker.setColor(Color.parseColor(AppUtils.addHashPrefix(data.getColor())));
                                                        }
                                                        logoStickerView.addStickerAtPosition(sticker, data.getId(), data.getXPos(), data.getYPos(), cardWidth, cardHeight, scale, data.getAngle(), false);
                                                    } else {
                                                        Sticker sticker = new DrawableSticker(resource);
                                                        sticker.setImagePath(data.getStickerImage());
                                                        sticker.setOpacity(data.getOpacity());
                                                        sticker.setColorChangeEnabled(data.getStickerColorChange());
                                                        sticker.setVisible(data.getStickerVisible());
                                                        if (data.getStickerColorChange() && data.getColor() != null && !data.getColor().isEmpty()) {
                                                            // we are calling to setColor method with string #ff0000 but not with ff0000
                                                            Log.e("NEWEditorFragment", "REDO Sticker Color Change 2 :" + AppUtils.addHashPrefix(data.getColor()));
                                                            sticker.setColor(Color.parseColor(AppUtils.addHashPrefix(data.getColor())));
                                                        }
                                                        logoStickerView.addSticker(sticker, data.getId());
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

                                            imageLoader.loadImage(null, data.getStickerImage(), new RequestListener<Drawable>() {
                                                @Override
                                                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                                    Log.i("NEWEditorFragment", "Logo LoadFailed.");
                                                    return false;
                                                }

                                                @Override
                                                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                                    try {
                                                        if (data.getXPos() != null && data.getYPos() != null && data.getWidth() != null && data.getHeight() != null && data.getAngle() != null) {
                                                            Sticker sticker = new DrawableSticker(resource, data.getWidth().floatValue(), data.getHeight().floatValue());
                                                            sticker.setImagePath(data.getStickerImage());
                                                            sticker.setOpacity(data.getOpacity());
                                                            sticker.setColorChangeEnabled(data.getStickerColorChange());
                                                            sticker.setVisible(data.getStickerVisible());

                                                            if (data.getStickerColorChange() && data.getColor() != null && !data.getColor().isEmpty()) {
                                                                // we are calling to setColor method with string #ff0000 but not with ff0000
                                                                Log.e("NEWEditorFragment", "REDO Sticker Color Change 2 :" + AppUtils.addHashPrefix(data.getColor()));
                                                                sticker.setColor(Color.parseColor(AppUtils.addHashPrefix(data.getColor())));
                                                            }
                                                            logoStickerView.addStickerAtPosition(sticker, data.getId(), data.getXPos(), data.getYPos(), cardWidth, cardHeight, scale, data.getAngle(), false);
                                                        } else {
                                                            Sticker sticker = new DrawableSticker(resource);
                                                            sticker.setImagePath(data.getStickerImage());
                                                            sticker.setOpacity(data.getOpacity());
                                                            sticker.setColorChangeEnabled(data.getStickerColorChange());
                                                            sticker.setVisible(data.getStickerVisible());

                                                            if (data.getStickerColorChange() && data.getColor() != null && !data.getColor().isEmpty()) {
                                                                // we are calling to setColor method with string #ff0000 but not with ff0000
                                                                Log.e("NEWEditorFragment", "REDO Sticker Color Change 2 :" + AppUtils.addHashPrefix(data.getColor()));
                                                                sticker.setColor(Color.parseColor(AppUtils.addHashPrefix(data.getColor())));
                                                            }
                                                            logoStickerView.addSticker(sticker, data.getId());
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
                                            imageLoader.loadImage(null, "https://cdn.example/resource/" + data.getStickerImage(), new RequestListener<Drawable>() {
                                                @Override
                                                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                                    Log.i("NEWEditorFragment", "Logo LoadFailed.");
                                                    return false;
                                                }

                                                @Override
                                                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                                    try {
                                                        if (data.getXPos() != null && data.getYPos() != null && data.getWidth() != null && data.getHeight() != null && data.getAngle() != null) {
                                                            Sticker sticker = new DrawableSticker(resource, data.getWidth().floatValue(), data.getHeight().floatValue());
                                                            sticker.setImagePath(data.getStickerImage());
                                                            sticker.setOpacity(data.getOpacity());
                                                            sticker.setColorChangeEnabled(data.getStickerColorChange());
                                                            sticker.setVisible(data.getStickerVisible());

                                                            if (data.getStickerColorChange() && data.getColor() != null && !data.getColor().isEmpty()) {
                                                                // we are calling to setColor method with string #ff0000 but not with ff0000
                                                                Log.e("NEWEditorFragment", "REDO Sticker Color Change 2 :" + AppUtils.addHashPrefix(data.getColor()));
                                                                sticker.setColor(Color.parseColor(AppUtils.addHashPrefix(data.getColor())));
                                                            }
                                                            logoStickerView.addStickerAtPosition(sticker, data.getId(), data.getXPos(), data.getYPos(), cardWidth, cardHeight, scale, data.getAngle(), false);
                                                        } else {
                                                            Sticker sticker = new DrawableSticker(resource);
                                                            sticker.setImagePath(data.getStickerImage());
                                                            sticker.setOpacity(data.getOpacity());
                                                            sticker.setColorChangeEnabled(data.getStickerColorChange());
                                                            sticker.setVisible(data.getStickerVisible());

                                                            if (data.getStickerColorChange() && data.getColor() != null && !data.getColor().isEmpty()) {
                                                                // we are calling to setColor method with string #ff0000 but not with ff0000
                                                                Log.e("NEWEditorFragment", "REDO Sticker Color Change 2 :" + AppUtils.addHashPrefix(data.getColor()));
                                                                sticker.setColor(Color.parseColor(AppUtils.addHashPrefix(data.getColor())));
                                                            }
                                                            logoStickerView.addSticker(sticker, data.getId());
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
                                    applyMasterAction(ACTION_ADDED_NEW_LOGO, editedImage);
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
                                                    sticker.setColorChangeEnabled(data.getStickerColorChange());
                                                    sticker.setVisible(data.getStickerVisible());

                                                    if (data.getStickerColorChange() && data.getColor() != null && !data.getColor().isEmpty()) {
                                                        // we are calling to setColor method with string #ff0000 but not with ff0000
                                                        Log.e("NEWEditorFragment", "REDO Sticker Color Change 3 :" + AppUtils.addHashPrefix(data.getColor()));
                                                        sticker.setColor(Color.parseColor(AppUtils.addHashPrefix(data.getColor())));
                                                    }
                                                    logoStickerView.addStickerAtPosition(sticker, data.getId(), original_posX, original_posY, cardWidth, cardHeight, scale, original_angle, false);

                                                }
                                            } else if (data.getStickerImage().startsWith("http://") || data.getStickerImage().startsWith("https://")) {

                                                // Removal and re-add happen inside the callback, so
                                                // the old logo stays until the new drawable is
                                                // ready. The tint and visibility flags are carried
                                                // over as in the add path.
                                                imageLoader.loadImage(null, data.getStickerImage(), new RequestListener<Drawable>() {
                                                    @Override
                                                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                                        Log.i("NEWEditorFragment", "Image Sticker LoadFailed.");
                                                        return false;
                                                    }

                                                    @Override
                                                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                                        try {
                                                            logoStickerView.removeSticker(data.getId());
                                                            Sticker sticker = new DrawableSticker(resource, original_width, original_height);
                                                            sticker.setImagePath(data.getStickerImage());
                                                            sticker.setOpacity(data.getOpacity());
                                                            sticker.setColorChangeEnabled(data.getStickerColorChange());
                                                            sticker.setVisible(data.getStickerVisible());

                                                            if (data.getStickerColorChange() && data.getColor() != null && !data.getColor().isEmpty()) {
                                                                // we are calling to setColor method with string #ff0000 but not with ff0000
                                                                Log.e("NEWEditorFragment", "REDO Sticker Color Change 4 :" + AppUtils.addHashPrefix(data.getColor()));
                                                                sticker.setColor(Color.parseColor(AppUtils.addHashPrefix(data.getColor())));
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
                                                    imageLoader.loadImage(null, "https://cdn.example/resource/" + data.getStickerImage(), new RequestListener<Drawable>() {
                                                        @Override
                                                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                                            Log.i("NEWEditorFragment", "Image Sticker LoadFailed.");
                                                            return false;
                                                        }

                                                        @Override
                                                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                                            try {
                                                                logoStickerView.removeSticker(data.getId());
                                                                Sticker sticker = new DrawableSticker(resource, original_width, original_height);
                                                                sticker.setImagePath(data.getStickerImage());
                                                                sticker.setOpacity(data.getOpacity());
                                                                sticker.setColorChangeEnabled(data.getStickerColorChange());
                                                                sticker.setVisible(data.getStickerVisible());

                                                                if (data.getStickerColorChange() && data.getColor() != null && !data.getColor().isEmpty()) {
                                                                    // we are calling to setColor method with string #ff0000 but not with ff0000
                                                                    Log.e("NEWEditorFragment", "REDO Sticker Color Change 5 :" + AppUtils.addHashPrefix(data.getColor()));
                                                                    sticker.setColor(Color.parseColor(AppUtils.addHashPrefix(data.getColor())));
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
                                                    Drawable drawable = Drawable.createFromStream(hostActivity.getAssets().open(data.getStickerImage()), null);
                                                    Sticker sticker = new DrawableSticker(drawable, original_width, original_height);
                                                    logoStickerView.removeSticker(data.getId());

                                                    sticker.setImagePath(data.getStickerImage());
                                                    sticker.setOpacity(data.getOpacity());
                                                    sticker.setColorChangeEnabled(data.getStickerColorChange());
                                                    sticker.setVisible(data.getStickerVisible());

                                                    if (data.getStickerColorChange() && data.getColor() != null && !data.getColor().isEmpty()) {
                                                        // we are calling to setColor method with string #ff0000 but not with ff0000
                                                        Log.e("NEWEditorFragment", "REDO Sticker Color Change 6 :" + AppUtils.addHashPrefix(data.getColor()));
                                                        sticker.setColor(Color.parseColor(AppUtils.addHashPrefix(data.getColor())));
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
                                        applyMasterAction(ACTION_LOGO_MOVE, editedImage);
                                    }
                                    break;

                                case 3:

                                    // A removal is reported with code 6, and the UI is refreshed
                                    // through updateUiOnUndoRedo after the sticker is gone.
                                    logoStickerView.removeSticker(data.getId());
                                    Log.e("NEWEditorFragment", "LogoSticker Removed!!");
                                    applyMasterAction(ACTION_LOGO_DELETE, editedImage);
                                    updateUiOnUndoRedo(null, null, data, true);

                                    break;

                                case 4:
                                    // The stored id is made current first, so
                                    // reloadDrawableSticker and the UI refresh that follow both
                                    // work with that logo selected. The code is reported last.
                                    logoStickerView.setCurrentSticker(data.getId());
                                    reloadDrawableSticker(data.getStickerImage(), logoStickerView);
                                    updateUiOnUndoRedo(null, null, data, true);

                                    applyMasterAction(ACTION_LOGO_REPLACE, editedImage);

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
                                    TextSticker uData = createTextSticker(data);
                                    Matrix matrix = new Matrix();

                                    matrix.setValues(data.getValues());
                                    uData.setMatrix(matrix);
                                    textStickerView.addTextSticker(uData, data.getId());
                                    Log.e("NEWEditorFragment", "TextSticker json" + matrix.toString());
                                    applyMasterAction(ACTION_ADDED_NEW_TEXT_STICKER, editedImage);
                                    updateUiOnUndoRedo(data, null, null, true);

                                    break;

                                case 2:
                                    // A replacement removes first and then adds a freshly built
                                    // sticker under the same id. The id stays the same while text,
                                    // style and matrix come from the json.
                                    textStickerView.removeSticker(data.getId());
                                    Log.e("NEWEditorFragment", "Undo/Redo Text Sticker");
                                    TextSticker uData1 = createTextSticker(data);
                                    Matrix matrix1 = new Matrix();
                                    matrix1.setValues(data.getValues());
                                    uData1.setMatrix(matrix1);
                                    textStickerView.addTextSticker(uData1, data.getId());
                                    Log.e("NEWEditorFragment", "TextSticker json" + matrix1.toString());
                                    applyMasterAction(ACTION_TEXT_STICKER_MOVE, editedImage);
                                    updateUiOnUndoRedo(data, null, null, true);
                                    break;

                                case 3:
                                    // A removal reports code 10 and, unlike cases 1 and 2, does
                                    // not call updateUiOnUndoRedo.
                                    textStickerView.removeSticker(data.getId());
                                    Log.e("NEWEditorFragment", "TextSticker Removed!!");
                                    applyMasterAction(ACTION_TEXT_STICKER_DELETE, editedImage);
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
                    applyMasterAction(ACTION_LOGO_LAYER_UPDATE, editedImage);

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
    Bitmap bitmapLogo = null;
    boolean isEditable = true;
    Bitmap originalBitmap = null;
    Bitmap editedBitmap = null;
    Bitmap thumbnailBitmap = null;
    Bitmap tempBitmap = null;

    /**
     * The action codes of applyEditAction and applyMasterAction. Each sticker family runs add,
     * replace, delete, move: 0 to 3 image stickers, 4 to 7 logos, 8 to 11 text.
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
    private void sortStickerLists(TemplateJson editedImage) {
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
                            // 3. The raw Comparator casts every element to StickerJson, so
                            // another element type or a null id throws. The catch below prints it
                            // and the image and text sorts still run.
                            Collections.sort(editedImage.getStickerJson(), new Comparator() {

                                @Override
                                public int compare(Object obj1, Object obj2) {
                                    return ((StickerJson) obj1).getId().compareTo(((StickerJson) obj2).getId());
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
                            // Text entries are cast to TextJson and ordered the same way.
                            // Sorting happens in place, so the caller's TemplateJson itself holds
                            // the new order when it reaches applyEditedJson.
                            Collections.sort(editedImage.getTextJson(), new Comparator() {

                                @Override
                                public int compare(Object obj1, Object obj2) {
                                    return ((TextJson) obj1).getId().compareTo(((TextJson) obj2).getId());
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
                    applyCardContent(editedImage);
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
                    if (masterJson == null || !AppUtils.isContextAlive(activity)) {
                        return true;
                    }
                    // A new edit invalidates redo history, so it is cleared before the snapshot is
                    // built, even if cloneMasterJson then returns null.
                    redoStack.clear();
                    // Changes are set on the object returned by cloneMasterJson, and that object
                    // is what gets pushed onto undoStack; a null result skips recording and the
                    // button refresh.
                    TemplateJson mastJs = cloneMasterJson(masterJson);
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
                                    ImageStickerJson sticker1 = imageStickerView.getImageStickerJson(mCurrentView);
                                    sticker1.setStatus(1);
                                    Log.e(TAG, "ACTION_ADDED_NEW_STICKER : " + sticker1);
                                    mastJs.setChangedImageStickerJson(sticker1);
                                    applyMasterAction(ACTION_ADDED_NEW_STICKER, mastJs);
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
                                                // Every case reads the sticker's current state with
                                                // getImageStickerJson.
                                                ImageStickerJson tmpJson = imageStickerView.getImageStickerJson(mCurrentView);
                                                tmpJson.setStatus(2);
                                                Log.e(TAG, "ACTION_STICKER_REPLACE : " + tmpJson);
                                                mastJs.setChangedImageStickerJson(tmpJson);
                                                applyMasterAction(ACTION_STICKER_REPLACE, mastJs);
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
                                                ImageStickerJson tmpJson = imageStickerView.getImageStickerJson(mCurrentView);
                                                tmpJson.setStatus(3);
                                                Log.e(TAG, "ACTION_STICKER_DELETE : " + tmpJson);
                                                mastJs.setChangedImageStickerJson(tmpJson);
                                                applyMasterAction(ACTION_STICKER_DELETE, mastJs);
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
                                                applyMasterAction(ACTION_STICKER_MOVE, mastJs);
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
                                    StickerJson sticker1 = logoStickerView.getStickerJson(mCurrentView);
                                    sticker1.setStatus(1);
                                    Log.e(TAG, "ACTION_ADDED_NEW_LOGO : " + sticker1);
                                    mastJs.setChangedStickerJson(sticker1);
                                    updateUiOnUndoRedo(null,null,sticker1,false);
                                    applyMasterAction(ACTION_ADDED_NEW_LOGO, mastJs);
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
                                    for (StickerJson json : mastJs.getStickerJson()) {
                                        if (json != null && json.getId() != null) {
                                            // Matched by id as for image stickers; every case
                                            // reads the sticker with getStickerJson.
                                            if (json.getId().intValue() == mCurrentView.getId()) {
                                                StickerJson tmpJson = logoStickerView.getStickerJson(mCurrentView);
                                                tmpJson.setStatus(2);
                                                Log.e(TAG, "ACTION_LOGO_REPLACE : " + tmpJson);
                                                mastJs.setChangedStickerJson(tmpJson);
                                                updateUiOnUndoRedo(null,null,tmpJson,false);
                                                applyMasterAction(ACTION_LOGO_REPLACE, mastJs);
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
                                    for (StickerJson json : mastJs.getStickerJson()) {
                                        if (json != null && json.getId() != null) {
                                            if (json.getId().intValue() == mCurrentView.getId()) {
                                                StickerJson tmpJson = logoStickerView.getStickerJson(mCurrentView);
                                                tmpJson.setStatus(3);
                                                Log.e(TAG, "ACTION_LOGO_DELETE : " + tmpJson);
                                                mastJs.setChangedStickerJson(tmpJson);
                                                updateUiOnUndoRedo(null,null,tmpJson,false);
                                                applyMasterAction(ACTION_LOGO_DELETE, mastJs);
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
                                    for (StickerJson json : mastJs.getStickerJson()) {
                                        if (json != null && json.getId() != null) {
                                            if (json.getId().intValue() == mCurrentView.getId()) {
                                                StickerJson tmpJson = logoStickerView.getStickerJson(mCurrentView);
                                                tmpJson.setStatus(2);
                                                Log.e(TAG, "ACTION_LOGO_MOVE : " + tmpJson);
                                                mastJs.setChangedStickerJson(tmpJson);
                                                updateUiOnUndoRedo(null,null,tmpJson,false);
                                                applyMasterAction(ACTION_LOGO_MOVE, mastJs);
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

                                // Every text case casts mCurrentView to TextSticker and takes
                                // its entry from getTextJson. Any other view type makes the
                                // cast throw; the outer catch takes it and nothing is pushed.
                                if (mastJs.getTextJson() != null) {
                                    TextJson sticker1 = ((TextSticker) mCurrentView).getTextJson();
                                    sticker1.setStatus(1);
                                    Log.e(TAG, "ACTION_ADDED_NEW_TEXT_STICKER : " + sticker1);
                                    mastJs.setChangedTextJson(sticker1);
                                    // Text entries go to updateUiOnUndoRedo as the first argument,
                                    // where logo entries go as the third.
                                    updateUiOnUndoRedo(sticker1,null,null,false);
                                    applyMasterAction(ACTION_ADDED_NEW_TEXT_STICKER, mastJs);
                                }

                                mastJs.setChangedStickerJson(null);
                                mastJs.setChangedImageStickerJson(null);
                                mastJs.setChangedBackgroundJson(null);
                                mastJs.setChangedLayerJson(null);
                                mastJs.setChangedFrameJson(null);

                                break;
                            case ACTION_TEXT_STICKER_REPLACE:

                                if (mastJs.getTextJson() != null) {
                                    for (TextJson json : mastJs.getTextJson()) {
                                        if (json != null && json.getId() != null) {
                                            // The view's id comes from the TextSticker cast
                                            // and is compared with the intValue of each entry's
                                            // Integer id.
                                            if (json.getId().intValue() == ((TextSticker) mCurrentView).getId()) {
                                                TextJson tmp = ((TextSticker) mCurrentView).getTextJson();
                                                tmp.setStatus(2);
                                                Log.e(TAG, "ACTION_TEXT_STICKER_REPLACE : " + tmp);
                                                mastJs.setChangedTextJson(tmp);
                                                updateUiOnUndoRedo(tmp,null,null,false);
                                                applyMasterAction(ACTION_TEXT_STICKER_REPLACE, mastJs);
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
                                    for (TextJson json : mastJs.getTextJson()) {
                                        if (json != null && json.getId() != null) {
                                            if (json.getId().intValue() == ((TextSticker) mCurrentView).getId()) {
                                                // Delete, replace and move differ only in status and
                                                // action number; all three take the entry from
                                                // getTextJson.
                                                TextJson tmp = ((TextSticker) mCurrentView).getTextJson();
                                                tmp.setStatus(3);
                                                Log.e(TAG, "ACTION_TEXT_STICKER_DELETE : " + tmp);
                                                mastJs.setChangedTextJson(tmp);
                                                updateUiOnUndoRedo(tmp,null,null,false);
                                                applyMasterAction(ACTION_TEXT_STICKER_DELETE, mastJs);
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
                                Log.e(TAG, " Text Move ID " + ((TextSticker) mCurrentView).getId());
                                if (mastJs.getTextJson() != null) {
                                    for (TextJson json : mastJs.getTextJson()) {
                                        if (json != null && json.getId() != null) {
                                            if (json.getId().intValue() == ((TextSticker) mCurrentView).getId()) {
                                                TextJson tmp = ((TextSticker) mCurrentView).getTextJson();
                                                tmp.setStatus(2);
                                                Log.e(TAG, "ACTION_TEXT_STICKER_MOVE : " + tmp);
                                                mastJs.setChangedTextJson(tmp);
                                                updateUiOnUndoRedo(tmp,null,null,false);
                                                applyMasterAction(ACTION_TEXT_STICKER_MOVE, mastJs);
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

                                applyMasterAction(ACTION_BG_CHANGE, mastJs);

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

                                applyMasterAction(ACTION_LOGO_LAYER_UPDATE, mastJs);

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

                                applyMasterAction(ACTION_FRAME_CHANGE, mastJs);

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
                            if (AppUtils.isContextAlive(activity) && isAdded()) {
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

    // Applies one change of the edited template to a copy of the master template, then auto-saves it.
    private void applyMasterAction(int actions, TemplateJson cardJson2) {
        // Logs the action code only. The action is applied below only if a master exists and can
        // be cloned.
        Log.e(TAG, "Action in Master json : " + actions);
        try {
            // With no master template the action is dropped: nothing is cloned, stored or saved.
            if (this.masterJson != null) {
                // cloneMasterJson returns null instead of throwing, which is why the clearing
                // block and the switch each check for null.
                TemplateJson masterCopy = cloneMasterJson(this.masterJson);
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
                    // The ADDED_NEW codes append the changed image sticker, sticker or text. The
                    // REPLACE and MOVE codes overwrite the entry with the same id, and the DELETE
                    // codes remove it. BG_CHANGE overwrites the background, FRAME_CHANGE the frame,
                    // and LOGO_LAYER_UPDATE swaps two sticker positions. Any other code leaves the
                    // copy unchanged, but the copy is still stored and saved.
                    switch (actions) {
                        case ACTION_ADDED_NEW_STICKER:
                            // A missing list is not created, so the append is skipped when the
                            // master has no image-sticker list. The value appended is whatever
                            // cardJson2 holds, even null.
                            if (masterCopy.getImageStickerJson() != null) {
                                masterCopy.getImageStickerJson().add(cardJson2.getChangedImageStickerJson());
                                break;
                            }
                            break;
                        case ACTION_STICKER_REPLACE:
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
                        case ACTION_STICKER_DELETE:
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
                        case ACTION_STICKER_MOVE:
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
                        case ACTION_ADDED_NEW_LOGO:
                            if (masterCopy.getStickerJson() != null) {
                                // Sticker counterpart of code 0; a master without a sticker list
                                // ignores the append.
                                masterCopy.getStickerJson().add(cardJson2.getChangedStickerJson());
                                break;
                            }
                            break;
                        case ACTION_LOGO_REPLACE:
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
                        case ACTION_LOGO_DELETE:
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
                        case ACTION_LOGO_MOVE:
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
                        case ACTION_ADDED_NEW_TEXT_STICKER:
                            if (masterCopy.getTextJson() != null) {
                                masterCopy.getTextJson().add(cardJson2.getChangedTextJson());
                                break;
                            }
                            break;
                        case ACTION_TEXT_STICKER_REPLACE:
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
                        case ACTION_TEXT_STICKER_DELETE:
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
                        case ACTION_TEXT_STICKER_MOVE:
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
                        case ACTION_BG_CHANGE:
                            if (masterCopy.getBackgroundJson() != null) {
                                // Overwrites the master's single background object in place; if
                                // the master has no background, the change is dropped.
                                masterCopy.getBackgroundJson().setAllValues(cardJson2.getChangedBackgroundJson());
                                break;
                            }
                            break;
                        case ACTION_LOGO_LAYER_UPDATE:
                            // All four conditions must hold. The position list only has to be
                            // non-empty, but the swap itself uses getFromPosition and
                            // getToPosition. For example, from 0 to 2 on [A, B, C] gives [C, B,
                            // A].
                            if (masterCopy.getStickerJson() != null && cardJson2.getChangedLayerJson() != null && cardJson2.getChangedLayerJson().getLayerPositionList() != null && cardJson2.getChangedLayerJson().getLayerPositionList().size() != 0) {
                                masterCopy.setStickerJson(swapStickerLayers(masterCopy.getStickerJson(), cardJson2.getChangedLayerJson().getFromPosition().intValue(), cardJson2.getChangedLayerJson().getToPosition().intValue()));
                                break;
                            }
                            break;
                        case ACTION_FRAME_CHANGE:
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
        if (list.size() > i && list.size() > i2) {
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
            Log.i(TAG, "sticker: " + currentSticker.getImagePath());
            Log.i(TAG, "sticker Dim: " + drawableSticker.getWidth() + "*" + drawableSticker.getHeight());
            // The sticker is changed only inside the callback that receives the Drawable; the
            // failure callback and the last callback object do nothing beyond logging.
            imageLoader.loadImage(null, str, new RequestListener<Drawable>() {
                @Override
                public boolean onResourceReady(Drawable drawable, Object obj, Target<Drawable> target, DataSource dataSource, boolean z) {
                    try {
                        // Applies the new source, alpha 100 and the drawable at the sticker's
                        // current size, then hands the same sticker object back to replace.
                        drawableSticker.setImagePath(str);
                        drawableSticker.setOpacity(100);
                        drawableSticker.setDrawable(drawable, drawableSticker.getWidth(), drawableSticker.getHeight());
                        stickerView.replace(drawableSticker);
                        return false;
                    } catch (Throwable th) {
                        th.printStackTrace();
                        return false;
                    }
                }

                @Override
                public boolean onLoadFailed(GlideException loadException, Object obj, Target<Drawable> target, boolean z) {
                    Log.i(TAG, "Logo LoadFailed.");
                    return false;
                }
            }, new SimpleTarget<Drawable>() {
                @Override
                public void onResourceReady(Drawable drawable, Transition<? super Drawable> transition) {
                }
            }, Priority.IMMEDIATE);
            Log.e(TAG, "Updated DrawableSticker -> Total stickers are: " + stickerView.getChildCount());
            return;
        }
        Log.e(TAG, "sticker is not instanceof DrawableSticker");
    }

    /**
     * Wraps clone so that callers get null instead of an exception. Every caller in this class
     * checks for null before using the result.
     */
    private TemplateJson cloneMasterJson(TemplateJson cardTemplate) {
        TemplateJson masterCopy = null;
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
        if (this.undoButton != null && this.undoStack != null && this.undoStack.size() > 1) {
            this.undoButton.setEnabled(true);
            this.undoButton.setImageResource(R.drawable.ic_editor_undo_arrow);
        } else {
            if (this.undoButton != null) {
                this.undoButton.setEnabled(false);
                this.undoButton.setImageResource(R.drawable.ic_editor_undo_arrow_disable);
            }
        }
        if (this.redoButton != null && this.redoStack != null && this.redoStack.size() > 0) {
            this.redoButton.setEnabled(true);
            this.redoButton.setImageResource(R.drawable.ic_editor_redo_arrow);
            return;
        }
        if (this.redoButton != null) {
            this.redoButton.setEnabled(false);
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
            new TaskRunner.TaskBuilder<Boolean>().setTask(new TaskRunner.Task<Boolean>() {
                    @Override
                    public Boolean runTask() {
                        return saveMaster();
                    }

                    public Boolean saveMaster() {
                        if (EditorFragment.this.masterJson != null) {
                            Log.i(TAG, "autoSave: CONE");
                            TemplateJson cloneMasterJson = EditorFragment.this.cloneMasterJson(EditorFragment.this.masterJson);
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
                }).build().execute();
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }


    /**
     * Renders the card view into a bitmap at the template's pixel size and starts SaveImageTask on
     * it.
     */
    private void captureEditorBitmap() {
        // The back and sticker buttons are hidden only when both exist; afterwards only the
        // sticker button is shown again.
        if (!(this.btnBack == null || this.btnSticker == null)) {
            this.btnBack.setVisibility(View.GONE);
            this.btnSticker.setVisibility(View.GONE);
        }
        // The capture runs in a later main-thread message, after the visibility changes above have
        // been queued.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                // Layer types set here are not restored by this method; the locks go back to the
                // lock button's state once the card is drawn.
                textStickerView.setLayerType(View.LAYER_TYPE_NONE, null);
                imageStickerView.setLayerType(View.LAYER_TYPE_NONE, null);
                logoStickerView.setLayerType(View.LAYER_TYPE_NONE, null);
                hideEditorContainer();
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
                        float width2 = cardJson.getWidth() / ((float) view.getWidth());
                        float f = (float) width;
                        canvas.scale(width2 * f, (cardJson.getHeight() / ((float) view.getHeight())) * f);
                        view.draw(canvas);
                        applyLock(isDirty, false);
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
    private boolean locked = false;
    private ImageView shapeIcon, stickerIcon, colorIcon, topImage, bottomImage;

    private LinearLayout optionsPanel;
    private LinearLayoutCompat toolbarLayout;
    /**
     * Set to true only by CardLoadTask once its save has finished; CardBuildTask leaves it
     * unchanged.
     */
    private boolean saveCompleted = false;
    Bitmap shapeBitmap = null;
    Bitmap textBitmap = null;
    Bitmap eraserBitmap = null;
    Bitmap cropBitmap = null;
    Bitmap exportBitmap = null;

    /**
     * Each view is detached before its field is nulled. ImageViews and the save TextView lose
     * their click listener, layouts drop their children, the RecyclerView drops its adapter, and
     * each sticker view has release() called on it. Every step is guarded by a null check, so a second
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
        if (backgroundView != null) {
            backgroundView.setOnClickListener(null);
            backgroundView = null;
        }
        if (btnSticker != null) {
            btnSticker.setOnClickListener(null);
            btnSticker = null;
        }
        if (frameView != null) {
            frameView.setOnClickListener(null);
            frameView = null;
        }
        if (hintView != null) {
            hintView.setOnClickListener(null);
            hintView = null;
        }
        if (btnAdjust != null) {
            btnAdjust.setOnClickListener(null);
            btnAdjust = null;
        }

        // Clear Custom StickerViews
        if (imageStickerView != null) {
            imageStickerView.release();
            imageStickerView = null;
        }
        if (textStickerView != null) {
            textStickerView.release();
            textStickerView = null;
        }

        if (logoStickerView != null) {
            logoStickerView.release();
            logoStickerView = null;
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
        if (currentSaveTask != null) {
            currentSaveTask.cancel(true);
        }
        if (exportTask != null) {
            exportTask.cancel(true);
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
        if (this.layerAdapter != null) {
            this.layerAdapter = null;
        }

        if (currentSaveTask != null) {
            currentSaveTask.cancel(true);
        }

        if (exportTask != null) {
            exportTask.cancel(true);
        }

        if (this.adManager != null) {
            this.adManager = null;
        }
        if (interstitialAd != null) {
            interstitialAd = null;
        }

        if (this.reEditDao != null) {
            this.reEditDao = null;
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
        this.backgroundView = null;
        this.frameView = null;
        this.hintView = null;
        this.btnAdjust = null;

        this.imageStickerView = null;
        this.textStickerView = null;
        this.logoStickerView = null;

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

        this.galleryPicker = null;
        this.cameraCapture = null;
        this.adManager = null;
        this.interstitialAd = null;
        this.assetManager = null;
        this.reEditDao = null;
        this.databaseHelper = null;

        this.selectedSticker = null;

        this.undoStack = null;
        this.redoStack = null;

        this.masterJson = null;
        this.backgroundJson = null;
        this.stickerList = null;

        this.layerTouchHelper = null;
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

        if (galleryPicker != null) {
            galleryPicker = null;
        }

        if (backgroundJson != null) {
            backgroundJson = null;
        }

        if (layerAdapter != null) {
            layerAdapter = null;
        }


        if (stickerList != null) {
            stickerList.clear();
            stickerList = null;
        }

        if (cameraCapture != null) {
            cameraCapture = null;
        }


        if (layerTouchHelper != null) {
            layerTouchHelper = null;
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

}
