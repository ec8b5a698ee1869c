/*
 * Records microphone audio in a screen that also shows banner and interstitial ads to users who
 * have not purchased. Tapping the pause button starts recording once storage and audio permissions
 * are held, and tapping it again stops it. Stopping opens a save dialog. Saving stores the file's
 * path, duration and title as a converted-audio record, then opens the converted audio list either
 * directly or after an interstitial ad. The fragment keeps two flags: isRecordStart tracks whether
 * a recording is in progress, and isClick blocks repeat taps for one second. A countdown timer,
 * paused and resumed with the fragment, delays the interstitial so a loading progress bar can show
 * first.
 */
package unnamed;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.digitalmarketing.slideshowmakes.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;
import com.ui.audiovideoeditor.activity.ConvertedAudioActivity;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import androidx.appcompat.app.AlertDialog;

/**
 * Acts as the click listener for the pause button and as the MediaRecorder info listener for each
 * recorder it creates.
 */
public class AudioRecorderFragment extends BaseFragment implements MediaRecorder.OnInfoListener, View.OnClickListener {

    private static String logTag;
    public static final int REQUEST_AUDIO_PERMISSION_CODE = 1;
    private TextView txtRecording;
    /**
     * Non-null while a recorder exists. confirmClose uses this to decide whether a recording is
     * running. stopRecording always resets it to null.
     */
    private MediaRecorder mRecorder;
    /**
     * Absolute path of the current recording. It is set in startRecording and later passed to the
     * save dialog as outputPath.
     */
    private String fileName = null;

    private long RecordTime;
    private int audioType;

    protected TextView textTitle;
    private FrameLayout frameLayout;
    private LinearLayout lay_recorder, lay_recordering;
    private ImageView imgBack;
    private TextView errorMsg;
    private File mFile;
    Context mBase;
    String recAudioname;

    private ProgressDialog mProgressDialog;
    /**
     * Elapsed recording time in milliseconds, taken from the chronometer base when recording
     * stops. The save dialog formats it into the stored duration.
     */
    private long recordedMillis;
    private AudioPickerBaseDialog DefaultBSDFragment;
    private Button btnrecorder;
    private ImageView btnplayAnim, adjustmentEndStart, btnpause, btnstop, btnpause1, btnstop1, btnCancel;
    private Chronometer chronometer;
    private boolean isRecording;
    private Activity baseActivity;
    private String RecFile;
    private AdvertiseHandler advertiseHandler;
    private ProgressDialog progress;
    private final int MY_PERMISSIONS_RECORD_AUDIO = 1;
    private boolean permissionToRecordAccepted = false;
    private String[] permissions = {"android.permission.RECORD_AUDIO"};
    private ImageView btnMoreApp;
    private YoYo.YoYoString pulseAnimation;
    private String mTitle;
    private String mArtist;
    private Integer totalDurationInSec = 0;
    /**
     * Stays null for purchased users, because initInterstitialAd returns early for them. Every use
     * is guarded against null.
     */
    private InterstitialAd mInterstitialAd;
    /**
     * Set when starting or stopping throws. Once it is set, stopRecording skips stop() and
     * release(), because the recorder is not in a recording state.
     */
    private boolean isFromError = false;
    /**
     * A single AudioItem reused across saves. Each save overwrites its path, type, duration and
     * title before it is inserted.
     */
    private AudioItem convertedAudio;
    private DatabaseUtils databaseUtils;
    private ConvertAudioDao convertAudioDAO;
    private View layoutRecording;
    private ImageView btnBack;
    private View layMainContent;
    private String time;
    /**
     * Created only for users who have not purchased, so the start, pause and resume helpers check
     * for null first.
     */
    private CountdownTimer countDownTimerWithPause;
    private ProgressBar progressBar;
    private int record = 0;
    private int IS_CLICK = 0;

    String outputPath = "";
    private int insert_id = -1;

    public void recordaudio() {
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.baseActivity = activity;

        advertiseHandler = new AdvertiseHandler(activity);
        convertedAudio = new AudioItem();
        databaseUtils = new DatabaseUtils(activity);
        convertAudioDAO = new ConvertAudioDao(activity);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.audio_recording, container, false);


        chronometer = (Chronometer) v.findViewById(R.id.chronometerTimer1);
        // Zeroes the chronometer display until a recording starts and resets the base again.
        chronometer.setBase(SystemClock.elapsedRealtime());

        btnpause1 = (ImageView) v.findViewById(R.id.btnpause1);
        btnpause = (ImageView) v.findViewById(R.id.btnpause);
        btnrecorder = (Button) v.findViewById(R.id.btnrecorder);
        lay_recordering = (LinearLayout) v.findViewById(R.id.lay_recordering);
        lay_recorder = (LinearLayout) v.findViewById(R.id.lay_recorder);

        btnBack = (ImageView) v.findViewById(R.id.btnBack);
        btnMoreApp = (ImageView) v.findViewById(R.id.btnMoreApp);

        frameLayout = (FrameLayout) v.findViewById(R.id.bannerAdView);

        // The countdown and interstitial exist only for users who have not purchased. For
        // purchasers, mInterstitialAd and countDownTimerWithPause stay null.
        if (!SessionManager.getInstance().isPurchased()) {
            initCountDownTimer();
            initInterstitialAd();
        }

        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Sets the title string and then hides the toolbar, so the screen relies on its own back
        // and more-apps buttons.
        setToolbarTitle(R.string.action_audio_recorder);

        btnpause1.setOnClickListener(this);

        hideToolbar();

        try {
            // Pulses the more-apps icon every 700 ms with no end. onDestroyView stops it, so the
            // animation does not outlive the view. Any failure to start it is only logged.
            pulseAnimation = YoYo.with(Techniques.Pulse)
                    .duration(700)
                    .repeat(Animation.INFINITE)
                    .playOn(btnMoreApp);
        } catch (Throwable e) {
            e.printStackTrace();
        }

        btnMoreApp.setOnClickListener(this);

        btnMoreApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AdTracker.getInstance().showMoreApps(baseActivity);
            }
        });

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                confirmClose();
            }
        });

        // While idle, this button moves on to the converted audio list, possibly after an
        // interstitial. While recording, it stops with mode 2, so saving leads to the interstitial
        // path instead of opening the editor directly.
        btnrecorder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.i("AudioRecorderFragment", "onClick: view of Recorder Audio");

                if (!isRecordStart) {
                    showInterstitialThenProceed();
                } else {
                    Log.i("AudioRecorderFragment", "onClick: view of Recorder Audio ---->>");

                    stopRecording(2);
                }
            }
        });

        // The banner only loads when the layout has a bannerAdView container, and only for users
        // who have not purchased.
        if (frameLayout != null) { // If not null, show banner at bottom of the screen

            if (!SessionManager.getInstance().isPurchased()) {
                loadBannerAd();
            } else {
                hideBannerAd();
            }

        }
    }


    private void loadBannerAd() {
        if (advertiseHandler != null) {
            Log.i("AudioRecorderFragment", "onViewCreated: advertiseHandler ");
            // Loads banner_ad1 into frameLayout through the shared AdvertiseHandler. The remaining
            // arguments are passed through unchanged.
            advertiseHandler.loadBannerAd(frameLayout, baseActivity, getString(R.string.banner_ad1), true, false, null);
        }
    }

    private void hideBannerAd() {
        if (frameLayout != null) {
            frameLayout.setVisibility(View.GONE);
        }
    }


    /**
     * Runs after an ad closes or is skipped. If no recording is running, it opens the converted
     * audio list. Otherwise it stops the recording with mode 2, which brings up the save dialog.
     */
    public void onNext() {
        if (!isRecordStart) {
            openConvertedAudioEditor();
        } else {
            stopRecording(2);
        }
    }

    /**
     * Purchasers skip ads entirely. If an ad is ready, a loading spinner shows and the countdown
     * starts; its onFinish shows the ad, and onAdClosed then calls onNext. If no ad is ready, a
     * new load is requested and the flow continues at once, so the user never waits for an ad.
     */
    private void showInterstitialThenProceed() {
        if (SessionManager.getInstance().isPurchased()) {
            onNext();
            return;
        }

        if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
            showProgressBarWithoutHide(R.string.loading_ad);

            startCountDown();
        } else {
            Log.e("AudioRecorderFragment", "mInterstitialAd not loaded yet.");
            loadInterstitialAd();
            onNext();
        }
    }

    /**
     * Builds the interstitial once per view, sets the card-click ad unit and requests the first
     * ad. The listener keeps an ad loaded for the next tap.
     */
    private void initInterstitialAd() {
        if (SessionManager.getInstance().isPurchased()) {
            return;
        }

        mInterstitialAd = new InterstitialAd(baseActivity);
        mInterstitialAd.setAdUnitId(getString(R.string.interstitial_ad1_card_click));

        loadInterstitialAd();

        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                Log.i("AudioRecorderFragment", "mInterstitialAd - onAdClosed()");

                // Requests the next ad before continuing, so a later tap can show one without
                // waiting.
                loadInterstitialAd();

                onNext();
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                Log.i("AudioRecorderFragment", "mInterstitialAd - onAdFailedToLoad()");
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
                Log.i("AudioRecorderFragment", "mInterstitialAd - onAdLeftApplication()");
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                Log.i("AudioRecorderFragment", "mInterstitialAd - onAdOpened()");

                // The spinner from showInterstitialThenProceed stays up until the ad is actually
                // on screen.
                hideProgressBar();
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                Log.i("AudioRecorderFragment", "mInterstitialAd - onAdLoaded()");
            }
        });
    }

    private void loadInterstitialAd() {
        // Skips the request if one is already loading. This prevents duplicate load calls from the
        // several places that call this method.
        if (mInterstitialAd != null && !mInterstitialAd.isLoading() && advertiseHandler != null) {
            mInterstitialAd.loadAd(advertiseHandler.buildAdRequest());
        }
    }

    /**
     * Starts a fresh MediaRecorder for each recording. The MediaRecorder state machine requires
     * this order: audio source, output format, output file and encoder, then prepare() and
     * start(). Any failure lands in the outer catch, which marks the error and shows a dialog that
     * finishes the activity.
     */
    private void startRecording() {
        try {
            if (mRecorder != null) {
                // Releases any leftover recorder so the microphone is not held twice.
                mRecorder.release();
            }
            Log.i("AudioRecorderFragment", "startRecording: ");
            mRecorder = new MediaRecorder();
            mRecorder.setOnInfoListener(this);
            mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);

            // Recordings go into a Record folder under AppConstants' secondary path, which is
            // created on the first recording.
            File recordDir = new File(AppConstants.getSecondaryPath() + File.separator + "Record");
            if (!recordDir.exists()) {
                Log.i("AudioRecorderFragment", "[startRecording] ");
                recordDir.mkdirs();
            }
            // The current wall-clock millis makes each name unique per recording. For example, a
            // time of 1700 gives Recording_1700.amr.
            recAudioname = "Recording_" + String.valueOf(System.currentTimeMillis() + ".amr");
            fileName = recordDir.getAbsolutePath() + File.separator + recAudioname;
            Log.d("filename", fileName);

            mRecorder.setOutputFile(fileName);
            mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_WB);

            // An IOException here is logged and rethrown, so the outer catch shows the error dialog.
            try {
                mRecorder.prepare();
                mRecorder.start();
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }

            // The base is set after start() succeeds, so the display and recordedMillis count only
            // actual recording time.
            chronometer.setBase(SystemClock.elapsedRealtime());
            chronometer.start();
        } catch (Throwable e) {
            e.printStackTrace();
            Log.e("AudioRecorderFragment", "---------------------startRecording: -----------------");

            isFromError = true;

            showRecordingErrorDialog();
        }
    }

    /**
     * This dialog cannot be cancelled, and its only button finishes the hosting activity. A
     * recorder error therefore always ends the screen.
     */
    private void showRecordingErrorDialog() {
        new AlertDialog.Builder(baseActivity)
                .setTitle(R.string.obaudiopicker_err_warning_rec_title)
                .setCancelable(false)
                .setMessage(R.string.obaudiopicker_err_warning_rec_msg)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Log.i("AudioRecorderFragment", "onClick: Yes!!");
                        baseActivity.finish();
                    }
                })
                .show();
    }


    /**
     * A val of 1 means the stop came from the pause button, and 2 means it came from the recorder
     * button or onNext. The value only steers what happens after saving in showSaveDialog. The
     * recorder is released and nulled before the duration is measured and the save dialog opens.
     */
    private void stopRecording(int val) {
        try {
            try {
                if (mRecorder != null && !isFromError) {
                    // MediaRecorder.stop() throws if it is called too soon after start. The inner
                    // catch swallows that, so the chronometer still stops and the dialog still
                    // appears.
                    mRecorder.stop();
                    mRecorder.release();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            mRecorder = null;
            chronometer.stop();
            Log.i("AudioRecorderFragment", "[stopRecording] " + chronometer.getBase());
            Log.i("AudioRecorderFragment", "[stopRecording] " + SystemClock.elapsedRealtime());

            // The duration is now minus the base set at start. For example, a base of 10000 and a
            // current time of 25500 give 15500 ms.
            recordedMillis = (SystemClock.elapsedRealtime() - chronometer.getBase());

            Log.i("AudioRecorderFragment", "[stopRecording] " + fileName + "-> Time:" + recordedMillis);

            showSaveDialog(val, fileName);

        } catch (Throwable e) {
            e.printStackTrace();

            isFromError = true;

            showRecordingErrorDialog();
        }
    }

    /**
     * True from the moment a recording starts until the user picks save or discard in the dialog.
     * Both click handlers branch on it.
     */
    boolean isRecordStart = false;

    @Override
    public void onInfo(MediaRecorder mr, int what, int extra) {

    }

    /**
     * Debounce flag. Starting a recording clears it, and every click schedules it to be set true
     * again after one second.
     */
    boolean isClick = true;

    @Override
    public void onClick(View v) {

        // Only the pause button is handled here. The recorder and more-apps buttons have their own
        // anonymous listeners.
        if (v.getId() == R.id.btnpause1) {
            Log.i("AudioRecorderFragment", "onClick: .............");

            if (isClick) {

                if (!isRecordStart) {
                    Log.i("AudioRecorderFragment", "onClick: isRecording Not started");
                    // All three permissions must already be held before recording starts.
                    // Otherwise the request uses code 400, and onRequestPermissionsResult resumes
                    // the same start steps.
                    if (AppUtils.hasPermissions(baseActivity, "android.permission.WRITE_EXTERNAL_STORAGE",
                            "android.permission.READ_EXTERNAL_STORAGE", "android.permission.RECORD_AUDIO")) {
                        Log.i("AudioRecorderFragment", "onClick: =======permission======= ");
                        isClick = false;
                        btnpause1.setImageResource(R.drawable.ic_recorder_stop);
                        isRecordStart = true;
                        startRecording();
                    } else {
                        Log.i("AudioRecorderFragment", "onClick: Not permission");
                        // onRequestPermissionsResult starts the recording once all three are granted.
                        requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO}, 400);
                    }
                } else {
                    // A second tap while recording stops with mode 1, so saving opens the editor
                    // directly without an ad.
                    stopRecording(1);
                }
            }
        }
        // new Handler() binds to the calling thread's looper, which is the UI thread here, so
        // isClick is reset on the UI thread one second after any click.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                isClick = true;
            }
        }, 1000);

    }

    /**
     * Builds a titleless dialog that shows the recording path and offers save or discard. Both
     * buttons reset the record icon, the chronometer and isRecordStart, so the next tap starts a
     * new recording.
     */
    private void showSaveDialog(int val, String outputPath) {

        Dialog dialog = new Dialog(baseActivity, R.style.Theme_AppCompat_Light_Dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.recording_save_dialog);
        // Touches outside the dialog are ignored, so the user has to choose save or discard.
        dialog.setCanceledOnTouchOutside(false);

        LinearLayout btnSave = (LinearLayout) dialog.findViewById(R.id.merge_ok);
        LinearLayout btnDiscard = (LinearLayout) dialog.findViewById(R.id.merge_cancel);
        TextView text_merge_filepath = (TextView) dialog.findViewById(R.id.merge_filepath);

        Log.i("AudioRecorderFragment", "openConfirmDialog: " + outputPath);

        text_merge_filepath.setText(outputPath);

        btnDiscard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isRecordStart = false;
                dialog.dismiss();
                releaseRecorder();
                btnpause1.setImageResource(R.drawable.ic_record);
                chronometer.setBase(SystemClock.elapsedRealtime());
                chronometer.stop();
            }
        });

        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("AudioRecorderFragment", "onClick: Yes!!");
                isRecordStart = false;

                // Fills the shared AudioItem with type 6, a duration formatted from recordedMillis
                // and a title taken from the file name without its extension, such as
                // Recording_1700. It is then inserted through the DAO.
                if (convertedAudio != null) {
                    convertedAudio.setAudioPath(outputPath);
                    convertedAudio.setAudioType(6);

                    String duration = TimeFormatUtils.formatDuration(recordedMillis);

                    convertedAudio.setAudioDuration(duration);

                    String title = MediaFileUtils2.getFileNameWithoutExtension(outputPath);

                    convertedAudio.setAudioTitle(title);

                    if (databaseUtils != null && convertAudioDAO != null) {
                        convertAudioDAO.insertConvertedAudio(convertedAudio);
                    }
                }
                releaseRecorder();
                btnpause1.setImageResource(R.drawable.ic_record);
                chronometer.setBase(SystemClock.elapsedRealtime());
                chronometer.stop();

                dialog.dismiss();

                // Mode 1 from the pause button opens the editor at once. Mode 2 goes through
                // showInterstitialThenProceed, which ends in onNext; isRecordStart is false by
                // then, so onNext opens the editor.
                if (val != 2) {
                    openConvertedAudioEditor();
                } else {
                    Log.i("AudioRecorderFragment", "onClick: hiii -->" + val);
                    showInterstitialThenProceed();
                }

            }
        });
        dialog.show();
    }

    /**
     * Opens ConvertedAudioActivity with a flag saying it was reached from the recording screen.
     * Nothing starts if the activity context is no longer alive, and any exception is only logged.
     */
    private void openConvertedAudioEditor() {
        try {
            if (AppUtils.isContextAlive(getActivity())) {
                Log.i("AudioRecorderFragment", "RecordAudio: ---->>>>>");
                final Intent intent = new Intent(getActivity(), ConvertedAudioActivity.class);
                intent.putExtra("selected_from_recording_screen", true);
                startActivity(intent);
            } else {
                Log.e("AudioRecorderFragment", "not found() not open");
            }
        } catch (Exception e) {
            Log.e("AudioRecorderFragment", " Audio Picker Couldn't start editor (music)");
        }
    }

    /**
     * Stops and releases a recorder that still exists. It is used on discard, on save, on
     * confirmed close and in onDestroy. mRecorder is set to null only if both stop() and release()
     * return normally.
     */
    public void releaseRecorder() {
        Log.i("AudioRecorderFragment", " *************releaseRecorder: *************");
        try {
            if (mRecorder != null) {
                mRecorder.stop();
                mRecorder.release();
                mRecorder = null;
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onDestroyView() {
        // Stops the endless pulse animation before the view goes away, so it stops running on a
        // detached button.
        if (pulseAnimation != null) {
            pulseAnimation.stop(true);
            pulseAnimation = null;
        }
        super.onDestroyView();
    }

    /**
     * Explains why the feature needs permissions and offers to open this app's system settings
     * page, or to cancel.
     */
    private void showPermissionDialog() {
        if (AppUtils.isContextAlive(baseActivity)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(baseActivity);
            builder.setTitle("Need Permissions !");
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

    private void openAppSettings() {
        if (AppUtils.isContextAlive(baseActivity)) {
            // Opens the system details page for this package using a package: URI built from
            // getPackageName(). The request code is 400, the same code used for the permission
            // request.
            Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri uri = Uri.fromParts("package", baseActivity.getPackageName(), null);
            intent.setData(uri);
            startActivityForResult(intent, 400);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        // Only code 400, the recording permission request from onClick, is handled here. Any other
        // code goes to the superclass.
        switch (requestCode) {
            case 400:
                // Each of the three permissions starts as granted, and the returned results then
                // overwrite the entries they cover. The start runs only if none of the three ends
                // up denied. For example, a denied RECORD_AUDIO leaves its entry denied and shows
                // the toast instead.
                Map<String, Integer> perms = new HashMap<>();
                // Initial
                perms.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
                perms.put(Manifest.permission.READ_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
                perms.put(Manifest.permission.RECORD_AUDIO, PackageManager.PERMISSION_GRANTED);
                // Fill with the results
                for (int i = 0; i < permissions.length; i++)
                    perms.put(permissions[i], grantResults[i]);
                if (perms.get(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                        perms.get(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                        perms.get(Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
                    // All Permissions Granted
                    Log.i("AudioRecorderFragment", "Permission Granted");

                    Log.i("AudioRecorderFragment", "onClick: =======permission======= ");
                    // Repeats the start steps from onClick: it blocks repeat taps, shows the stop
                    // icon, marks recording as started and begins recording.
                    isClick = false;
                    btnpause1.setImageResource(R.drawable.ic_recorder_stop);
                    isRecordStart = true;
                    startRecording();

                } else {
                    // Permission Denied
                    Toast.makeText(baseActivity, R.string.err_permission_denied, Toast.LENGTH_SHORT)
                            .show();
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.e("AudioRecorderFragment", "*********** onResume() ***********");

        // Resumes the countdown paused in onPause, so the interstitial can only appear while the
        // fragment is in the foreground.
        resumeCountDown();

        // After a purchase, returning to the screen hides the banner and the more-apps button.
        if (SessionManager.getInstance().isPurchased()) {
            hideBannerAd();
            btnMoreApp.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Pauses a pending interstitial countdown while the fragment is not visible.
        pauseCountDown();

        Log.e("AudioRecorderFragment", "*********** onPause() ***********");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i("AudioRecorderFragment", "onDestroy: ");
        // Frees the recorder if the fragment is destroyed while one is still held.
        releaseRecorder();
    }

    /**
     * Back presses forwarded by the host get the same confirmation as the on-screen back button.
     */
    public void onBackPress() {
        Log.i("AudioRecorderFragment", "onBackPress: Back press :");
        confirmClose();
    }

    private void confirmClose() {
        // A non-null mRecorder means a recording is running. Stopping from this dialog releases
        // the recorder and finishes the activity without showing the save dialog. With no
        // recorder, the activity finishes straight away.
        if (mRecorder != null) {
            Log.i("AudioRecorderFragment", "confirmClose:if ");
            new AlertDialog.Builder(baseActivity)
                    .setTitle("Stop Recording")
                    .setMessage("Do you want to stop this Recording?")
                    .setCancelable(false)
                    .setPositiveButton("Stop", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            releaseRecorder();
                            baseActivity.finish();

                        }
                    })
                    .setNegativeButton("No", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    })
                    .create()
                    .show();
        } else {
            Log.i("AudioRecorderFragment", "confirmClose:else ");
            baseActivity.finish();
        }
    }

    /**
     * Creates the countdown that shows the interstitial ad when it finishes.
     */
    private void initCountDownTimer() {
        // The countdown only logs its ticks. When it finishes, it shows the interstitial, or hides
        // the spinner if no interstitial exists. onAdOpened hides the spinner in the normal path.
        countDownTimerWithPause = new CountdownTimer(2000, 1000, true) {
            @Override
            public void onTick(long millisUntilFinished) {
                Log.i("AudioRecorderFragment", "onTick: millisUntilFinished " + millisUntilFinished);
            }

            @Override
            public void onFinish() {
                if (mInterstitialAd != null) {
                    Log.i("AudioRecorderFragment", "run: mInterstitialAd");
                    mInterstitialAd.show();
                } else {
                    hideProgressBar();
                }
            }
        };
    }

    /**
     * Called from showInterstitialThenProceed only when an ad is loaded, between showing the
     * spinner and showing the ad.
     */
    private void startCountDown() {
        if (countDownTimerWithPause != null) {
            countDownTimerWithPause.start();
        }
    }

    /**
     * The null check covers purchasers, for whom no countdown is ever created.
     */
    private void pauseCountDown() {
        if (countDownTimerWithPause != null) {
            countDownTimerWithPause.pause();
        }
    }

    private void resumeCountDown() {
        if (countDownTimerWithPause != null) {
            countDownTimerWithPause.resume();
        }
    }
}
