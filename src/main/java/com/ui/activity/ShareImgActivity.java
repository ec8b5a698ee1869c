/*
 * Shows the result of a conversion or edit: one video file, one audio file, or a pair of split
 * audio files. It displays each file's duration, size and path, records the result as a row
 * through the convert DAOs, and offers share, trim, compress and GIF actions. onCreate reads the
 * intent extras into imagePath, videoPath, sourceType and audioOpt, then calls loadPreview, which
 * fills the labels, starts the thumbnail load and inserts or updates the database row. Edit
 * buttons store their choice in pendingAction and pass through showAdThenProceed, which for unpaid
 * users may show an interstitial before executePendingAction reaches performVideoEdit.
 * onActivityResult swaps imagePath for the returned file and calls loadPreview again, so the
 * stored row id is reused for an update instead of a new insert.
 */
package com.ui.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.core.database.providers.BusinessCardContentProvider;
import com.digitalmarketing.slideshowmakes.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.material.snackbar.Snackbar;
import com.ui.audiovideoeditor.activity.FullScreenMusicActivity;
import com.ui.videotrimmer.TrimmerActivity;
import com.ui.view.AspectRatioImageView;

import java.io.File;
import java.util.ArrayList;

import unnamed.AdTracker;
import unnamed.AdvertiseDao;
import unnamed.AdvertiseHandler;
import unnamed.AdvertiseSync;
import unnamed.AnalyticsManager;
import unnamed.AppConfig;
import unnamed.AppUtils;
import unnamed.AudioItem;
import unnamed.ConvertAudioDao;
import unnamed.ConvertVideoDao;
import unnamed.ConvertedVideo;
import unnamed.CountdownTimer;
import unnamed.DatabaseUtils;
import unnamed.GlideImageLoader;
import unnamed.ImageLoader;
import unnamed.MarketingAdsAdapter;
import unnamed.MediaFileUtils2;
import unnamed.SessionManager;
import unnamed.SlideShowUtility;
import unnamed.RatingDialog;
import unnamed.VideoToolsFragment;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;

/**
 * The activity is its own click listener: onClick dispatches on view id for the cards, previews
 * and music icons that onCreate registers.
 */
public class ShareImgActivity extends AppCompatActivity implements View.OnClickListener {
    private static String logTag = "ShareImgActivity";
    TextView filePathText, fileInfoText;
    /**
     * imagePath is the main media path in every mode and is replaced by the file returned from
     * edit or trim results. videoPath is read as the second file of a split pair, by the second
     * preview and music icon, and as the share fallback.
     */
    private String imagePath = null, videoPath = null;
    /**
     * Database row id for the current media. It stays -1 until loadPreview inserts a row on its
     * first run, and it selects the update path on every later run.
     */
    private int insertedRowId = -1;
    private ImageLoader imageLoader;
    private AspectRatioImageView previewImage;
    private ImageView musicToolIcon, secondaryMusicIcon;
    private TextView loadingText, secondaryLoadingText;
    /**
     * Defaults to true when the intent lacks the extra, and true hides the compress, GIF and trim
     * cards.
     */
    private boolean fromConvertScreen = true;
    /**
     * Set only in onCreate from the intent, so the compress action forwards this value even after
     * an edit has replaced the file.
     */
    private long videoDuration = 0;
    private ProgressDialog progressDialog = null;
    /**
     * Action chosen before an interstitial: one of the VideoToolsFragment option constants, or 4
     * for the home menu item. executePendingAction reads it once the ad is closed or skipped.
     * performVideoEdit reads it again when a trimmed GIF clip comes back.
     */
    private int pendingAction;
    /**
     * A sourceType of 0 fills videoInfo and the video table, and 1 fills audioInfo and the audio
     * table. Within sourceType 1, an audioOpt of 4 selects the two-file split case.
     */
    private int videoType, audioOpt, sourceType;
    private SlideShowUtility screenUtils;
    /**
     * Read from the intent, then recomputed in onCreate from the screen ratio. The recomputed
     * value is what the full-screen viewers receive.
     */
    private int orientation;
    private LinearLayout adContainer;
    private RecyclerView adRecyclerView;
    private DatabaseUtils dbQueryHelper;
    private TextView secondaryFilePath, secondaryFileInfo;
    private AdvertiseDao adHelper;
    private AdvertiseHandler advertiseHandler;
    private FrameLayout bannerContainer;
    /**
     * Countdown between showing the loading-ad progress dialog and showing the interstitial. It is
     * created only for unpaid users, so every helper that touches it checks for null first.
     */
    private CountdownTimer adTimer;
    private InterstitialAd interstitialAd;
    private ConvertVideoDao videoDbHelper;
    private ConvertAudioDao audioDbHelper;
    /**
     * Models written to the database: videoInfo for sourceType 0, audioInfo for a single audio
     * file or the first split file, and secondaryAudioInfo for the second split file.
     */
    private ConvertedVideo videoInfo;
    private AudioItem audioInfo;
    private AspectRatioImageView secondaryPreview;
    private CardView shareCard, compressCard, trimCard, gifCard, splitCard;
    private AudioItem secondaryAudioInfo;
    private AnalyticsManager analytics;
    private RatingDialog ratingDialog;
    /**
     * Seed ratio handed to SlideShowUtility in onCreate; the orientation and the preview aspect
     * ratio are both derived from it.
     */
    private float screenScaleX = SlideShowUtility.aspectWidth;
    private float screenScaleY = SlideShowUtility.aspectHeight;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Helpers, DAOs and model objects are built before the layout, because loadPreview at the
        // end of onCreate writes into the models and the DAOs.
        imageLoader = new GlideImageLoader(this);
        analytics = new AnalyticsManager(this);
        // The AdvertiseSync object is created for every user, but sync runs only when nothing was
        // purchased.
        AdvertiseSync manager = new AdvertiseSync(this);
        if (!SessionManager.getInstance().isPurchased()) {
            //Sync Advertise
            manager.sync();
        }

        adHelper = new AdvertiseDao(this);
        videoDbHelper = new ConvertVideoDao(this);
        audioDbHelper = new ConvertAudioDao(this);
        dbQueryHelper = new DatabaseUtils(this);
        videoInfo = new ConvertedVideo();
        audioInfo = new AudioItem();
        secondaryAudioInfo = new AudioItem();

        setContentView(R.layout.activity_share_new);
        splitCard = findViewById(R.id.cardview_split);
        filePathText = findViewById(R.id.valueFilePath);
        fileInfoText = findViewById(R.id.valueFileInfo);
        musicToolIcon = findViewById(R.id.imgMusicTool);
        shareCard = findViewById(R.id.btnShare);
        compressCard = findViewById(R.id.btnCompress);
        trimCard = findViewById(R.id.btnTrim);
        gifCard = findViewById(R.id.btnGif);
        loadingText = findViewById(R.id.txtLoading);
        secondaryLoadingText = findViewById(R.id.txtLoading1);
        previewImage = findViewById(R.id.imageViewTest);
        secondaryPreview = findViewById(R.id.imageViewTest1);
        secondaryMusicIcon = findViewById(R.id.imgMusicTool1);
        secondaryFileInfo = findViewById(R.id.valueFileInfo1);
        secondaryFilePath = findViewById(R.id.valueFilePath1);
        bannerContainer = findViewById(R.id.bannerAdView);

        // Path and info rows start hidden; loadPreview shows them only when it has text to put in
        // them.
        filePathText.setVisibility(View.GONE);
        secondaryFilePath.setVisibility(View.GONE);
        fileInfoText.setVisibility(View.GONE);
        secondaryFileInfo.setVisibility(View.GONE);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_back);
        toolbar.setTitle(R.string.action_share);
        toolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.black));
        setSupportActionBar(toolbar);

        adContainer = findViewById(R.id.layAdvertise);
        adRecyclerView = findViewById(R.id.listAllAd);
        advertiseHandler = new AdvertiseHandler(this);

        Intent intent = getIntent();
        // The extras fill the models according to sourceType. A sourceType other than 0 or 1
        // leaves only the video path and video type set on videoInfo.
        if (intent != null && videoInfo != null && audioInfo != null) {
            imagePath = intent.getStringExtra("img_path");
            videoPath = intent.getStringExtra("vid_path");
            // The video path is set here for every sourceType, before the switch, so videoInfo
            // carries imagePath even in the audio branches.
            videoInfo.setVideoPath(imagePath);
            orientation = intent.getIntExtra("orientation", 1);
            videoDuration = intent.getLongExtra("video_duration", 0);
            videoType = intent.getIntExtra("video_type", 0);
            audioOpt = intent.getIntExtra("audio_opt", 0);
            sourceType = intent.getIntExtra("is_from_video", 0);

            switch (sourceType) {
                case 0:
                    if (imagePath != null && !imagePath.isEmpty()) {
                        Log.i(logTag, "onCreate: zero ....");
                        videoInfo.setVideoPath(imagePath);
                        videoInfo.setVideoType(videoType);
                        videoInfo.setVideoTitle(MediaFileUtils2.getFileName(imagePath));
                    }

                    break;
                case 1:
                    Log.i(logTag, "onCreate: One ....");
                    // Split mode needs both paths present and non-empty. Each file then gets its
                    // own AudioItem with the same type and a title taken from its file name, and
                    // the split card is shown. If either path is missing, neither item is filled.
                    if (audioOpt == 4) {
                        Log.i(logTag, "onCreate: jjjjjjj");
                        if (audioInfo != null && secondaryAudioInfo != null) { //Split Card View
                            if (imagePath != null && videoPath != null) {
                                if (!imagePath.isEmpty() && !videoPath.isEmpty()) {

                                    splitCard.setVisibility(View.VISIBLE);

                                    audioInfo.setAudioPath(imagePath);
                                    secondaryAudioInfo.setAudioPath(videoPath);
                                    audioInfo.setAudioType(audioOpt);
                                    secondaryAudioInfo.setAudioType(audioOpt);
                                    audioInfo.setAudioTitle(MediaFileUtils2.getFileName(imagePath));
                                    secondaryAudioInfo.setAudioTitle(MediaFileUtils2.getFileName(videoPath));

                                }
                            }
                        }
                    } else {
                        // Single audio file: only imagePath is used, and an empty or null path
                        // leaves audioInfo blank.
                        if (audioInfo != null && imagePath != null) {
                            if (!imagePath.isEmpty()) {
                                audioInfo.setAudioPath(imagePath);
                                audioInfo.setAudioType(audioOpt);
                                audioInfo.setAudioTitle(MediaFileUtils2.getFileName(imagePath));

                            }
                        }
                    }
                    break;

            }

            fromConvertScreen = intent.getBooleanExtra("from_convert_video_screen", true);// From Convert Video Screen
            Log.i(logTag, "[onCreate] Video Type: " + videoType);
            videoInfo.setVideoType(videoType);
            if (imagePath != null && !imagePath.isEmpty()) {
                videoInfo.setVideoTitle(MediaFileUtils2.getFileName(imagePath));
            }
        }

        // Hides the video editing cards for results from the convert screen. onActivityResult
        // applies the same rule to edit and trim results, and a false flag there does not show the
        // cards again.
        if (fromConvertScreen) {
            compressCard.setVisibility(View.GONE);
            gifCard.setVisibility(View.GONE);
            trimCard.setVisibility(View.GONE);
        }


        // The utility is initialised with this context before its singleton is read. The ratio set
        // here is read straight back below.
        SlideShowUtility.init(this);
        screenUtils = SlideShowUtility.getInstance();
        screenUtils.setRatio(screenScaleX, screenScaleY);
        Log.i(logTag, "onCreate: mulx ==== " + screenScaleX + screenScaleY);


        float mulX = SlideShowUtility.getInstance().getRatio().x;  //Width
        float mulY = SlideShowUtility.getInstance().getRatio().y;   //Height
        float canvasVal = mulX - mulY;
        // A width not greater than the height counts as portrait. A 9 by 16 ratio gives 9 - 16 =
        // -7, so portrait; 16 by 9 gives 7, so landscape. This replaces the orientation read from
        // the intent.
        orientation = (canvasVal <= 0) ? AppConfig.ORIENTATION_PORTRAIT : AppConfig.ORIENTATION_LANDSCAPE;

        // Only portrait adjusts the preview. If either side equals 1 the view is made square;
        // otherwise the aspect ratio is height over width, e.g. 16 / 9 ≈ 1.78 for a 9 by 16 ratio.
        // Landscape keeps the view's own aspect ratio.
        if (orientation == AppConfig.ORIENTATION_PORTRAIT) {
            if (mulY == 1 || mulX == 1) {
                previewImage.setAspectRatio(1);
            } else {
                previewImage.setAspectRatio(mulY / mulX);
            }

        }

        // Runs after the models are filled and the orientation is set, because it reads both and
        // writes the first database row.
        loadPreview();


        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        adRecyclerView.setLayoutManager(layoutManager);
        // Nested scrolling is turned off so the advert list scrolls with its surrounding layout
        // rather than on its own.
        ViewCompat.setNestedScrollingEnabled(adRecyclerView, false);

        if (advertiseHandler != null) {
            Log.i(logTag, "onViewCreated: advertiseHandler ");
            advertiseHandler.loadBannerAd(bannerContainer, this, getString(R.string.banner_ad1), true, true, null);
        }

        // The timer and the interstitial exist only for unpaid users. showAdThenProceed checks the
        // purchase flag before touching them, so paid users never reach either.
        if (!SessionManager.getInstance().isPurchased()) {
            createAdTimer();
            setupInterstitialAd();
        }


        // All edit buttons, previews and music icons route into onClick; the rate-us case there
        // has no listener registered in this method.
        compressCard.setOnClickListener(this);
        trimCard.setOnClickListener(this);
        gifCard.setOnClickListener(this);
        shareCard.setOnClickListener(this);
        previewImage.setOnClickListener(this);
        musicToolIcon.setOnClickListener(this);
        secondaryMusicIcon.setOnClickListener(this);
        secondaryPreview.setOnClickListener(this);

        // The extension of imagePath picks the layout. A "split" extension shows the split card
        // and the second music icon and hides both previews. The listed audio extensions hide both
        // previews and show the first music icon, and wav also hides the GIF and trim cards. Any
        // other extension, such as a video, keeps the image previews as they are.
        String ext = MediaFileUtils2.getExtension(imagePath);
        switch (ext) {
            case "split":
                splitCard.setVisibility(View.VISIBLE);
                secondaryMusicIcon.setVisibility(View.VISIBLE);
                previewImage.setVisibility(View.GONE);
                secondaryPreview.setVisibility(View.GONE);
                break;
            case "mp3":
                previewImage.setVisibility(View.GONE);
                secondaryPreview.setVisibility(View.GONE);
                musicToolIcon.setVisibility(View.VISIBLE);
                break;
            case "aac":
                previewImage.setVisibility(View.GONE);
                secondaryPreview.setVisibility(View.GONE);
                musicToolIcon.setVisibility(View.VISIBLE);
                break;
            case "flac":
                previewImage.setVisibility(View.GONE);
                secondaryPreview.setVisibility(View.GONE);
                musicToolIcon.setVisibility(View.VISIBLE);
                break;
            case "wav":
                previewImage.setVisibility(View.GONE);
                secondaryPreview.setVisibility(View.GONE);
                musicToolIcon.setVisibility(View.VISIBLE);
                gifCard.setVisibility(View.GONE);
                trimCard.setVisibility(View.GONE);
                break;
            case "ogg":
                previewImage.setVisibility(View.GONE);
                secondaryPreview.setVisibility(View.GONE);
                musicToolIcon.setVisibility(View.VISIBLE);
                break;
            case "m4a":
                previewImage.setVisibility(View.GONE);
                secondaryPreview.setVisibility(View.GONE);
                musicToolIcon.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with resumeAdTimer in onResume; both do nothing when no timer was created, which
        // is the case for purchased users.
        pauseAdTimer();
    }

    @Override
    public void onResume() {
        super.onResume();
        resumeAdTimer();
        // The count is read before the increment, and that earlier value decides the prompt.
        // Values 0, 3, 6 and so on schedule the rating dialog one second later, unless a rating
        // was already recorded. Because onResume runs on every return to this screen, the counter
        // grows once per resume here.
        int appLaunchCount = SessionManager.getInstance().getAppLaunchCount();
        SessionManager
                .getInstance()
                .setAppLaunchCount(appLaunchCount + 1);

        if (appLaunchCount % 3 == 0 && !SessionManager.getInstance().isRatingDone()) {
            new Handler().postDelayed(new Runnable() {
                @Override
                @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
                public void run() {
                    showRatingDialog();
                }
            }, 1000);
        }

        // Unpaid users get the advert list rebuilt on every resume; paid users get the whole
        // container hidden.
        if (!SessionManager.getInstance().isPurchased()) {
            loadAdvertiseList();
        } else {
            adContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i(logTag, "onDestroy()");
        // Both dialogs are dismissed so neither outlives the activity's window. Clearing analytics
        // stops later callbacks from logging through it.
        dismissProgress();
        if (ratingDialog != null) {
            ratingDialog.dismiss();
        }
        if (analytics != null) {
            analytics = null;
        }

    }

    /**
     * Fills the info text, path text and thumbnail for the current sourceType and audioOpt, then
     * writes videoInfo or audioInfo to the database. It runs from onCreate and again whenever an
     * edit or trim result replaces imagePath. Each branch catches its own metadata errors so that
     * the path label and image load still happen, while the outer catch only hides the loading
     * label.
     */
    @SuppressLint("SetTextI18n")
    private void loadPreview() {

        StringBuilder sb, sb1;
        try {

            switch (sourceType) {
                case 0:
                    if (imagePath != null) {
                        try {
                            Log.i(logTag, "loadImg: Image === " + imagePath);

                            sb = new StringBuilder();

                            // Duration is read from a URI parsed from the raw path. A result of 0
                            // or less is left out of both the info text and the model.
                            long durationInMillis = MediaFileUtils2.getVideoDurationFromUri(this, Uri.parse(imagePath));
                            Log.i(logTag, "durationInMillis: " + durationInMillis);

                            if ((sourceType == 0) && (durationInMillis > 0)) {
                                String duration = MediaFileUtils2.formatDuration(durationInMillis);
                                if (videoInfo != null) {
                                    videoInfo.setVideoDuration(duration);
                                }
                                Log.i(logTag, "duration: " + duration);
                                sb.append(duration);
                            }


                            // The size part is added only when the file exists. The builder yields
                            // "D (S)" with both parts, " (S)" with size only, "D" with duration
                            // only, and stays empty, and therefore hidden, with neither.
                            File mediaFile = MediaFileUtils2.createValidFile(imagePath);

                            if ((sourceType == 0) && (mediaFile != null && mediaFile.exists())) {
                                String size = MediaFileUtils2.formatFileSize(mediaFile.length());
                                if (videoInfo != null) {
                                    videoInfo.setVideoSize(size);
                                }
                                Log.i(logTag, "size: " + size);
                                sb.append(" (").append(size).append(")");
                            }


                            if (sb.toString().length() > 0) {
                                fileInfoText.setVisibility(View.VISIBLE);
                                fileInfoText.setText(sb.toString());
                            } else {
                                fileInfoText.setVisibility(View.GONE);
                            }


                        } catch (Throwable t) {
                            t.printStackTrace();
                        }

                        // The path label and loading text are shown even when the metadata step
                        // threw.
                        filePathText.setVisibility(View.VISIBLE);
                        filePathText.setText("Path: " + imagePath);
                        loadingText.setVisibility(View.VISIBLE);

                        // Both listener callbacks return false, so Glide still updates the target
                        // itself. The callbacks only hide the loading text, whether the thumbnail
                        // loads or fails.
                        imageLoader.loadImage(previewImage, MediaFileUtils2.toFileUri(imagePath), new RequestListener<Drawable>() {
                            @Override
                            public boolean onLoadFailed(GlideException e, Object itemPath, Target<Drawable> target, boolean firstResource) {
                                loadingText.setVisibility(View.GONE);
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Drawable resource, Object item, Target<Drawable> target, DataSource source, boolean isFirstResource) {
                                loadingText.setVisibility(View.GONE);
                                return false;
                            }
                        });
                    } else {
                        // Without a path, the placeholder drawable stands in for the thumbnail and
                        // no load is started.
                        loadingText.setVisibility(View.GONE);
                        previewImage.setImageResource(R.drawable.app_img_loader);
                    }
                    break;

                case 1:
                    if (audioOpt == 4) { //Split case
                        if (imagePath != null && videoPath != null) {
                            try {
                                Log.i(logTag, "loadImg: Image === " + imagePath);

                                sb = new StringBuilder();
                                sb1 = new StringBuilder();

                                long durationInMillis = MediaFileUtils2.getVideoDurationFromUri(this, Uri.parse(imagePath));
                                long durationInMillis1 = MediaFileUtils2.getVideoDurationFromUri(this, Uri.parse(videoPath));

                                Log.i(logTag, "durationInMillis: " + durationInMillis);

                                // Split mode records durations only when both files report a
                                // positive duration, and sizes only when both files exist. So the
                                // two info lines are shown together or not at all.
                                if ((sourceType == 1) && (durationInMillis > 0) && (durationInMillis1 > 0)) {
                                    String duration = MediaFileUtils2.formatDuration(durationInMillis);
                                    String duration1 = MediaFileUtils2.formatDuration(durationInMillis1);

                                    if (audioInfo != null && secondaryAudioInfo != null) {
                                        audioInfo.setAudioDuration(duration);
                                        secondaryAudioInfo.setAudioDuration(duration1);
                                    }

                                    Log.i(logTag, "duration: " + duration);
                                    Log.i(logTag, "duration1: " + duration1);

                                    sb.append(duration);
                                    sb1.append(duration1);
                                }

                                File mediaFile = MediaFileUtils2.createValidFile(imagePath);
                                File mediaFile1 = MediaFileUtils2.createValidFile(videoPath);

                                if ((sourceType == 1) && (mediaFile != null && mediaFile.exists()) && (mediaFile1 != null && mediaFile1.exists())) {
                                    String size = MediaFileUtils2.formatFileSize(mediaFile.length());
                                    String size1 = MediaFileUtils2.formatFileSize(mediaFile1.length());

                                    if (audioInfo != null && secondaryAudioInfo != null) {
                                        audioInfo.setAudioSize(size);
                                        secondaryAudioInfo.setAudioSize(size1);
                                    }

                                    Log.i(logTag, "size: " + size);
                                    sb.append(" (").append(size).append(")");
                                    sb1.append(" (").append(size1).append(")");

                                }


                                if ((sb.toString().length() > 0) && (sb1.toString().length() > 0)) {
                                    fileInfoText.setVisibility(View.VISIBLE);
                                    secondaryFileInfo.setVisibility(View.VISIBLE);
                                    fileInfoText.setText(sb.toString());
                                    secondaryFileInfo.setText(sb1.toString());
                                } else {
                                    fileInfoText.setVisibility(View.GONE);
                                    secondaryFileInfo.setVisibility(View.GONE);
                                }


                            } catch (Throwable t) {
                                t.printStackTrace();
                            }
                            // Both path labels are shown, but the thumbnail is loaded from the
                            // first file only.
                            filePathText.setVisibility(View.VISIBLE);
                            secondaryFilePath.setVisibility(View.VISIBLE);
                            filePathText.setText("Path: " + imagePath);
                            secondaryFilePath.setText("Path: " + videoPath);
                            loadingText.setVisibility(View.VISIBLE);

                            imageLoader.loadImage(previewImage, MediaFileUtils2.toFileUri(imagePath), new RequestListener<Drawable>() {
                                @Override
                                public boolean onLoadFailed(GlideException e, Object itemPath, Target<Drawable> target, boolean firstResource) {
                                    loadingText.setVisibility(View.GONE);
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(Drawable resource, Object item, Target<Drawable> target, DataSource source, boolean isFirstResource) {
                                    loadingText.setVisibility(View.GONE);
                                    return false;
                                }
                            });
                        } else {
                            loadingText.setVisibility(View.GONE);
                            previewImage.setImageResource(R.drawable.app_img_loader);
                        }
                    } else {    //Other Cases
                        // Single audio file: the same steps as the video branch, but the duration
                        // and size go into audioInfo and the condition checks sourceType 1.
                        if (imagePath != null) {
                            try {
                                Log.i(logTag, "loadImg: Image === " + imagePath);

                                sb = new StringBuilder();

                                long durationInMillis = MediaFileUtils2.getVideoDurationFromUri(this, Uri.parse(imagePath));
                                Log.i(logTag, "durationInMillis: " + durationInMillis);

                                if ((sourceType == 1) && (durationInMillis > 0)) {
                                    String duration = MediaFileUtils2.formatDuration(durationInMillis);
                                    if (audioInfo != null) {
                                        audioInfo.setAudioDuration(duration);
                                    }
                                    Log.i(logTag, "duration: " + duration);
                                    sb.append(duration);
                                }


                                File mediaFile = MediaFileUtils2.createValidFile(imagePath);

                                if ((sourceType == 1) && (mediaFile != null && mediaFile.exists())) {
                                    String size = MediaFileUtils2.formatFileSize(mediaFile.length());
                                    if (audioInfo != null) {
                                        audioInfo.setAudioSize(size);
                                    }
                                    Log.i(logTag, "size: " + size);
                                    sb.append(" (").append(size).append(")");

                                }


                                if (sb.toString().length() > 0) {
                                    fileInfoText.setVisibility(View.VISIBLE);
                                    fileInfoText.setText(sb.toString());
                                } else {
                                    fileInfoText.setVisibility(View.GONE);
                                }


                            } catch (Throwable t) {
                                t.printStackTrace();
                            }

                            filePathText.setVisibility(View.VISIBLE);
                            filePathText.setText("Path: " + imagePath);
                            loadingText.setVisibility(View.VISIBLE);

                            imageLoader.loadImage(previewImage, MediaFileUtils2.toFileUri(imagePath), new RequestListener<Drawable>() {
                                @Override
                                public boolean onLoadFailed(GlideException e, Object itemPath, Target<Drawable> target, boolean firstResource) {
                                    loadingText.setVisibility(View.GONE);
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(Drawable resource, Object item, Target<Drawable> target, DataSource source, boolean isFirstResource) {
                                    loadingText.setVisibility(View.GONE);
                                    return false;
                                }
                            });
                        } else {
                            loadingText.setVisibility(View.GONE);
                            previewImage.setImageResource(R.drawable.app_img_loader);
                        }
                    }
                    break;
            }


        } catch (Throwable t) {
            loadingText.setVisibility(View.GONE);
            t.printStackTrace();
        }

        //Insert into database
        switch (sourceType) {
            case 0:
                // A trim or edit started here replaces the current media, so the row follows it.
                videoInfo.setVideoPath(imagePath);
                videoInfo.setVideoType(videoType);
                // On the first call insertedRowId is -1, so a row is inserted and its id kept. On
                // later calls the row is updated only if a lookup by that id still finds it;
                // otherwise the call only logs.
                if (dbQueryHelper != null && videoDbHelper != null) {
                    if (insertedRowId != -1) {
                        boolean isRowExists = dbQueryHelper.isRowExistWithLong(BusinessCardContentProvider.CONTENT_URI_CONVERT_VIDEO, null, "id", (long) insertedRowId);
                        if (isRowExists) {
                            Log.i(logTag, "loadImg: isRowExist");
                            videoDbHelper.updateVideo(videoInfo, insertedRowId);
                        } else {
                            Log.i(logTag, "loadImg: isRowExist Not ");
                        }
                    } else {
                        Log.i(logTag, "loadImg: Inserted new Insert ID");
                        insertedRowId = Integer.valueOf(videoDbHelper.insertConvertedVideo(videoInfo));
                    }
                }
                break;
            case 1:

                // In split mode both items are written against the one stored id. The update path
                // writes audioInfo and then secondaryAudioInfo to that same id. The insert path
                // inserts two rows and keeps the second row's id for later updates.
                if (audioOpt == 4) {
                    Log.i(logTag, "loadImg:_audioType " + audioOpt);
                    if (dbQueryHelper != null && audioDbHelper != null) {
                        if (insertedRowId != -1) {
                            Log.i(logTag, "loadImg: insert_id != -1");
                            boolean isRowExists = dbQueryHelper.isRowExistWithLong(BusinessCardContentProvider.CONTENT_URI_CONVERT_AUDIO, null, "id", (long) insertedRowId);
                            if (isRowExists) {
                                audioDbHelper.updateAudio(audioInfo, insertedRowId);
                                audioDbHelper.updateAudio(secondaryAudioInfo, insertedRowId);
                            }
                        } else {
                            Log.i(logTag, "loadImg: insert_id = -1");
                            insertedRowId = Integer.valueOf(audioDbHelper.insertConvertedAudio(audioInfo));
                            insertedRowId = Integer.valueOf(audioDbHelper.insertConvertedAudio(secondaryAudioInfo));
                        }

                    }
                } else {
                    Log.i(logTag, "loadImg:__audioType " + audioOpt);
                    if (dbQueryHelper != null && audioDbHelper != null) {
                        // A single audio file follows the same rule against the audio table:
                        // insert once, then update the found row.
                        if (insertedRowId != -1) {
                            boolean isRowExists = dbQueryHelper.isRowExistWithLong(BusinessCardContentProvider.CONTENT_URI_CONVERT_AUDIO, null, "id", (long) insertedRowId);
                            if (isRowExists) {
                                audioDbHelper.updateAudio(audioInfo, insertedRowId);

                            }
                        } else {
                            Log.i(logTag, "loadImg: insert_id");
                            insertedRowId = Integer.valueOf(audioDbHelper.insertConvertedAudio(audioInfo));
                        }
                    }
                }
                break;
        }

    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnShare:
                if (analytics != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("source", ShareImgActivity.class.getName());
                    analytics.logEvent("btnShare", bundle);
                }

                // Share prefers imagePath and falls back to videoPath; with both null, only the
                // analytics event is logged.
                if (imagePath != null) {
                    AppUtils.shareMedia(this, MediaFileUtils2.toFileUri(imagePath), "");
                } else if (videoPath != null) {
                    AppUtils.shareMedia(this, MediaFileUtils2.toFileUri(videoPath), "");
                }
                break;
            // The first music icon opens the music viewer for imagePath. The first preview opens
            // the image viewer for it, while the second preview and second music icon open the
            // music viewer for videoPath.
            case R.id.imgMusicTool:
                openFullScreen(true, imagePath);
                break;
            case R.id.btnTrim:
                if (analytics != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("source", ShareImgActivity.class.getName());
                    analytics.logEvent("btnTrim", bundle);
                }
                // Trim, GIF and compress first validate imagePath, which shows a Snackbar and
                // stops for an empty path or a non-mp4 target. A valid path records the choice in
                // pendingAction and goes through the ad gate.
                if (isValidVideo(imagePath)) {
                    pendingAction = VideoToolsFragment.CONST_OPT_TRIM;
                    showAdThenProceed();
                }
                break;
            case R.id.btnGif:
                if (analytics != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("source", ShareImgActivity.class.getName());
                    analytics.logEvent("btnGif", bundle);
                }

                if (isValidVideo(imagePath)) {
                    pendingAction = VideoToolsFragment.CONST_OPT_GIF;
                    showAdThenProceed();
                }

                break;
            case R.id.btnCompress:
                if (analytics != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("source", ShareImgActivity.class.getName());
                    analytics.logEvent("btnCompress", bundle);
                }
                if (isValidVideo(imagePath)) {
                    pendingAction = VideoToolsFragment.CONST_OPT_COMPRESS;
                    showAdThenProceed();

                }
                break;
            case R.id.btnRateUs:
                if (analytics != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("source", ShareImgActivity.class.getName());
                    analytics.logEvent("btnRateUs", bundle);
                }
                showRatingDialog();
                break;
            case R.id.imageViewTest:
                openFullScreen(false, imagePath);
                break;
            case R.id.imageViewTest1:
                openFullScreen(true, videoPath);
                break;
            case R.id.imgMusicTool1:
                openFullScreen(true, videoPath);
                break;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_share, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        switch (id) {
            case R.id.menu_home:
                // executePendingAction uses 4 as a case label next to the VideoToolsFragment
                // constants. Case labels in one switch must differ, so those constants cannot
                // equal 4.
                pendingAction = 4; // home
                showAdThenProceed();
                break;
            // The action bar back arrow finishes at once, without the ad gate.
            case android.R.id.home: // back button in action bar
                finish();
                break;
            case R.id.rate_us:
                showRatingDialog();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Clears the task and starts the business card main screen fresh, so this screen and
     * everything beneath it leave the back stack. It passes showDialog as 1 and does nothing when
     * the context is no longer alive.
     */
    public void openBusinessCard() {
        if (AppUtils.isContextAlive(this)) {
            Intent businessCardIntent = new Intent(this, NEWBusinessCardMainActivity.class);
            businessCardIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            businessCardIntent.putExtra("showDialog", 1);
            startActivity(businessCardIntent);
        }
    }

    private void loadAdvertiseList() {
        if (adHelper == null) {
            adHelper = new AdvertiseDao(this);
        }
        // The tracker's list is copied into a new ArrayList before it reaches the adapter. An
        // empty copy hides the whole advert container instead of showing an empty list.
        ArrayList advertiseList = new ArrayList<>(AdTracker.getInstance().getAdList());
        if (advertiseList.size() > 0) {
            MarketingAdsAdapter adapter = new MarketingAdsAdapter(this, advertiseList, imageLoader, 3);
            adRecyclerView.setAdapter(adapter);

        } else {
            Log.e(logTag, "Advertise Empty list");
            adContainer.setVisibility(View.GONE);
        }


    }

    /**
     * Both target screens receive the path and orientation; only the music screen gets the music
     * flag.
     */
    private void openFullScreen(boolean openMusicScreen, String path) {
        // The orientation sent to either viewer is the one computed in onCreate from the screen
        // ratio, not the intent value.
        if (openMusicScreen) {
            Log.i(logTag, "gotoFullScreenMusic: kjglkfjgkf");
            Intent gotoFullScreenMusic = new Intent(this, FullScreenMusicActivity.class);
            gotoFullScreenMusic.putExtra("orientation", orientation);
            gotoFullScreenMusic.putExtra("img_path", path);
            gotoFullScreenMusic.putExtra("video_to_mp3_screen", true);
            startActivity(gotoFullScreenMusic);
        } else {
            Log.i(logTag, "gotoFullScreenImage: hoooooo ");
            Intent gotoFullScreenImage = new Intent(this, FullScreenActivity.class);
            gotoFullScreenImage.putExtra("orientation", orientation);
            gotoFullScreenImage.putExtra("img_path", path);
            startActivity(gotoFullScreenImage);
        }


    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request codes 323, 777 and 888 match the startActivityForResult calls in
        // performVideoEdit and startTrimActivity. Any other code, and any result other than
        // RESULT_OK, is ignored.
        switch (requestCode) {
            case 323: // video edit
                if (RESULT_OK == resultCode) {
                    if (data != null && data.hasExtra("img_path")) {
                        Log.i(logTag, "[onActivityResult] RQ_CODE_VIDEO_EDIT");
                        String editedVideoPath = data.getStringExtra("img_path");
                        // videoType is taken from the result whenever img_path is present, even if
                        // the path then turns out to be empty and the media is kept.
                        videoType = data.getIntExtra("video_type", 0);
                        boolean isFromVideoConvert = data.getBooleanExtra("from_convert_video_screen", false);
                        Log.i(logTag, "[onActivityResult] videoType: " + videoType);
                        Log.i(logTag, "[onActivityResult] isFromtConvertScreen: " + isFromVideoConvert);

                        if (isFromVideoConvert) {
                            compressCard.setVisibility(View.GONE);
                            gifCard.setVisibility(View.GONE);
                            trimCard.setVisibility(View.GONE);
                        }

                        if (editedVideoPath != null && editedVideoPath.length() > 0) {
                            // Replacing imagePath and calling loadPreview refreshes the labels and
                            // updates the stored row, since insertedRowId is already set by then.
                            imagePath = editedVideoPath;
                            loadPreview();
                        }
                    }
                }
                break;

            case 777: // trim video
                if (RESULT_OK == resultCode) {
                    Log.i(logTag, "[onActivityResult] RQ_CODE_TRIM_VIDEO_RESULT:" + videoType);
                    // A trim result needs both the output path and the source path non-empty. The
                    // duration and size computed below are only logged, e.g. 5,242,880 bytes gives
                    // 5120 KB.
                    String trimmedVideoPath = data.getStringExtra("selected_trim_video");
                    String selectedVideoPath = data.getStringExtra("selected_video");
                    data.getIntExtra("video_type", 0);
                    boolean isFromVideoConvert = data.getBooleanExtra("from_convert_video_screen", false);// From Convert Video Screen

                    if (isFromVideoConvert) {
                        compressCard.setVisibility(View.GONE);
                        gifCard.setVisibility(View.GONE);
                        trimCard.setVisibility(View.GONE);
                    }
                    Log.i(logTag, "[onActivityResult] ISFROMCONVERTEDIDEO" + isFromVideoConvert);
                    if (trimmedVideoPath != null && trimmedVideoPath.length() > 0 &&
                            selectedVideoPath != null && selectedVideoPath.length() > 0) {

                        File mediaFile = new File(trimmedVideoPath);

                        long duration = MediaFileUtils2.getMediaDuration(this, mediaFile) / 1000;
                        long lengthInBytes = mediaFile.length();
                        long size = lengthInBytes / 1024;

                        Log.e(logTag, "RQ_CODE_TRIM_VIDEO_RESULT is "
                                + trimmedVideoPath + "\n" +
                                "isFileExist : " + new File(trimmedVideoPath).exists()
                                + "\n" + "lengthInBytes : " + lengthInBytes
                                + "\n" + "duration is " + duration
                                + "\n" + "size(kb) : " + size);
                        // The trimmed file becomes the current media, so later edits and shares
                        // act on it.
                        this.imagePath = trimmedVideoPath;
                        loadPreview();
                    }
                }
                break;

            // pendingAction is still CONST_OPT_GIF here, so performVideoEdit takes the GIF branch again with
            // the trimmed clip. A clip within the 29 s limit takes the direct fragment path.
            case 888: // trim before gif
                if (RESULT_OK == resultCode) {
                    Log.i(logTag, "[onActivityResult]RQ_CODE_TRIM_GIF_RESULT: ");
                    // Only the trimmed output path is used here. Its duration and size are logged
                    // before it is handed back to performVideoEdit.
                    String trimmedVideoPath = data.getStringExtra("selected_trim_video");

                    File mediaFile = new File(trimmedVideoPath);

                    long duration = MediaFileUtils2.getMediaDuration(this, mediaFile) / 1000;
                    long lengthInBytes = mediaFile.length();
                    long size = lengthInBytes / 1024;

                    Log.e(logTag, "RQ_CODE_TRIM_GIF_RESULT is "
                            + trimmedVideoPath + "\n" +
                            "isFileExist : " + new File(trimmedVideoPath).exists()
                            + "\n" + "lengthInBytes : " + lengthInBytes
                            + "\n" + "durationInSec is " + duration
                            + "\n" + "size(kb) : " + size);
                    if (trimmedVideoPath != null && trimmedVideoPath.length() > 0) {
                        Log.e(logTag, "RQ_CODE_TRIM_GIF_RESULT is " + trimmedVideoPath +
                                "\tisFileExist : " + new File(trimmedVideoPath).exists());
                        performVideoEdit(trimmedVideoPath);
                    }
                }
                break;
        }
    }

    /**
     * Shows a Snackbar anchored on the preview and returns false for a null or empty path, or when
     * MediaFileUtils2 rejects the path as an mp4 video. It returns true otherwise.
     */
    private boolean isValidVideo(String videoPath) {
        if (videoPath == null || videoPath.isEmpty()) {
            Snackbar.make(previewImage, R.string.err_failed_to_pick_video, Snackbar.LENGTH_LONG).show();
            return false;
        }

        Log.i(logTag, "Content Provider Path : " + videoPath);
        if (!MediaFileUtils2.isValidVideoUrl(videoPath, "mp4")) {
            Snackbar.make(previewImage, R.string.err_edit_video_mp4, Snackbar.LENGTH_LONG).show();
            return false;
        }

        return true;
    }

    private void performVideoEdit(String videoPath) {
        Log.i(logTag, "performVideoEdit: " + videoPath + "\nIs Media File Exist ? " + new File(videoPath).exists());
        // Dispatches on pendingAction, and a value with no case, such as the home marker 4, does
        // nothing. Compress jobs and short GIF jobs open BaseFragmentActivity with fragment
        // selector 10 and their options in a bundle. Their results come back under request code
        // 323.
        switch (pendingAction) {
            case VideoToolsFragment.CONST_OPT_TRIM:
                startTrimActivity(videoPath);
                break;
            case VideoToolsFragment.CONST_OPT_COMPRESS:
                Intent compressVideoToFragment = new Intent(ShareImgActivity.this, BaseFragmentActivity.class);
                Bundle compressBundle = new Bundle();
                compressBundle.putInt("video_opt", pendingAction);
                compressBundle.putString("img_path", videoPath);
                // The compress bundle forwards the duration read from the intent in onCreate.
                compressBundle.putLong("video_duration", videoDuration);
                compressBundle.putBoolean("is_from_share", true);// From Share Image Screen
                compressVideoToFragment.putExtra("EXTRA_FRAGMENT_SIGNUP", 10);
                compressVideoToFragment.putExtra("bundle", compressBundle);
                startActivityForResult(compressVideoToFragment, 323);
                break;
            case VideoToolsFragment.CONST_OPT_GIF:
                // The GIF bundle below passes this measured value, in milliseconds, rather than the
                // duration from the intent.
                long durationSec = MediaFileUtils2.getMediaDuration(this, MediaFileUtils2.createValidFile(videoPath)) / 1000;
                Log.i(logTag, "performVideoEdit: duration: " + durationSec);
                // The duration is whole seconds after integer division. So 30,999 ms gives 30 and
                // takes the direct path, while 31,000 ms gives 31 and goes to the trimmer first.
                if (durationSec > 30) {
                    Intent gifIntent = new Intent(this, TrimmerActivity.class);
                    gifIntent.putExtra("selected_video", videoPath);
                    // The trimmer writes to the temporary GIF path and caps the clip at 29
                    // seconds. Its result returns under request code 888.
                    gifIntent.putExtra("selected_trim_video", SlideShowUtility.getTempGifVideoPath(this));
                    gifIntent.putExtra("max_trim_video_duration", 29);
                    gifIntent.putExtra("is_from_gif", true);
                    startActivityForResult(gifIntent, 888);
                } else {
                    Intent gifToFragment = new Intent(ShareImgActivity.this, BaseFragmentActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("video_opt", pendingAction);
                    bundle.putString("img_path", videoPath);
                    bundle.putLong("video_duration", durationSec * 1000);
                    bundle.putBoolean("is_from_share", true);// From Share Image Screen
                    gifToFragment.putExtra("EXTRA_FRAGMENT_SIGNUP", 10);
                    gifToFragment.putExtra("bundle", bundle);
                    startActivityForResult(gifToFragment, 323);
                }
                break;
        }

    }

    /**
     * Refuses empty paths and missing files with a Snackbar. The file object is built twice from
     * the same path, once for the existence check and once for measuring.
     */
    private void startTrimActivity(String videoPath) {
        Log.i(logTag, "startTrimActivity Path : " + videoPath);
        if (videoPath == null || videoPath.isEmpty()) {
            Snackbar.make(fileInfoText, getString(R.string.toast_cannot_retrieve_selected_video), Snackbar.LENGTH_SHORT).show();
            return;
        }

        File retFile = MediaFileUtils2.createValidFile(videoPath);
        if (!retFile.exists()) {
            Snackbar.make(fileInfoText, getString(R.string.toast_cannot_retrieve_selected_video), Snackbar.LENGTH_SHORT).show();
            return;
        }

        File mediaFile = MediaFileUtils2.createValidFile(videoPath);
        long duration = MediaFileUtils2.getMediaDuration(this, mediaFile) / 1000;
        long size = mediaFile.length() / 1024;
        Log.i(logTag, "Selected Video Duration : " + duration);
        Log.i(logTag, "Selected Video Size : " + size);

        // A clip counts as already trimmed only when it is both under 3 seconds and under 10 KB.
        // For example, 2 s at 8 KB is refused, while 2 s at 500 KB goes on to the trimmer.
        if (duration < 3 && size < 10) {
            Snackbar.make(previewImage, R.string.err_edit_video_already_trimmed, Snackbar.LENGTH_LONG).show();
            return;
        }
        Intent trimIntent = new Intent(ShareImgActivity.this, TrimmerActivity.class);
        trimIntent.putExtra("selected_video", videoPath);
        trimIntent.putExtra("selected_from_trim_screen", true);
        trimIntent.putExtra("selected_trim_video", SlideShowUtility.createTrimOutputPath());
        // The maximum trim length is the whole clip in truncated seconds, e.g. 12,800 ms gives 12.
        // The result returns under request code 777.
        trimIntent.putExtra("max_trim_video_duration", (int) duration);
        startActivityForResult(trimIntent, 777);
    }

    /**
     * The first load is requested before the listener is attached. onAdClosed reloads the next ad
     * and then runs the pending action, so the chosen edit starts only after the user closes the
     * ad.
     */
    private void setupInterstitialAd() {
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.interstitial_ad2_save));
        loadInterstitialAd();
        interstitialAd.setAdListener(new AdListener() {

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                Log.i(logTag, "mInterstitialAd - onAdClosed()");
                loadInterstitialAd();
                executePendingAction();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // A failed load only logs. The next showAdThenProceed then finds isLoaded false
                // and runs the action without an ad.
                super.onAdFailedToLoad(errorCode);
                Log.i(logTag, "mInterstitialAd - onAdFailedToLoad()");
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
                Log.i(logTag, "mInterstitialAd - onAdLeftApplication()");
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                Log.i(logTag, "mInterstitialAd - onAdOpened()");
                // Opening the ad closes the loading-ad progress dialog that showAdThenProceed put
                // up.
                dismissProgress();
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                Log.i(logTag, "mInterstitialAd - onAdLoaded()");
            }
        });
    }

    private void loadInterstitialAd() {
        // Skips while a request is already in flight, and when no AdvertiseHandler exists to build
        // the request.
        if (interstitialAd != null && !interstitialAd.isLoading()) {
            if (advertiseHandler != null) {
                interstitialAd.loadAd(advertiseHandler.buildAdRequest());
            }
        }
    }

    /**
     * There are three outcomes. Purchased users run the action at once. With an ad ready, a
     * progress dialog appears and the timer shows the ad when it finishes, with the action running
     * from onAdClosed. Without a ready ad, another load is requested and the action runs at once.
     */
    private void showAdThenProceed() {
        if (SessionManager.getInstance().isPurchased()) {
            executePendingAction();
            return;
        }

        if (interstitialAd != null && interstitialAd.isLoaded()) {
            showProgress(R.string.loading_ad);
            startAdTimer();
        } else {
            Log.e(logTag, "mInterstitialAd not loaded yet.");
            loadInterstitialAd();
            executePendingAction();
        }
    }

    /*
     * Execute the pending action.
     */
    private void executePendingAction() {
        // All three edit options act on the current imagePath, 4 opens the home screen, and any
        // other value does nothing.
        switch (pendingAction) {
            case VideoToolsFragment.CONST_OPT_COMPRESS:
            case VideoToolsFragment.CONST_OPT_GIF:
            case VideoToolsFragment.CONST_OPT_TRIM:
                performVideoEdit(imagePath);
                break;

            case 4: // home
                openBusinessCard();
                break;
        }
    }


    private void showRatingDialog() {
        Log.e(logTag, "Show Rating Dialog");
        try {
            // A one-element array because the anonymous listeners can only capture effectively
            // final locals. The rating listener writes it, and the feedback listener reads the
            // latest value.
            final float[] ratingValue = {0};
            // Kept in the field so onDestroy can dismiss it. Any failure while building or showing
            // the dialog is caught and printed.
            ratingDialog = new RatingDialog.Builder(this)

                    .setIcon(ContextCompat.getDrawable(this, R.drawable.app_logo_with_shadow))

                    .setThreshold(4.0F)

                    .setTitle("How was your experience with us?")
                    .setTitleColor(R.color.black)

                    .setNegativeText("Not Now")

                    .setNeutralText("Never")

                    .setNegativeColor(R.color.colorPrimary)

                    .setNeutralColor(R.color.grey_500)

                    .setDescriptionColor(R.color.black)

                    .setFeedbackTitle("Submit Feedback")

                    .setFeedbackHint("Tell us where we can improve")

                    .setSubmitText("Submit")

                    .setCancelText("Cancel")

                    .setFeedbackColor(R.color.colorPrimary)

                    .setStoreUrl("http://play.google.com/store/apps/details?id=" + getPackageName())

                    .setOnRatingSubmitListener(new RatingDialog.Builder.OnSubmitListener() {

                        @Override
                        public void onSubmit(RatingDialog ratingDialog, float rate, boolean isFor) {

                            // Submitting opens the store page for this package and marks the
                            // rating done, which stops the periodic prompt in onResume.
                            AppUtils.openPlayStore(ShareImgActivity.this, getPackageName());
                            SessionManager.getInstance().setRatingDone(true);
                            ratingDialog.dismiss();
                        }
                    })

                    .setOnRatingChangedListener(new RatingDialog.Builder.OnRatingChangedListener() {
                        @Override
                        public void onRatingChanged(float rate, boolean fromStar) {
                            try {
                                ratingValue[0] = rate;
                                Log.i(logTag, "RatingChanged :" + ratingValue[0]);
                            } catch (Throwable t) {
                                t.printStackTrace();
                            }
                        }
                    })
                    .setOnFeedbackListener(new RatingDialog.Builder.OnFeedbackListener() {

                        @Override
                        public void onFeedback(String feedback) {
                            try {
                                // Feedback is sent by email with the last rating attached. The
                                // rating is marked done only if sending did not throw.
                                AppUtils.sendEmail(ShareImgActivity.this, "feedback@mail.example", "FeedBack (" + getString(R.string.app_name) + ")", feedback, ratingValue[0]);
                                SessionManager.getInstance().setRatingDone(true);
                            } catch (Throwable t) {
                                t.printStackTrace();
                            }
                        }
                    })
                    .create();
            ratingDialog.show();
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Creates one non-cancelable spinner dialog on first use and reuses it afterwards, updating
     * its message and showing it again if it had been dismissed. Nothing happens once the context
     * is no longer alive, and errors are logged and swallowed.
     */
    public void showProgress(int stringRes) {
        try {
            if (AppUtils.isContextAlive(this)) {
                if (progressDialog == null) {
                    progressDialog = new ProgressDialog(this);
                    progressDialog.setMessage(getString(stringRes));
                    progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    progressDialog.setIndeterminate(true);
                    progressDialog.setCancelable(false);
                    progressDialog.show();

                } else {
                    if (progressDialog.isShowing()) {
                        progressDialog.setMessage(getString(stringRes));
                    } else {
                        if (!progressDialog.isShowing()) {
                            progressDialog.setMessage(getString(stringRes));
                            progressDialog.show();
                        }
                    }
                }
            }
        } catch (Throwable e) {
            AppUtils.logError(e);
            e.printStackTrace();
        }
    }


    /**
     * The dialog instance is kept after dismissal, so showProgress can reuse it.
     */
    private void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * Counts 2000 ms in 1000 ms steps, and the ticks only log. On finish the interstitial is
     * shown, or the progress dialog is closed when no ad object exists.
     */
    private void createAdTimer() {
        adTimer = new CountdownTimer(2000L, 1000L, true) {
            @Override
            public void onTick(long millisUntilFinished) {
                Log.i(logTag, "onTick: millisUntilFinished " + millisUntilFinished);
            }

            @Override
            public void onFinish() {
                if (interstitialAd != null) {
                    Log.i(logTag, "run: mInterstitialAd");
                    interstitialAd.show();
                } else {
                    dismissProgress();
                }
            }
        };
    }

    /**
     * Called only from showAdThenProceed, right after the progress dialog is shown.
     */
    private void startAdTimer() {
        if (adTimer != null) {
            adTimer.start();
        }
    }

    /**
     * Both helpers check for null because createAdTimer runs only for unpaid users.
     */
    private void pauseAdTimer() {
        if (adTimer != null) {
            adTimer.pause();
        }
    }

    private void resumeAdTimer() {
        if (adTimer != null) {
            adTimer.resume();
        }
    }

}
