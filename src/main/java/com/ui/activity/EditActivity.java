/*
 * Shows a slideshow template's preview, as a looping sample video or a still fallback image, and
 * prepares what the editor screen needs before opening it. onCreate takes one of two paths: a
 * template passed in the intent is parsed and previewed at once, or a sample video is played from
 * the local cache or downloaded as a zip, unzipped and played. The Edit button checks storage
 * permissions, then resolves fonts on the template already held or downloads and unzips a template
 * zip to build one. Font resolution can queue font downloads whose callbacks call it again, and
 * with nothing missing the editor starts for request 1109.
 */
package com.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import com.core.database.providers.BusinessCardContentProvider;
import com.crashlytics.android.Crashlytics;
import com.digitalmarketing.slideshowmakes.R;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.DexterError;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.PermissionRequestErrorListener;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.ui.view.AspectRatioCardView;
import com.ui.view.AspectRatioImageView;
import com.ui.view.MyCardView;
import com.ui.view.fab.FloatingActionButton;
import com.ui.view.fab.FloatingActionMenu;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import unnamed.AdvertiseHandler;
import unnamed.ReEditDao;
import unnamed.DatabaseUtils;
import unnamed.SlideShowJson;
import unnamed.TextJson;
import unnamed.SessionManager;
import com.downloader.Error;
import unnamed.OnCancelListener;
import unnamed.OnDownloadListener;
import unnamed.OnPauseListener;
import unnamed.OnProgressListener;
import com.downloader.OnStartOrResumeListener;
import com.downloader.PRDownloader;
import com.downloader.Progress;
import unnamed.NetworkUtils;
import unnamed.AssetSource;
import unnamed.FontItem;
import unnamed.FontResponse;
import unnamed.FontFamily;
import unnamed.FontCheckListener;
import unnamed.GlideImageLoader;
import unnamed.ImageLoader;
import unnamed.StorageHelper;
import unnamed.ConfirmDialog;
import unnamed.DialogCallback;
import unnamed.ZipManager;
import unnamed.AppUtils;
import unnamed.MediaFileUtils2;
import unnamed.SlideShowUtility;
import unnamed.DebugUtils;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

/**
 * Handles every button tap through the single onClick switch and receives font download outcomes
 * through the FontCheckListener callbacks. Shared fields such as templateJson, localVideoPath,
 * errorType and the two progress dialogs carry state between the asynchronous download, unzip and
 * font steps.
 */
public class EditActivity extends AppCompatActivity implements View.OnClickListener, FontCheckListener {

    /**
     * Read from the "json_id" extra, defaulting to 0. It is added to logged error messages, and a
     * value of 0 makes onFontMissing fall back to verifyCustomFonts instead of showing the font
     * retry state.
     */
    private int jsonId;
    /**
     * Serialized template from the "video_json" extra; a non-empty value selects the path where
     * the template is parsed and previewed immediately instead of being downloaded.
     */
    private String videoJson;
    /**
     * Re-edit row id from the "re_edit_id" extra, -1 when absent. When it is not -1 and the row
     * exists, resolveFontsAndSave writes the resolved template back to that row.
     */
    private int savedTemplateId;
    /**
     * Preview dimensions from the intent; their quotient width/height is the card aspect ratio,
     * for example 1080 by 1920 gives 0.5625.
     */
    private float sampleWidth,sampleHeight;
    /**
     * Template currently previewed and edited. It is set from videoJson in onCreate, from
     * TemplateUnzipTask's result, or from the editor's result in onActivityResult, and
     * resolveFontsAndSave rewrites its text font names in place.
     */
    private SlideShowJson templateJson;
    private AdvertiseHandler adHandler;
    private StorageHelper fileManager;
    private ImageLoader imageLoader;
    private ReEditDao templateStore;
    private Gson gson;
    /**
     * Set to 1 when the intent carried a template and to 0 otherwise, replacing whatever the
     * "is_offline" extra held.
     */
    private int isOffline;
    private int reEditId;
    /**
     * Horizontal progress dialog shared by both zip downloads and their unzip steps. It is created
     * once and reused; updateProgress and updateProgressMessage change it only while it is
     * showing.
     */
    private ProgressDialog progressDialog;
    /**
     * Spinner dialog shown while fonts are resolved; hideProgressDialogs dismisses it together
     * with progressDialog.
     */
    private ProgressDialog loadingDialog;
    private RelativeLayout previewLayout;
    private RelativeLayout videoNotFoundLayout;
    private ImageView closeButton;
    private LinearLayout editButton;
    private ProgressBar progressBar;

    private LinearLayout retryLayout;

    private ImageView playIcon;
    private ImageView fallbackImage;
    private AspectRatioImageView frontCardImage;
    /**
     * Compared against 20 in the VideoView error listener: while it is 20 or less an error swaps
     * in the fallback image, above 20 a snackbar appears and the video path is set again.
     */
    private int errorCount = 0;                 // Video playback error count
    private int loadAttempts = 0;
    /**
     * Overlay shown while content loads. It has a click listener, but onClick has no case for its
     * id, so taps on it are consumed without any action.
     */
    private View disableView;
    private DatabaseUtils dataStore;
    private int defaultMode = 1;
    /**
     * Still image URI shown while no video is ready and after playback errors. The intent extra
     * can replace the empty default with null, so every use checks both null and empty.
     */
    private String sampleImage ="";
    /**
     * Set only in setupVideoUi from the template's sample video; the four share buttons act only
     * when it is non-empty and otherwise show an explanatory dialog.
     */
    private String shareVideoUrl = "";
    private VideoView videoView;

    private MyCardView previewCard;
    /**
     * Device path of the sample mp4. onCreate sets it when the cached file already exists and
     * VideoUnzipTask sets it after copying the extracted video; TemplateUnzipTask stores it as the
     * new template's sample video.
     */
    private String localVideoPath = "";
    private AspectRatioCardView aspectCardView;
    private RelativeLayout previewFailedLayout;
    /**
     * Download address of the sample video zip; its file name without extension also names the
     * cached mp4 and the extracted folder.
     */
    String sampleVideoFile = "";
    /**
     * Download address of the template resource zip, fetched only after storage permissions are
     * granted and no template with images is already held.
     */
    String sampleZipFile = "";
    private FrameLayout bannerAdContainer;
    /**
     * Which step the retry button repeats, as recorded by showRetryState; onClick reads it only
     * after the network check passes.
     */
    private int errorType;
    /**
     * Shown only for templates that carry a re-edit id other than -1; see setupVideoUi.
     */
    private FloatingActionMenu shareMenu;

    /**
     * Zip IDs and Variables
     */
    private int downloadId ;
    /**
     * Timing marks for log output only; both unzip tasks write zipStartTime in onPreExecute, so
     * the last task started owns it.
     */
    long zipStartTime = 0, zipEndTime = 0;

    /**
     * Wires views and helpers, reads the launch extras, shows the fallback image when one exists,
     * then starts either the immediate preview of a passed template or the cached-or-downloaded
     * sample video path.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        templateStore  = new ReEditDao(EditActivity.this);
        dataStore  = new DatabaseUtils(this);
        imageLoader = new GlideImageLoader(EditActivity.this);
        adHandler = new AdvertiseHandler(this);
        fileManager = new StorageHelper(getApplicationContext());
        // The layout must be set before any findViewById call below, otherwise every view lookup
        // returns null.
        setContentView(R.layout.activity_aspect_edit_card);
        videoView = findViewById(R.id.VideoView);
        disableView = findViewById(R.id.layDisableView);
        editButton = findViewById(R.id.btnEdit);
        closeButton = findViewById(R.id.btnClose);
        progressBar = findViewById(R.id.progressBar);
        frontCardImage = findViewById(R.id.frontCard);
        aspectCardView = findViewById(R.id.aspectRatioCardView2);
        playIcon = findViewById(R.id.icPlayVideo);
        previewLayout = findViewById(R.id.layPreview);
        previewFailedLayout = findViewById(R.id.imgPreviewFailed);
        videoNotFoundLayout = findViewById(R.id.imgVideoNotFound);
        retryLayout = findViewById(R.id.btnReTry);
        bannerAdContainer = findViewById(R.id.bannerAdView);
        shareMenu = findViewById(R.id.btnFabShare);
        FloatingActionButton btnFB = findViewById(R.id.btnFB);
        FloatingActionButton btnWP = findViewById(R.id.btnWP);
        FloatingActionButton btnInsta = findViewById(R.id.btnInsta);
        FloatingActionButton btnOther = findViewById(R.id.btnShare);
        previewCard = findViewById(R.id.layoutFHostFront);
        fallbackImage = findViewById(R.id.imageViewTest1);
        // Banner ads load only for users without a purchase; onResume and onPause hide the
        // container once a purchase is recorded.
        if(!SessionManager.getInstance().isPurchased()){
            loadBannerAd();
        }

        final Intent intent = getIntent();
        if (null != intent) {
            videoJson = intent.getStringExtra("video_json");
            jsonId = intent.getIntExtra("json_id", 0);
            sampleWidth = intent.getFloatExtra("sample_width", 0);
            sampleHeight = intent.getFloatExtra("sample_height", 0);
            sampleImage = intent.getStringExtra("sample_img");
            // -1 is the "no saved row" marker checked in resolveFontsAndSave and mirrored by the
            // re-edit id check in setupVideoUi.
            savedTemplateId = intent.getIntExtra("re_edit_id", -1);
            isOffline = intent.getIntExtra("is_offline",0);
            sampleVideoFile = intent.getStringExtra("sample_video_file");
            sampleZipFile = intent.getStringExtra("sample_zip_file");
        }
        // The still image is shown right away so the card is not empty while a video is parsed or
        // downloaded; setupVideoUi hides it again when video is shown.
        if(sampleImage!=null && !sampleImage.isEmpty()){
            applyAspectRatio();
            fallbackImage.setVisibility(View.VISIBLE);
            videoView.setVisibility(View.GONE);
            imageLoader.loadImage(fallbackImage, Uri.parse(sampleImage));
        }
        editButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        retryLayout.setOnClickListener(this);
        disableView.setOnClickListener(this);
        btnInsta.setOnClickListener(this);
        btnWP.setOnClickListener(this);
        btnFB.setOnClickListener(this);
        btnOther.setOnClickListener(this);

        // Template path: the Gson instance is kept in the field, and resolveFontsAndSave needs it
        // non-null to save the template, so only templates arriving this way are written back to
        // their re-edit row.
        if (videoJson != null && videoJson.length() > 0) {
            isOffline = 1;
            gson = new Gson();
            SlideShowJson template = gson.fromJson(videoJson, SlideShowJson.class);
            // A JSON string that parses to null leaves the screen with only the fallback image and
            // no overlay or spinner.
            if (null != template) {
                templateJson = template;
                progressBar.setVisibility(View.VISIBLE);
                showDisableOverlay();
                setupVideoUi();
            }
        }else{
            // Sample path: the card ratio comes straight from the passed dimensions and the
            // overlay stays up until the video is ready.
            previewCard.setAspectRatio(sampleWidth/sampleHeight, sampleWidth, sampleHeight);
            isOffline = 0;
            showDisableOverlay();
            if (sampleVideoFile != null && !sampleVideoFile.isEmpty()) {
                // Cache path is the sample video directory plus the download name without its
                // extension plus ".mp4"; VideoUnzipTask copies to this same path, so a later
                // launch finds the file and skips the download.
                String localVideoFile = SlideShowUtility.getSampleVideoDir(getApplicationContext()).concat(File.separator).concat(MediaFileUtils2.getFileNameWithoutExtension(sampleVideoFile)).concat(".mp4");
                File previewFile = new File(localVideoFile);
                // With a cached copy the video plays at once; otherwise the zip is downloaded and
                // VideoUnzipTask later calls setupVideoUi.
                if(previewFile.exists()){
                    localVideoPath = localVideoFile;
                    progressBar.setVisibility(View.GONE);
                    applyAspectRatio();
                    setupVideoUi();
                }else{
                    if (sampleVideoFile != null && !sampleVideoFile.isEmpty()) {
                        downloadVideoZip(sampleVideoFile);
                    }else{
                        AppUtils.logError(new Throwable("Download Video Zip: "+jsonId));
                    }
                }
            }
        }
    }

    /**
     * Sets the preview card's shape. When both passed dimensions are 0 and the template has aspect
     * values, the template ratio is used, for example 16 and 9 give about 1.78; otherwise the
     * passed width divided by height is used with the raw dimensions.
     */
    private void applyAspectRatio(){
        Log.i("EditActivity", "setAspectRatio: ");
        if(sampleHeight==0 && sampleWidth==0){
            if (templateJson != null && templateJson.getVideoAspectX()!=null && templateJson.getVideoAspectY()!=null) {
                float ratioX = templateJson.getVideoAspectX();
                float ratioY = templateJson.getVideoAspectY();
                previewCard.setCollageViewRatio(ratioX / ratioY);
            }else{
                previewCard.setAspectRatio(sampleWidth/sampleHeight, sampleWidth, sampleHeight);
            }
        }else{
            previewCard.setAspectRatio(sampleWidth/sampleHeight, sampleWidth, sampleHeight);
        }
    }
    /**
     * Asks for read and write storage permissions through Dexter, on the calling thread, and
     * continues the Edit flow from the result callback rather than from the click handler.
     */
    private void requestStoragePermissions() {
        Dexter.withActivity(EditActivity.this)
                .withPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {
                        // With all permissions granted, a template that already has images goes
                        // straight to font resolution under the spinner; otherwise the template
                        // zip is downloaded, and with no zip address only an error is logged. A
                        // permanent denial of any permission opens the settings dialog.
                        if (report.areAllPermissionsGranted()) {
                            if (templateJson!=null && templateJson.getImageSequence().size()>0) {
                                EditActivity.this.showLoadingDialog();
                                EditActivity.this.resolveFontsAndSave();
                            }else if(sampleZipFile!=null && !sampleZipFile.isEmpty()){
                                downloadTemplateZip(sampleZipFile);
                            }else{
                                AppUtils.logError(new Throwable("Download resource Zip: "+jsonId));
                            }

                        }
                        // check for permanent denial of any permission
                        if (report.isAnyPermissionPermanentlyDenied()) {
                            // show alert dialog navigating to Settings
                            showPermissionDeniedDialog();
                        }
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                        // Continues the request without showing a rationale of its own, so the
                        // system prompt appears directly.
                        token.continuePermissionRequest();
                    }
                }).withErrorListener(new PermissionRequestErrorListener() {
            @Override
            public void onError(DexterError error) {
                // Errors from Dexter are only logged, leaving the Edit flow stopped until the
                // button is tapped again.
                Log.i("EditActivity", "onError: Error ");
            }
        }).onSameThread()
                .check();
    }

    /**
     * Offers a route to the app's system settings; Cancel just closes the dialog and the Edit flow
     * stays stopped.
     */
    private void showPermissionDeniedDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(EditActivity.this);
        builder.setTitle("Need Permissions !");
        builder.setMessage("This app needs permission to use this feature. You can grant them in app settings.");
        builder.setPositiveButton("GOTO SETTINGS", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                EditActivity.this.openAppSettings();
            }
        });
        //performing negative action
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.show();
    }

    // navigating user to app settings
    private void openAppSettings() {
        // Opens this app's details page in system settings with request code 2; onActivityResult
        // re-runs the permission request for that code whatever the result code is.
        Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", getPackageName(), null));
        startActivityForResult(intent, 2);
    }

    /**
     * Loads the banner into its container with the first banner ad unit string; does nothing if
     * the ad handler was not created.
     */
    private void loadBannerAd(){
        if(adHandler!=null){
            Log.i("EditActivity", "onViewCreated: advertiseHandler ");
            adHandler.loadBannerAd(bannerAdContainer, this, getString(R.string.banner_ad1),true, false, null);
        }
    }

    /**
     * Hides only the container view; the ad loaded into it is not released here.
     */
    private void hideBannerAd(){
        if(bannerAdContainer !=null){
            bannerAdContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Rechecks the purchase flag on each resume so the banner disappears after a purchase made
     * elsewhere, then restarts the preview because onStop stopped playback.
     */
    @Override
    public void onResume() {
        super.onResume();
        Log.i("EditActivity", "onResume: ");
        try{
            if(SessionManager.getInstance().isPurchased()){
                hideBannerAd();
            }
        }catch (Throwable t){
            t.printStackTrace();
        }
        if(videoView!=null){
            // The template's own sample video takes precedence; localVideoPath is played only when
            // no template is held.
            if(templateJson!=null){
                if(templateJson.getSampleVideo()!=null && !templateJson.getSampleVideo().isEmpty()) {
                    playSampleVideo(String.valueOf(MediaFileUtils2.getFile(templateJson.getSampleVideo())));
                }
            }else if(localVideoPath!=null && !localVideoPath.isEmpty()){
                playSampleVideo(localVideoPath);
            }
        }
    }

    @Override
    public void onPause() {
        // Pausing keeps the current position; a later onResume reloads the video through
        // playSampleVideo anyway.
        super.onPause();
        try{
            if(videoView !=null){
                videoView.pause();
            }
        }catch (Throwable t){
            t.printStackTrace();
        }

        try{
            if(SessionManager.getInstance().isPurchased()){
                hideBannerAd();
            }
        }catch (Throwable t){
            t.printStackTrace();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.i("EditActivity", "[onStop] ");
        try{
            if(videoView!=null){
                videoView.stopPlayback();
            }
        }catch (Throwable t){
            Log.i("EditActivity", "[onStop]  videoView: ");
            t.printStackTrace();
        }
    }


    @Override
    public void onDestroy() {
        releasePlayer();
        hideProgressDialogs();
        super.onDestroy();
    }

    /**
     * suspend after stopPlayback frees the VideoView's remaining player resources; any exception
     * is only logged.
     */
    private void releasePlayer() {
        try{
            if(videoView!=null){
                videoView.stopPlayback();
                videoView.suspend();
            }
        }catch (Throwable t){
            Log.i("EditActivity", "[releasePlayer] videoView");
            t.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btnClose:
                finish();
                break;
            // Edit pauses the preview and starts the permission flow, which leads to the editor.
            // The button is disabled for 1000 ms so a quick second tap cannot start a second
            // permission request or download.
            case R.id.btnEdit: {
                if (videoView != null) {
                    videoView.pause();
                }
                requestStoragePermissions();
                editButton.setEnabled(false);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        editButton.setEnabled(true);
                    }
                }, 1000);
                break;
            }
            case R.id.btnReTry:
                // Retry needs a network connection; the retry layout is hidden before the step
                // named by errorType is repeated, and showRetryState shows it again if that step
                // fails.
                if(NetworkUtils.isNetworkAvailable()) {
                    retryLayout.setVisibility(View.GONE);
                    switch (errorType){
                        // 0 repeats the sample video download, 1 the template zip download, and 2
                        // repeats font resolution on the template already held.
                        case 0:
                            if (sampleVideoFile != null && !sampleVideoFile.isEmpty()) {
                                downloadVideoZip(sampleVideoFile);
                            }else{
                                AppUtils.logError(new Throwable("Download Video Zip: "+jsonId));
                            }
                            break;
                        case 1:
                            if (sampleZipFile != null && !sampleZipFile.isEmpty()) {
                                downloadTemplateZip(sampleZipFile);
                            }else{
                                AppUtils.logError(new Throwable("Download Resource Zip: "+jsonId));
                            }
                            break;
                        case 2:
                            resolveFontsAndSave();
                            break;
                    }
                }else{
                    Snackbar.make(editButton, "Application is unable to connect with internet.", Snackbar.LENGTH_LONG).show();
                }
                break;
            // Each share button passes the file path of shareVideoUrl with a fixed target app
            // package; btnShare passes an empty package name instead.
            case R.id.btnFB: {
                Log.i("EditActivity", "onClick:btnFB ");
                if (!shareVideoUrl.isEmpty()) {
                    AppUtils.shareMedia(EditActivity.this, MediaFileUtils2.getFilePath(shareVideoUrl), "com.facebook.katana");
                } else {
                    showAlertDialog("Share unavailable!", "Video preview was not generated so you can't share it.\nPlease save again to generate a new preview.");
                }
                break;
            }
            case R.id.btnInsta: {
                Log.i("EditActivity", "onClick:btnInsta ");
                if (!shareVideoUrl.isEmpty()) {
                    AppUtils.shareMedia(EditActivity.this, MediaFileUtils2.getFilePath(shareVideoUrl), "com.instagram.android");
                } else {
                    showAlertDialog("Share unavailable!", "Video preview was not generated so you can't share it.\nPlease save again to generate a new preview.");
                }
                break;
            }
            case R.id.btnWP: {
                Log.i("EditActivity", "onClick:btnWP ");
                if (!shareVideoUrl.isEmpty()) {
                    AppUtils.shareMedia(EditActivity.this, MediaFileUtils2.getFilePath(shareVideoUrl), "com.whatsapp");
                } else {
                    showAlertDialog("Share unavailable!", "Video preview was not generated so you can't share it.\nPlease save again to generate a new preview.");
                }
                break;
            }
            case R.id.btnShare: {
                Log.i("EditActivity", "onClick:btnShare ");
                if (!shareVideoUrl.isEmpty()) {
                    AppUtils.shareMedia(EditActivity.this, MediaFileUtils2.getFilePath(shareVideoUrl), "");
                } else {
                    showAlertDialog("Share unavailable!", "Video preview was not generated so you can't share it.\nPlease save again to generate a new preview.");
                }
                break;
            }
        }
    }

    /**
     * Shows a one-button dialog whose callback does nothing; the dialog is skipped when the
     * activity is no longer alive and any failure is only printed.
     */
    private void showAlertDialog(String title, String msg){
        try {
            ConfirmDialog confirmDialog = ConfirmDialog.newInstance(title, msg, "Ok");
            confirmDialog.setCallback(new DialogCallback() {
                @Override
                public void onDialogClick(DialogInterface dialog, int which, Object obj) { }
            });
            if (AppUtils.isContextAlive(EditActivity.this)) {
                ConfirmDialog.show(confirmDialog, EditActivity.this);
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * @param mediaFileSrc Sets MP4 video file to VideoView
     */
    private void playSampleVideo(String mediaFileSrc) {
        //Video url to play
        String extension = MediaFileUtils2.getExtension(mediaFileSrc);
        // Only the argument's extension is checked here; the file actually played is chosen again
        // below, the template's sample video first and then localVideoPath when that file exists.
        // A non-mp4 argument hides the play icon and disables the front card instead.
        if (extension.equalsIgnoreCase("mp4")) {
            prepareVideoPlayback();

            if(templateJson!=null && templateJson.getSampleVideo() !=null && templateJson.getSampleVideo().length()>0){
                setupVideoPlayer(MediaFileUtils2.getFilePath(templateJson.getSampleVideo()));
            }else{
                if(localVideoPath!=null && !localVideoPath.isEmpty()){
                    File videoFile = new File(localVideoPath);
                    if(videoFile.exists()){
                        setupVideoPlayer(MediaFileUtils2.getFilePath(localVideoPath));
                    }
                }
            }
        } else {
            hidePlayIcon();
        }
    }

    /**
     * Sets the path on the VideoView and attaches listeners that start playback once prepared,
     * switch to the fallback image on errors and replay at the end. The spinner stays visible
     * until onPrepared or an error hides it.
     */
    private void setupVideoPlayer(final String mediaFileSrc) {
        progressBar.setVisibility(View.VISIBLE);
        try {
            if (MediaFileUtils2.isFileExist(mediaFileSrc)) {
                if (null != videoView) {
                    videoView.setVideoPath(mediaFileSrc);
                    videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer mp) {
                            progressBar.setVisibility(View.GONE);
                            videoView.requestFocus();
                            videoView.start();
                        }
                    });
                    videoView.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                        @Override
                        public boolean onInfo(MediaPlayer mp, int what, int extra) {
                            switch (what) {
                                case MediaPlayer.MEDIA_INFO_VIDEO_NOT_PLAYING:
                                    // Video-not-playing info is reported to Crashlytics only in
                                    // debug builds; returning true marks every info event as
                                    // handled.
                                    if (DebugUtils.isDebugEnabled()) {
                                        Crashlytics.log("Video view ->  MEDIA_INFO_VIDEO_NOT_PLAYING ");
                                    }
                                    break;
                            }
                            return true;
                        }
                    });
                    videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                        @Override
                        public boolean onError(MediaPlayer mp, int what, int extra) {
                            progressBar.setVisibility(View.GONE);
                            try {
                                // For example, the first error (count 0) shows the fallback image
                                // and raises the count to 1; once the count reaches 21 each
                                // further error shows the snackbar and sets the path again, which
                                // makes the player prepare once more.
                                if (errorCount > 20) {
                                    Snackbar.make(videoView, R.string.err_process_video, Snackbar.LENGTH_LONG).show();
                                    if (MediaFileUtils2.isFileExist(mediaFileSrc)) {
                                        videoView.setVideoPath(mediaFileSrc);
                                    }
                                } else {
                                    if (sampleImage != null && !sampleImage.isEmpty()) {
                                        applyAspectRatio();
                                        fallbackImage.setVisibility(View.VISIBLE);
                                        videoView.setVisibility(View.GONE);
                                        imageLoader.loadImage(fallbackImage, Uri.parse(sampleImage));
                                    }
                                }
                                errorCount++;
                            } catch (Throwable t) {
                                AppUtils.logError(new Throwable("EditActivity: onError" +t));
                            }
                            // Returning true marks the error as handled, so VideoView shows no
                            // error dialog of its own.
                            return true;
                        }
                    });
                    videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mediaPlayer) {
                            try{
                                // resume reopens the same video, and the prepared listener then
                                // starts it again, so the preview loops.
                                videoView.resume();
                            } catch (IllegalStateException e){
                                e.printStackTrace();
                            } catch (Throwable t){
                                AppUtils.logError(new Throwable("EditActivity: setOnCompletionListener() "+t));
                            }
                        }
                    });
                }else{
                    Log.i("EditActivity", "setVideoView:videoView null ");
                }
            } else {
                // A missing file replaces the video area with the not-found layout and stops the
                // spinner.
                progressBar.setVisibility(View.GONE);
                videoView.setVisibility(View.GONE);
                videoNotFoundLayout.setVisibility(View.VISIBLE);
            }
        } catch (Throwable tx) {
            tx.printStackTrace();
        }
    }

    /**
     * Starts the editor only for a template with a sample video and at least one image, passing it
     * with is_edit false and the sample dimensions. The result returns under request 1109; any
     * other template shows template retry state 1.
     */
    private void openEditorScreen(SlideShowJson videoTemplate) {
        if (null != videoTemplate && videoTemplate.getSampleVideo() != null && videoTemplate.getImageSequence() != null && videoTemplate.getImageSequence().size() > 0) {
            hideProgressDialogs();
            Intent intent = new Intent(EditActivity.this, BaseFragmentActivity.class);
            Bundle args = new Bundle();
            args.putBoolean("is_edit",false);
            args.putSerializable("video_json", videoTemplate);
            args.putFloat("sample_width", sampleWidth);
            args.putFloat("sample_height", sampleHeight);
            intent.putExtra("bundle", args);
            intent.putExtra("EXTRA_FRAGMENT_SIGNUP", 13);
            startActivityForResult(intent, 1109);
        } else {
            hideProgressDialogs();
            showRetryState(1);
        }
    }

    /**
     * Fallback used by onFontMissing when jsonId is 0. It matches each text font against the
     * downloaded catalog more loosely than resolveFontsAndSave, rewrites matches to their catalog
     * URL and unmatched names to a bundled fallback font path, then opens the editor.
     */
    private void verifyCustomFonts(){
        Log.i("EditActivity", "verifyFontFamilyForCustomFontIssue: ");
        FontResponse fontResponse = AssetSource.getInstance().getFontResponse();

        List<FontFamily> fontFamilies = new ArrayList<>();
        if (fontResponse != null && fontResponse.getData() != null && fontResponse.getData().getFontFamily() != null && fontResponse.getData().getFontFamily().size() > 0) {
            fontFamilies.addAll(fontResponse.getData().getFontFamily());
        }

        ArrayList<FontItem> requiredFonts = new ArrayList<>();

        if (templateJson != null) {
            if (templateJson.getImageSequence().size() > 0) {
                for (int i = 0; i < templateJson.getImageSequence().size(); i++) {
                    ArrayList<TextJson> texts = templateJson.getImageSequence().get(i).getTextJson();
                    if (texts != null && texts.size() > 0) {
                        for (TextJson textJson : texts) {
                            if (textJson.getFontName() != null && !textJson.getFontName().isEmpty()) {
                                // The name is reduced to its last path segment and its extension
                                // lower-cased, for example "fonts/Roboto.TTF" becomes
                                // "Roboto.ttf".
                                String fontLabel = textJson.getFontName().substring(textJson.getFontName().lastIndexOf("/") + 1);
                                String extension = fontLabel.substring(fontLabel.lastIndexOf(".") + 1);
                                String fontNewName = fontLabel;
                                if (fontNewName != null && (fontNewName.length() > 0) && (fontNewName.contains("."))) {
                                    fontNewName = fontNewName.substring(0, fontNewName.lastIndexOf("."));
                                }
                                if (extension != null && !extension.isEmpty() && fontNewName != null && !fontNewName.isEmpty()) {
                                    fontLabel = fontNewName + "." +extension.toLowerCase();
                                }
                                boolean isFontFound = false;
                                for (FontFamily fontCat : fontFamilies) {
                                    for (FontItem fontItem : fontCat.getFontList()) {
                                        // Besides an exact match, a catalog file name that
                                        // contains the label, or the label with "ttf" or "otf"
                                        // upper-cased, also counts, so "Roboto.ttf" matches a
                                        // catalog entry "Roboto.TTF".
                                        if (fontItem.getFontFile().equals(fontLabel)
                                                || fontItem.getFontFile().contains(fontLabel)
                                                || fontItem.getFontFile().contains(fontLabel.replace("ttf", "TTF"))
                                                || fontItem.getFontFile().contains(fontLabel.replace("otf", "OTF")) ) {
                                            textJson.setFontName(fontItem.getFontUrl());
                                            isFontFound = true;
                                            break;
                                        }
                                    }
                                    // Stops scanning further families once a match is found, so
                                    // the first matching catalog entry wins.
                                    if (isFontFound) {
                                        break;
                                    }
                                }
                                if (!isFontFound) {
                                    Log.i("EditActivity", "add download list.");
                                    textJson.setFontName("fonts/Chivo-Light.ttf");
                                }
                            }
                        }
                    }
                }
                if (requiredFonts.size() > 0) {
                    ArrayList<FontItem> cloneFontList = new ArrayList<>();
                    cloneFontList.addAll(requiredFonts);
                    cloneFontList = removeDuplicateFonts(cloneFontList);
                    AssetSource.getInstance().downloadFonts(cloneFontList, EditActivity.this);
                } else {
                    launchEditor();
                }
            } else {
                showRetryState(1);
            }
        } else {
            showRetryState(1);
        }
    }

    /**
     * Main font step: every text font name in every image is normalized and looked up by exact
     * file name in the downloaded catalog. Found fonts are rewritten to their URL in templateJson;
     * missing ones are queued for download. With no missing fonts the template may be saved to its
     * re-edit row and the editor opens; otherwise AssetSource downloads the fonts and reports
     * through the listener callbacks.
     */
    private void resolveFontsAndSave() {
        FontResponse fontResponse = AssetSource.getInstance().getFontResponse();
        List<FontFamily> fontFamilies = new ArrayList<>();
        if (fontResponse != null && fontResponse.getData() != null && fontResponse.getData().getFontFamily() != null && fontResponse.getData().getFontFamily().size() > 0) {
            fontFamilies.addAll(fontResponse.getData().getFontFamily());
        }
        ArrayList<FontItem> requiredFonts = new ArrayList<>();
        if (templateJson != null) {
            if (templateJson.getImageSequence().size() > 0) {
                for (int i = 0; i < templateJson.getImageSequence().size(); i++) {
                    ArrayList<TextJson> texts = templateJson.getImageSequence().get(i).getTextJson();
                    if (texts != null && texts.size() > 0) {
                        for (TextJson textJson : texts) {
                            if (textJson.getFontName() != null && !textJson.getFontName().isEmpty()) {
                                // Same normalization as verifyCustomFonts: last path segment,
                                // extension lower-cased, so "a/b/Lato.OTF" becomes "Lato.otf".
                                String fontLabel = textJson.getFontName().substring(textJson.getFontName().lastIndexOf("/") + 1);
                                String extension = fontLabel.substring(fontLabel.lastIndexOf(".") + 1);
                                String fontNewName = fontLabel;
                                if (fontNewName != null && (fontNewName.length() > 0) && (fontNewName.contains("."))) {
                                    fontNewName = fontNewName.substring(0, fontNewName.lastIndexOf("."));
                                }
                                if (extension != null && !extension.isEmpty() && fontNewName != null && !fontNewName.isEmpty()) {
                                    fontLabel = fontNewName + "." +extension.toLowerCase();
                                }
                                boolean isFontFound = false;
                                for (FontFamily fontCat : fontFamilies) {
                                    for (FontItem fontItem : fontCat.getFontList()) {
                                        // Only an exact file name match counts here; a match
                                        // replaces the template's font name with the catalog URL.
                                        if (fontItem.getFontFile().equals(fontLabel)) {
                                            Log.e("EditActivity", "search result Found !!  : "+fontItem.getFontUrl());
                                            isFontFound = true;
                                            textJson.setFontName(fontItem.getFontUrl());
                                            break;
                                        }
                                    }
                                    if (isFontFound) {
                                        break;
                                    }
                                }
                                if (!isFontFound) {
                                    // An unmatched font gets a download entry built from a fixed
                                    // asset base address plus the normalized file name, with
                                    // "Text" as its display name.
                                    FontItem fontItem = new FontItem();
                                    fontItem.setFontUrl("https://assets.example/fonts/" + fontLabel);
                                    fontItem.setFontFile(fontLabel);
                                    fontItem.setFontName("Text");
                                    requiredFonts.add(fontItem);
                                }
                            }
                        }
                    }
                }

                /**
                 * Check all Fonts files and providers.
                 */
                if (requiredFonts.size() > 0) {
                    // Duplicates are removed before downloading because several texts can use the
                    // same font; this activity receives the outcome through onFontsVerified,
                    // onFontsFailed or onFontMissing.
                    ArrayList<FontItem> cloneFontList = new ArrayList<>();
                    cloneFontList.addAll(requiredFonts);
                    cloneFontList = removeDuplicateFonts(cloneFontList);
                    AssetSource.getInstance().downloadFonts(cloneFontList, EditActivity.this);
                } else {
                    // Saving needs the Gson instance from onCreate, a real re-edit id and an
                    // existing row; otherwise the editor opens without any write.
                    if(dataStore!=null && gson!=null && savedTemplateId !=-1){
                        if(dataStore.isRowExistWithLong(BusinessCardContentProvider.CONTENT_URI_RE_EDIT, null, "id", (long) savedTemplateId)){
                            templateStore.updateJsonDataChecked(gson.toJson(templateJson), savedTemplateId);
                        }
                    }
                    launchEditor();
                }
            } else {
                // A template with no images, or no template at all, shows template retry state 1.
                showRetryState(1);
            }
        } else {
            showRetryState(1);
        }
    }

    /**
     * Keeps the first item for each font file name and preserves order, for example a.ttf, b.ttf,
     * a.ttf gives a.ttf, b.ttf. Each item is compared against the kept list, so the cost grows
     * with the square of the list size.
     */
    private ArrayList<FontItem> removeDuplicateFonts(ArrayList<FontItem> requiredFonts) {
        ArrayList<FontItem> noDuplicatesFonts = new ArrayList<>();
        for (FontItem failedFont : requiredFonts) {
            String name = failedFont.getFontFile();
            boolean isExist = false;
            for (FontItem font : noDuplicatesFonts) {
                if (font != null && font.getFontFile() != null && font.getFontFile().equals(name)) {
                    isExist = true;
                    break;
                }
            }
            if (!isExist) {
                noDuplicatesFonts.add(failedFont);
            }
        }
        return noDuplicatesFonts;
    }

    /**
     * Dismisses both dialogs and hands the current templateJson to openEditorScreen, which checks
     * it again before starting the editor.
     */
    public void launchEditor() {
        hideProgressDialogs();
        openEditorScreen(templateJson);
    }

    @Override
    public void onFontsVerified() {
        if (isActivityValid()) {
            resolveFontsAndSave();
        }
    }

    @Override
    public void onFontsFailed() {
        Log.i("EditActivity", "onError: ");
        if (isActivityValid()) {
            showRetryState(2);
        }
    }

    @Override
    public void onFontMissing(String url) {
        if (isActivityValid()) {
            if (!url.isEmpty()) {
                Log.i("EditActivity", "Font Not Found : Json_id : " + jsonId + " URL : " + url);
                String errMsg = "Font Not Found : Json_id : " + jsonId + " URL : " + url;
                AppUtils.logError(new Throwable(errMsg));
                if(jsonId==0){
                    Log.i("EditActivity", "onError: "+jsonId);
                    verifyCustomFonts();
                }else{
                    if (isActivityValid()) {
                        Log.i("EditActivity", "onError: ");
                        showRetryState(2);
                    }
                }
            } else {
                Log.i("EditActivity", "onError:isValidActivity else ");
                if (isActivityValid()) {
                    showRetryState(2);
                }
            }
        }
    }

    /**
     * Guard used by the font callbacks, which can arrive after the activity is finishing or
     * destroyed.
     */
    private boolean isActivityValid(){
        return AppUtils.isContextAlive(EditActivity.this);
    }

    /**
     * Switches the card from the still image to the video view and starts playback. With a
     * template, the share menu appears only for a re-edit id other than -1, and the sample video
     * becomes the share target; without a template, localVideoPath is played. The preview-failed
     * layout shows only when the template's preview flag is explicitly false.
     */
    private void setupVideoUi() {
        fallbackImage.setVisibility(View.GONE);
        videoView.setVisibility(View.VISIBLE);
        if (templateJson != null) {
            showPreviewLayout();
            if(templateJson.getReEdit_Id() !=null && templateJson.getReEdit_Id() !=-1){
                shareMenu.setVisibility(View.VISIBLE);
                shareMenu.showMenu();
            }else{
                shareMenu.setVisibility(View.GONE);
            }

            if (templateJson.getSampleVideo() != null && templateJson.getSampleVideo().length() > 0) {
                shareVideoUrl = templateJson.getSampleVideo();
                playSampleVideo( String.valueOf(MediaFileUtils2.getFile(templateJson.getSampleVideo())));
            } else {
                // A template without a sample video keeps the video view hidden and only sizes the
                // card.
                videoView.setVisibility(View.GONE);
                applyAspectRatio();
            }
        }else{
            showPreviewLayout();
            if(localVideoPath!=null && !localVideoPath.isEmpty()) {
                playSampleVideo(localVideoPath);
            }else{
                Log.i("EditActivity", "setUpUI:null ");
            }
        }
        if(templateJson!=null){
            showPreviewLayout();
            // A null preview flag counts as not failed, so the layout stays hidden.
            if (templateJson.getPreviewOriginal()!=null && !templateJson.getPreviewOriginal()) {
                previewFailedLayout.setVisibility(View.VISIBLE);
            } else {
                previewFailedLayout.setVisibility(View.GONE);
            }
        }

    }

    @Override
    public void onActivityResult(final int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        Log.i("EditActivity", "[onActivityResult] Result Code: " + resultCode +" Request Code:"+requestCode);
        switch (requestCode) {
            case 2:
                requestStoragePermissions();
                break;
            case 1109:
                if (resultCode == Activity.RESULT_OK) {
                    if(intent!=null && intent.hasExtra("selected_json_obj")) {
                        if(templateJson!=null) {
                            templateJson = (SlideShowJson) intent.getSerializableExtra("selected_json_obj");
                        }else{
                            Log.i("EditActivity", "onActivityResult:null ");
                        }
                    }else{
                        Log.i("EditActivity", "onActivityResult:data null ");
                    }
                }
                break;
        }
    }

    /**
     * Resets the screen for playback: showLoadingState dismisses dialogs, hides retry and shows
     * the preview layout, and the spinner it turns on is hidden again right away.
     */
    private void prepareVideoPlayback() {
        showLoadingState();
        progressBar.setVisibility(View.GONE);
    }

    /**
     * Hides the play icon and disables the front card.
     */
    private void hidePlayIcon() {
        playIcon.setVisibility(View.GONE);
        frontCardImage.setEnabled(false);
    }

    /**
     * Loading state plus the click-absorbing overlay, used while the first preview is prepared.
     */
    private void showDisableOverlay() {
        showLoadingState();
        disableView.setVisibility(View.VISIBLE);
    }

    /**
     * Ends every loading indicator and the overlay so the finished preview is interactive.
     */
    private void showPreviewLayout() {
        hideProgressDialogs();
        progressBar.setVisibility(View.GONE);
        previewLayout.setVisibility(View.VISIBLE);
        disableView.setVisibility(View.GONE);
    }

    /**
     * @param type what to retry: 0 video zip, 1 template zip, 2 fonts
     */
    private void showRetryState(int type) {
        // The type is stored before the retry layout appears so a tap on it repeats the right
        // step.
        errorType = type;
        hideProgressDialogs();
        retryLayout.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
    }

    /**
     * Shows the inline spinner instead of dialogs and hides any earlier retry prompt.
     */
    private void showLoadingState() {
        hideProgressDialogs();
        retryLayout.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        previewLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Downloads the sample video zip into the download directory as the download name without its
     * extension plus ".zip". The dialog's Cancel closes the activity; success runs VideoUnzipTask
     * and failure shows video retry state 0.
     */
    private void downloadVideoZip(String sampleJsonFile){
        final String destZipFolder = SlideShowUtility.getDownloadDir(EditActivity.this);
        final String targetPath = MediaFileUtils2.getFileNameWithoutExtension(sampleJsonFile);
        final String videoZip = MediaFileUtils2.getFileNameWithoutExtension(sampleJsonFile).concat(".zip");
        if (!isFinishing()) {
            showProgressDialog(getString(R.string.msg_video_downloada_from_server),true);
        }
        // The id is kept in downloadId so the dialog's Cancel button can cancel this request.
        downloadId = PRDownloader.download(sampleJsonFile, destZipFolder, videoZip)
                .build()
                .setOnStartOrResumeListener(new OnStartOrResumeListener() {
                    @Override
                    public void onStartOrResume() {
                        if(progressDialog!=null){
                            // Cancel is shown once the transfer starts or resumes, and hidden
                            // again on completion so extraction cannot be cancelled.
                            progressDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setVisibility(View.VISIBLE);
                        }
                        Log.e("EditActivity", " PRDownloader video onStartOrResume");
                    }})
                .setOnPauseListener(new OnPauseListener() {
                    @Override
                    public void onPause() {
                        Log.e("EditActivity", " PRDownloader video onPause");
                    }})
                .setOnCancelListener(new OnCancelListener() {
                    @Override
                    public void onCancel() {
                        Log.e("EditActivity", " PRDownloader video onCancel");
                    }
                })
                .setOnProgressListener(new OnProgressListener() {
                    @Override
                    public void onProgress(Progress progress) {
                        // Byte counts are long, so multiplying by 100 does not overflow on large
                        // files; for example 2,500,000 of 10,000,000 bytes gives 25.
                        int percent = (int) (progress.currentBytes * 100 / progress.totalBytes);
                        Log.e("EditActivity", " PRDownloader video onProgress "+progress);
                        updateProgress(percent);
                    }
                })
                .start(new OnDownloadListener() {
                    @Override
                    public void onDownloadComplete() {
                        // The zip path is rebuilt from the same folder and name given to the
                        // downloader; the unzip task starts only when the progress dialog exists.
                        final String zipPath = MediaFileUtils2.getFilePath(destZipFolder.concat(File.separator).concat(videoZip));
                        if(progressDialog!=null){
                            progressDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setVisibility(View.GONE);
                            (new VideoUnzipTask()).execute(zipPath, targetPath);
                        }
                    }
                    @Override
                    public void onError(Error error) {
                        Log.e("EditActivity", " PRDownloader Video onError ");
                        if (error.isConnectionError()) {
                            Log.e("EditActivity", "PRDownloader Video: No internet connection");
                        } else if (error.isServerError()) {
                            Log.e("EditActivity", "We are unable to connect with server. Please try again !");
                        }
                        // Both connection and server failures end the same way, in video retry
                        // state 0; the other branches only change the log text.
                        showRetryState(0);
                    }
                });
    }

    /**
     * Downloads the template resource zip, unzips it with TemplateUnzipTask and continues into
     * font resolution. Cancel here stops the download and replays the local sample video instead
     * of closing the activity; failure shows template retry state 1.
     */
    private void downloadTemplateZip(final String sampleJsonFile) {
        final String destZipFolder = SlideShowUtility.getDownloadDir(EditActivity.this);
        final String targetPath = MediaFileUtils2.getFileNameWithoutExtension(sampleJsonFile);
        // A current-time suffix gives every attempt its own zip name, for example "pack" becomes
        // "pack_temp<millis>.zip", so a retry never writes over an earlier partial file.
        // targetPath keeps the plain name, which is the folder TemplateUnzipTask searches for the
        // JSON.
        final String tempZipName = MediaFileUtils2.getFileNameWithoutExtension(sampleJsonFile).concat("_temp"+System.currentTimeMillis());
        final String videoZip = tempZipName.concat(".zip");
        if (!isFinishing()) {
            showProgressDialog(getString(R.string.msg_zip_downloada_from_server),false);
        }
        downloadId = PRDownloader.download(sampleJsonFile, destZipFolder, videoZip)
                .build()
                .setOnStartOrResumeListener(new OnStartOrResumeListener() {
                    @Override
                    public void onStartOrResume() {
                        if(progressDialog!=null){
                            progressDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setVisibility(View.VISIBLE);
                        }
                        Log.e("EditActivity", " PRDownloader onStartOrResume");
                    }})
                .setOnPauseListener(new OnPauseListener() {
                    @Override
                    public void onPause() {
                        Log.e("EditActivity", " PRDownloader onPause");
                    }})
                .setOnCancelListener(new OnCancelListener() {
                    @Override
                    public void onCancel() {
                        Log.e("EditActivity", " PRDownloader onCancel");
                    }
                })
                .setOnProgressListener(new OnProgressListener() {
                    @Override
                    public void onProgress(Progress progress) {
                        // Same percent formula as the video download; a result of 0 keeps the
                        // dialog indeterminate in updateProgress.
                        int percent = (int) (progress.currentBytes * 100 / progress.totalBytes);
                        Log.e("EditActivity", " PRDownloader onProgress "+progress);
                        updateProgress(percent);
                    }
                })
                .start(new OnDownloadListener() {
                    @Override
                    public void onDownloadComplete() {
                        // Logs where the zip was saved, then starts extraction only when the
                        // progress dialog exists.
                        final String zipPath = MediaFileUtils2.getFilePath(destZipFolder.concat(File.separator).concat(videoZip));
                        Log.i("EditActivity", "Zip saved at:" + zipPath);
                        if(progressDialog!=null){
                            progressDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setVisibility(View.GONE);
                            (new TemplateUnzipTask()).execute(zipPath, targetPath);
                        }
                    }
                    @Override
                    public void onError(Error error) {
                        Log.e("EditActivity", " PRDownloader onError ");
                        if (error.isConnectionError()) {
                            Log.e("EditActivity", "No internet connection");
                        } else if (error.isServerError()) {
                            Log.e("EditActivity", "We are unable to connect with server. Please try again !");
                        }
                        // Any download error leaves the template step repeatable through the retry
                        // button.
                        showRetryState(1);
                    }
                });
    }

    /**
     * Unzips the sample video archive into the zip's own parent folder. It copies the contained
     * mp4 into the sample video directory, then deletes the extracted folder and the zip. The copy
     * lands at the same path onCreate checks, so later launches skip the download. The returned
     * string is "" on success and null when there is no zip path or the unzip fails, in which
     * case onPostExecute shows retry state 0.
     */
    class VideoUnzipTask extends AsyncTask<String, Integer, String> {

        /**
         * Kept on the task so the path stays readable after doInBackground has read its
         * parameters.
         */
        String zipPath = "";
        private VideoUnzipTask(){ }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Start mark for elapsed-time logging, shared with TemplateUnzipTask through the
            // activity field.
            zipStartTime = System.currentTimeMillis();
        }

        @Override
        protected String doInBackground(String... params) {
            // A one-element array lets the code that sets the result sit beside the anonymous
            // listener, which may only read effectively final locals; the catch blocks set the
            // element to null on failure.
            String[] result = new String[]{""};
            zipPath = params[0];
            final String targetName = params[1];
            if (zipPath != null && zipPath.length() != 0) {
                // Extraction goes into the folder that already holds the zip.
                final String parentGZPath = MediaFileUtils2.getFile(zipPath).getParentFile().getAbsolutePath();
                try {
                    ZipManager.unzip(zipPath, parentGZPath, new ZipManager.UnzipListener() {
                        @Override
                        public void onStart() {
                            Log.i("EditActivity", "onZipStart: ");
                        }
                        @Override
                        public void onProgress(final int percent) {
                            // Progress arrives from the unzip work, so the dialog update is posted
                            // to the UI thread.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    EditActivity.this.updateProgress(percent);
                                }
                            });
                        }
                        @Override
                        public void onComplete(final String extractedPath) {
                            Log.i("EditActivity", "onZipCompleted: ");
                            EditActivity.this.hideProgressDialogs();
                            if (extractedPath != null && extractedPath.length() > 0) {
                                Log.i("EditActivity", "ZIP Extract Success!! " + extractedPath);
                                String videoName = MediaFileUtils2.getFileNameWithoutExtension(sampleVideoFile);
                                // The mp4 is expected at extractedPath/name/name.mp4; for name
                                // "clip" that is ".../clip/clip.mp4", copied to the sample video
                                // directory as "clip.mp4" before the extracted "clip" folder is
                                // deleted.
                                String extractedVideo = extractedPath.concat(File.separator).concat(videoName).concat(File.separator).concat(videoName).concat(".mp4");
                                String targetVideo = SlideShowUtility.getSampleVideoDir(getApplicationContext()).concat(File.separator).concat(videoName).concat(".mp4");
                                String extractedFolder = SlideShowUtility.getDownloadDir(getApplicationContext()) + File.separator + videoName;
                                if (fileManager != null) {
                                    fileManager.copyFile(extractedVideo, targetVideo);
                                    fileManager.deleteDirectory(extractedFolder);
                                }
                                // Set before onPostExecute runs setupVideoUi, which plays this
                                // path when no template is held.
                                localVideoPath = targetVideo;
                                // remove the downloaded zip
                                if (MediaFileUtils2.isFileExist(extractedPath.concat(".zip"))) {
                                    // The zip is expected beside the extracted folder under the
                                    // same name plus ".zip", and is removed once its content is
                                    // copied.
                                    MediaFileUtils2.deleteFile(extractedPath.concat(".zip"));
                                }
                            }
                        }
                    });
                } catch (RuntimeException e) {
                    e.printStackTrace();
                    result[0] = null;
                } catch (IOException e) {
                    e.printStackTrace();
                    result[0] = null;
                } catch (Throwable throwable) {
                    AppUtils.logError(new Throwable("EditActivity:doInBackground()"+throwable));
                    result[0] = null;
                }
                return result[0];
            }
            return null;
        }
        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
        }
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // The task can finish after the activity is gone; touching its views then is skipped.
            if(isDestroyed()){
                return;
            }
            if(result==null){
                showRetryState(0);
                return;
            }
            // Success sizes the card and starts the preview through setupVideoUi.
            progressBar.setVisibility(View.GONE);
            applyAspectRatio();
            setupVideoUi();
        }
    }

    /**
     * Unzips the template archive, reads the first ".json" file inside the folder named after the
     * download, and fills in its unique id, sample video and image resource paths. The result is
     * the serialized template, or an empty or null string on failure; onPostExecute parses it into
     * templateJson and starts font resolution under the spinner, or shows template retry state 1.
     */
    class TemplateUnzipTask extends AsyncTask<String, Integer, String> {
        String zipPath = "";

        private TemplateUnzipTask(){ }

        @Override
        protected String doInBackground(String... params) {
            // The listener below writes into this one-element array, since an anonymous class
            // cannot assign a local variable; doInBackground returns whatever has been written by
            // the time unzip returns.
            String[] result = new String[]{""};
            zipPath = params[0];
            final String targetName = params[1];
            if (zipPath != null && zipPath.length() != 0) {
                final String parentGZPath = MediaFileUtils2.getFile(zipPath).getParentFile().getAbsolutePath();
                try {
                    ZipManager.unzip(zipPath, parentGZPath, new ZipManager.UnzipListener() {
                        @Override
                        public void onStart() {
                            Log.i("EditActivity", "onZipStart: ");
                        }
                        @Override
                        public void onProgress(final int percent) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    EditActivity.this.updateProgress(percent);
                                }
                            });
                        }
                        @Override
                        public void onComplete(final String extractedPath) {
                            Log.i("EditActivity", "onZipCompleted: ");
                            // The dialog message is changed on the UI thread because this callback
                            // may run on the worker thread.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    EditActivity.this.updateProgressMessage("Loading template...");
                                }
                            });
                            if (extractedPath != null && extractedPath.length() > 0) {
                                // Elapsed time is measured from the zipStartTime set in
                                // onPreExecute.
                                zipEndTime = System.currentTimeMillis();
                                Log.e("EditActivity", "Time elapsed: (Zip Extract)" + (zipEndTime - zipStartTime) / 1000 + " seconds");
                                // remove the downloaded zip
                                if (MediaFileUtils2.isFileExist(extractedPath.concat(".zip"))) {
                                    // The downloaded zip is deleted before the template is read,
                                    // so a later retry has to download it again.
                                    MediaFileUtils2.deleteFile(extractedPath.concat(".zip"));
                                }
                                // The JSON is looked for in the folder named by targetName inside
                                // the extracted path.
                                final String tJsonPath = extractedPath.concat(File.separator).concat(targetName);
                                ArrayList<File> jsonFiles = MediaFileUtils2.listFiles(tJsonPath);
                                if (jsonFiles!=null) {
                                    String pathToFile = null;
                                    // The first file ending in ".json", in listing order, is taken
                                    // as the template.
                                    for (File file : jsonFiles) {
                                        if (file.getName().endsWith(".json")) {
                                            pathToFile = file.getAbsolutePath();
                                            break;
                                        }
                                    }
                                    if (pathToFile != null) {
                                        String jsonData = MediaFileUtils2.readTextFile(pathToFile);
                                        if (jsonData != null && jsonData.length()>0) {
                                            SlideShowJson slideShowJson = new Gson().fromJson(jsonData, SlideShowJson.class);
                                            Log.i("EditActivity", "" + slideShowJson.toStringForDisplay());
                                            // The unique id becomes the template folder's name.
                                            slideShowJson.setUniqueId(MediaFileUtils2.getFile(tJsonPath).getName());
                                            // The sample video becomes the locally cached mp4,
                                            // which openEditorScreen requires to be non-null
                                            // before it opens the editor.
                                            slideShowJson.setSampleVideo(localVideoPath);
                                            // Image references are updated using the template
                                            // folder path, with a trailing separator, and the
                                            // extracted root.
                                            SlideShowJson.manipulateJsonImgResources(slideShowJson, MediaFileUtils2.getFilePath(tJsonPath)+ File.separator, extractedPath);
                                            // The template is serialized because the task result
                                            // is a String; onPostExecute parses it again.
                                            result[0] = new Gson().toJson(slideShowJson);
                                        }
                                    } else {
                                        // A template folder without any ".json" file leaves the
                                        // result empty and shows "Invalid Template".
                                        Snackbar.make(editButton, "Invalid Template", Snackbar.LENGTH_LONG).show();
                                    }
                                } else {
                                    Snackbar.make(editButton, "Application is unable to process your content", Snackbar.LENGTH_LONG).show();
                                }
                            }
                        }

                    });
                }catch (RuntimeException e) {
                    // Failures are only logged here; the empty result then leads onPostExecute to
                    // template retry state 1.
                    AppUtils.logError(new Throwable("EditActivity:doInBackground() RuntimeException-> "+e));
                }catch (IOException e) {
                    AppUtils.logError(new Throwable("EditActivity:doInBackground() IOException-> "+e));
                }catch (Throwable throwable) {
                    AppUtils.logError(new Throwable("EditActivity:doInBackground() Throwable-> "+throwable));
                }
                return result[0];
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog switches to the post-download message, and a progress of 0 makes the bar
            // indeterminate until real unzip progress arrives.
            EditActivity.this.updateProgressMessage(getString(R.string.msg_after_zip_download));
            EditActivity.this.updateProgress(0);
            zipStartTime = System.currentTimeMillis();
        }

        @Override
        protected void onPostExecute(String json) {
            super.onPostExecute(json);
            if(isDestroyed()){
                return;
            }
            // The download dialog is dismissed before the spinner for font resolution is shown.
            EditActivity.this.hideProgressDialogs();
            Log.i("EditActivity", "onPostExecute: ");
            zipEndTime = System.currentTimeMillis();
            Log.e("EditActivity", "Total Time elapsed:" + (zipEndTime - zipStartTime) / 1000 + " seconds");
            try {
                // A non-empty result is parsed into the new templateJson, and font resolution
                // starts under the spinner; an empty result shows template retry state 1.
                if (json != null && json.length() > 0) {
                    Gson gson = new Gson();
                    SlideShowJson newTemplate = gson.fromJson(json, SlideShowJson.class);
                    Log.e("EditActivity", "onPostExecute:" + newTemplate.toString());
                    templateJson = newTemplate;
                    if(templateJson!=null) {
                        EditActivity.this.showLoadingDialog();
                        resolveFontsAndSave();
                    }
                } else {
                    showRetryState(1);
                }
            } catch (Throwable throwable) {
                throwable.printStackTrace();
                showRetryState(1);
            }
        }
    }

    /**
     * Dismisses whichever of the two dialogs is showing; the dialog objects are kept for reuse.
     */
    public void hideProgressDialogs() {
        Log.i("EditActivity", "hideProgressBar: ");
        if (null != progressDialog && progressDialog.isShowing()){
            Log.i("EditActivity", "hideProgressBar:if ");
            progressDialog.dismiss();
        }
        if (null != loadingDialog && loadingDialog.isShowing()){
            loadingDialog.dismiss();
        }
    }

    /**
     * Shows the shared download dialog with the given message, or only changes the message if it
     * is already showing. When the dialog is not showing, the Cancel handler is set again so the
     * current closeOnCancel applies; while it stays showing, the earlier Cancel behavior remains.
     * Back and outside taps do not close it.
     */
    public void showProgressDialog(String message, boolean closeOnCancel) {
        try {
            if (AppUtils.isContextAlive(EditActivity.this)) {
                if (null == progressDialog) {
                    Log.i("EditActivity", "[showProgressBarWithoutHide] NULL Progress Dialog");
                    progressDialog = new ProgressDialog(EditActivity.this);
                    progressDialog.setMessage(message);
                    progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                    progressDialog.setIndeterminate(true);
                    progressDialog.setCancelable(false);
                    progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Cancel always stops the current download; with closeOnCancel the
                            // activity finishes, otherwise the cached sample video is replayed
                            // when one exists.
                            if (closeOnCancel) {
                                PRDownloader.cancel(downloadId);
                                finish();
                            } else {
                                PRDownloader.cancel(downloadId);
                                if (localVideoPath != null && !localVideoPath.isEmpty()) {
                                    playSampleVideo(localVideoPath);
                                }

                            }
                        }
                    });
                    progressDialog.show();
                } else if (!progressDialog.isShowing()) {
                    progressDialog.setMessage(message);
                    progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (closeOnCancel) {
                                PRDownloader.cancel(downloadId);
                                finish();
                            } else {
                                PRDownloader.cancel(downloadId);
                                if (localVideoPath != null && !localVideoPath.isEmpty()) {
                                    playSampleVideo(localVideoPath);
                                }
                            }
                        }
                    });
                    progressDialog.show();
                } else {
                    progressDialog.setMessage(message);
                }
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * Shows the spinner with the please-wait message, creating it on first use; it cannot be
     * cancelled by the user and is dismissed by hideProgressDialogs.
     */
    public void showLoadingDialog(){
        Log.i("EditActivity", "showProgressBarWithoutHide: ");
        try {
            if (AppUtils.isContextAlive(EditActivity.this)) {
                if(null == loadingDialog) {
                    Log.i("EditActivity", "showProgressBarWithoutHide:if ");
                    loadingDialog = new ProgressDialog(EditActivity.this);
                    loadingDialog.setMessage(getString(R.string.please_wait));
                    loadingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    loadingDialog.setIndeterminate(true);
                    loadingDialog.setCancelable(false);
                    loadingDialog.show();
                }else if (!loadingDialog.isShowing()){
                    Log.i("EditActivity", "showProgressBarWithoutHide:else ");
                    loadingDialog.setMessage(getString(R.string.please_wait));
                    loadingDialog.show();
                }
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * Acts only while the download dialog is showing. 0 makes the bar indeterminate; any other
     * value makes it determinate, for example 25 fills a quarter of the default maximum of 100.
     */
    public void updateProgress(int percent){
        if (null != progressDialog && progressDialog.isShowing()) {
            if(percent==0){
                progressDialog.setIndeterminate(true);
            }else{
                progressDialog.setIndeterminate(false);
            }
            progressDialog.setProgress(percent);
        }
    }
    /**
     * Changes the download dialog's text only while it is showing, so a message sent after
     * dismissal is dropped.
     */
    public void updateProgressMessage(String message){
        if (null != progressDialog && progressDialog.isShowing()) {
            progressDialog.setMessage(message);
        }
    }
}
