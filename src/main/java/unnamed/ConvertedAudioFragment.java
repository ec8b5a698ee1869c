/*
 * Lists saved audio items of one category in a RecyclerView and, when an item is tapped, opens
 * either a preview/trim screen or a full-screen player, sometimes after an interstitial ad. The
 * "video_type" argument set by newInstance becomes audioType, which onCreate maps to sourceType,
 * the key for every DAO query. populateAdapter fills the list once the view exists, and
 * reloadAudioList refreshes it on each resume. A tap stores the item in selectedPath,
 * selectedTitle and selectedDuration, so that the ad-close callback can open the same item later.
 * A result from the preview screen is passed back to the host activity, which is then finished.
 */
package unnamed;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.digitalmarketing.slideshowmakes.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.DexterError;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.PermissionRequestErrorListener;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.ui.audiovideoeditor.activity.FullScreenMusicActivity;
import com.ui.audiovideoeditor.activity.PreviewScreenMusicActivity;
import com.ui.imageeditor.activity.EditorActivity;
import com.ui.imageeditor.activity.LandScapEditorActivity;

import java.util.ArrayList;
import java.util.List;
import androidx.appcompat.app.AlertDialog;

/**
 * The host screen picks the mode through the "selected_from_converted_audio_screen" argument: true
 * routes taps to the preview screen and its result flow, false routes them to the full-screen
 * player.
 */
public class ConvertedAudioFragment extends DefaultFragment {

    private static final String TAG = "ConvertedAudioFragment";

    /**
     * Refilled in place by clear and addAll rather than replaced, because this same instance is
     * the one handed to each new AudioDraftAdapter.
     */
    private ArrayList<AudioItem> items = new ArrayList<>();
    private ArrayList<String> paths = new ArrayList<>();

    private RecyclerView recyclerView;
    private AudioDraftAdapter adapter;

    private RelativeLayout emptyView;
    private int fromOutputFolder;
    /**
     * Category passed to convertAudioDao.getAudiosByType; it stays 1 unless onCreate maps a known
     * audioType to another value.
     */
    private int sourceType = 1;
    private int audioType;
    /**
     * Read in onActivityResult: 1 returns an EditorActivity intent, and any other value returns a
     * LandScapEditorActivity intent.
     */
    private int orientation = 0;

    private ConvertAudioDao convertAudioDao;
    private ImageLoader imageLoader = null;
    private Activity hostActivity;
    private DatabaseUtils databaseUtils;

    /**
     * Stores the three values under the keys that onCreate reads back, so they survive fragment
     * re-creation through the arguments bundle.
     */
    public static ConvertedAudioFragment newInstance(int type, boolean fromConvertedAudio, int orientation) {
        ConvertedAudioFragment fragment = new ConvertedAudioFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("video_type", type);
        bundle.putBoolean("selected_from_converted_audio_screen", fromConvertedAudio);
        bundle.putInt("orientation", orientation);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Log.e("ConvertedAudioFragment", "******   onAttach   *******");

        // onCreate builds the DAO, image loader and database helper from hostActivity, so it has to
        // be set here first.
        this.hostActivity = this.activity;
        // Built here, before onViewCreated calls setupInterstitialAd, because loadInterstitialAd
        // skips loading while advertiseHandler is null.
        advertiseHandler = new AdvertiseHandler(hostActivity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        convertAudioDao = new ConvertAudioDao(hostActivity);
        imageLoader = new GlideImageLoader(hostActivity);
        databaseUtils = new DatabaseUtils(hostActivity);

        // With no bundle, every field keeps its initializer: audioType 0, sourceType 1,
        // orientation 0 and the full-screen player mode.
        Bundle bundle = getArguments();
        if (bundle != null) {
            audioType = bundle.getInt("video_type", 1);
            fromOutputFolder = bundle.getInt("is_from_output_folder");
            fromConvertedScreen = bundle.getBoolean("selected_from_converted_audio_screen", false);
            orientation = bundle.getInt("orientation", 0);
            Log.i(TAG, "[onCreate]audioType: ------- " + audioType);
            // Shifts audioType up by one for values 0 to 5, for example 3 gives sourceType 4. Any
            // other value leaves sourceType at 1. A missing "video_type" key reads as 1, which
            // gives sourceType 2.
            if (audioType == 0) {
                sourceType = 1;
            } else if (audioType == 1) {
                sourceType = 2;
            }
            else if (audioType == 2) {
                sourceType = 3;
            }
            else if (audioType == 3) {
                sourceType = 4;
            }
            else if (audioType == 4) {
                sourceType = 5;
            }
            else if (audioType == 5) {
                sourceType = 6;
            }

        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only finds the two views here; the adapter is attached later in onViewCreated, through
        // populateAdapter.
        View view = inflater.inflate(R.layout.fragment_converted_audio_tool, container, false);

        emptyView = view.findViewById(R.id.emptyView_audio);
        recyclerView = view.findViewById(R.id.recylerConvertedAudio);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // For purchased users the timer and the ad are never created, so tickTimer and
        // interstitialAd stay null; the timer helpers and the tap handler check for null before
        // using them.
        if (!SessionManager.getInstance().isPurchased()) {
            createTimer();
            setupInterstitialAd();
        }
        // Runs after the views exist, because setupRecyclerView and showEmptyView use recyclerView
        // and emptyView.
        populateAdapter();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing keeps the ad countdown from finishing and showing the ad while the fragment is
        // not in the foreground.
        pauseTimer();
    }

    @Override
    public void onResume() {
        super.onResume();
        resumeTimer();
        // Also runs on the first show, right after onViewCreated, so the list reflects items added
        // while another screen was open.
        reloadAudioList();
    }

    /**
     * Asks for both storage permissions together. When they are granted it only logs, so the user
     * has to tap the item again. A permanent denial leads to the settings dialog instead.
     */
    private void requestPermissions() {
        if (AppUtils.isContextAlive(activity))
            Dexter.withActivity(activity).withPermissions(
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE).withListener(new MultiplePermissionsListener() {
                @Override
                public void onPermissionsChecked(MultiplePermissionsReport report) {
                    if (report.areAllPermissionsGranted()) {
                        Log.i(TAG, "onPermissionsChecked: IF");
                    }

                    if (report.isAnyPermissionPermanentlyDenied()) {
                        Log.i(TAG, "onPermissionsChecked: DENIED");
                        // permission is denied permenantly, navigate user to app settings
                        showPermissionDialog();
                    }
                }

                @Override
                public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                    // Continues the request without showing any explanation first.
                    token.continuePermissionRequest();
                }
            }).withErrorListener(new PermissionRequestErrorListener() {
                @Override
                public void onError(DexterError error) {
                    Log.i(TAG, "onError: Error ");
                }
            })
                    .onSameThread()
                    .check();
    }

    /**
     * Showing the permission dialog when the user denied the permission
     */
    private void showPermissionDialog() {
        // Does nothing if the host activity is no longer usable, so no dialog is built on a
        // finishing activity.
        if (AppUtils.isContextAlive(activity)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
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

    //navigating user to app settings
    private void openAppSettings() {
        // Started for a result so that onActivityResult can check the permissions again when the
        // user comes back from the system settings page.
        if (AppUtils.isContextAlive(activity)) {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
            intent.setData(uri);
            startActivityForResult(intent, RQ_CODE_STORAGE_PERMISSION);
        }
    }

    /**
     * Creates a new adapter on every call, then loads the current sourceType items into the shared
     * list. If the DAO returns nothing, or no adapter could be created because the fragment is not
     * attached, the empty view is shown instead.
     */
    private void populateAdapter() {
        setupRecyclerView();
        items.clear();
        if (convertAudioDao != null) {
            // Copies the DAO result so that later changes to items do not touch the list the DAO
            // returned.
            List<AudioItem> temporaryList = new ArrayList<>(convertAudioDao.getAudiosByType(sourceType));
            if (temporaryList.size() > 0 && adapter != null) {
                Log.i(TAG, "[populateAdapter] IF");
                items.addAll(temporaryList);
                if (adapter != null)
                    adapter.notifyDataSetChanged();
                adapter.refreshVisibleItems();
            } else {
                Log.i(TAG, "[populateAdapter] ElSE");
                showEmptyView();
            }
        }
    }

    // Builds the ad requests
    private AdvertiseHandler advertiseHandler;

    // Setup the interstitial ad
    private InterstitialAd interstitialAd;

    private CountdownTimer tickTimer;

    /**
     * Starts loading one ad as soon as it is created. The listener then chains the flow: opening
     * the ad dismisses the progress dialog shown at tap time, and closing it loads the next ad and
     * opens the item saved by the last tap.
     */
    private void setupInterstitialAd() {
        // Create the interstitial.
        interstitialAd = new InterstitialAd(activity);
        interstitialAd.setAdUnitId(getString(R.string.interstitial_ad2_save));

        // Request for admob interstitial ad.
        loadInterstitialAd();

        // Set the ad listener
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                Log.i(TAG, "mInterstitialAd - onAdClosed()");
                loadInterstitialAd();
                // selectedPath starts as an empty string rather than null, so this check passes on
                // any close; the ad itself is only shown after a tap sets the fields.
                if (selectedPath != null) {
                    Log.i(TAG, "onAdClosed: " + fromConvertedScreen);
                    if (fromConvertedScreen) {
                        // Same choice of destination as the tap handler, so an item opens the same
                        // way with or without an ad.
                        openPreviewScreen(selectedPath, selectedTitle, selectedDuration);
                    } else {
                        openFullScreenPlayer(selectedPath);
                    }
                }
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                Log.i(TAG, "mInterstitialAd - onAdFailedToLoad()");
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
                Log.i(TAG, "mInterstitialAd - onAdLeftApplication()");

            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                Log.i(TAG, "mInterstitialAd - onAdOpened()");
                dismissProgress();
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                Log.i(TAG, "mInterstitialAd - onAdLoaded()");

            }
        });
    }

    /**
     * The isLoading check stops a second request while one is still in flight. For purchased users
     * interstitialAd is null, so this does nothing.
     */
    private void loadInterstitialAd() {
        // Load the ad if it is not already loading.
        if (interstitialAd != null && !interstitialAd.isLoading() && advertiseHandler != null) {
            interstitialAd.loadAd(advertiseHandler.buildAdRequest());
        }
    }

    /**
     * Skips all setup when the host is gone or the fragment is not added, which leaves adapter
     * unchanged, so populateAdapter then shows the empty view.
     */
    private void setupRecyclerView() {
        if (AppUtils.isContextAlive(hostActivity) && isAdded()) {
            // Initialize the recycler view
            adapter = new AudioDraftAdapter(hostActivity, items, audioType);
            RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(activity, RecyclerView.VERTICAL, false);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(adapter);

            // The adapter reports list changes through onActionResult and item taps through
            // onDownloadEvent; onActionObject is not acted on.
            adapter.setSelectListener(new ActionCallback() {
                @Override
                public void onActionResult(int positon, Boolean result) {
                    Log.i(TAG, "[onItemChecked] " + result);
                    // Chooses which view to show by checking the shared list after the adapter
                    // reports a change, for example after the last item is removed.
                    if (items != null && items.size() > 0) {
                        showRecyclerView();
                    } else {
                        showEmptyView();
                    }

                }

                @Override
                public void onDownloadEvent(int positon, String path, String title, boolean s, String duration) {
                    // Without both permissions nothing is stored or opened; the request is made
                    // and the user taps again once it is granted.
                    if (AppUtils.hasPermissions(activity, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        selectedPath = path;
                        selectedTitle = title;
                        selectedDuration = duration;
                        if (fromConvertedScreen) {
                            // FLAC is rejected only in preview mode, because openPreviewScreen has
                            // no case for it, while the full-screen player does accept it.
                            if (MediaFileUtils2.getExtension(path).equalsIgnoreCase("flac")) {
                                if (AppUtils.isContextAlive(activity)) {
                                    new android.app.AlertDialog.Builder(activity)
                                            .setTitle("Alert")
                                            .setMessage("File format not supported.Please select another format ! ")
                                            .setCancelable(false)
                                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int which) {

                                                }
                                            })
                                            .show();
                                }
                                return;
                            }
                        }
                        // Paying users open the item at once. Others either wait for the ad
                        // countdown, when an ad is loaded, or open the item at once while a new ad
                        // is requested.
                        if (SessionManager.getInstance().isPurchased()) {
                            if (fromConvertedScreen) {
                                openPreviewScreen(selectedPath, selectedTitle, selectedDuration);
                            } else {
                                openFullScreenPlayer(selectedPath);
                            }
                        } else {
                            // Show the ad if it's ready. Otherwise open the audio right away.
                            if (interstitialAd != null && interstitialAd.isLoaded()) {
                                // The progress dialog stays up until the countdown ends and the ad
                                // opens, because onAdOpened or the timer's fallback dismisses it.
                                showProgressWithMessageRes(R.string.loading_ad);
                                startTimer();
                            } else {
                                Log.e(TAG, "mInterstitialAd not loaded yet.");
                                loadInterstitialAd();
                                if (fromConvertedScreen) {
                                    openPreviewScreen(selectedPath, selectedTitle, selectedDuration);
                                } else {
                                    openFullScreenPlayer(selectedPath);
                                }
                            }

                        }

                    } else {
                        requestPermissions();
                    }

                }

                @Override
                public void onActionObject(int positon, Object result) {

                }
            });
        }

    }

    private void createTimer() {
        // When the countdown finishes, the loaded ad is shown, and the item opens from onAdClosed.
        // If no ad object exists, the progress dialog is only dismissed and nothing opens. Each
        // tick is only logged.
        tickTimer = new CountdownTimer(2000, 1000, true) {
            @Override
            public void onTick(long l) {
                Log.i(TAG, "onTick: millisUntilFinished " + l);
            }

            @Override
            public void onFinish() {
                if (interstitialAd != null) {
                    Log.i(TAG, "run: mInterstitialAd");
                    interstitialAd.show();

                } else dismissProgress();
            }
        };
    }

    /**
     * Each of these timer helpers does nothing for purchased users, because createTimer was never
     * called.
     */
    private void startTimer() {
        if (tickTimer != null) tickTimer.start();
    }

    private void pauseTimer() {
        if (tickTimer != null) tickTimer.pause();
    }

    private void resumeTimer() {
        if (tickTimer != null) tickTimer.resume();
    }

    /**
     * Every supported extension launches FullScreenMusicActivity with the same two extras. Any
     * other extension, mp4 included, does nothing. The file-existence check only logs and does not
     * stop the launch.
     */
    private void openFullScreenPlayer(String path) {
        try {
            if (path != null) {
                String extention = MediaFileUtils2.getExtension(path);
                Log.i(TAG, "[onCreate] Extention: " + extention);
                if (MediaFileUtils2.isFileExists2(path)) {
                    Log.i(TAG, "[gotoFullScreen] File is Exists !! ");
                }
                // A string switch compares exactly, so the value returned by getExtension must
                // match these lowercase labels; for example, "MP3" goes to the default branch.
                switch (extention) {
                    case "mp3":
                        Log.i(TAG, "[onCreate] MP3 file");
                        Intent intent = new Intent(activity, FullScreenMusicActivity.class);
                        intent.putExtra("video_to_mp3_screen", true);
                        intent.putExtra("img_path", path);
                        startActivity(intent);
                        break;

                    case "wav":
                        Log.i(TAG, "[onCreate] WAV file");
                        Intent intent3 = new Intent(activity, FullScreenMusicActivity.class);
                        intent3.putExtra("video_to_mp3_screen", true);
                        intent3.putExtra("img_path", path);
                        startActivity(intent3);
                        break;

                    case "aac":
                        Log.i(TAG, "[onCreate] AAC file");
                        Intent intent4 = new Intent(activity, FullScreenMusicActivity.class);
                        intent4.putExtra("video_to_mp3_screen", true);
                        intent4.putExtra("img_path", path);
                        startActivity(intent4);
                        break;
                    case "m4a":
                    case "flac":
                    case "ogg":
                        Log.i(TAG, "[onCreate] M4A file");
                        Intent intent5 = new Intent(activity, FullScreenMusicActivity.class);
                        intent5.putExtra("video_to_mp3_screen", true);
                        intent5.putExtra("img_path", path);
                        startActivity(intent5);
                        break;
                    case "amr":
                        Log.i(TAG, "[onCreate] AMR");
                        Intent intent6 = new Intent(activity, FullScreenMusicActivity.class);
                        intent6.putExtra("video_to_mp3_screen", true);
                        intent6.putExtra("img_path", path);
                        startActivity(intent6);
                        break;
                    default:

                        break;
                }
            } else {
                Log.i(TAG, "[gotoFullScreen] Path is Null");
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Request code for the trip to the system settings page, handled in onActivityResult.
     */
    private static final int RQ_CODE_STORAGE_PERMISSION = 123;
    /**
     * These three fields carry the tapped item from onDownloadEvent to the ad-close callback,
     * which can fire after the tap handler has returned.
     */
    public String selectedPath = "";
    public String selectedTitle = "";
    public String selectedDuration = "";
    /**
     * Set only from the arguments in onCreate, and read at tap time and at ad close to choose
     * between preview and full-screen.
     */
    private boolean fromConvertedScreen = false;

    /**
     * Starts the preview screen for TRIM_VIDEO_RESULT and passes the duration and title through,
     * so that onActivityResult receives the trimmed values. FLAC and unlisted extensions start
     * nothing.
     */
    private void openPreviewScreen(String path, String title, String dur) {
        try {
            if (path != null) {
                String extention = MediaFileUtils2.getExtension(path);
                Log.i(TAG, "[onCreate] Extention: " + extention);
                Log.i(TAG, "[gotoFullScreen] File is Exists !! ");

                switch (extention) {

                    case "mp3":
                    case "wav":
                    case "aac":
                    case "m4a":
                    case "ogg":
                    case "amr":
                    case "mp4":
                        Log.i(TAG, "[onCreate] MP3 file");
                        Intent intent = new Intent(activity, PreviewScreenMusicActivity.class);
                        intent.putExtra("video_to_mp3_screen", true);
                        intent.putExtra("selected_from_converted_audio_screen", fromConvertedScreen);
                        intent.putExtra("img_path", path);
                        intent.putExtra("TRIM_FILE_DURATION", dur);
                        intent.putExtra("TRIM_FILE_TITLE", title);
                        startActivityForResult(intent, TRIM_VIDEO_RESULT);
                        break;

                    default:

                        break;
                }
            } else {
                Log.i(TAG, "[gotoFullScreen] Path is Null");
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Both view helpers need onCreateView to have run, since they dereference the inflated views
     * without checking.
     */
    private void showEmptyView() {
        emptyView.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
    }

    private void showRecyclerView() {
        emptyView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);

    }

    //Manage the View visibitliy of Fragment
    public void reloadAudioList() {
        Log.i(TAG, "getAllTextFile");
        if (convertAudioDao != null) {
            ArrayList<AudioItem> tempList = new ArrayList<>(convertAudioDao.getAudiosByType(sourceType));
            // Needs an adapter from an earlier populateAdapter; with none, the empty view is shown
            // even when the DAO returned items.
            if (tempList.size() > 0 && adapter != null) {
                Log.i(TAG, "[getAllTextFile]tempList ");
                showRecyclerView();
                items.clear();
                items.addAll(tempList);
                // Logs the array's identity string, not the items it contains.
                Log.i(TAG, "[getAllTextFile] " + tempList.toArray());
                if (adapter != null)
                    adapter.notifyDataSetChanged();
                adapter.refreshVisibleItems();
            } else {
                Log.e(TAG, "VideoFile not found.");
                showEmptyView();
            }

        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Detaching the adapter releases the view's link to it. Because onDestroy runs first and
        // does the same, this branch usually finds adapter already null.
        if (adapter != null && recyclerView != null) {
            recyclerView.setAdapter(null);
            adapter = null;
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Checks items rather than recyclerView, so it assumes onCreateView set recyclerView
        // whenever an adapter exists.
        if (adapter != null && items != null) {
            recyclerView.setAdapter(null);
            adapter = null;
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent result) {
        super.onActivityResult(requestCode, resultCode, result);
        Log.i(TAG, "onActivityResult: requestCode: " + requestCode);
        Log.i(TAG, "onActivityResult: resultCode: " + resultCode);
        if (requestCode == TRIM_VIDEO_RESULT) {
            Log.i(TAG, "onActivityResult: TRIM_VIDEO_RESULT");
            // Handles only a successful trim that returned data; a cancelled preview leaves the
            // host activity open.
            if (resultCode == Activity.RESULT_OK && result != null) {
                String path = "";
                int duration = 0;
                String title = "";
                try {
                    path = result.getStringExtra("TRIM_FILE_PATH");
                    String dur = result.getStringExtra("TRIM_FILE_DURATION");
                    // Integer.parseInt throws NumberFormatException for a null or non-numeric
                    // string. For example, with "abc" the path has already been read, duration
                    // stays 0 and title stays "" because it is read after the parse.
                    duration = Integer.parseInt(dur);
                    title = result.getStringExtra("TRIM_FILE_TITLE");
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                if (orientation == 1) {
                    Intent intent = new Intent(activity, EditorActivity.class);
                    intent.putExtra("TRIM_FILE_PATH", path);
                    intent.putExtra("TRIM_FILE_DURATION", duration);
                    intent.putExtra("TRIM_FILE_TITLE", title);
                    // The class set on the intent is not launched here; setResult hands the extras
                    // back to whoever started the host activity, with result code 44444, and
                    // finish delivers it.
                    activity.setResult(44444, intent);
                    activity.finish();
                } else {
                    Intent intent = new Intent(activity, LandScapEditorActivity.class);
                    intent.putExtra("TRIM_FILE_PATH", path);
                    intent.putExtra("TRIM_FILE_DURATION", duration);
                    intent.putExtra("TRIM_FILE_TITLE", title);
                    activity.setResult(44444, intent);
                    activity.finish();
                }
            }
        }
        else if (requestCode == RQ_CODE_STORAGE_PERMISSION) {
            Log.i(TAG, "onActivityResult: RQ_CODE_STORAGE_PERMISSION :" + RQ_CODE_STORAGE_PERMISSION);
            // Coming back from the settings page triggers a fresh check. If access is now granted,
            // that check only logs, and the user taps the item again.
            requestPermissions();

        }
    }
    /**
     * Request code for the preview screen; onActivityResult matches it to read the trimmed file's
     * path, duration and title.
     */
    private static final int TRIM_VIDEO_RESULT = 1617;
}
