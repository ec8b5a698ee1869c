/*
 * Hosts the slideshow editor. It takes a serialized slideshow description from the launching
 * intent, copies its images, and turns them into a numbered sequence of preview frames in
 * background tasks. A custom view plays that sequence, kept in step with a looping, clipped audio
 * track and a seek bar timer that ticks once per second. Tabs and bottom sheets change theme,
 * music, timing, frame overlay, background and zoom; each change goes into the shared
 * SlideShowUtility preferences and the slideshow object, which autoSaveProject writes to the
 * re-edit table. Saving runs a fixed chain: permission check, resolution choice, capture of the
 * background and front layers into temporary images, concat list files, and an ffmpeg command
 * whose progress drives a dialog before the share screen opens. Rewarded and interstitial ads,
 * limited by a stored reward date, decide whether the watermark is removed or a premium theme is
 * unlocked.
 */
package com.ui.videoeditor.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.provider.Settings;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.core.database.providers.BusinessCardContentProvider;
import com.crashlytics.android.Crashlytics;
import com.digitalmarketing.slideshowmakes.R;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.ClippingMediaSource;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.util.EventLogger;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.DexterError;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.PermissionRequestErrorListener;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.ui.activity.BaseFragmentActivity;
import com.ui.activity.ShareImgActivity;
import com.ui.videoeditor.preview_imageframe.ImageFrameCustomView;
import com.ui.view.MyCardViewNew;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;
import java.util.regex.Pattern;

import unnamed.AppUtils;
import unnamed.AdvertiseHandler;
import unnamed.AppConfig;
import unnamed.SlideShowUtility;
import unnamed.BackgroundDialogFragment;
import unnamed.BackgroundOption;
import unnamed.BitmapUtils;
import unnamed.ConfirmDialog;
import unnamed.DatabaseUtils;
import unnamed.TemplateJson;
import unnamed.FfmpegListener;
import unnamed.FfmpegManager;
import unnamed.FfmpegTask;
import unnamed.StorageHelper;
import unnamed.MediaFileUtils2;
import unnamed.FrameFragment;
import unnamed.GlideImageLoader;
import unnamed.ImageFrameConfig;
import unnamed.ImageLoader;
import unnamed.ImageSaver;
import unnamed.SlideShowJson;
import unnamed.ListPickerDialog;
import unnamed.MusicFragment;
import unnamed.NetworkUtils;
import unnamed.DialogCallback;
import unnamed.ReEditDao;
import unnamed.RatioFragment;
import unnamed.AdManager;
import unnamed.SessionManager;
import unnamed.Theme3D;
import unnamed.ThemeFragment;
import unnamed.ThemeType;
import unnamed.ThemeNone;
import unnamed.ThemedPremiumDialog;
import unnamed.TimeFormatUtils;
import unnamed.TransitionTheme;
import unnamed.VideoTimeDialogFragment;
import unnamed.VideoZoomBottomSheet;
import unnamed.BackgroundListener;
import unnamed.ZoomOption;
import com.bumptech.glide.request.RequestListener;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

/**
 * The activity implements the player, seek bar, tab, ad, click and editor callback interfaces
 * itself, so the fragments, bottom sheets, ExoPlayer and the preview card all call straight back
 * into this one instance and share its fields.
 */
public class VideoEditorActivity extends AppCompatActivity implements AdManager.AdEventListener, View.OnClickListener,
        SeekBar.OnSeekBarChangeListener, BackgroundListener,
        Player.EventListener, RewardedVideoAdListener, TabLayout.OnTabSelectedListener,
        MyCardViewNew.CardViewListener {

    private static final String TAG = "VideoEditorActivity";

    /**
     * Screen density, written in onCreate from the default display. Because the field is static,
     * it holds the value set by the most recently created instance.
     */
    public static float density;

    private ProgressDialog progressDialog;
    private Toolbar toolbar;
    private TabLayout tabLayout;
    private TextView saveButton;
    private ImageView waterMarkCloseButton;
    private LinearLayout waterMarkLayout;
    /**
     * File URIs of the source images in slideshow order. Processing, the frame rate formula and
     * the zoom expressions all take their image count from this list.
     */
    private ArrayList<String> selectedImages = new ArrayList<>();
    /**
     * Copies of the source images, in the same order as selectedImages. Only the first entry is
     * read, as the source for the blurred background preview.
     */
    private ArrayList<String> copiedImagePaths = new ArrayList<>();
    /**
     * False while a frame processing task runs and true once it ends. playVideo and joinVideo
     * refuse to run while it is false.
     */
    private boolean isImageProcessed = false;
    private LinearLayout errorLayout;
    private LinearLayout loadingLayout;
    private SeekBar playTimeSeekBar;
    private TextView endTimeText;
    private TextView timeText;
    private ImageView muteButton;
    private ImageView playPauseButton;
    ImageProcessTask imageProcessTask;
    boolean isSeekBarTracking = false;
    boolean isZoomChecked;
    /**
     * Set by pauseVideo and cleared whenever playback or processing starts again. While it is
     * true, the loop restart at frame index 1 does not reset the timer or the music.
     */
    boolean isPaused = false;
    /**
     * Zoom settings, copied from preferences in initTimeDuration. zoomType 1 zooms in, 2 zooms
     * out, 3 alternates in then out, and 4 alternates out then in, both in the preview animation
     * and in the export expression.
     */
    float zoomValue;
    int zoomType;
    ThemedPremiumDialog premiumDialog;
    FfmpegTask ffmpegTask;
    private RelativeLayout layoutFHostFront;
    private MyCardViewNew previewCard;
    private RelativeLayout relativeLayout;
    private ImageView previewImage;
    private ImageView frameImage;
    private ImageFrameCustomView previewCustom;
    private FrameLayout fragmentHost;
    /**
     * Aspect ratio parts, such as 16 and 9, taken from the slideshow or from the ratio sheet.
     * joinVideo compares them with exact float equality to choose the output size.
     */
    private float aspectX = SlideShowUtility.aspectWidth;
    private float aspectY = SlideShowUtility.aspectHeight;
    SlideShowJson slideShowJson;
    private SlideShowUtility appPreferences;
    private StorageHelper fileManager;
    private ImageLoader imageLoader;
    private DisplayMetrics displayMetrics;
    private int screenWidth;
    private int screenHeight;
    private float sampleWidth;
    private float sampleHeight;
    /**
     * Seconds each image is held, seconds per transition, total length, and the export frame rate
     * that joinVideo computes. The total is n·delay + (n−1)·transition, so 5 images with 2 s holds
     * and 1 s transitions give 14 s.
     */
    private float delayTimeInSec, transitionTimeInSec, totalDurationInSec, frameRate;
    /**
     * An empty or null music path means no soundtrack. Every music check tests both null and
     * length, because onMusicCleared sets the path to null.
     */
    private String musicFilePath = "", musicTitle = "";
    private float musicDurationInSec = 6f;
    private boolean isAudioMuted = false;
    /**
     * Index into the resolution list: 0 is Full HD, 1 is HD and 2 is SD. The save option dialog
     * overwrites it before joinVideo reads it.
     */
    private int saveOption = 1;
    private AlertDialog saveDialog;
    private ProgressBar exportProgressBar;
    private TextView exportProgressText;
    private SimpleExoPlayer exoPlayer;
    private ExtractorMediaSource.Factory mediaSourceFactory;
    /**
     * isForeground gates playMusic. isWaitingForReward makes a rewarded ad show as soon as it
     * loads. isRewarded is checked when the ad closes. isInterstitialForReward marks an
     * interstitial shown in place of a reward. isSaveProcessStart blocks preview playback during
     * export and triggers deletion of a partial output in onDestroy.
     */
    private boolean isForeground = true, isWaitingForReward = false, isRewarded = false,
            isInterstitialForReward = false, isSaveProcessStart = false, isRemovedWaterMark = false;
    /**
     * Path of the overlay frame image. An empty or null value means no frame, and chooseSaveMethod
     * then captures the front layer only for the watermark.
     */
    private String frameFilePath = "";
    private AlertDialog purchaseDialog;
    private ProgressBar progressRewardRetry;
    private AdvertiseHandler adRequestFactory;
    private InterstitialAd interstitialAd;
    /**
     * Records which path asked for a reward: 1 is the watermark bar, 2 is the remove-watermark
     * question before saving, and 3 is the premium theme dialog. onRewardCompleted and the ad
     * callbacks branch on it.
     */
    private int rewardFrom;
    private ReEditDao projectJsonStore;
    private DatabaseUtils databaseHelper;
    /**
     * Row id of this project in the re-edit table. It stays −1 until autoSaveProject first inserts
     * a row, and any later save updates that same row.
     */
    private int reEditId = -1;
    /**
     * Debounce flag for the save button and the bottom-sheet tabs. It is cleared when a dialog
     * opens and set back by a handler post 500 ms later, so a double tap cannot open two sheets.
     */
    boolean isClickable = true;
    /**
     * Playback configuration for the current preview run, rebuilt by every displayImages call. Its
     * isRunning flag decides whether the play button pauses or plays.
     */
    private ImageFrameConfig imageFrameHandler;
    int blurRadius;
    /**
     * Last colour previewed in the background sheet. onBackgroundColorApplied stores this value
     * rather than the colour it is given.
     */
    int selectedBgColor = SlideShowUtility.blackColor;
    int bgColor, bgGradient, bgPattern;
    /**
     * Sample path of the first image, shown as the preview background while ImageProcessTask
     * builds frames.
     */
    private String sampleImgPath = "";
    private float zoomScale = 0f;
    private ScaleAnimation zoomInAnimation, zoomOutAnimation;
    PlaybackCountdown countDownTimer;
    /**
     * Last tab that opened a fragment (0, 1 or 3), or −1 before any has. Bottom-sheet tabs leave
     * it unchanged, so onDialogClosed can move the selection back to it.
     */
    private int previousTabPos = -1;
    /**
     * Highest ffmpeg progress percentage seen in the current run. Lower readings are ignored, so
     * the bar never moves backwards.
     */
    private int transcodeProgress = 0;
    long transcodeStartTime = 0, transcodeEndTime = 0;
    boolean transcodeFailed = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Helpers for ads, image loading, the re-edit store, database queries and storage are
        // built before the layout so that later setup steps can use them.
        super.onCreate(savedInstanceState);
        adRequestFactory = new AdvertiseHandler(VideoEditorActivity.this);
        imageLoader = new GlideImageLoader(this);
        projectJsonStore = new ReEditDao(this);
        databaseHelper = new DatabaseUtils(this);
        fileManager = new StorageHelper(this);
        setContentView(R.layout.activity_video_editor);
        premiumDialog = new ThemedPremiumDialog(this);

        errorLayout = findViewById(R.id.errorView);
        loadingLayout = findViewById(R.id.layLoad);
        playTimeSeekBar = findViewById(R.id.sbPlayTime);
        // The seek bar only displays progress. PlaybackCountdown moves it, and every playback path
        // also disables it.
        playTimeSeekBar.setClickable(false);
        endTimeText = findViewById(R.id.tvEndTime);
        timeText = findViewById(R.id.tvTime);
        muteButton = findViewById(R.id.btnMute);
        saveButton = findViewById(R.id.btnSave);
        playPauseButton = findViewById(R.id.ivPlayPause);
        previewCard = findViewById(R.id.layPreview);
        layoutFHostFront = findViewById(R.id.layoutFHostFront);
        relativeLayout = findViewById(R.id.relative_layout);
        previewImage = findViewById(R.id.iPreview);
        frameImage = findViewById(R.id.iFrame);
        previewCustom = findViewById(R.id.iPreviewCustom);
        waterMarkLayout = findViewById(R.id.layWaterMark);
        waterMarkCloseButton = findViewById(R.id.btnWaterMarkClose);
        // The intent must carry a "video_json" slideshow with at least one image. Otherwise a
        // snackbar is shown and the activity finishes before any player or tab is set up.
        if (getIntent() != null && getIntent().getSerializableExtra("video_json") != null) {
            slideShowJson = (SlideShowJson) getIntent().getSerializableExtra("video_json");
            if (slideShowJson == null || slideShowJson.getImageSequence() == null || slideShowJson.getImageSequence().size() == 0) {
                Snackbar.make(muteButton, "Please select images first", Snackbar.LENGTH_SHORT).show();
                finish();
                return;
            }
            // The intent's re-edit id is only a starting value: initSlideShow replaces it with the
            // id stored inside the slideshow. The sample sizes overwrite the slideshow's width and
            // height.
            reEditId = getIntent().getIntExtra("re_edit_id", -1);
            sampleWidth = getIntent().getFloatExtra("sample_width", 0f);
            sampleHeight = getIntent().getFloatExtra("sample_height", 0f);
            Log.i(TAG, "[onCreate] Reedit is: extra: " + reEditId);
            Log.i(TAG, "[onCreate] Reedit is: sample_width: " + sampleWidth);
            Log.i(TAG, "[onCreate] Reedit is: sample_height: " + sampleHeight);

            // init must run before getInstance, because every later call reads and writes the
            // shared preference object it returns.
            SlideShowUtility.init(VideoEditorActivity.this);
            appPreferences = SlideShowUtility.getInstance();

            displayMetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            density = displayMetrics.density;

            Resources resources = getResources();
            DisplayMetrics metrics = resources.getDisplayMetrics();
            screenWidth = metrics.widthPixels;
            screenHeight = metrics.heightPixels;

            // On a device that ffmpeg does not support, this shows a dialog whose OK button
            // finishes the activity. Setup carries on underneath the dialog.
            checkDeviceSupport();

            toolbar = findViewById(R.id.toolbar);
            fragmentHost = findViewById(R.id.layoutFHostFragment);
            toolbar.setNavigationIcon(R.drawable.ic_back_white);
            setSupportActionBar(toolbar);

            tabLayout = findViewById(R.id.tabs);
            // The listener is attached before addTabs, so when addTabs selects the first tab the
            // theme fragment opens through onTabSelected.
            tabLayout.addOnTabSelectedListener(this);
            addTabs();

            playPauseButton.setOnClickListener(this);
            playTimeSeekBar.setOnSeekBarChangeListener(this);
            playTimeSeekBar.setFocusableInTouchMode(false);
            previewCard.setRestartActivity(this);
            appPreferences.reset();
            saveButton.setOnClickListener(this);
            // The player has to exist before initSlideShow. That method can call onMusicSelected,
            // whose prepareMusicPlayer does nothing while exoPlayer or mediaSourceFactory is null.
            try {
                initMusicPlayer();
            } catch (Throwable e) {
                e.printStackTrace();
            }
            updateWaterMarkVisibility(false, isRemovedWaterMark);
            waterMarkLayout.setOnClickListener(this);
            waterMarkCloseButton.setOnClickListener(this);
            muteButton.setOnClickListener(this);
            // Only non-purchasing users are registered with the ad manager, and only they get a
            // rewarded ad preloaded. onDestroy removes the listener in every case.
            if (!SessionManager.getInstance().isPurchased())
                AdManager.getInstance().addListener(this);
            if (!SessionManager.getInstance().isPurchased() && !AdManager.getInstance().isRewardedAdLoaded())
                AdManager.getInstance().loadRewardedAd();
            // The preferences are reset a second time just before initSlideShow, so the values
            // restored from the slideshow land on a clean state.
            appPreferences.reset();
            initSlideShow();
        } else {
            Snackbar.make(muteButton, "Please select images first", Snackbar.LENGTH_SHORT).show();
            finish();
        }
    }

    private void initSlideShow() {
        if (slideShowJson != null) {
            if (slideShowJson != null) {
                Log.i(TAG, "initSlideShow: mSlideShowJson Height /  Width ");
                slideShowJson.setWidth(sampleWidth);
                slideShowJson.setHeight(sampleHeight);
            }
            // An existing unique id is kept, so re-opening a project keeps its identity. A new
            // project gets the current timestamp.
            String timeStamp = slideShowJson.getUniqueId() != null && slideShowJson.getUniqueId().length() > 0 ? slideShowJson.getUniqueId() : AppUtils.getCurrentTimestamp();
            slideShowJson.setUniqueId(timeStamp);
            // The id stored in the slideshow decides whether autoSaveProject updates an existing
            // row or inserts a new one. Without a stored id the value is −1, which forces an
            // insert.
            if (slideShowJson.getReEdit_Id() != null) {
                reEditId = slideShowJson.getReEdit_Id();
                Log.i(TAG, "[initSlideShow] REEDIT id: " + reEditId);
            } else {
                reEditId = -1;
                Log.i(TAG, "[initSlideShow] not re edit ");
            }
            // This total is only provisional. initTimeDuration recomputes it from the image count
            // and timings once frames exist.
            if (slideShowJson.getVideoDuration() != null) {
                totalDurationInSec = slideShowJson.getVideoDurationInMillis() / 1000L;
                Log.i(TAG, "[initSlideShow] totalDurationInSec: " + totalDurationInSec);
            }

            // Each sample image is turned into a file URI before it is stored. The same list is
            // handed to preferences as the image list that processing reads.
            if (slideShowJson.getImageSequence() != null) {
                for (TemplateJson img : slideShowJson.getImageSequence()) {
                    selectedImages.add(MediaFileUtils2.toFileUri(img.getSampleImg()));
                }
                appPreferences.setImageList(selectedImages);
                Log.i(TAG, "\n selectedImages: " + selectedImages.size());
                Log.i(TAG, "\n selectedImages: " + selectedImages);
                sampleImgPath = slideShowJson.getImageSequence().get(0).getSampleImg();
            }

            // Each image is copied into the image copy directory under its own file name. The
            // returned paths keep the slideshow order.
            for (int i = 0; i < selectedImages.size(); i++) {
                String destFileFullName = SlideShowUtility.getImageCopyDirectory(this) + File.separator + MediaFileUtils2.getFileName(selectedImages.get(i));
                Log.i(TAG, "[initSlideShow] Destinatio path for copy image: " + destFileFullName);
                String copiedFIlePath = MediaFileUtils2.copyFile2(selectedImages.get(i), destFileFullName);
                copiedImagePaths.add(copiedFIlePath);
                Log.i(TAG, "[initSlideShow] Copy File path: " + copiedFIlePath);
            }

            if (slideShowJson.getDelayTimeInSec() != null && slideShowJson.getDelayTimeInSec() > 0) {
                Log.i(TAG, "[initSlideShow] getDelayTimeInSec");
                // Delay and transition seconds are stored through setDelayTime and setTransitionTime.
                // initTimeDuration reads them back with getDelayTime and getTransitionTime.
                appPreferences.setDelayTime(slideShowJson.getDelayTimeInSec());
            }
            if (slideShowJson.getTransitionTimeInSec() != null && slideShowJson.getTransitionTimeInSec() > 0) {
                Log.i(TAG, "[initSlideShow] getTransitionTimeInSec:");
                appPreferences.setTransitionTime(slideShowJson.getTransitionTimeInSec());
            }

            // The stored ratio is pushed into preferences and the preview card, so the preview and
            // the output dimensions match before any frames are built.
            if (slideShowJson.getVideoAspectX() != null && slideShowJson.getVideoAspectY() != null) {
                aspectX = slideShowJson.getVideoAspectX();
                aspectY = slideShowJson.getVideoAspectY();
                SlideShowUtility.getInstance().setRatio(aspectX, aspectY);
                updateAspectRatio();
            }

            if (slideShowJson.getEffectType() != null) {
                // Effect type 0 picks from TransitionTheme, 1 from Theme3D and 2 from ThemeNone.
                // The stored effect name is matched with valueOf and its ordinal picks the theme,
                // so a name that is not a constant of that enum throws IllegalArgumentException.
                switch (slideShowJson.getEffectType()) {
                    case 0:
                        Log.i(TAG, "[initSlideShow] CONST_TYPE_2D");
                        List<TransitionTheme> themeTypes2D = new ArrayList<>(Arrays.asList(TransitionTheme.values()));
                        int position2D = 0;
                        if (slideShowJson.getEffectName() != null && slideShowJson.getEffectName().length() > 0) {
                            TransitionTheme theme = TransitionTheme.valueOf(slideShowJson.getEffectName());
                            position2D = theme.ordinal();
                        }
                        // onThemeChanged saves the theme and then runs the permission check with
                        // case 0, which starts the first frame processing run.
                        onThemeChanged(new ThemeType(themeTypes2D.get(position2D)), slideShowJson.getEffectId(), slideShowJson.getEffectName());
                        break;
                    case 1:
                        Log.i(TAG, "[initSlideShow] CONST_TYPE_3D");
                        List<Theme3D> themeTypes3D = new ArrayList<>(Arrays.asList(Theme3D.values()));
                        Log.i(TAG, "initSlideShow: " + themeTypes3D.toString());
                        int position3D = 0;
                        if (slideShowJson.getEffectName() != null && slideShowJson.getEffectName().length() > 0) {
                            Log.i(TAG, "initSlideShow: mSlideShowJson.getEffectName()->" + slideShowJson.getEffectName());
                            position3D = Theme3D.valueOf(slideShowJson.getEffectName()).ordinal();
                            Log.i(TAG, "initSlideShow: effectPos: " + position3D);
                        }
                        Log.i(TAG, "initSlideShow: Reedit ID: " + reEditId);
                        onThemeChanged(new ThemeType(themeTypes3D.get(position3D)), slideShowJson.getEffectId(), slideShowJson.getEffectName());
                        break;
                    case 2:
                        Log.i(TAG, "[initSlideShow] CONST_TYPE_3D");
                        List<ThemeNone> themeTypes = new ArrayList<>(Arrays.asList(ThemeNone.values()));
                        Log.i(TAG, "initSlideShow: " + themeTypes.toString());
                        int mosaicType = 0;
                        if (slideShowJson.getEffectName() != null && slideShowJson.getEffectName().length() > 0) {
                            Log.i(TAG, "initSlideShow: mSlideShowJson.getEffectName()->" + slideShowJson.getEffectName());
                            mosaicType = ThemeNone.valueOf(slideShowJson.getEffectName()).ordinal();
                            Log.i(TAG, "initSlideShow: effectPos: " + mosaicType);
                        }
                        Log.i(TAG, "initSlideShow: Reedit ID: " + reEditId);
                        onThemeChanged(new ThemeType(themeTypes.get(mosaicType)), slideShowJson.getEffectId(), slideShowJson.getEffectName());
                        break;
                    // Any other type code falls back to the first 3D theme with position 1 and its
                    // own constant name.
                    default:
                        Log.i(TAG, "[initSlideShow] default");
                        List<Theme3D> themeTypes1 = new ArrayList<>(Arrays.asList(Theme3D.values()));
                        onThemeChanged(new ThemeType(themeTypes1.get(0)), 1, Theme3D.values()[0].name());
                        break;
                }
            }

            // A stored frame is re-applied through onFrameSelected, using the frame index kept in
            // preferences.
            if (slideShowJson.getFrameFilePath() != null && slideShowJson.getFrameFilePath().length() > 0) {
                frameFilePath = slideShowJson.getFrameFilePath();
                Log.i(TAG, "initSlideShow:frameFilePath " + frameFilePath);
                Log.i(TAG, "initSlideShow:framePos" + SlideShowUtility.getInstance().getSelectedFrameIndex());
                onFrameSelected(frameFilePath, SlideShowUtility.getInstance().getSelectedFrameIndex());
            }
            if (slideShowJson.getMusicFilePath() != null && slideShowJson.getMusicFilePath().length() > 0) {
                musicFilePath = slideShowJson.getMusicFilePath();
                // When no duration is stored, it is measured from the file. An unreadable file
                // gives 0 seconds, which writeAudioConcatList later measures again.
                if (slideShowJson.getMusicDurationInSec() == null) {
                    String tempMusicDur = getAudioDurationMs(musicFilePath);
                    musicDurationInSec = (tempMusicDur != null && tempMusicDur.length() > 0) ? Float.parseFloat(tempMusicDur) / 1000f : 0f;
                    slideShowJson.setMusicDurationInSec(musicDurationInSec);
                }
                onMusicSelected(slideShowJson.getMusicFilePath(), slideShowJson.getMusicFileTitle(), slideShowJson.getMusicDurationInSec());
            }

            // The zoom settings are kept in preferences under these setters and read back in
            // initTimeDuration through getZoomValue, isZoomOn and getZoomType. Both
            // sides must keep using the same pairs.
            appPreferences.setZoomValue(slideShowJson.getZoomValue());
            appPreferences.setZoomOn(slideShowJson.isZoomChecked());
            appPreferences.setZoomType(slideShowJson.getCurrZoomType());
        }
    }

    @Override
    public void onResume() {
        // Coming back to the foreground restarts the preview from the beginning, which playVideo
        // allows only when frames are ready and no export is running.
        super.onResume();
        isForeground = true;
        playVideo();
        updateWaterMarkVisibility(false, isRemovedWaterMark);
        // A purchase made while the activity was away takes effect here: the native ad view is
        // hidden and any open premium dialog is dismissed.
        if (SessionManager.getInstance().isPurchased()) {
            try {
                findViewById(R.id.layNativeView).setVisibility(View.GONE);
                if (premiumDialog != null && AppUtils.isContextAlive(this)) {
                    premiumDialog.dismissDialog();
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.i(TAG, "onPause: ");
        // Clearing isForeground first keeps playMusic and resetMusic from starting audio while the
        // activity is hidden.
        isForeground = false;
        pauseVideo();
    }

    private void addTabs() {
        try {
            // Six tabs are added, in the order of the positions onTabSelected switches on: theme,
            // music, time, frame, background and zoom. Only the first is added as selected.
            tabLayout.addTab(tabLayout.newTab()
                    .setText(R.string.video_edit_opt_theme)
                    .setIcon(R.drawable.ic_video_edit_theme), true);

            tabLayout.addTab(tabLayout.newTab()
                    .setText(R.string.video_edit_opt_music)
                    .setIcon(R.drawable.ic_video_edit_music));

            tabLayout.addTab(tabLayout.newTab()
                    .setText(R.string.video_edit_opt_time)
                    .setIcon(R.drawable.ic_video_edit_time));

            tabLayout.addTab(tabLayout.newTab()
                    .setText(R.string.video_edit_opt_frame)
                    .setIcon(R.drawable.ic_video_edit_frame));

            tabLayout.addTab(tabLayout.newTab()
                    .setText(R.string.video_edit_opt_bg)
                    .setIcon(R.drawable.ic_video_edit_bg));

            tabLayout.addTab(tabLayout.newTab()
                    .setText(R.string.video_edit_opt_zoom)
                    .setIcon(R.drawable.ic_video_edit_zoom));

        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // The background tab needs a 3D theme. isThemeType3D shows its own snackbar, and
        // onDialogClosed moves the selection back to the last fragment tab.
        if (tab.getPosition() == 4 && !isThemeType3D()) {
            onDialogClosed();
            return;
        }
        // Selecting the fragment tab that is already shown does not replace the fragment again.
        if (previousTabPos == tab.getPosition())
            return;
        switch (tab.getPosition()) {
            case 0:
                Log.i(TAG, "[onTabSelected] VIDEO_EDIT_OPT_THEME");
                previousTabPos = 0;
                replaceFragment(new ThemeFragment());
                break;
            case 1:
                Log.i(TAG, "[onTabSelected] VIDEO_EDIT_OPT_MUSIC ");
                previousTabPos = 1;
                MusicFragment musicFragment = new MusicFragment();
                // The music fragment gets the current path, title and duration, so it can show
                // what is already chosen.
                Bundle bundle2 = new Bundle();
                bundle2.putString("music_path", musicFilePath);
                bundle2.putString("music_title", musicTitle);
                bundle2.putFloat("music_duration", musicDurationInSec);
                musicFragment.setArguments(bundle2);
                replaceFragment(musicFragment);
                break;
            case 2:
                try {
                    // The sheet opens only when the debounce flag is set. The handler post below
                    // resets the flag 500 ms later whether or not a sheet opened.
                    if (isClickable) {
                        isClickable = false;
                        Log.i(TAG, "[onTabSelected] VIDEO_EDIT_OPT_TIME");
                        BottomSheetDialogFragment bottomSheetFragment = VideoTimeDialogFragment.newInstance(getString(R.string.video_edit_opt_time));
                        bottomSheetFragment.show(getSupportFragmentManager(), bottomSheetFragment.getTag());
                    }
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            isClickable = true;
                        }
                    }, 500);
                } catch (Throwable e) {
                    AppUtils.logError(new Throwable("VIDEO_EDIT_OPT_TIME: " + e));
                }
                break;
            case 3:
                // With no frame stored in the slideshow, the frame selection in preferences is
                // cleared so the frame list starts with index 0. getFrameFilePath must be non-null
                // here, because equals is called on it.
                if (slideShowJson.getFrameFilePath().equals("")) {
                    SlideShowUtility.getInstance().setSelectedFramePath("");
                    SlideShowUtility.getInstance().setSelectedFrameIndex(0);
                }
                // The frame images bundled as assets are copied into a frames folder under the
                // storage path. Files that already exist are skipped, so each frame is copied only
                // once.
                String copyToFrameDirectory = fileManager.getStoragePath() + "/MarketingVideoMaker/frames";
                String[] frames = {};
                try {
                    frames = (getAssets().list("frame"));
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (frames != null) {
                    for (String filename : frames) {
                        String outPath;
                        String frameFileName = String.valueOf(new File(filename));
                        outPath = copyToFrameDirectory + "/" + frameFileName;
                        File file = new File(outPath);
                        if (!file.exists()) {
                            Log.i(TAG, "onTabSelected:path " + MediaFileUtils2.copyFrameAsset(VideoEditorActivity.this, frameFileName, copyToFrameDirectory));
                        }
                    }
                }
                // previousTabPos is updated only after the copying loop, just before the fragment
                // is shown.
                previousTabPos = 3;
                replaceFragment(new FrameFragment());
                break;
            case 4:
                if (isClickable) {
                    isClickable = false;
                    Log.i(TAG, "[onTabSelected] VIDEO_EDIT_OPT_BG");
                    BackgroundDialogFragment bottomSheetFragment = new BackgroundDialogFragment();
                    bottomSheetFragment.show(getSupportFragmentManager(), bottomSheetFragment.getTag());
                }
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        isClickable = true;
                    }
                }, 500);
                break;
            case 5:
                try {
                    if (isClickable) {
                        isClickable = false;
                        Log.i(TAG, "[onTabSelected] VIDEO_EDIT_OPT_ZOOM");
                        BottomSheetDialogFragment bottomSheetFragment = VideoZoomBottomSheet.newInstance(getString(R.string.video_edit_opt_zoom));
                        bottomSheetFragment.show(getSupportFragmentManager(), bottomSheetFragment.getTag());
                    }
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            isClickable = true;
                        }
                    }, 500);
                } catch (Throwable e) {
                    AppUtils.logError(new Throwable("VIDEO_EDIT_OPT_TIME: " + e));
                }
                break;
            case 6:
                if (isClickable) {
                    isClickable = false;
                    Log.i(TAG, "[onTabSelected]VIDEO_EDIT_OPT_RATIO ");
                    BottomSheetDialogFragment bottomSheetFragment = RatioFragment.newInstance(getString(R.string.video_edit_opt_ratio));
                    bottomSheetFragment.show(getSupportFragmentManager(), bottomSheetFragment.getTag());
                }
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        isClickable = true;
                    }
                }, 500);
                break;
            case 7:
                // This opens the image editor with the current slideshow. Request code 123 brings
                // the edited slideshow back through onActivityResult.
                Log.i(TAG, "[onTabSelected] VIDEO_EDIT_OPT_EDIT");
                Intent i = new Intent(VideoEditorActivity.this, BaseFragmentActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("video_json", slideShowJson);
                bundle.putBoolean("is_edit", true);
                i.putExtra("bundle", bundle);
                i.putExtra("EXTRA_FRAGMENT_SIGNUP", 13);
                startActivityForResult(i, 123);
                break;
        }
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    /**
     * Reselecting a bottom-sheet tab that is still selected opens its sheet again. Fragment tabs
     * have no case here, so reselecting them does nothing.
     */
    @Override
    public void onTabReselected(TabLayout.Tab tab) {
        Log.i(TAG, "onTabReselected()");
        switch (tab.getPosition()) {
            case 2:
                Log.i(TAG, "[onTabReselected] VIDEO_EDIT_OPT_TIME ");
                if (isClickable) {
                    isClickable = false;
                    BottomSheetDialogFragment bottomSheetFragment = VideoTimeDialogFragment.newInstance(getString(R.string.video_edit_opt_time));
                    bottomSheetFragment.show(getSupportFragmentManager(), bottomSheetFragment.getTag());
                }
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        isClickable = true;
                    }
                }, 500);
                break;
            case 4:
                Log.i(TAG, "[onTabReselected] VIDEO_EDIT_OPT_BG");
                // Same 3D-only rule as in onTabSelected, but the selection is left where it is.
                if (!isThemeType3D()) {
                    return;
                }
                if (isClickable) {
                    isClickable = false;
                    BackgroundDialogFragment bottomSheetFragment = new BackgroundDialogFragment();
                    bottomSheetFragment.show(getSupportFragmentManager(), bottomSheetFragment.getTag());
                }
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        isClickable = true;
                    }
                }, 500);

                Log.i(TAG, "[onTabReselected] ISCLICK: " + isClickable);
                break;
            case 5:
                try {
                    if (isClickable) {
                        isClickable = false;
                        Log.i(TAG, "[onTabSelected] VIDEO_EDIT_OPT_ZOOM");
                        BottomSheetDialogFragment bottomSheetFragment = VideoZoomBottomSheet.newInstance(getString(R.string.video_edit_opt_zoom));
                        bottomSheetFragment.show(getSupportFragmentManager(), bottomSheetFragment.getTag());
                    }
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            isClickable = true;
                        }
                    }, 500);

                } catch (Throwable e) {
                    AppUtils.logError(new Throwable("VIDEO_EDIT_OPT_TIME: " + e));
                }
                break;
            case 6:
                if (isClickable) {
                    isClickable = false;
                    Log.i(TAG, "[onTabReselected] VIDEO_EDIT_OPT_RATIO");
                    BottomSheetDialogFragment bottomSheetFragment = RatioFragment.newInstance(getString(R.string.video_edit_opt_ratio));
                    bottomSheetFragment.show(getSupportFragmentManager(), bottomSheetFragment.getTag());
                }
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        isClickable = true;
                    }
                }, 500);

                Log.i(TAG, "[onTabReselected] ISCLICK: " + isClickable);
                break;
            case 7:
                Log.i(TAG, "[onTabReselected]VIDEO_EDIT_OPT_EDIT ");
                Intent i = new Intent(VideoEditorActivity.this, BaseFragmentActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("video_json", slideShowJson);
                bundle.putBoolean("is_edit", true);
                i.putExtra("bundle", bundle);
                i.putExtra("EXTRA_FRAGMENT_SIGNUP", 13);
                startActivityForResult(i, 123);
                break;
        }
    }

    /**
     * Each fragment is tagged and back-stacked under its class name. That tag is how
     * onActivityResult and the ad callbacks find the music and theme fragments later.
     */
    private void replaceFragment(Fragment fragmentConfig) {
        try {
            fragmentHost.setVisibility(View.VISIBLE);
            Log.i(TAG, "fragment -> " + fragmentConfig.getClass().getName());
            FragmentTransaction fTransaction = getSupportFragmentManager().beginTransaction();
            fTransaction.setCustomAnimations(R.anim.right_to_left_enter_anim, R.anim.left_to_right_exit_anim);
            fTransaction.replace(R.id.layoutFHostFragment, fragmentConfig, fragmentConfig.getClass().getName());
            fTransaction.addToBackStack(fragmentConfig.getClass().getName());
            fTransaction.commit();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * When the app is purchased or the watermark is disabled, or once a reward has removed it, the
     * watermark and its close button are both hidden. Otherwise the watermark shows; its close
     * button shows only when showWaterMark is false.
     */
    private void updateWaterMarkVisibility(boolean showWaterMark, boolean isRemovedWaterMark) {
        Log.i(TAG, "showWaterMark: " + showWaterMark);
        Log.i(TAG, "showWaterMark is RemovedWater Mark: " + isRemovedWaterMark);
        if (SessionManager.getInstance().isPurchased() || AppConfig.isWatermarkDisabled) {
            waterMarkCloseButton.setVisibility(View.GONE);
            waterMarkLayout.setVisibility(View.GONE);
        } else {
            if (isRemovedWaterMark) {
                waterMarkCloseButton.setVisibility(View.GONE);
                waterMarkLayout.setVisibility(View.GONE);
            } else {
                if (showWaterMark) {
                    waterMarkCloseButton.setVisibility(View.GONE);
                    waterMarkLayout.setVisibility(View.VISIBLE);
                } else {
                    waterMarkCloseButton.setVisibility(View.VISIBLE);
                    waterMarkLayout.setVisibility(View.VISIBLE);
                }
            }
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar's back arrow asks for confirmation the same way the back key does.
        if (id == android.R.id.home) {
            showExitDialog();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onThemeChanged(ThemeType themeType, int position, String name) {
        // A different effect index pauses the preview at once, before any checks. This stops
        // playback of frames that are about to be replaced.
        if (position != appPreferences.getEffectIndex()) {
            pauseVideo();
        }
        if (themeType == null) {
            Snackbar.make(toolbar, "Please select Theme", Snackbar.LENGTH_LONG).show();
            return;
        }
        Log.i(TAG, "Current: " + position + "\tPrevious: " + appPreferences.getEffectIndex());
        Log.i(TAG, "Current: " + position + "\tPrevious: " + appPreferences.getEffectType());
        Log.i(TAG, "onThemeChange: themeType-> " + themeType);
        // The new theme is stored in preferences and in the slideshow, then saved. Case 0 of the
        // permission check then rebuilds the frames. Choosing the theme that is already active
        // changes nothing.
        if (!themeType.equals(appPreferences.getEffectType())) {
            appPreferences.setEffectType(themeType, position);
            try {
                slideShowJson.setEffectType(themeType.getType());
                Log.i(TAG, "[onThemeChange]setEffectType  " + slideShowJson.getEffectType());
                slideShowJson.setEffectName(name);
                Log.i(TAG, "[onThemeChange] setEffectName: " + slideShowJson.getEffectName());
                slideShowJson.setEffectId(position);
                Log.i(TAG, "[onThemeChange]mSlideShowJson.setEffectId " + slideShowJson.getEffectId());
                autoSaveProject(false);
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
            requestPermissionsAndSave(0);
        } else {
            Log.e(TAG, "Theme selected " + themeType.toString() + " is same as current");
        }
    }

    @Override
    public void onMusicSelected(String filePath, String fileTitle, float fileDuration) {
        try {
            if (filePath != null && filePath.length() > 0) {
                // The title comes from the file name, not from the fileTitle argument.
                String title = MediaFileUtils2.getFileName(filePath);
                Log.i(TAG, "[onAudioChange] " + filePath);
                musicFilePath = MediaFileUtils2.toFileUri(filePath);
                musicTitle = title;

                // A zero duration means it is unknown and it is measured from the file. If
                // measuring fails, the empty string makes parseFloat throw; the outer catch then
                // leaves the path and title set but skips saving and preparing the player.
                if (fileDuration == 0.0) {
                    String tempMusicDur = getAudioDurationMs(musicFilePath);
                    Log.i(TAG, "[onAudioChange] TTS Durarion: " + tempMusicDur);
                    musicDurationInSec = Float.parseFloat(tempMusicDur) / 1000f;
                } else {
                    Log.i(TAG, "[onAudioChange] fileDuration " + fileDuration);
                    musicDurationInSec = fileDuration;
                }

                if (musicFilePath != null && musicFilePath.length() > 0) {
                    try {
                        // The slideshow keeps the file URI form of the path. prepareMusicPlayer
                        // clips the track to the slideshow length and rewrites the audio concat
                        // list.
                        slideShowJson.setMusicFilePath(musicFilePath);
                        autoSaveProject(false);
                        prepareMusicPlayer();
                    } catch (Throwable throwable) {
                        throwable.printStackTrace();
                    }
                } else {
                    Log.e(TAG, "onAudioChange is null");
                    muteButton.setVisibility(View.GONE);
                }
            } else {
                onMusicCleared();
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onMusicCleared() {
        // A null path, as well as an empty one, counts as "no music" everywhere else in this
        // class.
        musicFilePath = null;
        musicDurationInSec = 0f;
        muteButton.setVisibility(View.GONE);

        try {
            slideShowJson.setMusicFilePath("");
            autoSaveProject(false);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }

        if (exoPlayer != null) {
            // stop(true) also drops the prepared media, so a later play cannot resume the cleared
            // track.
            exoPlayer.stop(true);
        }

    }

    @Override
    public void onDurationChanged() {
        isPaused = false;
        playTimeSeekBar.setEnabled(false);
        Log.i(TAG, "onTimeChange: ");
        initTimeDuration();
    }

    @Override
    public void onRatioApplied() {
        // The ratio sheet stores its choice in preferences. The aspect fields are updated only
        // when a ratio is set there.
        if (appPreferences.getRatio() != null) {
            aspectX = appPreferences.getRatio().x;
            aspectY = appPreferences.getRatio().y;
        }

        try {
            Log.i(TAG, "[onRatioChange] X and Y: " + aspectX + ": " + aspectY);
            slideShowJson.setVideoAspectX(aspectX);
            slideShowJson.setVideoAspectY(aspectY);
            autoSaveProject(false);
        } catch (Throwable e) {
            e.printStackTrace();
        }

        // A square ratio also sets the preview layout's width and height to the raw ratio values.
        // Any other ratio goes through updateAspectRatio. Both paths then rebuild the frames.
        if (aspectX == aspectY) {
            previewCard.setAspectRatio((aspectX / aspectY), aspectX, aspectY);
            relativeLayout.getLayoutParams().width = (int) (aspectX);
            relativeLayout.getLayoutParams().height = (int) (aspectY);
            appPreferences.setVideoDimensionsByScale(aspectX, aspectY);
        } else {
            updateAspectRatio();
        }
        restartProcessing(false);
    }

    @Override
    public void onFrameSelected(String iFrameFilePath, int framePos) {
        // The argument is stored before the check, so a null or empty path leaves frameFilePath
        // null through the else branch.
        frameFilePath = iFrameFilePath;
        Log.i(TAG, "onFrameChange: ");
        if (frameFilePath != null && frameFilePath.length() > 0) {
            Log.i(TAG, "onFrameChange:frameFilePath NOT NULL ");
            try {
                slideShowJson.setFrameFilePath(frameFilePath);
                SlideShowUtility.getInstance().setSelectedFrameIndex(framePos);
                SlideShowUtility.getInstance().setSelectedFramePath(iFrameFilePath);
                autoSaveProject(false);
            } catch (Throwable e) {
                e.printStackTrace();
            }
            // If the frame image fails to load, the overlay is cleared and hidden so an old frame
            // does not stay on screen.
            imageLoader.loadImage(frameImage, frameFilePath, new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    frameImage.setImageResource(0);
                    frameImage.setVisibility(View.INVISIBLE);
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    return false;
                }
            });
        } else {
            Log.i(TAG, "onFrameChange:frameFilePath NULL ");
            frameImage.setImageResource(0);
            frameFilePath = null;
            try {
                slideShowJson.setFrameFilePath("");
                autoSaveProject(false);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    //  Background
    @Override
    public void onBlurChanged(int progress) {
        // Preview only: the first copied image is blurred by the slider value and set as the
        // preview background. onBlurApplied is what records the value.
        try {
            if (!isThemeType3D()) {
                return;
            }
            if (copiedImagePaths != null && copiedImagePaths.size() > 0 && copiedImagePaths.get(0) != null) {
                Log.i(TAG, "[updateBgBlurRadius] Selected bg image: " + copiedImagePaths.get(0));
                Bitmap blurredBitmap = BitmapUtils.blurBitmapWithRadius(BitmapUtils.loadRotatedBitmap(copiedImagePaths.get(0)), this, progress);
                BitmapDrawable blurredBackground = new BitmapDrawable(getResources(), blurredBitmap);
                previewImage.setBackground(blurredBackground);
            } else {
                Log.e(TAG, "updateBgBlurRadius() -> bitmapList is null");
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackgroundColorChanged(int color) {
        if (!isThemeType3D()) {
            return;
        }
        Log.i(TAG, "updateBgColor() -> color: " + color);
        selectedBgColor = color;
        previewImage.setBackgroundColor(color);
        Log.i(TAG, "CURR_IMG_COMPRESSION_FORMAT(Before): " + SlideShowUtility.currentVideoOrientation);
        // Choosing a colour other than black while frames are in the JPG mode (flag 1) switches
        // the flag to 0 and rebuilds the frames with BgProcessTask. With 0, the save flow captures
        // this background and joinVideo adds it as an ffmpeg input.
        if (color != Color.BLACK && SlideShowUtility.currentVideoOrientation != 0) {
            SlideShowUtility.currentVideoOrientation = 0;
            restartProcessing(true);
        }
        Log.i(TAG, "CURR_IMG_COMPRESSION_FORMAT: " + SlideShowUtility.currentVideoOrientation);
    }

    @Override
    public void onGradientChanged(int position, BackgroundOption gradientOption) {
        if (!isThemeType3D()) {
            return;
        }

        // The gradient radius is 60·√2, about 84.9 px.
        float radius = 60f;

        GradientDrawable gradient = new GradientDrawable(gradientOption.getOrientation(), gradientOption.getGradientColors());
        gradient.setShape(GradientDrawable.RECTANGLE);
        gradient.setGradientRadius((float) (radius * Math.sqrt(2.0f)));
        previewImage.setBackground(gradient);
        // Picking a gradient leaves JPG frame mode (flag 1) in the same way as a solid colour
        // does, and rebuilds the frames.
        if (SlideShowUtility.currentVideoOrientation == 1) {
            SlideShowUtility.currentVideoOrientation = 0;
            restartProcessing(true);
        }
    }

    @Override
    public void onBgPatternSelected(int position, BackgroundOption patternOption) {
        if (!isThemeType3D()) {
            return;
        }

        // The pattern drawable is scaled to a 120×120 tile and repeated across a 400×400 bitmap,
        // which becomes the preview background. Position −1 paints plain white instead.
        Bitmap immutableBpm = BitmapFactory.decodeResource(this.getResources(), patternOption.getDrawableRes());
        Bitmap patternBitmap;
        if (immutableBpm != null && !immutableBpm.isRecycled()) {
            patternBitmap = Bitmap.createScaledBitmap(immutableBpm, 120, 120, true);
        } else {
            patternBitmap = immutableBpm.copy(Bitmap.Config.ARGB_8888, true);
        }

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        if (position == -1) {
            paint.setShader(null);
            paint.setColor(Color.WHITE);
        } else {
            if (patternBitmap != null && !patternBitmap.isRecycled()) {
                paint.setShader(new BitmapShader(patternBitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
            }
        }

        Bitmap bitmap = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawPaint(paint);
        BitmapDrawable patternBackground = new BitmapDrawable(this.getResources(), bitmap);
        previewImage.setBackground(patternBackground);

        if (SlideShowUtility.currentVideoOrientation == 1) {
            SlideShowUtility.currentVideoOrientation = 0;
            restartProcessing(true);
        }
    }

    @Override
    public void onBlurApplied(int progress) {
        if (!isThemeType3D()) {
            return;
        }
        Log.i(TAG, "applyBlur() -> radius: " + progress);
        // Storing a blur clears any gradient and colour, so only one background kind stays active
        // in the shared settings.
        blurRadius = progress;
        SlideShowUtility.blurValue = progress;
        SlideShowUtility.gradientIndex = -1;
        SlideShowUtility.backgroundColor = 0;
        if (SlideShowUtility.currentVideoOrientation == 1) {
            SlideShowUtility.currentVideoOrientation = 0;
            restartProcessing(true);
        }
    }

    @Override
    public void onBackgroundColorApplied(int color) {
        if (!isThemeType3D()) {
            return;
        }
        Log.i(TAG, "applyBgColor() -> color: " + color);
        // Background type 2 is a solid colour. The colour applied is the last one previewed
        // through updateBgColor, not the color passed in.
        SlideShowUtility.backgroundType = 2;
        bgColor = selectedBgColor;
        SlideShowUtility.backgroundColor = bgColor;
        SlideShowUtility.gradientIndex = -1;
        SlideShowUtility.patternIndex = -1;
    }

    @Override
    public void onGradientApplied(int gradientId) {
        if (!isThemeType3D()) {
            return;
        }
        Log.i(TAG, "applyBgGradient() ->" + gradientId);
        // Background type 3 is a gradient. Colour and pattern are cleared so the gradient is the
        // only active choice.
        SlideShowUtility.backgroundType = 3;
        bgGradient = gradientId;
        SlideShowUtility.gradientIndex = gradientId;
        SlideShowUtility.backgroundColor = 0;
        SlideShowUtility.patternIndex = -1;
    }

    @Override
    public void applyBgPattern(int patternId) {
        if (!isThemeType3D()) {
            return;
        }
        Log.i(TAG, "applyBgPattern() ->" + patternId);
        // The pattern id is stored and colour and gradient are cleared; backgroundType is not
        // changed here.
        bgPattern = patternId;
        SlideShowUtility.patternIndex = patternId;
        SlideShowUtility.backgroundColor = 0;
        SlideShowUtility.gradientIndex = -1;
    }

    @Override
    public void onDialogClosed() {
        Log.i(TAG, "resetTabToPrevPos: " + previousTabPos);
        // Sheets call this when they close, so the tab strip shows the last fragment tab again.
        // While previousTabPos is −1, getTabAt returns null and nothing is selected.
        if (tabLayout != null && tabLayout.getTabCount() > previousTabPos && tabLayout.getTabAt(previousTabPos) != null) {
            Log.i(TAG, "resetTabToPrevPos: IF TRUE");
            tabLayout.getTabAt(previousTabPos).select();
        } else {
            Log.i(TAG, "resetTabToPrevPos: " + (tabLayout != null ? tabLayout.getTabCount() : "is null"));
        }
    }

    private boolean isThemeType3D() {
        // Background options apply only to effect type 1. On any other type this shows a snackbar
        // as a side effect and returns false.
        if (SlideShowUtility.getInstance().getEffectType().getType() != 1) {
            Snackbar snackbar = Snackbar.make(toolbar, R.string.err_select_3d_effect, Snackbar.LENGTH_LONG);
            snackbar.show();
            return false;
        }
        return true;
    }

    //-----------------------------------------------------------------------------------------------------

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivPlayPause:
                try {
                    if (imageFrameHandler != null) {
                        Log.i(TAG, "lockRunnable is isRunning: " + imageFrameHandler.isRunning);
                        // The handler's running state, not the button icon, decides whether this
                        // press pauses or plays.
                        if (imageFrameHandler.isRunning) {
                            pauseVideo();
                        } else {
                            playVideo();
                        }
                    } else {
                        Log.e(TAG, "imageFrameHandler is null");
                    }
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
                break;
            case R.id.btnSave:
                if (isClickable) {
                    isClickable = false;
                    // Users who removed the watermark by reward, have purchased, or have the
                    // watermark disabled go straight to the permission check and the save options.
                    if (isRemovedWaterMark || SessionManager.getInstance().isPurchased() || AppConfig.isWatermarkDisabled) {
                        requestPermissionsAndSave(1);
                    } else {
                        if (isZoomChecked) {
                            Log.i(TAG, "onClick:isZoomChecked if ");
                            // A zoom option marked pro blocks saving for non-purchasing users with
                            // a premium dialog. Zoom types 2, 3 and 4 each name their own feature;
                            // any other pro type shows an empty text.
                            boolean ispro = ZoomOption.getDefaultZoomOptList().get(zoomType).isPro();
                            Log.i(TAG, "onClick:isPro " + ispro);
                            if (SessionManager.getInstance().isPurchased()) {
                                showRemoveWatermarkDialog();
                            } else {
                                if (ispro) {
                                    String zoomTypeText = "";
                                    switch (zoomType) {
                                        case 2:
                                            zoomTypeText = getString(R.string.purchase_text_zoom_out);
                                            break;
                                        case 3:
                                            zoomTypeText = getString(R.string.purchase_text_zoom_inout);
                                            break;
                                        case 4:
                                            zoomTypeText = getString(R.string.purchase_text_zoom_outin);
                                            break;
                                    }
                                    premiumDialog.showPremiumDialog(zoomTypeText, "editor_save");
                                } else {
                                    showRemoveWatermarkDialog();
                                }
                            }
                        } else {
                            showRemoveWatermarkDialog();
                        }
                    }
                }
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Log.i(TAG, "onClick btnSave: ");
                        isClickable = true;
                    }
                }, 500);
                break;
            case R.id.layWaterMark:
                // rewardFrom 1 makes onRewardCompleted only hide the watermark, without starting a
                // save. Once today's reward has been used, the purchase screen opens instead.
                rewardFrom = 1;
                if (isRewardAvailableToday()) {
                    showWatermarkDialog();
                } else {
                    openPurchaseScreen();
                }
                break;
            case R.id.btnMute:
                if (isAudioMuted) {
                    unmuteAudio();
                } else {
                    muteAudio();
                }
                break;
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int i, boolean fromUser) {
        Log.i(TAG, "onProgressChanged:  " + i);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        Log.i(TAG, "onStartTrackingTouch: ");
        isSeekBarTracking = true;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        Log.i(TAG, "onStopTrackingTouch: ");
        isSeekBarTracking = false;
    }

    /**
     * Builds a new playback configuration from the generated frames and starts the preview view,
     * the timer reset hooks and the music. If the activity is gone or there is no image directory,
     * the error dialog is shown instead.
     */
    private void displayImages() {
        Log.i(TAG, "displayImages: ");
        String fileDir = SlideShowUtility.getImageDirectory(this);
        if (AppUtils.isContextAlive(this) && fileDir != null && !fileDir.isEmpty()) {
            int size = appPreferences.getVideoImages().size();
            int selectedSize = selectedImages.size();
            int transitionFrames = size - selectedSize;
            // Frames beyond one per image are transition frames spread over n−1 transitions. For
            // example, 105 frames from 5 images with 1 s transitions give 100 / (4 × 1) = 25 fps.
            // With a single image the divisor is 0, and float division gives Infinity or NaN
            // instead of throwing.
            float frameRate = (float) transitionFrames / ((selectedSize - 1) * transitionTimeInSec);

            Log.i(TAG, "displayImages: frameRate=>" + frameRate);
            Log.i(TAG, "displayImages: size=>" + size);
            Log.i(TAG, "displayImages: selectedSize=>" + selectedSize);
            Log.i(TAG, "displayImages: transitionFrames=>" + transitionFrames);
            Log.i(TAG, "displayImages: seconds=>" + delayTimeInSec);
            Log.i(TAG, "displayImages: secondsT=>" + transitionTimeInSec);
            Log.i(TAG, "displayImages: fileDir=>" + fileDir);
            Log.i(TAG, "displayImages: isZoomChecked=>" + isZoomChecked);
            Log.i(TAG, "displayImages: zoomValue=>" + zoomValue);
            Log.i(TAG, "displayImages: zoomType=>" + zoomType);

            // Looping is on, so the view's index comes back round to 1 each pass, and
            // onIndexChange uses that to restart the timer and the music.
            imageFrameHandler = new ImageFrameConfig.Builder(fileDir)
                    .setFrameRate(frameRate)
                    .setDelayTime(delayTimeInSec)
                    .setWidth((int) (screenWidth * aspectX))
                    .setHeight((int) (screenHeight * aspectY))
                    .setLoop(true)
                    .build();

            previewCustom.start(imageFrameHandler, new ImageFrameCustomView.IndexChangeListener() {
                @Override
                public void onIndexChange(final int index) {
                    Log.e(TAG, "===============[onIndexChange] ============== " + index);
                    if (index == 0)
                        Log.i(TAG, "onIndexChange: INDEX 0");

                    // Index 1 marks the start of a pass. The timer and the music restart together
                    // so the seek bar and the audio match the frames again. This is skipped while
                    // paused.
                    if (index == 1 && !isPaused) {
                        Log.i(TAG, "onIndexChange: INDEX 1");
                        cancelPlaybackTimer();
                        startPlaybackTimer();
                        if (musicFilePath != null && musicFilePath.length() > 0) {
                            resetMusic();
                        }
                    }
                    // Collects the frame indices where an image segment starts: 1, then every
                    // multiple of round(defaultFrameRate) up to the frame count. Example: a step of
                    // 40 over 200 frames gives 1, 40, 80, …, 200. Type 3 uses a fixed step of 44.
                    if (isZoomChecked) {
                        // The index list is built on the UI thread because playZoomAnimation
                        // starts view animations.
                        final ArrayList<Integer> loop = new ArrayList<>();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                switch (zoomType) {
                                    case 1:
                                    case 2:
                                    case 4:
                                        for (int i = 0; i <= appPreferences.getVideoImages().size(); i++) {
                                            if (i == 0) {
                                                loop.add(i + 1);
                                            } else if (i % Math.round(SlideShowUtility.defaultFrameRate) == 0) {
                                                loop.add(i);
                                            }
                                        }
                                        break;
                                    case 3:
                                        for (int i = 0; i <= appPreferences.getVideoImages().size(); i++) {
                                            if (i == 0) {
                                                loop.add(i + 1);
                                            } else if (i % Math.round(44.0F) == 0) {
                                                loop.add(i);
                                            }
                                        }
                                        break;
                                }
                                playZoomAnimation(loop, index, zoomType);
                            }
                        });

                    } else {
                        // Without zoom, any running animation is removed and both animations are
                        // replaced with identity scales (1 to 1).
                        previewCustom.setAnimation(null);
                        zoomInAnimation = new ScaleAnimation(1f, 1f, 1f, 1f, ScaleAnimation.RELATIVE_TO_SELF, 0, ScaleAnimation.RELATIVE_TO_SELF, 0);
                        zoomOutAnimation = new ScaleAnimation(1f, 1f, 1f, 1f, ScaleAnimation.RELATIVE_TO_SELF, 0, ScaleAnimation.RELATIVE_TO_SELF, 0);
                    }
                }

                @Override
                public void onPlayStop() {
                    Log.i(TAG, "onPlayStop: ");
                    // When the view stops on its own, the timer is cancelled (its finish handler
                    // pauses the music) and the music is paused.
                    cancelPlaybackTimer();
                    pauseMusic();
                }
            });
            playPauseButton.setImageResource(R.drawable.exomedia_ic_pause_white);
            playMusic();
        } else {
            showErrorAndRestart();
        }
    }


    private void updateTimeFromSeekBar() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Progress counts seconds, so 75 shows as 01:15.
                int progress = playTimeSeekBar.getProgress();
                int min = progress / 60;
                int sec = progress % 60;
                setTimeText(min, sec);
            }
        });
    }

    private void startImageProcessing(boolean isBGcalling) {
        Log.i(TAG, "[stopOnGoingProcessFirst] isBGcalling: " + isBGcalling);
        // The background variant shows a longer message, skips the sample placeholder and keeps no
        // reference to its task, so showErrorAndRestart cannot cancel it.
        if (isBGcalling) {
            new BgProcessTask().execute();
        } else {
            imageProcessTask = new ImageProcessTask();
            imageProcessTask.execute();
        }
    }

    public void restartProcessing(boolean isBGcalling) {
        // Playback is paused before the frames are rebuilt, so the view never reads files while
        // they are being rewritten.
        pauseVideo();
        startImageProcessing(isBGcalling);
    }

    /**
     * Rebuilds the frame images for the current theme. The play button is hidden while it runs,
     * and initTimeDuration starts the new preview when it finishes.
     */
    class ImageProcessTask extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Log.e(TAG, "ProcessImageTask onPreExecute(): ");
            isImageProcessed = false;
            showProgressDialog(getString(R.string.save_image_msg));
            playPauseButton.setVisibility(View.GONE);

            // While frames are being built, the first sample image is loaded at immediate priority
            // and set as the preview background, so the card is not empty.
            if (sampleImgPath != null && !sampleImgPath.isEmpty()) {
                Log.i(TAG, "onPreExecute:SAMPLE_IMG_PATH " + sampleImgPath);
                imageLoader.loadImage(null, sampleImgPath, new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        Log.i(TAG, "Logo LoadFailed.");
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        Log.i(TAG, "onResourceReady");
                        try {
                            Log.i(TAG, "onResourceReady: resource " + resource);
                            previewCustom.setBackground(resource);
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
            }
        }

        @Override
        protected String doInBackground(String... params) {

            Log.e(TAG, "ProcessImageTask doInBackground(): ");
            try {
                // pauseVideo touches views, so it is posted to the UI thread from the worker
                // thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        pauseVideo();
                    }
                });
            } catch (Throwable throwable) {
                AppUtils.logError(throwable);
                throwable.printStackTrace();
            }
            String fileDir = SlideShowUtility.getImageDirectory(VideoEditorActivity.this);
            // With no effect or no image directory, the task marks processing as done so playback
            // is not blocked forever, and reports the failure.
            if (appPreferences.getEffectType() == null || fileDir == null || fileDir.isEmpty()) {
                isImageProcessed = true;
                dismissProgressDialog();
                Snackbar.make(toolbar, R.string.err_process_video, Snackbar.LENGTH_LONG).show();
            } else {
                ImageSaver.saveImages(VideoEditorActivity.this, fileDir, selectedImages, isCancelled());
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            isPaused = false;
            Log.e(TAG, "ProcessImageTask onPostExecute(): ");
            // Marking processing done before initTimeDuration lets the playVideo and joinVideo
            // checks pass once the new preview starts.
            isImageProcessed = true;
            playTimeSeekBar.setEnabled(false);
            playPauseButton.setVisibility(View.VISIBLE);
            dismissProgressDialog();
            initTimeDuration();
        }
    }

    class BgProcessTask extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Log.e(TAG, "ProcessImageTaskBG onPreExecute(): ");
            isImageProcessed = false;
            showProgressDialog("Please wait...\nVideo preview will take time only once. \nNext time it will be quick.");
            playPauseButton.setVisibility(View.GONE);
        }

        @Override
        protected String doInBackground(String... params) {
            Log.e(TAG, "ProcessImageTaskBG doInBackground(): ");
            try {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        pauseVideo();
                    }
                });
            } catch (Throwable throwable) {
                AppUtils.logError(throwable);
                throwable.printStackTrace();
            }
            if (appPreferences.getEffectType() != null) {
                ImageSaver.saveImages(VideoEditorActivity.this, SlideShowUtility.getImageDirectory(VideoEditorActivity.this), selectedImages, isCancelled());
            } else {
                isImageProcessed = true;
                dismissProgressDialog();
                Snackbar.make(toolbar, R.string.err_process_video, Snackbar.LENGTH_LONG).show();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // A result that arrives after the activity is destroyed is dropped, before any view is
            // touched.
            if (isDestroyed())
                return;
            Log.e(TAG, "ProcessImageTaskBG onPostExecute(): ");
            isImageProcessed = true;
            isPaused = false;
            playTimeSeekBar.setEnabled(false);
            playPauseButton.setVisibility(View.VISIBLE);
            dismissProgressDialog();
            initTimeDuration();
        }
    }

    @Override
    public void onRestartActivity() {
        showErrorAndRestart();
    }

    private void showErrorAndRestart() {
        try {
            Log.i(TAG, "onRestartActivity: ");
            dismissProgressDialog();
            errorLayout.setVisibility(View.VISIBLE);
            layoutFHostFront.setVisibility(View.GONE);
            previewCard.setVisibility(View.VISIBLE);

            // Only the foreground processing task is tracked, so only it can be cancelled here.
            // The player is released and set to null so no callback reaches it.
            if (imageProcessTask != null && imageProcessTask.getStatus() == AsyncTask.Status.RUNNING) {
                imageProcessTask.cancel(true);
            }
            if (exoPlayer != null) {
                exoPlayer.stop();
                exoPlayer.release();
                exoPlayer = null;
            }
            ConfirmDialog confirmDialog = ConfirmDialog.newInstance("Oops!"
                    , "Something went wrong.\nPlease try again !"
                    , "OK"
                    , "");
            confirmDialog.setCallback(new DialogCallback() {
                @Override
                public void onDialogClick(DialogInterface dialog, int which, Object userData) {
                    // OK finishes this instance and relaunches it with the same intent, which
                    // restarts the whole setup from the original slideshow extras.
                    if (which == DialogInterface.BUTTON_POSITIVE) {
                        if (VideoEditorActivity.this != null) {
                            try {
                                finish();
                                startActivity(getIntent());
                            } catch (Throwable throwable) {
                                throwable.printStackTrace();
                            }
                        }
                    }
                }
            });

            if (AppUtils.isContextAlive(VideoEditorActivity.this))
                ConfirmDialog.show(confirmDialog, this);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    private void initTimeDuration() {
        Log.i(TAG, "initTimeDuration: ");
        // Timing and zoom are read back from preferences, where the setters in initSlideShow and
        // the sheets stored them.
        delayTimeInSec = appPreferences.getDelayTime();
        transitionTimeInSec = appPreferences.getTransitionTime();
        Log.i(TAG, "initTimeDuration:second " + delayTimeInSec + " SecondT " + transitionTimeInSec);
        isZoomChecked = appPreferences.isZoomOn();
        zoomValue = appPreferences.getZoomValue();
        zoomType = appPreferences.getZoomType();
        ArrayList<String> videoImages = appPreferences.getVideoImages();
        if (videoImages != null && videoImages.size() > 0) {

            Log.i(TAG, "selectedImages: " + selectedImages.size() + "\tvideoImages: " + videoImages.size() + "\tseconds: " + delayTimeInSec + "\tsecondsT: " + transitionTimeInSec);
            // For example, 5 images with 2 s holds and 1 s transitions give 5·2 + 4·1 = 14 s.
            totalDurationInSec = (selectedImages.size() * delayTimeInSec) + ((selectedImages.size() - 1) * transitionTimeInSec);
            Log.i(TAG, "totalDuration: " + totalDurationInSec);
            try {
                // The slideshow gets the timing, the duration in milliseconds and formatted, and
                // the zoom settings, and is auto-saved so a re-edit restores them.
                slideShowJson.setDelayTimeInSec(delayTimeInSec);
                slideShowJson.setTransitionTimeInSec(transitionTimeInSec);
                slideShowJson.setVideoDurationInMillis((long) (totalDurationInSec * 1000f));
                slideShowJson.setVideoDuration(TimeFormatUtils.formatDuration((long) (totalDurationInSec * 1000f)));
                slideShowJson.setZoomChecked(isZoomChecked);
                slideShowJson.setZoomValue(zoomValue);
                slideShowJson.setCurrZoomType(zoomType);
                autoSaveProject(false);
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
            previewCard.setVisibility(View.VISIBLE);
            loadingLayout.setVisibility(View.GONE);
            errorLayout.setVisibility(View.GONE);
            // The seek bar maximum is the total cut to whole seconds, so 14.5 s becomes 14. The
            // countdown length comes from this maximum.
            playTimeSeekBar.setMax((int) totalDurationInSec);
            Log.i(TAG, "initTimeDuration:MAX VALUE: " + totalDurationInSec);
            setTimeText(0, 0);

            Log.i(TAG, "initTimeDuration: " + musicFilePath);
            if (musicFilePath != null && musicFilePath.length() > 0) {
                // The player is prepared before displayImages, because displayImages ends by
                // calling playMusic.
                prepareMusicPlayer();
            } else {
                muteButton.setVisibility(View.GONE);
            }
            displayImages();
        } else {
            // With no generated frames, the error layout is shown and no playback starts.
            Log.i(TAG, "initTimeDuration: created videoImages is null or empty ");
            previewCard.setVisibility(View.VISIBLE);
            errorLayout.setVisibility(View.VISIBLE);
        }
    }

    private void setTimeText(int min, int sec) {
        timeText.setText(String.format("%02d:%02d", min, sec));
        // The end time is derived from the total, so 75.6 s shows as 01:15.
        endTimeText.setText(String.format("%02d:%02d", (int) totalDurationInSec / 60, (int) totalDurationInSec % 60));
    }

    private void updateAspectRatio() {
        // The preview card gets the ratio as a quotient and as its two parts. Preferences turn the
        // parts into the output width and height that captureBackground and captureFrontLayer draw
        // at.
        previewCard.setAspectRatio((aspectX / aspectY), aspectX, aspectY);
        appPreferences.setVideoDimensionsByScale(aspectX, aspectY);
        Log.i(TAG, "currentVW*currentVH: " + SlideShowUtility.currentVideoWidth + "*" + SlideShowUtility.currentVideoHeight);
    }

    //--------------------------------------------------------------------

    private void playVideo() {
        playTimeSeekBar.setEnabled(false);
        Log.i(TAG, "playVideo: isSaveProcessStart->" + isSaveProcessStart);
        // Playback needs a built handler, finished processing and no export in progress. Otherwise
        // only the music is paused.
        if (imageFrameHandler == null || isSaveProcessStart || !isImageProcessed) {
            Log.e(TAG, "playVideo: imageFrameHandler is null");
            pauseMusic();
        } else {
            playPauseButton.setImageResource(R.drawable.exomedia_ic_pause_white);
            isPaused = false;
            // Playing always restarts from a fresh displayImages run, and playMusic seeks to 0, so
            // resume means start over rather than continue.
            displayImages();
            playMusic();
        }
    }

    private void pauseVideo() {
        Log.i(TAG, "pauseVideo");
        playTimeSeekBar.setEnabled(false);
        cancelPlaybackTimer();
        // Only a running handler is stopped. The zoom animation is reset to identity on the UI
        // thread so the view does not stay scaled while paused.
        if (imageFrameHandler != null && imageFrameHandler.isRunning) {
            isPaused = true;
            imageFrameHandler.stop();
            playPauseButton.setImageResource(R.drawable.exomedia_ic_play_arrow_white);

            if (previewCustom.getAnimation() != null) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.i(TAG, "run:anim null ");
                        zoomInAnimation = new ScaleAnimation(1f, 1f, 1f, 1f, ScaleAnimation.RELATIVE_TO_SELF, 0, ScaleAnimation.RELATIVE_TO_SELF, 0);
                        zoomOutAnimation = new ScaleAnimation(1f, 1f, 1f, 1f, ScaleAnimation.RELATIVE_TO_SELF, 0, ScaleAnimation.RELATIVE_TO_SELF, 0);
                        previewCustom.setAnimation(null);
                    }
                });
            }


        } else {
            Log.e(TAG, "imageFrameHandler is null");
            pauseMusic();
        }
        pauseMusic();
    }

    private void cancelPlaybackTimer() {
        try {
            if (countDownTimer != null) {
                // CountDownTimer.cancel does not call onFinish, so it is called here directly to
                // pause the music.
                countDownTimer.cancel();
                countDownTimer.onFinish();
                countDownTimer = null;
            }
        } catch (Throwable throwable) {
            AppUtils.logError(new Throwable("VideoEditorActivity: isMyCountDown " + throwable));
        }
    }

    private void startPlaybackTimer() {
        // Only one countdown runs at a time. Its length is the seek bar maximum in milliseconds,
        // with one tick per second.
        if (countDownTimer == null) {
            Log.i(TAG, "isMyCountDownInit:  totalDurationInSec:1 " + (int) totalDurationInSec);
            countDownTimer = new VideoEditorActivity.PlaybackCountdown(playTimeSeekBar.getMax() * 1000, 1000);
            countDownTimer.start();
        }
    }

    /**
     * Drives the display-only seek bar: each one-second tick adds one second to the progress and
     * refreshes the time text. When it finishes, the music is paused.
     */
    public class PlaybackCountdown extends CountDownTimer {

        /**
         * The counter is kept in a one-element array so the inner Runnable can change it. Each new
         * countdown starts again at 0.
         */
        final int[] tickCounter = {0};

        public PlaybackCountdown(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            if (VideoEditorActivity.this != null) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            tickCounter[0]++;
                            playTimeSeekBar.setProgress(tickCounter[0]);
                            updateTimeFromSeekBar();
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }

        @Override
        public void onFinish() {
            Log.i(TAG, "onFinish: Game Over");
            pauseMusic();
        }
    }

    //--------------------------------------------------------------------

    private void initMusicPlayer() {
        try {
            Log.e(TAG, "initMusicPlayer: Before");

            // The player gets default track selection, loading and renderers. The extractor
            // factory built here is what prepareMusicPlayer uses to open local audio files.
            DefaultTrackSelector trackSelector = new DefaultTrackSelector();
            DefaultLoadControl loadControl = new DefaultLoadControl();

            exoPlayer = ExoPlayerFactory.newSimpleInstance(this, new DefaultRenderersFactory(this), trackSelector, loadControl);

            DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(this, "MarketingVideoMaker");
            mediaSourceFactory = new ExtractorMediaSource.Factory(dataSourceFactory);
            exoPlayer.addAnalyticsListener(new EventLogger(trackSelector));
            // Repeat-all makes a track shorter than the slideshow loop. The clip in
            // prepareMusicPlayer limits a longer track.
            exoPlayer.setRepeatMode(Player.REPEAT_MODE_ALL);
            exoPlayer.addListener(this);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        Log.i(TAG, "[initMusicPlayer] After");
    }

    private void prepareMusicPlayer() {
        Log.i(TAG, "prepareExoPlayerFromURL: musicFilePath: " + musicFilePath);
        try {
            /*If file not found*/
            if (!MediaFileUtils2.createValidFile(musicFilePath).exists()) {
                Log.i(TAG, "[prepareExoPlayerFromURL] is not Valid File URL");
                Snackbar.make(toolbar, R.string.err_failed_to_pick_audio, Snackbar.LENGTH_LONG).show();
                onMusicCleared();
                return;
            } else {
                if (exoPlayer != null && mediaSourceFactory != null) {
                    ExtractorMediaSource mediaSource = mediaSourceFactory.createMediaSource(Uri.fromFile(MediaFileUtils2.createValidFile(musicFilePath)));
                    // ClippingMediaSource takes microseconds: whole seconds × 1000 × 1000. A total
                    // of 14.7 s is cut to 14 first, so the clip ends at 14,000,000 µs.
                    ClippingMediaSource clippedSource = new ClippingMediaSource(mediaSource, 0, 1000L * ((long) totalDurationInSec * 1000L));
                    exoPlayer.prepare(clippedSource);
                    muteButton.setVisibility(View.VISIBLE);
                    if (exoPlayer.getVolume() > 0)
                        muteButton.setImageResource(R.drawable.ic_unmute);
                    // The audio concat list is rewritten after every prepare, so the export always
                    // uses the current track and length.
                    writeAudioConcatList();
                }
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    private void writeAudioConcatList() {
        Log.i(TAG, "joinAudio:");
        try {
            int concatCount = 0;
            File file = SlideShowUtility.getAudioFile(this);
            // Deleting and recreating the file before writing in append mode leaves only this
            // run's lines.
            if (file.exists()) {
                file.delete();
            }

            if (!file.exists()) {
                file.createNewFile();
            }

            Log.i(TAG, "joinAudio: ===============================================");
            Log.i(TAG, "totalDurationInSec: " + totalDurationInSec + "\tmusicDurationInSec: " + musicDurationInSec);
            Log.i(TAG, "Filepath:: " + musicFilePath);
            if (musicDurationInSec == 0.0) {
                musicDurationInSec = Float.parseFloat(getAudioDurationMs(musicFilePath)) / 1000f;
            }
            String log;
            BufferedWriter bw = new BufferedWriter(new FileWriter(file, true));
            // The track is listed as many times as needed to cover the slideshow. A 14 s slideshow
            // with a 6 s track lists it 3 times (at 0, 6 and 12 s), and the export's -shortest
            // option cuts the extra.
            while (totalDurationInSec > (musicDurationInSec * concatCount)) {
                log = String.format("file '%s'", musicFilePath);
                Log.i(TAG, "appendLog: " + log);
                try {
                    bw.append(log);
                    bw.newLine();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                concatCount++;
            }
            bw.close();
            Log.i(TAG, "No of times audio write: " + concatCount);
            Log.i(TAG, "===============================================");
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * Returns the duration in milliseconds as the text that MediaMetadataRetriever reports, or an
     * empty string if reading fails. Callers must handle the empty case before parsing. The
     * retriever is released in every case.
     */
    private String getAudioDurationMs(String musicFilePath) {
        MediaMetadataRetriever retriever = null;
        try {
            retriever = new MediaMetadataRetriever();
            Uri uri = Uri.parse(musicFilePath);
            retriever.setDataSource(VideoEditorActivity.this, uri);
            return retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        } finally {
            MediaFileUtils2.releaseRetriever(retriever);
        }
        return "";
    }

    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {
        Log.i(TAG, "EXO:onTimelineChanged() reason:" + reason);
    }

    @Override
    public void onTracksChanged(TrackGroupArray trackGroup, TrackSelectionArray trackSelection) {
        Log.i(TAG, "EXO:onTracksChanged");
    }

    @Override
    public void onLoadingChanged(boolean isLoading) {
        Log.i(TAG, "EXO:onLoadingChanged: " + isLoading);
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        Log.i(TAG, "EXO:onPlayerStateChanged: playWhenReady = "
                + String.valueOf(playWhenReady) + " playbackState = " + playbackState);
        switch (playbackState) {
            case Player.STATE_IDLE:
                Log.i(TAG, "ExoPlayer idle!");
                break;
            case Player.STATE_BUFFERING:
                Log.i(TAG, "Playback buffering!");
                break;
            case Player.STATE_READY:
                Log.i(TAG, "ExoPlayer ready! pos: " + exoPlayer.getCurrentPosition());
                break;
            case Player.STATE_ENDED:
                Log.i(TAG, "Playback ended!");
                // When the clipped track ends it seeks back to 0; repeat-all normally loops it as
                // well.
                exoPlayer.seekTo(0);
                break;
        }
    }

    @Override
    public void onRepeatModeChanged(int repeatMode) {
        Log.i(TAG, "EXO:onRepeatModeChanged");
    }

    @Override
    public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
        Log.i(TAG, "EXO:onShuffleModeEnabledChanged: " + shuffleModeEnabled);
    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {
        Log.i(TAG, "EXO:onPlaybackError: " + error.getMessage());
        if (error.type == ExoPlaybackException.TYPE_SOURCE) {
            IOException cause = error.getSourceException();
            if (cause instanceof HttpDataSource.HttpDataSourceException) {
                HttpDataSource.HttpDataSourceException httpError = (HttpDataSource.HttpDataSourceException) cause;
                if (httpError instanceof HttpDataSource.InvalidResponseCodeException) {
                    Log.i(TAG, "onPlayerError: httpError");
                }
            }
        }
        if (exoPlayer != null && error.type == ExoPlaybackException.TYPE_SOURCE
                && error.getSourceException() instanceof HttpDataSource.HttpDataSourceException) {
            // Only HTTP source errors trigger a retry on the same source.
            exoPlayer.retry();
        }
    }

    @Override
    public void onPositionDiscontinuity(int reason) {
        Log.i(TAG, "EXO:onPositionDiscontinuity: " + reason);
    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
        Log.i(TAG, "EXO:onPlaybackParametersChanged: ");
    }

    @Override
    public void onSeekProcessed() {
        Log.i(TAG, "EXO:onSeekProcessed:");
    }

    private void playMusic() {
        try {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.i(TAG, "playMusic: isForeGround: " + isForeground);
                    // Audio starts only while the activity is in the foreground, no loading or
                    // error layout shows, and the player is not loading. It always starts from 0
                    // to match the frames, which also restart.
                    if (isForeground && loadingLayout.getVisibility() != View.VISIBLE && errorLayout.getVisibility() != View.VISIBLE && exoPlayer != null && !exoPlayer.isLoading()) {
                        Log.i(TAG, "playMusic: TRUE");
                        exoPlayer.seekTo(0);
                        exoPlayer.setPlayWhenReady(true);
                    } else {
                        Log.i(TAG, "playMusic: exoPlayer is null");
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            AppUtils.logError(e);
        }
    }

    private void pauseMusic() {
        try {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Pausing only clears playWhenReady, so the prepared track stays ready for the
                    // next playMusic.
                    if (loadingLayout.getVisibility() != View.VISIBLE && errorLayout.getVisibility() != View.VISIBLE && exoPlayer != null) {
                        Log.i(TAG, "pauseMusic: " + exoPlayer.isLoading());
                        exoPlayer.setPlayWhenReady(false);

                    } else {
                        Log.i(TAG, "pauseMusic: exoPlayer is null");
                    }
                }
            });
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    private void resetMusic() {
        try {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Like playMusic but without the isLoading check. It is used at each preview
                    // loop start so the audio returns to 0.
                    if (isForeground && loadingLayout.getVisibility() != View.VISIBLE && errorLayout.getVisibility() != View.VISIBLE && exoPlayer != null) {
                        Log.i(TAG, "resetMusic: TRUE");
                        exoPlayer.seekTo(0);
                        exoPlayer.setPlayWhenReady(true);
                    } else {
                        Log.i(TAG, "resetMusic: exoPlayer is null");
                    }
                }
            });
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    private void muteAudio() {
        try {
            // Muting sets the volume, not playback state, so the audio keeps time with the frames.
            // The flag changes only when a player exists.
            if (exoPlayer != null) {
                isAudioMuted = true;
                exoPlayer.setVolume(0F);
                muteButton.setImageResource(R.drawable.ic_mute);
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    private void unmuteAudio() {
        try {
            if (exoPlayer != null) {
                isAudioMuted = false;
                exoPlayer.setVolume(1F);
                muteButton.setImageResource(R.drawable.ic_unmute);
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }
    //----------------------------DEVICE CHECK---------------------------------

    private void checkDeviceSupport() {
        try {
            if (!FfmpegManager.getInstance(VideoEditorActivity.this).isSupported()) {
                showDeviceNotSupported();
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    private void showDeviceNotSupported() {
        ConfirmDialog confirmDialog = ConfirmDialog.newInstance("Not Supported"
                , "Device Not Supported"
                , "OK"
                , "");
        confirmDialog.setCallback(new DialogCallback() {
            @Override
            public void onDialogClick(DialogInterface dialog, int which, Object userData) {
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    finish();
                }
            }
        });
        ConfirmDialog.show(confirmDialog, VideoEditorActivity.this);
    }

    //-----------------------------------VIDEO REMOVE WATERMARK DIALOG------------------------------------------------
    private void showRemoveWatermarkDialog() {
        // "No" goes straight to saving with the watermark. "Yes" offers a reward if today's is
        // still unused; otherwise it opens the purchase screen.
        ConfirmDialog confirmDialog = ConfirmDialog.newInstance("", "Would you like to remove watermark?", "Yes", "No");
        confirmDialog.setCallback(new DialogCallback() {
            @Override
            public void onDialogClick(DialogInterface dialog, int which, Object userData) {
                switch (which) {
                    case DialogInterface.BUTTON_NEGATIVE:
                        requestPermissionsAndSave(1);
                        break;
                    case DialogInterface.BUTTON_POSITIVE:
                        if (isRewardAvailableToday()) {
                            rewardFrom = 2;
                            showWatermarkDialog();
                        } else {
                            openPurchaseScreen();
                        }
                        break;
                }
            }
        });
        ConfirmDialog.show(confirmDialog, this);
    }

    /**
     * caseType 0 rebuilds the frames after a theme change, and caseType 1 continues the save flow.
     * Both storage permissions must be granted. A denial with case 0 finishes the activity, and a
     * permanent denial during a save offers the app settings.
     */
    private void requestPermissionsAndSave(final int caseType) {
        Dexter.withActivity(VideoEditorActivity.this)
                .withPermissions(
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {
                        // check if all permissions are granted
                        if (report.areAllPermissionsGranted()) {
                            Log.i(TAG, "onPermissionsChecked: IF");
                            switch (caseType) {
                                case 0:
                                    restartProcessing(false);
                                    break;
                                case 1:
                                    // The pro zoom check is repeated here, so a save reached
                                    // through the dialog or reward path is also blocked by the
                                    // premium dialog.
                                    if (isZoomChecked) {
                                        Log.i(TAG, "onPermissionsChecked:isZoomChecked if ");
                                        boolean ispro = ZoomOption.getDefaultZoomOptList().get(zoomType).isPro();
                                        Log.i(TAG, "onPermissionsChecked:isPro " + ispro);
                                        if (SessionManager.getInstance().isPurchased()) {
                                            showSaveOptionDialog();
                                        } else {
                                            if (ispro) {
                                                String zoomTypeText = "";
                                                switch (zoomType) {
                                                    case 2:
                                                        zoomTypeText = getString(R.string.purchase_text_zoom_out);
                                                        break;
                                                    case 3:
                                                        zoomTypeText = getString(R.string.purchase_text_zoom_inout);
                                                        break;
                                                    case 4:
                                                        zoomTypeText = getString(R.string.purchase_text_zoom_outin);
                                                        break;
                                                }
                                                premiumDialog.showPremiumDialog(zoomTypeText, "editor_save");
                                            } else {
                                                showSaveOptionDialog();
                                            }
                                        }
                                    } else {
                                        Log.i(TAG, "onClick:isZoomChecked else ");
                                        showSaveOptionDialog();
                                    }
                            }
                        } else {
                            Log.i(TAG, "onPermissionsChecked:PermissionDenied ");
                            // The editor cannot build frames without storage access, so a denied
                            // theme rebuild ends the activity.
                            if (caseType == 0) {
                                finish();
                            }
                        }
                        // check for permanent denial of any permission
                        if (report.isAnyPermissionPermanentlyDenied()) {
                            Log.i(TAG, "onPermissionsChecked:PermissionPermanentlyDenied ");

                            switch (caseType) {
                                case 0:
                                    finish();
                                    break;
                                case 1:
                                    // show alert dialog navigating to Settings
                                    showPermissionSettingsDialog();
                                    break;
                            }
                        }
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                        // No rationale is shown. The request goes ahead straight away.
                        token.continuePermissionRequest();
                    }
                }).
                withErrorListener(new PermissionRequestErrorListener() {
                    @Override
                    public void onError(DexterError error) {
                        Log.i(TAG, "onError: Error ");
                    }
                })
                .onSameThread()
                .check();
    }

    private void showPermissionSettingsDialog() {
        androidx.appcompat.app.AlertDialog.Builder alertDialogBuilder = new androidx.appcompat.app.AlertDialog.Builder(VideoEditorActivity.this);
        alertDialogBuilder.setTitle("Need Permissions !");
        alertDialogBuilder.setMessage("This app needs permission to use this feature. You can grant them in app settings.");
        alertDialogBuilder.setPositiveButton("GOTO SETTINGS", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
                openAppSettings();
            }
        });
        alertDialogBuilder.setNegativeButton("Cancel",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        alertDialogBuilder.show();
    }

    // navigating user to app Settings
    private void openAppSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        // Request code 4 makes onActivityResult retry the save permission check when the user
        // returns from settings.
        startActivityForResult(intent, 4);
    }

    //----------------------------SAVE TO VIDEO----------------------------------------------------------------------------

    private void showSaveOptionDialog() {
        ArrayList<String> resolutions = new ArrayList<>();
        resolutions.add("Full HD");
        resolutions.add("High Def (HD)");
        resolutions.add("SD Video (Default)");

        ListPickerDialog resProfileDialog = ListPickerDialog.newInstance(resolutions, "Select Save Option");
        resProfileDialog.setCallback(new DialogCallback() {
            @Override
            public void onDialogClick(DialogInterface dialog, int which, Object userData) {
                // The picked index is used directly as saveOption, matching the list order: 0 is
                // Full HD, 1 is HD and 2 is SD.
                saveOption = which;
                // Frames in JPG mode (flag 1) skip the background capture. In the other mode the
                // preview background is first drawn to a file that joinVideo adds as an input.
                boolean isCompressedToJPG = SlideShowUtility.currentVideoOrientation == 1;
                Log.i(TAG, "isCompressedToJPG: " + isCompressedToJPG);
                // The save flag is set and the preview paused before capture, so playVideo stays
                // blocked during the whole export.
                isSaveProcessStart = true;
                pauseVideo();
                if (!isCompressedToJPG) {
                    captureBackground();
                } else {
                    chooseSaveMethod();
                }
            }
        });
        ListPickerDialog.show(resProfileDialog, this);
    }

    private void captureBackground() {
        try {
            previewImage.setDrawingCacheEnabled(true);
            previewImage.buildDrawingCache(true);
            if (previewImage.getDrawingCache() != null && !previewImage.getDrawingCache().isRecycled()) {
                Canvas screenCanvas = new Canvas();
                // The preview background is redrawn at the output pixel size. With a 540 px view
                // and a 1080 px video the canvas scale is 2.
                Bitmap screen2dBitmap = Bitmap.createBitmap(SlideShowUtility.currentVideoWidth, SlideShowUtility.currentVideoHeight, Bitmap.Config.ARGB_8888);
                screenCanvas.setBitmap(screen2dBitmap);
                Log.i(TAG, "getBgImgPath: iPreview:" + previewImage.getWidth() + "*" + previewImage.getHeight());
                float scaleX = (float) SlideShowUtility.currentVideoWidth / (float) previewImage.getWidth();
                float scaleY = (float) SlideShowUtility.currentVideoHeight / (float) previewImage.getHeight();
                screenCanvas.scale(scaleX, scaleY);
                previewImage.draw(screenCanvas);
                new BgImageSaveTask().execute(screen2dBitmap);
                try {
                    Log.i(TAG, "getBgImgPath() currentVW*currentVH:" + screen2dBitmap.getWidth() + "*" + screen2dBitmap.getHeight());
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                previewImage.destroyDrawingCache();
            } else {
                // If there is nothing to capture, or capture fails, the save is abandoned and the
                // preview resumes.
                isSaveProcessStart = false;
                playVideo();
            }
        } catch (Throwable throwable) {
            isSaveProcessStart = false;
            playVideo();
            throwable.printStackTrace();
        }
    }

    /**
     * Writes the captured background bitmap as a JPEG to the temporary background file off the UI
     * thread, then moves on to chooseSaveMethod.
     */
    class BgImageSaveTask extends AsyncTask<Bitmap, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgressDialog(getString(R.string.save_image_msg));
        }

        @Override
        protected String doInBackground(Bitmap... params) {
            Bitmap outputBitmap = params[0];

            String fileSave = MediaFileUtils2.saveBitmapToFile(VideoEditorActivity.this, outputBitmap, SlideShowUtility.getTempBackgroundFile(VideoEditorActivity.this), Bitmap.CompressFormat.JPEG);
            Log.i(TAG, "[doInBackground] fileSave:" + fileSave);
            return fileSave;
        }

        @Override
        protected void onPostExecute(String fileSave) {
            super.onPostExecute(fileSave);
            if (isDestroyed())
                return;
            Log.i(TAG, "Temporary Bg Image Saved At:" + fileSave);
            if (AppUtils.isContextAlive(VideoEditorActivity.this))
                chooseSaveMethod();
        }
    }

    private void chooseSaveMethod() {
        // The front layer is captured when a frame is set or a watermark can appear. The watermark
        // counts as absent only when the app is both purchased and has the watermark disabled.
        // Otherwise joinVideo runs at once.
        boolean isFromFrame = (frameFilePath != null && frameFilePath.length() > 0) ? true : false;
        boolean iWaterMarkVisible = !(SessionManager.getInstance().isPurchased() && AppConfig.isWatermarkDisabled);
        Log.i(TAG, "checkForFrameNWaterMark: isFromFrame: " + isFromFrame + "\tiWaterMarkVisible: " + iWaterMarkVisible);
        if (isFromFrame) {
            captureFrontLayer();
        } else if (iWaterMarkVisible) {
            captureFrontLayer();
        } else {
            joinVideo();
        }
    }

    private void captureFrontLayer() {
        try {
            layoutFHostFront.setDrawingCacheEnabled(true);
            layoutFHostFront.buildDrawingCache(true);
            // The close button is hidden so it is not drawn into the overlay. The watermark is
            // hidden too once a reward removed it. The close button is made visible again after
            // the capture.
            waterMarkCloseButton.setVisibility(View.GONE);
            Log.i(TAG, "getFrontLayPath: isRemovedWaterMark: " + isRemovedWaterMark);
            if (isRemovedWaterMark)
                waterMarkLayout.setVisibility(View.GONE);

            if (layoutFHostFront.getDrawingCache() != null && !layoutFHostFront.getDrawingCache().isRecycled()) {
                Log.i(TAG, "getFrontLayPath: layoutFHostFront: " + layoutFHostFront.getWidth() + "*" + layoutFHostFront.getHeight());
                Canvas screenCanvas = new Canvas();
                // The front layer is scaled to the output size in the same way as the background,
                // so the overlay lines up pixel for pixel with the video frames.
                Bitmap screen2dBitmap = Bitmap.createBitmap(SlideShowUtility.currentVideoWidth, SlideShowUtility.currentVideoHeight, Bitmap.Config.ARGB_8888);
                screenCanvas.setBitmap(screen2dBitmap);
                float scaleX = (float) SlideShowUtility.currentVideoWidth / (float) layoutFHostFront.getWidth();
                float scaleY = (float) SlideShowUtility.currentVideoHeight / (float) layoutFHostFront.getHeight();
                screenCanvas.scale(scaleX, scaleY);
                layoutFHostFront.draw(screenCanvas);
                new OverlayImageSaveTask().execute(screen2dBitmap);
                try {
                    Log.i(TAG, "getFrontLayPath() currentVW*currentVH: " + screen2dBitmap.getWidth() + "*" + screen2dBitmap.getHeight());
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                layoutFHostFront.destroyDrawingCache();
                waterMarkCloseButton.setVisibility(View.VISIBLE);
            } else {
                isSaveProcessStart = false;
                playVideo();
            }
        } catch (Throwable throwable) {
            isSaveProcessStart = false;
            playVideo();
            throwable.printStackTrace();
        }
    }

    /**
     * Saves the captured front layer as PNG, which keeps its transparency, so only the frame and
     * watermark cover the video. Then it starts joinVideo.
     */
    class OverlayImageSaveTask extends AsyncTask<Bitmap, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgressDialog(getString(R.string.save_image_msg));
        }

        @Override
        protected String doInBackground(Bitmap... params) {
            Bitmap outputBitmap = params[0];
            return MediaFileUtils2.saveBitmapToFile(VideoEditorActivity.this, outputBitmap, SlideShowUtility.getTempPngFile(VideoEditorActivity.this), Bitmap.CompressFormat.PNG);
        }

        @Override
        protected void onPostExecute(String fileSave) {
            super.onPostExecute(fileSave);
            Log.i(TAG, "Temporary Overlay Image Saved At:" + fileSave);
            if (AppUtils.isContextAlive(VideoEditorActivity.this))
                joinVideo();
        }
    }

    /**
     * Builds and runs the ffmpeg export. It writes the frame concat list, checks preconditions,
     * picks the output size from the save option and ratio, and counts the inputs: frames first,
     * then background, overlay and audio. It then builds the zoom expression and filter graph and
     * splits the command into arguments.
     */
    private void joinVideo() {

        int size = appPreferences.getVideoImages().size();
        int selectedSize = selectedImages.size();
        int transitionFrames = size - selectedSize;
        // Same formula as displayImages: transition frames over total transition time. 100 extra
        // frames over 4 one-second transitions give 25 fps. The field is also used by
        // writeJoinList, which runs next.
        frameRate = (float) transitionFrames / ((selectedSize - 1) * transitionTimeInSec);
        Log.i(TAG, "joinVideo:transitionFrames: " + transitionFrames + "\tframeRate: " + frameRate);

        writeJoinList();

        // These checks run after the join list is already written. Fewer than two images, no
        // theme, or unfinished processing cancel the save with a message.
        if (selectedImages == null || selectedImages.size() < 2) {
            dismissProgressDialog();
            Snackbar.make(toolbar, String.format(getString(R.string.obgallerylib_min_selection), AppConfig.minImageCount), Snackbar.LENGTH_LONG).show();
            return;
        }

        if (appPreferences.getEffectType() == null) {
            dismissProgressDialog();
            Snackbar.make(toolbar, "Please select Theme", Snackbar.LENGTH_LONG).show();
            return;
        }

        Log.i(TAG, "saveImageToVideo() currentVW*currentVH: " + SlideShowUtility.currentVideoWidth + "*" + SlideShowUtility.currentVideoHeight);
        ArrayList<String> imageFiles = appPreferences.getVideoImages();
        if (!isImageProcessed || imageFiles.size() <= 0) {
            dismissProgressDialog();
            Snackbar.make(toolbar, "Video processing is still running or failed to load", Snackbar.LENGTH_LONG).show();
            return;
        }
        boolean isCompressedToJPG = SlideShowUtility.currentVideoOrientation == 1;
        Log.i(TAG, "isCompressedToJPG: " + isCompressedToJPG);
        // The output path is created from the re-edit id. The audio list, background and overlay
        // paths are turned into file URIs for the command line.
        String saveFilePath = SlideShowUtility.createVideoOutputPath(reEditId);
        String joinFilePath = MediaFileUtils2.toFileUri(SlideShowUtility.getAudioFile(VideoEditorActivity.this).getAbsolutePath());
        String bgFilePath = MediaFileUtils2.toFileUri(SlideShowUtility.getTempBackgroundFile(VideoEditorActivity.this).getAbsolutePath());
        String overlayFilePath = MediaFileUtils2.toFileUri(SlideShowUtility.getTempPngFile(VideoEditorActivity.this).getAbsolutePath());
        int outputWidth;
        int outputHeight;
        float x = 0;
        float y = 0;
        if (slideShowJson != null && slideShowJson.getVideoAspectX() != null && slideShowJson.getVideoAspectY() != null) {
            x = slideShowJson.getVideoAspectX();
            y = slideShowJson.getVideoAspectY();
            Log.i(TAG, "saveImageToVideo: Y : " + y);
            Log.i(TAG, "saveImageToVideo: X : " + x);
        }

        // The output size is looked up from the save option and the exact ratio parts. For
        // example, HD at 16:9 gives 1280×720, and any ratio not listed falls back to a square
        // size. An unknown option gives 0×0.
        switch (saveOption) {
            case 0:
                Log.i(TAG, "[saveImageToVideo] Full HD");
                if (x == 9 && y == 16) {//9:16
                    outputWidth = 720;
                    outputHeight = 1280;
                } else if (x == 16 && y == 9) {//16:9
                    outputWidth = 1920;
                    outputHeight = 1080;
                } else if (x == y) {//1:1
                    outputWidth = 1080;
                    outputHeight = 1080;
                } else if (x == 4 && y == 5) {//4:5
                    outputWidth = 1080;
                    outputHeight = 1350;
                } else if (x == 2 && y == 3) { //2:3
                    outputWidth = 1080;
                    outputHeight = 1620;
                } else {
                    outputWidth = 1080;
                    outputHeight = 1080;
                }
                break;
            case 1:
                Log.i(TAG, "[saveImageToVideo] HD");
                if (x == 9 && y == 16) {//9:16
                    outputWidth = 640;
                    outputHeight = 1138;
                } else if (x == 16 && y == 9) {//16:9
                    outputWidth = 1280;
                    outputHeight = 720;
                } else if (x == y) { //1:1
                    outputWidth = 640;
                    outputHeight = 640;
                } else if (x == 4 && y == 5) {//4:5
                    outputWidth = 600;
                    outputHeight = 750;
                } else if (x == 2 && y == 3) {//2:3
                    outputWidth = 600;
                    outputHeight = 900;
                } else {
                    outputWidth = 640;
                    outputHeight = 640;
                }
                break;
            case 2:
                Log.i(TAG, "[saveImageToVideo] SD");
                if (x == 9 && y == 16) {//9:16
                    outputWidth = 540;
                    outputHeight = 960;
                } else if (x == 16 && y == 9) {//16:9
                    outputWidth = 1138;
                    outputHeight = 640;
                } else if (x == y) {//1:1
                    outputWidth = 540;
                    outputHeight = 540;
                } else if (x == 4 && y == 5) {//4:5
                    outputWidth = 520;
                    outputHeight = 650;
                } else if (x == 2 && y == 3) {//2:3
                    outputWidth = 520;
                    outputHeight = 780;
                } else {
                    outputWidth = 520;
                    outputHeight = 520;
                }
                break;
            default:
                outputWidth = 0;
                outputHeight = 0;
                break;
        }

        String imageInputCmd;
        String bgCmd = "";
        String watermarkCmd = "";
        String filterComplexCmd = "";
        String audioCmd = "";
        // JPG-mode frames are read by their own file name pattern and have no background input. In
        // the other mode the background file, if it exists, becomes input 1 and the frames use the
        // other pattern.
        if (isCompressedToJPG) {
            imageInputCmd = " " + SlideShowUtility.getImageDirectory(VideoEditorActivity.this) + File.separator + getString(R.string.temp_image_save_format_jpg);
        } else {
            if (bgFilePath != null && bgFilePath.length() > 0 && MediaFileUtils2.createValidFile(bgFilePath).exists()) {
                bgCmd = " -i " + bgFilePath;
            }
            imageInputCmd = " " + SlideShowUtility.getImageDirectory(VideoEditorActivity.this) + File.separator + getString(R.string.temp_image_save_format);
        }
        String videoInfoCmd = " " + SlideShowUtility.getVideoInfoFile(VideoEditorActivity.this).getAbsolutePath();
        Log.i(TAG, "saveImageToVideo: " + overlayFilePath);
        // The overlay becomes an input only if its file exists on disk.
        if (overlayFilePath != null && overlayFilePath.length() > 0 && MediaFileUtils2.createValidFile(overlayFilePath).exists()) {//WaterMark
            watermarkCmd = " -i " + overlayFilePath;
        }
        // index of the overlay input: behind the background input when there is one
        int overlayInputIndex;
        if (bgCmd.length() > 0) {
            overlayInputIndex = 2;
        } else {
            overlayInputIndex = 1;
        }
        String zoomExpression = "";
        float segmentStart;
        // The per-frame zoom change spreads the extra zoom over one image's hold and transition.
        // For example, zoom 1.5, 2 s hold, 1 s transition and 25 fps give 0.5 / 75 ≈ 0.0067 per
        // frame.
        float zoomStep = (zoomValue - 1f) / ((delayTimeInSec + transitionTimeInSec) * frameRate);
        Log.i(TAG, "saveImageToVideo:pzoomValue " + zoomStep);
        if (isZoomChecked) {
            switch (zoomType) {
                case 1:
                    segmentStart = 0f;
                    for (int i = 0; i < selectedSize; i++) {
                        Log.i(TAG, "saveImageToVideo:if i= " + i);
                        // Each image adds "if(gt(in,start·fps),if(lt(in,end·fps),value," where the
                        // else of the lt test is the next image's test. The last image then closes
                        // 2 parentheses per image. ffmpeg's two-argument if gives 0 when the test
                        // is false.
                        zoomExpression += "if(gt(in," + (segmentStart) + "*" + frameRate + ")," +
                                "if(lt(in," + (delayTimeInSec + transitionTimeInSec - 0.1f + segmentStart) + "*" + frameRate + ")," +
                                "min(pzoom+" + zoomStep + "," + zoomValue + ")";
                        if (i != (selectedSize - 1)) {
                            zoomExpression += ",";
                        } else {
                            for (int j = 0; j < (selectedSize * 2); j++) {
                                zoomExpression += ")";
                            }
                        }
                        // Each segment starts one hold plus one transition after the last: 0, 3, 6
                        // … s for 2 s holds and 1 s transitions.
                        segmentStart += (delayTimeInSec + transitionTimeInSec);
                    }
                    break;
                case 2:
                    segmentStart = 0f;
                    for (int i = 0; i < selectedSize; i++) {
                        Log.i(TAG, "saveImageToVideo:if i= " + i);
                        // The zoom-out value falls linearly from the full zoom by one step per
                        // input frame since the segment start. With the numbers above, after 30
                        // frames it is 1.5 − 30·0.0067 = 1.3.
                        zoomExpression += "if(gt(in," + (segmentStart) + "*" + frameRate + ")," +
                                "if(lt(in," + (delayTimeInSec + transitionTimeInSec - 0.1f + segmentStart) + "*" + frameRate + ")," +
                                zoomValue + "-((in-(" + segmentStart + "*" + frameRate + "))*" + zoomStep + ")";
                        if (i != (selectedSize - 1)) {
                            zoomExpression += ",";
                        } else {
                            for (int j = 0; j < (selectedSize * 2); j++) {
                                zoomExpression += ")";
                            }
                        }
                        segmentStart += (delayTimeInSec + transitionTimeInSec);
                    }
                    break;
                case 3://Zoom In to Out
                    segmentStart = 0f;
                    for (int i = 0; i < selectedSize; i++) {
                        // Even-numbered images zoom in from the previous zoom and odd-numbered
                        // ones zoom out from the full value. These bounds use gte and lte, so a
                        // frame on a boundary falls into the earlier segment.
                        if (i % 2 == 0) {
                            Log.i(TAG, "saveImageToVideo:if i= " + i);
                            zoomExpression += "if(gte(in," + (segmentStart) + "*" + frameRate + ")," +
                                    "if(lte(in," + (delayTimeInSec + transitionTimeInSec + segmentStart) + "*" + frameRate + ")," +
                                    "min(pzoom+" + zoomStep + "," + zoomValue + ")";
                            if (i != (selectedSize - 1)) {
                                zoomExpression += ",";
                            } else {
                                for (int j = 0; j < (selectedSize * 2); j++) {
                                    zoomExpression += ")";
                                }
                            }
                            segmentStart += (delayTimeInSec + transitionTimeInSec);
                        } else {
                            Log.i(TAG, "saveImageToVideo:else i= " + i);
                            zoomExpression += "if(gte(in," + (segmentStart) + "*" + frameRate + ")," +
                                    "if(lte(in," + (delayTimeInSec + transitionTimeInSec + segmentStart) + "*" + frameRate + ")," +
                                    "" + zoomValue + "-((in-(" + segmentStart + "*" + frameRate + "))*" + zoomStep + ")";
                            if (i != (selectedSize - 1)) {
                                zoomExpression += ",";
                            } else {
                                for (int j = 0; j < (selectedSize * 2); j++) {
                                    zoomExpression += ")";
                                }
                            }
                            segmentStart += (delayTimeInSec + transitionTimeInSec);
                        }
                    }
                    break;
                case 4://Zoom Out to In
                    segmentStart = 0f;
                    for (int i = 0; i < selectedSize; i++) {
                        // The reverse of type 3: even-numbered images zoom out and odd-numbered
                        // ones zoom in.
                        if (i % 2 == 0) {
                            Log.i(TAG, "saveImageToVideo:if i= " + i);
                            zoomExpression += "if(gte(in," + (segmentStart) + "*" + frameRate + ")," +
                                    "if(lte(in," + (delayTimeInSec + transitionTimeInSec + segmentStart) + "*" + frameRate + ")," +
                                    "" + zoomValue + "-((in-(" + segmentStart + "*" + frameRate + "))*" + zoomStep + ")";
                            if (i != (selectedSize - 1)) {
                                zoomExpression += ",";
                            } else {
                                for (int j = 0; j < (selectedSize * 2); j++) {
                                    zoomExpression += ")";
                                }
                            }
                            segmentStart += (delayTimeInSec + transitionTimeInSec);
                        } else {
                            Log.i(TAG, "saveImageToVideo:else i= " + i);
                            zoomExpression += "if(gte(in," + (segmentStart) + "*" + frameRate + ")," +
                                    "if(lte(in," + (delayTimeInSec + transitionTimeInSec + segmentStart) + "*" + frameRate + ")," +
                                    "min(pzoom+" + zoomStep + "," + zoomValue + ")";
                            if (i != (selectedSize - 1)) {
                                zoomExpression += ",";
                            } else {
                                for (int j = 0; j < (selectedSize * 2); j++) {
                                    zoomExpression += ")";
                                }
                            }
                            segmentStart += (delayTimeInSec + transitionTimeInSec);
                        }
                    }
                    break;
            }
            Log.i(TAG, "saveImageToVideo:temp " + zoomExpression);
        }

        if (isZoomChecked) {
            if (bgCmd.length() > 0) {

                Log.i(TAG, "saveImageToVideo:bgCmd FOUND!! isZoomChecked ");
                // With a background, the frames (input 0) are scaled, zoomed and laid over the
                // scaled background (input 1). scale=trunc(n/2)*2 rounds each size down to an even
                // number, such as 1137 to 1136, which libx264 with yuv420p needs.
                filterComplexCmd = " -filter_complex [1:v]scale=trunc(" + outputWidth + "/2)*2:trunc(" + outputHeight + "/2)*2[img];[0:v]scale=trunc(" + outputWidth + "/2)*2:trunc(" + outputHeight + "/2)*2,zoompan=z='" + zoomExpression + "':d=0:fps=" + frameRate + ":s=" + outputWidth + "x" + outputHeight + "[video];[img][video]overlay=0:0";
                if (watermarkCmd.length() > 0) {
                    Log.i(TAG, "saveImageToVideo:bgCmd & watermarkCmd FOUND!! isZoomChecked ");
                    // With background and overlay, frames go onto the background, and the overlay
                    // input, index 2 here, goes on top of both.
                    filterComplexCmd = " -filter_complex [0:v]scale=trunc(" + outputWidth + "/2)*2:trunc(" + outputHeight + "/2)*2,zoompan=z='" + zoomExpression + "':d=0:fps=" + frameRate + ":s=" + outputWidth + "x" + outputHeight + "[video];[1:v]scale=trunc(" + outputWidth + "/2)*2:trunc(" + outputHeight + "/2)*2[bg];[bg][video]overlay=0:0[bv];[" + overlayInputIndex + ":v]scale=trunc(" + outputWidth + "/2)*2:trunc(" + outputHeight + "/2)*2[wf];[bv][wf]overlay=0:0";
                }
            } else if (watermarkCmd.length() > 0) {
                Log.i(TAG, "saveImageToVideo:only watermarkCmd FOUND!! isZoomChecked ");
                // Overlay only. With no background input, the overlay is input 1 (overlayInputIndex) and
                // sits on top of the zoomed frames.
                filterComplexCmd = " -filter_complex [0:v]scale=trunc(" + outputWidth + "/2)*2:trunc(" + outputHeight + "/2)*2,zoompan=z='" + zoomExpression + "':d=0:fps=" + frameRate + ":s=" + outputWidth + "x" + outputHeight + "[video];[" + overlayInputIndex + ":v]scale=trunc(" + outputWidth + "/2)*2:trunc(" + outputHeight + "/2)*2[img];[video][img]overlay=0:0";
            }
        } else {
            if (bgCmd.length() > 0) {
                Log.i(TAG, "bgCmd FOUND!!");
                // Without zoom the same layering is used, with only scaling before each overlay.
                filterComplexCmd = " -filter_complex [1:v]scale=trunc(" + outputWidth + "/2)*2:trunc(" + outputHeight + "/2)*2[img];[0:v]scale=trunc(" + outputWidth + "/2)*2:trunc(" + outputHeight + "/2)*2[video];[img][video]overlay=0:0";
                if (watermarkCmd.length() > 0) {
                    Log.i(TAG, "bgCmd & watermarkCmd FOUND!!");
                    filterComplexCmd = " -filter_complex [0:v]scale=trunc(" + outputWidth + "/2)*2:trunc(" + outputHeight + "/2)*2[video];[1:v]scale=trunc(" + outputWidth + "/2)*2:trunc(" + outputHeight + "/2)*2[bg];[bg][video]overlay=0:0[bv];[" + overlayInputIndex + ":v]scale=trunc(" + outputWidth + "/2)*2:trunc(" + outputHeight + "/2)*2[wf];[bv][wf]overlay=0:0";
                }
            } else if (watermarkCmd.length() > 0) {
                Log.i(TAG, "only watermarkCmd FOUND!!");
                filterComplexCmd = " -filter_complex [0:v]scale=trunc(" + outputWidth + "/2)*2:trunc(" + outputHeight + "/2)*2[video];[" + overlayInputIndex + ":v]scale=trunc(" + outputWidth + "/2)*2:trunc(" + outputHeight + "/2)*2[img];[video][img]overlay=0:0";
            }
        }

        // index of the audio input, after video, background and overlay inputs
        int audioInputIndex;
        // Audio follows the other inputs. For example, background plus overlay puts it at index 3,
        // and with neither it is index 1.
        if (bgCmd.length() > 0) {
            if (watermarkCmd.length() > 0) {
                audioInputIndex = 3;
            } else {
                audioInputIndex = 2;
            }
        } else {
            if (watermarkCmd.length() > 0) {
                audioInputIndex = 2;
            } else {
                audioInputIndex = 1;
            }
        }

        if (musicFilePath != null && musicFilePath.length() > 0) {
            Log.i(TAG, "[saveImageToVideo] MUSICFILEPATh:" + musicFilePath);
        }
        // The audio concat list is added as an input only when music is set. The maps take video
        // from input 0, so the background and overlay reach the output only through the filter
        // graph.
        if (musicFilePath != null && musicFilePath.length() > 0)
            audioCmd = " -f concat -safe 0 -i " + joinFilePath + " -map 0:v -map " + audioInputIndex + ":a";

        // -r before the first input sets how fast the concat list is read, so each listed line
        // lasts one frame at that rate. -shortest ends the output with the shorter of the video
        // and the looped audio.
        String cmd = "-r " + frameRate + " -f concat -safe 0 -i" + videoInfoCmd + bgCmd + watermarkCmd + audioCmd + filterComplexCmd + " -b 1M -c:v libx264 -preset ultrafast -pix_fmt yuv420p -strict experimental -shortest " + saveFilePath;
        Log.e(TAG, "Approx. File size: " + totalDurationInSec * 800.0F / 1024.0F);
        Log.e(TAG, "Approx. File size: " + totalDurationInSec * 800.0F / 8.0F);
        Log.e(TAG, "Approx. File size: " + totalDurationInSec * 800.0F / 8.0F / 1024.0F);
        // Splitting on single spaces turns the string into the argument array, so every path and
        // the filter graph must be free of spaces to stay a single argument.
        String[] commands = cmd.split(" ");
        if (commands.length != 0) {
            transcodeVideo(commands, outputHeight, outputWidth);
        }
    }

    private void writeJoinList() {
        try {
            File file = SlideShowUtility.getVideoInfoFile(this);
            if (file.exists()) {
                file.delete();
            }
            if (!file.exists()) {
                file.createNewFile();
            }
            Log.i(TAG, "joinVideo: ===============================================");
            Log.i(TAG, "totalDurationInSec: " + totalDurationInSec);
            // The file is truncated first and then appended to, so it holds only this run's list.
            BufferedWriter bw = new BufferedWriter(new FileWriter(file, true));
            // Writes one concat line per generated frame. A frame at a multiple of
            // round(SlideShowUtility.defaultFrameRate), and the very last frame, is an image that
            // must be held, so it is repeated. Every other frame is a transition frame written
            // once.
            for (int i = 0; i < appPreferences.getVideoImages().size(); i++) {
                boolean hasDelay;
                if (i % Math.round(SlideShowUtility.defaultFrameRate) != 0) {
                    hasDelay = i == appPreferences.getVideoImages().size() - 1;
                } else {
                    Log.e(TAG, "Have delay @" + i);
                    hasDelay = true;
                }
                if (hasDelay) {
                    // the image is held on screen for the delay time
                    float delayedFrames = frameRate * delayTimeInSec;
                    Log.i(TAG, "joinVideo: delayedFrames: " + delayedFrames);
                    int writeCount;
                    for (writeCount = 0; writeCount < delayedFrames; writeCount++) {
                        String log = String.format("file '%s'", appPreferences.getVideoImages().get(i));
                        Log.i(TAG, "appendLog: " + log);
                        try {
                            bw.append(log);
                            bw.newLine();
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    }
                    Log.e(TAG, "joinVideo: file write " + writeCount + "\t times");
                } else {
                    String log = String.format("file '%s'", appPreferences.getVideoImages().get(i));
                    Log.i(TAG, "appendLog: " + log);
                    try {
                        bw.append(log);
                        bw.newLine();
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            }
            bw.close();
            Log.i(TAG, "No of times audio write: " + 0);
            Log.i(TAG, "===============================================");
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e(TAG, "**onActivityResult()**");
        // The result is passed to the music fragment first, since a pick started there returns
        // through this activity.
        MusicFragment musicFragment = (MusicFragment) getSupportFragmentManager().findFragmentByTag(MusicFragment.class.getName());
        if (musicFragment != null) {
            musicFragment.onActivityResult(requestCode, resultCode, data);
        } else {
            Log.e(TAG, "musicFragment is null");
        }
        if (requestCode != 4) {
            if (requestCode == 123) {
                // A returning edit replaces the slideshow and saves it. If the image sample list
                // is the same in the same order, nothing is rebuilt. Otherwise the frames are
                // rebuilt and the tab selection is restored.
                if (resultCode == RESULT_OK && data != null && data.hasExtra("video_json")
                        && data.getSerializableExtra("video_json") != null) {
                    slideShowJson = (SlideShowJson) data.getSerializableExtra("video_json");
                    autoSaveProject(false);
                    ArrayList<String> newImageList = new ArrayList<>();
                    for (TemplateJson img : slideShowJson.getImageSequence()) {
                        newImageList.add(img.getSampleImg());
                    }
                    Log.i(TAG, "RQ_CODE_EDIT_IMAGE selectedImages: " + selectedImages);
                    Log.i(TAG, "RQ_CODE_EDIT_IMAGE newImageList: " + newImageList);
                    if (newImageList.equals(selectedImages)) {
                        return;
                    }
                    selectedImages.clear();
                    selectedImages = newImageList;
                    pauseVideo();
                    restartProcessing(false);
                    onDialogClosed();
                } else {
                    Log.e(TAG, "RQ_CODE_EDIT_IMAGE data is null");
                }
            }
        } else {
            // Code 4 is the return from the app settings screen, so the save permission check is
            // tried again.
            requestPermissionsAndSave(1);
        }
    }

    @Override
    public void onBackPressed() {
        showExitDialog();
    }

    public void showExitDialog() {
        ConfirmDialog confirmDialog = ConfirmDialog.newInstance(getString(R.string.dialog_confirm),
                getString(R.string.stop_editing_dialog),
                getString(R.string.yes),
                getString(R.string.no));
        confirmDialog.setCallback(new DialogCallback() {
            @Override
            public void onDialogClick(DialogInterface dialog, int which, Object userData) {
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    // A stored project hands its re-edit id back as the result, so the caller
                    // knows which row holds this project.
                    if (reEditId != -1) {
                        Intent intent = new Intent();
                        intent.putExtra("re_edit_id", reEditId);
                        setResult(RESULT_OK, intent);
                        finish();
                    } else {
                        finish();
                    }
                }
            }
        });
        ConfirmDialog.show(confirmDialog, this);
    }

    /**
     * After a successful export, records the output video in the slideshow, copies the music into
     * the base directory so the project keeps its own copy, stores the music duration and saves
     * the project.
     */
    class ProjectExportTask extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgressDialog("Exporting your project");
        }

        @Override
        protected String doInBackground(String... params) {
            String projectDir = SlideShowUtility.getProjectDirectory() + File.separator;
            Log.i(TAG, "[doInBackground] projectPath:" + projectDir);
            String musicDir = SlideShowUtility.getBaseDirectory() + File.separator;
            Log.i(TAG, "[doInBackground] projectMusicPath:" + musicDir);
            Log.i(TAG, "[doInBackground] FileSaveName: " + SlideShowUtility.getVideoOutputPath());
            String destImageFile = projectDir + MediaFileUtils2.getFileName(SlideShowUtility.getVideoOutputPath());
            Log.i(TAG, "[doInBackground] dstVideo: " + destImageFile);
            slideShowJson.setSampleVideo(SlideShowUtility.getVideoOutputPath());

            if (musicFilePath != null && musicFilePath.length() > 0) {
                String destMusicFile = musicDir + MediaFileUtils2.getFileName(musicFilePath);
                Log.i(TAG, "[doInBackground]dstMusic: " + destMusicFile);
                String copyFileToMusicDirectory = MediaFileUtils2.copyFile2(musicFilePath, destMusicFile);
                slideShowJson.setMusicFilePath(MediaFileUtils2.toFileUri(copyFileToMusicDirectory));
            } else {
                slideShowJson.setMusicFilePath("");
            }

            // A duration of 0 means unknown, so the stored value is left as it is.
            if (musicDurationInSec != 0.0) {
                Log.i(TAG, "[doInBackground] MusicDuration is not null (0.0)");
                slideShowJson.setMusicDurationInSec(musicDurationInSec);
            }
            Log.i(TAG, "" + slideShowJson.toStringForDisplay());
            autoSaveProject(true);

            Log.e(TAG, "Project EXPORT completed!!");
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            onExportComplete(s);
        }

        /**
         * Skips dismissing the dialog when the activity is already gone.
         */
        protected void onExportComplete(String result) {
            super.onPostExecute(result);
            if (isDestroyed())
                return;
            dismissProgressDialog();
        }
    }

    public void dismissProgressDialog() {
        if (progressDialog != null)
            progressDialog.dismiss();
    }

    public void showProgressDialog(String message) {
        Log.i(TAG, "[showProgressBarWithoutHide] setMessage: " + message);
        // A single progress dialog is reused. A new message is applied only when the dialog is not
        // showing, so a call made while it is visible keeps the old text.
        if (progressDialog == null) {
            Log.i(TAG, "[showProgressBarWithoutHide] True");
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage(message);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);
            progressDialog.show();
        } else if (!progressDialog.isShowing()) {
            Log.i(TAG, "[showProgressBarWithoutHide] Flase");
            progressDialog.setMessage(message);
            progressDialog.show();
        }
    }

    /**
     * Shows the export dialog with a progress bar and a native ad. Cancel stops an unfinished
     * ffmpeg task, deletes the partial output and clears the save flag.
     */
    private void showExportProgressDialog() {
        if (!AppUtils.isContextAlive(this))
            return;

        try {
            LayoutInflater layoutInflater = getLayoutInflater();
            View exitDialogView = layoutInflater.inflate(R.layout.dialog_exit, null);
            LinearLayout layNativeView = exitDialogView.findViewById(R.id.layNativeView);
            exportProgressBar = exitDialogView.findViewById(R.id.progressBar);
            exportProgressText = exitDialogView.findViewById(R.id.txtProgress);

            AlertDialog.Builder builder = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                builder = new AlertDialog.Builder(this, android.R.style.Theme_Material_Light_Dialog_Alert);
            else
                builder = new AlertDialog.Builder(this);

            AdvertiseHandler nativeAdFactory = new AdvertiseHandler(this);
            FrameLayout flplaceholder = exitDialogView.findViewById(R.id.fl_adplaceholder);
            nativeAdFactory.loadNativeAd(flplaceholder, layNativeView, R.string.native_ad1_video_export, 3);

            builder.setCancelable(false);
            builder.setView(exitDialogView);
            builder.setNegativeButton(R.string.btn_cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    isSaveProcessStart = false;
                    if (ffmpegTask != null && !ffmpegTask.isFinished()) {
                        Log.e(TAG, "on Cancel Click: FFmpeg is RUNNING!!");
                        try {
                            ffmpegTask.cancel();
                            MediaFileUtils2.deleteFile(SlideShowUtility.getVideoOutputPath());
                        } catch (Throwable throwable) {
                            throwable.printStackTrace();
                        }
                    }
                }
            });

            saveDialog = builder.show();

        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    private void updateExportProgress(int progress) {
        if (exportProgressBar == null || exportProgressText == null)
            return;

        // A progress of 0 shows an indeterminate bar until ffmpeg reports its first time value.
        if (progress == 0) {
            exportProgressBar.setIndeterminate(true);
        } else {
            exportProgressBar.setIndeterminate(false);
        }
        exportProgressBar.setProgress(progress);
        exportProgressText.setText(progress + "%");
    }

    private void transcodeVideo(final String[] cmd, final int height, final int width) {
        try {
            ffmpegTask = FfmpegManager.getInstance(VideoEditorActivity.this).execute(cmd, new FfmpegListener() {
                @Override
                public void onStart() {
                    // On start, the spinner is swapped for the export progress dialog, the timing
                    // starts, and any playback countdown is stopped without waiting for it.
                    dismissProgressDialog();
                    transcodeProgress = 0;
                    showExportProgressDialog();
                    transcodeStartTime = System.currentTimeMillis();

                    if (countDownTimer != null) {
                        countDownTimer.cancel();
                        countDownTimer.onFinish();
                        countDownTimer = null;
                    }
                }

                @Override
                public void onProgress(String message) {
                    Log.i("ffmpegResponse", message);
                    // Only non-decreasing values are shown, capped at 98 % until onSuccess shows
                    // 100, so the bar never reads complete before ffmpeg does.
                    int progress = parseProgress(message);

                    if (progress >= transcodeProgress) {
                        transcodeProgress = progress;
                        updateExportProgress(progress > 98 ? 98 : progress);
                    }
                }

                @Override
                public void onFailure(String message) {
                    transcodeProgress = 0;
                    Log.e(TAG, "transcodeVideo() - onFailure() " + message);
                    // The failure is only recorded here. onFinish then deletes the output and
                    // resumes the preview.
                    transcodeFailed = true;
                    try {
                        if (Crashlytics.getInstance() != null) {
                            Crashlytics.logException(new Exception("SlideShowmaker: " + "transcodeVideo IP onFailure() for CMD =>" + cmd + " ERROR: " + message));
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onSuccess(String message) {
                    transcodeProgress = 0;
                    updateExportProgress(100);
                    transcodeFailed = false;
                }

                @Override
                public void onFinish() {
                    Log.i(TAG, "onFinish: ");
                    transcodeProgress = 0;
                    transcodeEndTime = System.currentTimeMillis();
                    // After a failure, the dialog closes, the save flag clears, the preview
                    // resumes and the partial output file is removed.
                    if (transcodeFailed) {
                        dismissSaveDialog();
                        isSaveProcessStart = false;
                        playVideo();
                        MediaFileUtils2.deleteFile(SlideShowUtility.getVideoOutputPath());
                        Snackbar.make(toolbar, R.string.err_process_video, Snackbar.LENGTH_LONG).show();
                        return;
                    }
                    dismissSaveDialog();
                    try {

                        // On success, the slideshow takes the real output size. The share screen
                        // opens with the video path, and the project export then stores the
                        // result.
                        if (slideShowJson != null) {
                            slideShowJson.setHeight(height);
                            slideShowJson.setWidth(width);
                            slideShowJson.setPreviewOriginall(true);
                        }
                        Intent intent = new Intent(VideoEditorActivity.this, ShareImgActivity.class);
                        intent.putExtra("img_path", SlideShowUtility.getVideoOutputPath());
                        intent.putExtra("from_convert_video_screen", false);
                        intent.putExtra("orientation", getResources().getConfiguration().orientation);
                        isSaveProcessStart = false;
                        startActivity(intent);
                        startProjectExport();
                    } catch (Throwable e) {
                        e.printStackTrace();
                        isSaveProcessStart = false;
                        playVideo();
                        Snackbar.make(toolbar, "Please try again.", Snackbar.LENGTH_LONG).show();
                    }
                    Log.e(TAG, "Time elapsed: " + ((transcodeEndTime - transcodeStartTime) / 1000) + " seconds");
                }
            });
        } catch (Throwable throwable) {
            Log.e(TAG, "transcodeVideo Exception error: " + throwable.getMessage());
            throwable.printStackTrace();
            dismissProgressDialog();
        }
    }

    private int parseProgress(String message) {
        // Takes the digits, colons and dots after "time=" in an ffmpeg status line and converts
        // them to seconds. For example, "time=00:00:07.00" with a 14 s total gives 50 %. Any other
        // line, or a zero total, gives 0.
        Pattern pattern = Pattern.compile("(?<=time=)[\\d:.]*");
        Scanner sc = new Scanner(message);
        String match;
        int progressPercentage = 0, hours, minutes;
        float seconds;
        try {
            if ((match = sc.findWithinHorizon(pattern, 0)) != null) {
                String[] matchSplit = match.split(":");
                if (totalDurationInSec != 0) {
                    hours = Integer.parseInt(matchSplit[0]);
                    minutes = Integer.parseInt(matchSplit[1]);
                    seconds = Float.parseFloat(matchSplit[2]);
                    float totalTimeInSeconds = (hours * 3600) + (minutes * 60) + seconds;
                    float progress = (totalTimeInSeconds / totalDurationInSec) * 100;
                    progressPercentage = (int) progress;

                    Log.e(TAG, "=======PROGRESS========" + progressPercentage);
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return progressPercentage;
    }

    private void dismissSaveDialog() {
        if (saveDialog != null)
            saveDialog.dismiss();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i(TAG, "onDestroy: ");
        AdManager.getInstance().removeListener(this);
        dismissProgressDialog();
        dismissSaveDialog();

        // The player is released, the partial output is deleted if an export was still running,
        // and the timer is stopped, so nothing keeps running after the activity is gone.
        if (exoPlayer != null) {
            exoPlayer.stop();
            exoPlayer.release();
            exoPlayer = null;
        }
        if (isSaveProcessStart) {
            MediaFileUtils2.deleteFile(SlideShowUtility.getVideoOutputPath());
        }

        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer.onFinish();
            countDownTimer = null;
        }
    }

    //----------------------------DIALOGS-------------------------------
    public void showPurchaseDialog() {
        // rewardFrom 3 routes a finished reward or an interstitial fallback to the theme
        // fragment's free template. A dialog that is already showing is not opened twice.
        rewardFrom = 3;
        Log.i(TAG, "[showPurchaseDialog] ");
        try {
            if (purchaseDialog != null && purchaseDialog.isShowing()) {
                return;
            }

            final View layout = LayoutInflater.from(this).inflate(R.layout.dialog_purchase_theme, null);
            RelativeLayout btnWatchVideo = layout.findViewById(R.id.btnWatchVideo);
            LinearLayout btnPurchase = layout.findViewById(R.id.btnPurchase);
            final ImageView btnClose = layout.findViewById(R.id.btnClose);
            ProgressBar banner = layout.findViewById(R.id.bannerProgressBar);
            progressRewardRetry = layout.findViewById(R.id.progressRewardRetry);
            ImageView imgWallpaper = layout.findViewById(R.id.imgWallpaper);
            TextView terms = layout.findViewById(R.id.txtTerms);
            String termsNCond = getString(R.string.terms_n_cond_theme);
            SpannableString ss = new SpannableString(termsNCond);
            if (ss.length() > 0) {
                try {
                    // Colours the note marker red and the "1 PRO" text in the accent colour. If
                    // any index is out of range, the plain text is used instead.
                    ss.setSpan(new ForegroundColorSpan(Color.RED), termsNCond.indexOf("*Note:"), 6, 0);// set Color Red to "*Note:"
                    ss.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.colorAccent)), termsNCond.indexOf("1 PRO"), termsNCond.indexOf("1 PRO") + 5, 0);
                    terms.setText(ss);
                } catch (Exception e) {
                    terms.setText(termsNCond);
                    e.printStackTrace();
                }
            } else {
                terms.setText(termsNCond);
            }

            AlertDialog.Builder builder = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                builder = new AlertDialog.Builder(this, android.R.style.Theme_Material_Light_Dialog_Alert);
            } else {
                builder = new AlertDialog.Builder(this);
            }

            builder.setView(layout);
            purchaseDialog = builder.create();
            purchaseDialog.show();
            if (purchaseDialog.getWindow() != null)
                purchaseDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            purchaseDialog.setCanceledOnTouchOutside(false);

            btnClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    purchaseDialog.dismiss();
                }
            });
            btnPurchase.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.e(TAG, "Launch purchase flow");
                    openPurchaseScreen();
                    purchaseDialog.dismiss();
                }
            });
            btnWatchVideo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // If the rewarded ad is not ready, the request waits for it with a spinner.
                    // onRewardedVideoAdLoaded shows the ad when it arrives, and a failed load uses
                    // the interstitial fallback for this path.
                    if (NetworkUtils.isNetworkAvailable()) {
                        try {
                            if (AdManager.getInstance().isRewardedAdLoaded()) {
                                Log.i(TAG, " showRewardedAd");
                                AdManager.getInstance().showRewardedAd(VideoEditorActivity.this);
                            } else {
                                isWaitingForReward = true;
                                if (progressRewardRetry != null)
                                    progressRewardRetry.setVisibility(View.VISIBLE);
                                if (!AdManager.getInstance().isRewardedAdLoaded())
                                    AdManager.getInstance().loadRewardedAd();

                                isInterstitialLoaded();

                            }
                        } catch (Throwable throwable) {
                            throwable.printStackTrace();
                        }
                    } else {
                        Snackbar.make(btnClose, "No internet connection.", Snackbar.LENGTH_LONG).show();
                    }
                }
            });
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * Same layout flow as the purchase dialog, but it uses the watermark text. It is stored in the
     * same purchaseDialog field, so reward callbacks dismiss whichever one is open.
     */
    public void showWatermarkDialog() {
        try {
            final View layout = LayoutInflater.from(this).inflate(R.layout.dialog_remove_watermark, null);
            RelativeLayout btnWatchVideo = layout.findViewById(R.id.btnWatchVideo);
            LinearLayout btnPurchase = layout.findViewById(R.id.btnPurchase);
            ImageView btnClose = layout.findViewById(R.id.btnClose);
            ProgressBar banner = layout.findViewById(R.id.bannerProgressBar);
            progressRewardRetry = layout.findViewById(R.id.progressRewardRetry);
            ImageView imgWallpaper = layout.findViewById(R.id.imgWallpaper);
            TextView terms = layout.findViewById(R.id.txtTerms);

            String termsNCond = getString(R.string.terms_n_cond_for_watermark_remove);
            SpannableString ss = new SpannableString(termsNCond);
            if (ss.length() > 0) {
                try {
                    ss.setSpan(new ForegroundColorSpan(Color.RED), termsNCond.indexOf("*Note:"), 6, 0);// set Color Red to "*Note:"
                    ss.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.colorAccent)), termsNCond.indexOf("1 Watermark"), termsNCond.indexOf("1 Watermark") + 11, 0);
                    terms.setText(ss);
                } catch (Exception e) {
                    terms.setText(termsNCond);
                    e.printStackTrace();
                }
            } else {
                terms.setText(termsNCond);
            }

            AlertDialog.Builder builder = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                builder = new AlertDialog.Builder(this, android.R.style.Theme_Material_Light_Dialog_Alert);
            } else {
                builder = new AlertDialog.Builder(this);
            }

            builder.setView(layout);
            purchaseDialog = builder.create();
            purchaseDialog.show();

            if (purchaseDialog.getWindow() != null)
                purchaseDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            purchaseDialog.setCanceledOnTouchOutside(false);
            btnClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    purchaseDialog.dismiss();
                }
            });
            btnPurchase.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.e(TAG, "Launch purchase flow");
                    openPurchaseScreen();
                    purchaseDialog.dismiss();
                }
            });
            btnWatchVideo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    watchAdToRemoveWatermark();
                }
            });
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * Shows a loaded rewarded ad at once. Otherwise it waits for one to load, and on the theme
     * path (rewardFrom 3) it also prepares an interstitial to use as a fallback.
     */
    public void watchAdToRemoveWatermark() {
        if (NetworkUtils.isNetworkAvailable()) {
            try {
                if (AdManager.getInstance().isRewardedAdLoaded()) {
                    Log.i(TAG, " showRewardedAd");
                    AdManager.getInstance().showRewardedAd(VideoEditorActivity.this);
                } else {
                    isWaitingForReward = true;
                    if (progressRewardRetry != null)
                        progressRewardRetry.setVisibility(View.VISIBLE);
                    if (!AdManager.getInstance().isRewardedAdLoaded())
                        AdManager.getInstance().loadRewardedAd();

                    if (rewardFrom == 3) {
                        if (!isInterstitialLoaded()) {
                            createInterstitialAd();
                        }
                    }

                }
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        } else {
            Snackbar.make(toolbar, R.string.obaudiopicker_err_no_internet, Snackbar.LENGTH_LONG).show();
        }
    }

    private void createInterstitialAd() {
        interstitialAd = new InterstitialAd(getApplicationContext());
        interstitialAd.setAdUnitId(getString(R.string.interstitial_ad1_card_click));
        loadInterstitial();
        // When an interstitial closes on the theme path, a new one is loaded. If it stood in for a
        // reward, the spinner and dialog close and the template is unlocked; otherwise the theme
        // fragment applies its theme.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                Log.i(TAG, "mInterstitialAd - " + "onAdClosed()");
                if (rewardFrom == 3) {
                    loadInterstitial();
                    if (isInterstitialForReward) {
                        Log.i(TAG, "Rewarded video FAIL to LOAD & Reward Interstitial SHOW successfully" + " make free template");
                        isInterstitialForReward = false;
                        if (progressRewardRetry != null)
                            progressRewardRetry.setVisibility(View.GONE);
                        if (purchaseDialog != null)
                            purchaseDialog.dismiss();
                        ThemeFragment themeFragment = (ThemeFragment) getSupportFragmentManager().findFragmentByTag(ThemeFragment.class.getName());
                        if (themeFragment != null) {
                            themeFragment.makeFreeTemplate();
                        }
                    } else {
                        ThemeFragment themeFragment = (ThemeFragment) getSupportFragmentManager().findFragmentByTag(ThemeFragment.class.getName());
                        if (themeFragment != null) {
                            themeFragment.applyTheme();
                        }
                    }
                }
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                Log.i(TAG, "mInterstitialAd - " + "onAdFailedToLoad()");
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
                Log.i(TAG, "mInterstitialAd - " + "onAdLeftApplication()");
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                Log.i(TAG, "mInterstitialAd - " + "onAdOpened()");
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                Log.i(TAG, "mInterstitialAd - " + "onAdLoaded()");
            }
        });
    }

    private void loadInterstitial() {
        // A new request is made only while the activity is alive and no load is already running.
        if (interstitialAd != null && AppUtils.isContextAlive(this) && !interstitialAd.isLoading()) {
            if (adRequestFactory != null) {
                interstitialAd.loadAd(adRequestFactory.buildAdRequest());
            }
        }
    }

    private boolean isInterstitialLoaded() {
        if (interstitialAd != null) {
            return interstitialAd.isLoaded();
        }
        return false;
    }

    private void showInterstitialIfLoaded() {
        if (SessionManager.getInstance().isPurchased()) {
            return;
        }
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            isInterstitialForReward = true;
            interstitialAd.show();
        }
    }


    private void openPurchaseScreen() {
        Intent mainIntent = new Intent(this, BaseFragmentActivity.class);
        mainIntent.putExtra("EXTRA_FRAGMENT_SIGNUP", 4);
        startActivity(mainIntent);
    }

//    ============================================================================
//    REWARDED VIDEO
//    ============================================================================

    @Override
    public void onRewardedVideoAdOpened() {
        Log.i(TAG, "onRewardedVideoAdOpened");
        // Each opening clears both flags, so the reward counts only if onRewarded fires during
        // this showing.
        isRewarded = false;
        isWaitingForReward = false;
    }

    @Override
    public void onRewardedVideoAdLoaded() {
        Log.i(TAG, "onRewardedVideoAdLoaded");
        // A user waiting on a load gets the ad as soon as it is ready and the retry spinner is
        // hidden.
        if (isWaitingForReward) {
            if (progressRewardRetry != null)
                progressRewardRetry.setVisibility(View.GONE);
            AdManager.getInstance().showRewardedAd(VideoEditorActivity.this);
        }
    }

    @Override
    public void onRewarded(RewardItem reward) {
        Log.i(TAG, "onRewarded! currency: " + reward.getType() + "  amount: " + reward.getAmount());
        isRewarded = true;
        if (purchaseDialog != null)
            purchaseDialog.dismiss();
    }

    @Override
    public void onRewardedVideoAdClosed() {
        Log.i(TAG, "onRewardedVideoAdClosed: rewardFrom =>" + rewardFrom);
        // Closing the ad grants the reward only if onRewarded fired first, so an ad closed early
        // gives nothing.
        if (isRewarded)
            onRewardCompleted();
    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int i) {
        Log.i(TAG, "onRewardedVideoAdFailedToLoad");
        // Only a user who is waiting on the theme path gets a fallback: an interstitial if one is
        // loaded, otherwise the template is unlocked directly.
        if (isWaitingForReward) {
            if (rewardFrom == 3) {
                if (isInterstitialLoaded()) {
                    showInterstitialIfLoaded();
                } else {
                    Log.i(TAG, "Retry Rewarded video FAIL to LOAD & Interstitial ad Currently Not LOADED " + "Make Free Template");
                    ThemeFragment themeFragment = (ThemeFragment) getSupportFragmentManager().findFragmentByTag(ThemeFragment.class.getName());
                    if (themeFragment != null) {
                        themeFragment.makeFreeTemplate();
                    }
                }
            }
        }
    }

    @Override
    public void onRewardedVideoCompleted() {
        Log.i(TAG, "onRewardedVideoCompleted");
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {
        Log.i(TAG, "onRewardedVideoAdLeftApplication");
    }

    @Override
    public void onRewardedVideoStarted() {
        Log.i(TAG, "onRewardedVideoStarted");
    }

//    ============================================================================
//    END REWARDED VIDEO
//    ============================================================================

    private void autoSaveProject(boolean disableBgSave) {
        Log.i(TAG, "\n[autoSave] getSampleVideo:" + slideShowJson.getSampleVideo());
        Log.i(TAG, "\n[autoSave] getUniqueId:" + slideShowJson.getUniqueId());
        Log.i(TAG, "\n[autoSave] getReEdit_Id:" + slideShowJson.getReEdit_Id());
        Log.i(TAG, "\n[autoSave] reEdit_Id:" + reEditId);
        Log.i(TAG, "\n[autoSave] MusicFilePath:" + slideShowJson.getMusicFilePath());

        // If the project's row still exists it is updated with the slideshow as Gson JSON.
        // Otherwise a new row is inserted and its id is written back into both reEditId and the
        // slideshow, so later saves update that row.
        if (databaseHelper != null && projectJsonStore != null) {
            if (reEditId != -1) {
                boolean isRowExist = databaseHelper.isRowExistWithLong(BusinessCardContentProvider.CONTENT_URI_RE_EDIT, null, "id", Long.valueOf(reEditId));
                if (isRowExist) {
                    projectJsonStore.updateJsonData(new Gson().toJson(slideShowJson), reEditId);
                    slideShowJson.setReEdit_Id(reEditId);
                    Log.i(TAG, "autoSave:isRowExist " + reEditId);
                } else {
                    reEditId = Integer.valueOf(projectJsonStore.insertJson(new Gson().toJson(slideShowJson)));
                    slideShowJson.setReEdit_Id(reEditId);
                    Log.i(TAG, "autoSave:isRowNotExist " + reEditId);
                }
            } else {
                reEditId = Integer.valueOf(projectJsonStore.insertJson(new Gson().toJson(slideShowJson)));
                slideShowJson.setReEdit_Id(reEditId);
                Log.i(TAG, "autoSave:else " + reEditId);
            }
        }
        Log.i(TAG, "[onActivityResult] All value inserted SuccessFully");
    }


    private void startProjectExport() {
        Log.e(TAG, "autoSave: *****************CREATING PROJECT *******************");
        new ProjectExportTask().execute();
    }

    /**
     * Starts a zoom on the preview view when the current frame index is one of the image start
     * indices. Types 1 and 2 restart the same animation each time it ends. Type 3 chains an
     * out-zoom after the in-zoom. Type 4 alternates by the index's position in the list.
     */
    private void playZoomAnimation(final ArrayList<Integer> loop, final int index, int type) {
        switch (type) {
            case 1:
                initZoomInAnim();
                Log.i(TAG, "zoomAnimation:1 " + loop);
                for (int i = 0; i < loop.size(); i++) {
                    if (index == loop.get(i)) {
                        previewCustom.startAnimation(zoomInAnimation);
                    }
                }
                zoomInAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        previewCustom.startAnimation(zoomInAnimation);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
                break;
            case 2:
                initZoomOutAnim();
                Log.i(TAG, "zoomAnimation:2 " + loop);
                for (int i = 0; i < loop.size(); i++) {
                    if (index == loop.get(i)) {
                        previewCustom.startAnimation(zoomOutAnimation);
                    }
                }
                zoomOutAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        previewCustom.startAnimation(zoomOutAnimation);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
                break;
            case 3:
                initZoomInOutAnim();
                Log.i(TAG, "zoomAnimation:3 " + loop);
                for (int i = 0; i < loop.size(); i++) {
                    if (index == loop.get(i)) {
                        previewCustom.startAnimation(zoomInAnimation);
                    }
                }
                zoomInAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        previewCustom.startAnimation(zoomOutAnimation);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
                break;
            case 4:
                initZoomOutInAnim();
                for (int i = 0; i < loop.size(); i++) {
                    zoomInAnimation.setFillAfter(true);
                    if (index == loop.get(i)) {
                        if (i % 2 == 0) {
                            Log.i(TAG, "zoom: indexif=" + index);
                            previewCustom.startAnimation(zoomOutAnimation);
                        } else {
                            Log.i(TAG, "zoom: indexelse=" + index);
                            previewCustom.startAnimation(zoomInAnimation);
                        }
                    }
                }
                break;
        }
    }

    /**
     * Each init method also writes the zoom settings into the slideshow. The scale pivot is the
     * view's top-left corner. The duration is hold plus transition plus 0.5 s, so 2 s and 1 s give
     * 3500 ms.
     */
    private void initZoomInAnim() {
        Log.i(TAG, "initZoomInAnim: ");
        slideShowJson.setZoomValue(zoomValue);
        slideShowJson.setZoomChecked(isZoomChecked);
        slideShowJson.setCurrZoomType(zoomType);
        zoomInAnimation = new ScaleAnimation(1, zoomValue, 1, zoomValue, ScaleAnimation.RELATIVE_TO_SELF, 0, ScaleAnimation.RELATIVE_TO_SELF, 0);
        zoomInAnimation.setDuration((long) ((delayTimeInSec + transitionTimeInSec + 0.5f) * 1000f));
    }

    private void initZoomOutAnim() {
        Log.i(TAG, "initZoomOutAnim: ");
        slideShowJson.setZoomValue(zoomValue);
        slideShowJson.setZoomChecked(isZoomChecked);
        slideShowJson.setCurrZoomType(zoomType);
        zoomOutAnimation = new ScaleAnimation(zoomValue, 1, zoomValue, 1, ScaleAnimation.RELATIVE_TO_SELF, 0, ScaleAnimation.RELATIVE_TO_SELF, 0);
        zoomOutAnimation.setDuration((long) ((delayTimeInSec + transitionTimeInSec + 0.5f) * 1000f));
    }

    /**
     * Unlike the other init methods, in-then-out uses no extra half second, so each half lasts
     * exactly hold plus transition (3000 ms for 2 s and 1 s).
     */
    private void initZoomInOutAnim() {
        Log.i(TAG, "initZoomInOutAnim: ");
        slideShowJson.setZoomValue(zoomValue);
        slideShowJson.setZoomChecked(isZoomChecked);
        slideShowJson.setCurrZoomType(zoomType);
        zoomInAnimation = new ScaleAnimation(1, zoomValue, 1, zoomValue, ScaleAnimation.RELATIVE_TO_SELF, 0, ScaleAnimation.RELATIVE_TO_SELF, 0);
        zoomInAnimation.setDuration((long) ((delayTimeInSec + transitionTimeInSec) * 1000f));
        zoomOutAnimation = new ScaleAnimation(zoomValue, 1, zoomValue, 1, ScaleAnimation.RELATIVE_TO_SELF, 0, ScaleAnimation.RELATIVE_TO_SELF, 0);
        zoomOutAnimation.setDuration((long) ((delayTimeInSec + transitionTimeInSec) * 1000f));
    }

    private void initZoomOutInAnim() {
        Log.i(TAG, "initZoomOutInAnim: ");
        slideShowJson.setZoomValue(zoomValue);
        slideShowJson.setZoomChecked(isZoomChecked);
        slideShowJson.setCurrZoomType(zoomType);
        zoomOutAnimation = new ScaleAnimation(zoomValue, 1, zoomValue, 1, ScaleAnimation.RELATIVE_TO_SELF, 0, ScaleAnimation.RELATIVE_TO_SELF, 0);
        zoomOutAnimation.setDuration((long) ((delayTimeInSec + transitionTimeInSec + 0.5f) * 1000f));
        zoomInAnimation = new ScaleAnimation(1, zoomValue, 1, zoomValue, ScaleAnimation.RELATIVE_TO_SELF, 0, ScaleAnimation.RELATIVE_TO_SELF, 0);
        zoomInAnimation.setDuration((long) ((delayTimeInSec + transitionTimeInSec + 0.5f) * 1000f));
    }

    private boolean isRewardAvailableToday() {
        boolean isAvailable;
        String lastRewardDate = SessionManager.getInstance().getRewardDate();
        // A stored "0" means no reward has been taken yet. Otherwise a reward is available only
        // when the stored date is strictly before today, and a date that cannot be parsed counts
        // as unavailable.
        if (!lastRewardDate.equals("0")) {
            try {
                isAvailable = AppUtils.DATE_FORMAT.parse(lastRewardDate).before(AppUtils.DATE_FORMAT.parse(AppUtils.getCurrentDate()));
            } catch (Throwable throwable) {
                throwable.printStackTrace();
                isAvailable = false;
            }
        } else {
            isAvailable = true;
        }
        Log.i(TAG, "isTodayRewardAvailable() ==> " + isAvailable);
        return isAvailable;
    }

    private void onRewardCompleted() {
        // Today's date is stored first, so the reward cannot be used again until the next day.
        SessionManager.getInstance().setRewardDate(AppUtils.getCurrentDate());
        Log.i(TAG, "Rewarded video Successfully completed.");
        if (progressRewardRetry != null) {
            Log.i(TAG, "[progressRewardRetry] ");
            progressRewardRetry.setVisibility(View.GONE);
        }
        if (purchaseDialog != null) {
            Log.i(TAG, "[purchaseDialog] ");
            purchaseDialog.dismiss();
        }

        // Path 1 only hides the watermark. Path 2 hides it and goes on to the save permission
        // check. Path 3 unlocks the template in the theme fragment, if it is shown.
        switch (rewardFrom) {
            case 1:
                isRemovedWaterMark = true;
                updateWaterMarkVisibility(true, isRemovedWaterMark);
                break;
            case 2:
                isRemovedWaterMark = true;
                updateWaterMarkVisibility(true, isRemovedWaterMark);
                requestPermissionsAndSave(1);
                break;
            case 3:
                ThemeFragment themeFragment = (ThemeFragment) getSupportFragmentManager().findFragmentByTag(ThemeFragment.class.getName());
                if (themeFragment != null) {
                    themeFragment.makeFreeTemplate();
                }
                break;
        }
    }
}
