/*
 * Lists stored converted media of one type and opens a tapped item, either in a full-screen viewer
 * or as the source of a new editing project. onCreate maps the tab's video type to a stored media
 * type, and populateAdapter and refreshVideoList load the matching rows from ConvertVideoDao into
 * the items list behind the RecyclerView. A tap first needs storage permission; users without a
 * purchase may then see an interstitial, and pendingPath carries the tapped path until the ad
 * closes. In picker mode a short clip goes straight to buildProjectAndEdit, while a longer one
 * goes through TrimmerActivity and comes back through onActivityResult to the same step.
 */
package unnamed;

import android.Manifest;
import android.annotation.SuppressLint;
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
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.digitalmarketing.slideshowmakes.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.DexterError;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.PermissionRequestErrorListener;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.ui.activity.FullScreenActivity;
import com.ui.audiovideoeditor.activity.FullScreenMusicActivity;
import com.ui.imageeditor.activity.EditorActivity;
import com.ui.imageeditor.activity.LandScapEditorActivity;
import com.ui.imageeditor.background.BackgroundActivityLandscape;
import com.ui.imageeditor.background.BackgroundActivityPortrait;
import com.ui.videotrimmer.TrimmerActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import androidx.appcompat.app.AlertDialog;

/**
 * Relies on DefaultFragment for the activity field and the progress dialog; hostActivity is a copy
 * of activity taken in onAttach.
 */
public class ConvertedVideoFragment extends DefaultFragment {


    /**
     * Tab index this list belongs to, read from the video_type argument with a default of 1 and
     * passed on to the adapter.
     */
    private int videoType;
    private AdvertiseHandler advertiseHandler;
    private InterstitialAd interstitialAd;
    private CountdownTimer adTimer;
    /**
     * Path of the last tapped item, kept so the ad listener's onAdClosed can carry on with it
     * after the interstitial.
     */
    private String pendingPath;
    /**
     * List handed to MyDraftAdapter; each reload clears and refills this same list instead of
     * replacing it.
     */
    private ArrayList<ConvertedVideo> items = new ArrayList<>();
    private ArrayList<String> paths = new ArrayList<>();
    /**
     * Media type queried from ConvertVideoDao; stays 1 when videoType has no case in the mapping
     * in onCreate.
     */
    private int mediaType = 1;

    /**
     * Chooses what a tap does: true sends the file into the trim and edit flow, false opens it in
     * a full-screen viewer.
     */
    private boolean fromConvertedScreen = false;
    private ConvertVideoDao fileManager;
    private ImageLoader imageLoader;
    private RelativeLayout emptyView;
    private Activity hostActivity;
    private DatabaseUtils databaseHelper;
    private ReEditDao projectStore;
    /**
     * Canvas size for a create-your-own project; both values must be above 0 for
     * buildProjectAndEdit to build a template.
     */
    private float sampleWidth = 0;
    private float sampleHeight = 0;
    private String processedPath = "";
    private boolean isCreateYourOwn = false;
    private boolean hasTrimmed = false;
    private int orientation = 0;
    private int fromOutputFolder;
    private MyDraftAdapter adapter;
    private RecyclerView recyclerView;

    /**
     * Puts every setting into the arguments bundle, and onCreate reads them back under the same
     * keys.
     */
    public static ConvertedVideoFragment newInstance(int videoType, boolean fromConvertedVideoScreen, boolean isCreateYourOwn, float sampleHeight, float sampleWidth, int orientation) {
        ConvertedVideoFragment fragment = new ConvertedVideoFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("video_type", videoType);
        bundle.putBoolean("selected_from_converted_video_screen", fromConvertedVideoScreen);
        bundle.putBoolean("selected_create_your_own", isCreateYourOwn);
        bundle.putFloat("sample_height", sampleHeight);
        bundle.putFloat("sample_width", sampleWidth);
        bundle.putInt("orientation", orientation);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Log.e("ConvertedVideoFragment", "******   onAttach   *******");
        // super.onAttach has already set activity through DefaultFragment, so hostActivity gets
        // the attached Activity, or null if the context is not one.
        hostActivity = activity;
        advertiseHandler = new AdvertiseHandler(hostActivity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The DAOs and the image loader are built from the host captured in onAttach, which the
        // fragment lifecycle runs before onCreate.
        fileManager = new ConvertVideoDao(hostActivity);
        imageLoader = new GlideImageLoader(hostActivity);
        databaseHelper = new DatabaseUtils(hostActivity);
        projectStore = new ReEditDao(activity);
        Bundle bundle = getArguments();
        if (bundle != null) {
            videoType = bundle.getInt("video_type", 1);
            // newInstance does not put is_from_output_folder, so this reads 0 unless the arguments
            // get it elsewhere.
            fromOutputFolder = bundle.getInt("is_from_output_folder");
            fromConvertedScreen = bundle.getBoolean("selected_from_converted_video_screen", false);
            isCreateYourOwn = bundle.getBoolean("selected_create_your_own", false);
            sampleHeight = bundle.getFloat("sample_height", 0);
            sampleWidth = bundle.getFloat("sample_width", 0);
            orientation = bundle.getInt("orientation", 0);
            Log.i("ConvertedVideoFragment", "[onCreate]videoType: ------- " + videoType);
            Log.i("ConvertedVideoFragment", "[onCreate]videoType: ------- " + videoType);
            // Map the video type to the media type stored for the converted files
            if (fromConvertedScreen) {
                switch (videoType) {
                    case 0:
                        mediaType = 1;
                        break;
                    case 1:
                        mediaType = 3;
                        break;
                    case 2:
                        mediaType = 11;
                        break;
                    case 3:
                        mediaType = 2;
                        break;
                    case 4:
                        mediaType = 6;
                        break;
                    case 5:
                        mediaType = 7;
                        break;
                    case 6:
                        mediaType = 9;
                        break;
                    case 7:
                        mediaType = 5;
                        break;
                }
            } else {
                // The two tables differ from type 6 on: here 6 gives 8, 7 gives 9 and 8 gives 5,
                // while the converted-screen table maps 6 to 9 and 7 to 5 and has no case 8.
                switch (videoType) {
                    case 0:
                        mediaType = 1;
                        break;
                    case 1:
                        mediaType = 3;
                        break;
                    case 2:
                        mediaType = 11;
                        break;
                    case 3:
                        mediaType = 2;
                        break;
                    case 4:
                        mediaType = 6;
                        break;
                    case 5:
                        mediaType = 7;
                        break;
                    case 6:
                        mediaType = 8;
                        break;
                    case 7:
                        mediaType = 9;
                        break;
                    case 8:
                        mediaType = 5;
                        break;
                }
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only looks up the views here; the adapter is attached later, in onViewCreated through
        // populateAdapter, once recyclerView is set.
        View view = inflater.inflate(R.layout.fragment_converted_video_tool, container, false);
        emptyView = view.findViewById(R.id.emptyView);
        recyclerView = view.findViewById(R.id.recylerConvertedVideo);

        return view;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Purchased users get no ad objects, so interstitialAd and adTimer stay null and each ad
        // helper below checks for that.
        if (!SessionManager.getInstance().isPurchased()) {
            createAdTimer();
            setupInterstitialAd();
        }
        // Runs after onCreateView's lookups so that setupRecyclerView can attach the adapter to
        // recyclerView.
        populateAdapter();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The ad timer is paused here and resumed in onResume, in step with the fragment.
        pauseAdTimer();
    }

    @Override
    public void onResume() {
        super.onResume();
        resumeAdTimer();
        // Reloads from the DAO on every resume, including the first one, which follows straight
        // after populateAdapter.
        refreshVideoList();
    }

    private void populateAdapter() {
        // Rebuilds the adapter and its click listener on every call; if the fragment is not added,
        // the previous adapter, possibly null, stays.
        setupRecyclerView();
        items.clear();
        if (fileManager != null) {
            // Copies the DAO result so that items can be cleared and filled apart from it.
            List<ConvertedVideo> tempList = new ArrayList<>(fileManager.getVideosByType(mediaType));
            // With no rows, or with no adapter because setupRecyclerView was skipped, the empty
            // view is shown instead.
            if (tempList.size() > 0 && adapter != null) {
                Log.i("ConvertedVideoFragment", "[populateAdapter] IF");
                items.addAll(tempList);
                if (adapter != null) adapter.notifyDataSetChanged();
                adapter.refreshVisibleList();
            } else {
                Log.i("ConvertedVideoFragment", "[populateAdapter] ElSE");
                showEmptyView();
            }
        }
    }

    private void setupInterstitialAd() {
        interstitialAd = new InterstitialAd(activity);
        interstitialAd.setAdUnitId(getString(R.string.interstitial_ad2_save));

        // Starts the first load right away so an ad can be ready before the user taps an item.
        loadInterstitialAd();

        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                Log.i("ConvertedVideoFragment", "mInterstitialAd - onAdClosed()");
                // Queues the next ad before resuming the action, so a later tap can show one
                // again.
                loadInterstitialAd();
                // Resumes the tap that triggered the ad, with the same mode split that onItemClick
                // uses.
                if (pendingPath != null) {
                    if (fromConvertedScreen) {
                        processSelectedVideo(pendingPath);
                    } else {
                        gotoFullScreen(pendingPath);
                    }
                }
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                Log.i("ConvertedVideoFragment", "mInterstitialAd - onAdFailedToLoad()");
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
                Log.i("ConvertedVideoFragment", "mInterstitialAd - onAdLeftApplication()");
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                Log.i("ConvertedVideoFragment", "mInterstitialAd - onAdOpened()");
                // Closes the loading_ad progress dialog from the converted-screen tap path once
                // the ad is on screen.
                dismissProgress();
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                Log.i("ConvertedVideoFragment", "mInterstitialAd - onAdLoaded()");
            }
        });
    }

    private void loadInterstitialAd() {
        // Skips the load while one is already in progress, and when no ad object exists, as for
        // purchased users.
        if (interstitialAd != null && !interstitialAd.isLoading() && advertiseHandler != null) {
            interstitialAd.loadAd(advertiseHandler.buildAdRequest());
        }
    }

    private void processSelectedVideo(String selectedMediaPath) {
        // Drops the request without a message if the host is gone, the fragment is not added or
        // the path is empty.
        if (!AppUtils.isContextAlive(hostActivity) || !isAdded() || selectedMediaPath.isEmpty()) return;

        Log.d("ConvertedVideoFragment", "Content Provider Path : " + selectedMediaPath);

        // Only mp4 sources are accepted for a project; any other file gets a snackbar and stops
        // here.
        if (!MediaFileUtils2.isValidVideoUrl(selectedMediaPath, "mp4")) {
            Snackbar.make(recyclerView, "Please select mp4 video.", Snackbar.LENGTH_LONG).show();
            return;
        }

        if (selectedMediaPath != null && !selectedMediaPath.isEmpty()) {
            File targetFile = new File(selectedMediaPath);
            long videoDurMs = MediaFileUtils2.getDurationFromFile(hostActivity, targetFile);
            // Integer division into KB: 51,199 bytes gives 49 and passes the size test below, and
            // anything under 1,024 bytes gives 0.
            long videoSizeKb = targetFile.length() / 1024; // calculating size in KB
            Log.i("ConvertedVideoFragment", "Selected Video Duration : " + videoDurMs);
            Log.i("ConvertedVideoFragment", "Selected Video Size : " + videoSizeKb);
            // Both limits must hold to skip the trimmer: 3,000 ms at 40 KB goes straight on, while
            // 3,000 ms at 200 KB or 5,000 ms at 40 KB opens TrimmerActivity.
            if (videoDurMs < 4000L && videoSizeKb < 50L) {
                // A zero duration or a zero KB size ends the flow with no message to the user.
                if (videoDurMs == 0 || videoSizeKb == 0) return;

                hasTrimmed = true;
                // processedPath keeps the URI form that buildProjectAndEdit passes on as the
                // background image or the background editor path.
                processedPath = MediaFileUtils2.toFileUri(selectedMediaPath);
                Log.i("ConvertedVideoFragment", "startTrimActivity_2: isFromCreateYoutOwn: " + isCreateYourOwn);
                buildProjectAndEdit(hasTrimmed, processedPath);

            } else {
                Intent intent = new Intent(hostActivity, TrimmerActivity.class);
                intent.putExtra("selected_video", selectedMediaPath);
                // Request code 777 is matched in onActivityResult, which goes on with the trimmed
                // file.
                startActivityForResult(intent, 777);
            }
        } else {
            Toast.makeText(hostActivity, getString(R.string.toast_cannot_retrieve_selected_video), Toast.LENGTH_SHORT).show();
        }
    }


    private void setupRecyclerView() {
        if (AppUtils.isContextAlive(hostActivity) && isAdded()) {
            adapter = new MyDraftAdapter(hostActivity, items, videoType);

            LinearLayoutManager layoutManager = new LinearLayoutManager(activity, RecyclerView.VERTICAL, false);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(adapter);

            adapter.setOnItemClickListener(new ItemClickListener() {
                @Override
                public void onItemClick(int position) {

                }

                @Override
                public void onItemClick(View view, int position) {

                }

                @Override
                public void onItemChecked(int count, Boolean isActionDone) {
                    Log.i("ConvertedVideoFragment", "[onItemChecked] " + isActionDone);
                    if (items != null && items.size() > 0) {
                        showRecyclerView();
                    } else {
                        showEmptyView();
                    }
                }

                @Override
                @SuppressLint("LongLogTag")
                public void onItemClick(int position, Object responseObject) {
                }

                @Override
                public void onItemClick(int pos, String path) {
                    // Both storage permissions must already be granted; otherwise only the
                    // permission request runs and the action for this tap is not carried out.
                    if (AppUtils.hasPermissions(activity, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        pendingPath = path;
                        if (fromConvertedScreen) {
                            if (SessionManager.getInstance().isPurchased()) {
                                processSelectedVideo(path);
                            } else {
                                if (interstitialAd != null && interstitialAd.isLoaded()) {
                                    // Shows a loading message and leaves it to the timer's
                                    // onFinish to show the ad; processSelectedVideo then runs from
                                    // onAdClosed.
                                    showProgressWithMessageRes(R.string.loading_ad);
                                    startAdTimer();
                                } else {
                                    Log.e("ConvertedVideoFragment", "mInterstitialAd not loaded yet.");
                                    // With no ad ready, a load is requested for next time and the
                                    // video is processed without waiting.
                                    loadInterstitialAd();
                                    processSelectedVideo(path);
                                }
                            }
                        } else {
                            if (SessionManager.getInstance().isPurchased()) {
                                gotoFullScreen(path);
                            } else {
                                if (interstitialAd != null && interstitialAd.isLoaded()) {
                                    // Shows the ad at once, without the timer; onAdClosed then
                                    // opens the full-screen viewer.
                                    interstitialAd.show();
                                } else {
                                    Log.e("ConvertedVideoFragment", "mInterstitialAd not loaded yet.");
                                    loadInterstitialAd();
                                    gotoFullScreen(path);
                                }
                            }
                        }
                    } else {
                        requestStoragePermissions();
                    }
                }
            });
        }

    }


    private void createAdTimer() {
        // onFinish shows the interstitial when the countdown ends, or only closes the progress
        // dialog if there is no ad object.
        adTimer = new CountdownTimer(2000, 1000, true) {

            @Override
            public void onTick(long millisUntilFinished) {
                Log.i("ConvertedVideoFragment", "onTick: millisUntilFinished " + millisUntilFinished);

            }

            @Override
            public void onFinish() {
                if (interstitialAd != null) {
                    Log.i("ConvertedVideoFragment", "run: mInterstitialAd");
                    interstitialAd.show();
                } else {
                    dismissProgress();
                }
            }
        };
    }

    /**
     * These three timer helpers check for null because createAdTimer runs only for users without a
     * purchase.
     */
    private void startAdTimer() {
        if (adTimer != null) {
            adTimer.start();
        }
    }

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

    private void gotoFullScreen(String path) {
        Intent intent;
        try {
            if (path != null) {
                // The extension alone picks the viewer; the existence check below only logs and
                // does not stop the launch.
                String extntionCheck = MediaFileUtils2.getExtension(path);
                Log.i("ConvertedVideoFragment", "[onCreate] Extention: " + extntionCheck);
                if (MediaFileUtils2.isFileExists2(path)) {
                    Log.i("ConvertedVideoFragment", "[gotoFullScreen] File is Exists !! ");
                }
                // mp4 and gif open FullScreenActivity, mp3 opens FullScreenMusicActivity with the
                // video_to_mp3_screen flag, and any other extension does nothing.
                switch (extntionCheck) {
                    case "mp4":
                        Log.i("ConvertedVideoFragment", "[gotoFullScreen] Other File");
                        intent = new Intent(activity, FullScreenActivity.class);
                        intent.putExtra("img_path", path);
                        startActivity(intent);
                        break;
                    case "gif":
                        Log.i("ConvertedVideoFragment", "[gotoFullScreen] Other File");
                        intent = new Intent(activity, FullScreenActivity.class);
                        intent.putExtra("img_path", path);
                        startActivity(intent);
                        break;

                    case "mp3":
                        Log.i("ConvertedVideoFragment", "[onCreate] MP3 file");
                        intent = new Intent(activity, FullScreenMusicActivity.class);
                        intent.putExtra("video_to_mp3_screen", true);
                        intent.putExtra("img_path", path);
                        startActivity(intent);


                        break;

                }
            } else Log.i("ConvertedVideoFragment", "[gotoFullScreen] Path is Null");
        } catch (Throwable e) {
            // Any Throwable from this block, such as one from startActivity, is printed and not
            // rethrown.
            e.printStackTrace();
        }
    }

    /**
     * These two helpers keep the empty view and the list from showing at the same time.
     */
    private void showEmptyView() {
        emptyView.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
    }

    private void showRecyclerView() {
        emptyView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
    }


    /**
     * Unlike populateAdapter, reuses the existing adapter and shows the list when rows exist; with
     * no adapter it shows the empty view.
     */
    public void refreshVideoList() {
        Log.i("ConvertedVideoFragment", "getAllTextFile");

        if (fileManager != null) {
            List<ConvertedVideo> tempList = new ArrayList<>(fileManager.getVideosByType(mediaType));
            if (tempList.size() > 0 && adapter != null) {
                Log.i("ConvertedVideoFragment", "[getAllTextFile]tempList ");
                showRecyclerView();
                items.clear();
                items.addAll(tempList);
                Log.i("ConvertedVideoFragment", "[getAllTextFile] " + tempList.toArray());
                if (adapter != null) adapter.notifyDataSetChanged();
                adapter.refreshVisibleList();
            } else {
                Log.e("ConvertedVideoFragment", "VideoFile not found.");
                showEmptyView();
            }
        }

    }


    @Override
    public void onDetach() {
        super.onDetach();
        // Clears the adapter from the view and from the field; onDestroy does the same, so
        // whichever of them runs first while an adapter is set does the work.
        if (adapter != null && recyclerView != null) {
            recyclerView.setAdapter(null);
            adapter = null;
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        if (adapter != null && items != null) {
            recyclerView.setAdapter(null);
            adapter = null;
        }
    }


    private void requestStoragePermissions() {
        if (!AppUtils.isContextAlive(activity)) return;

        // onSameThread makes Dexter deliver its callbacks on the thread that made the request.
        Dexter.withActivity(activity)
                .withPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE
                ).withListener(new MultiplePermissionsListener() {
            @Override
            public void onPermissionsChecked(MultiplePermissionsReport report) {// check if all permissions are granted

                // A full grant only logs, so the item has to be tapped again to act.
                if (report.areAllPermissionsGranted()) {
                    Log.i("ConvertedVideoFragment", "onPermissionsChecked: IF");

                }
                // Only a permanent denial, which the system prompt can no longer change, leads to
                // the settings dialog.
                if (report.isAnyPermissionPermanentlyDenied()) {
                    Log.i("ConvertedVideoFragment", "onPermissionsChecked: DENIED");
                    showPermissionDialog();
                }


            }

            @Override
            public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                // Goes straight on to the system prompt without showing a rationale.
                token.continuePermissionRequest();
            }
        }).withErrorListener(new PermissionRequestErrorListener() {
            @Override
            public void onError(DexterError error) {
                Log.i("ConvertedVideoFragment", "onError: Error ");
            }
        }).onSameThread().check();
    }


    /**
     * The positive button opens the app's settings page, whose return comes back as request 123.
     */
    private void showPermissionDialog() {
        if (!AppUtils.isContextAlive(activity)) return;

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
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });

        builder.show();
    }

    private void openAppSettings() {
        if (!AppUtils.isContextAlive(activity)) return;

        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
        intent.setData(uri);
        // Request code 123 makes onActivityResult run requestStoragePermissions again when the
        // user returns from settings.
        startActivityForResult(intent, 123);
    }


    /**
     * Does not start the editor itself: it hands the intent back as the host Activity's RESULT_OK
     * result and then finishes the host.
     */
    private void gotoBackgroundEditor(String mediaPath) {

        Log.i("ConvertedVideoFragment", "gotoEditor: " + mediaPath);

        // Portrait (1) when the sample is not wider than it is tall, else landscape (0)
        // Supply mediaPath and other relevant data to the editor screen
        int orientationResult = AppUtils.isContextAlive(activity)
                && (sampleWidth - sampleHeight) <= 0
                ? 1
                : 0;

        // A 1080 by 1920 sample gives -840, so 1 and BackgroundActivityPortrait; 1920 by 1080
        // gives 840, so 0; the default 0 by 0 sample gives 0, which counts as portrait.
        if (orientationResult == 1) {
            Intent intent = new Intent(hostActivity, BackgroundActivityPortrait.class);
            intent.putExtra("img_path", mediaPath);
            intent.putExtra("orientation", orientationResult);
            activity.setResult(Activity.RESULT_OK, intent);
            activity.finish();

        } else {
            Intent intent = new Intent(hostActivity, BackgroundActivityLandscape.class);
            intent.putExtra("img_path", mediaPath);
            intent.putExtra("orientation", orientationResult);
            activity.setResult(Activity.RESULT_OK, intent);
            activity.finish();
        }
    }


    /**
     * The local orientation hides the field, so the value passed to newInstance plays no part
     * here. Portrait reaches EditorActivity only while AppConfig.ORIENTATION_PORTRAIT equals the
     * computed 1.
     */
    private void openEditor(TemplateJson obj, int reEditCode) {
        int orientation;
        if (obj != null) {
            // The editor finds its card by this id in the main json.
            obj.setTemp_unique_Id(1);
            // A 1920 by 1080 template gives 840, so 0 and LandScapEditorActivity; a square
            // template gives 0 and counts as portrait.
            orientation = obj.getWidth() - obj.getHeight() <= 0
                    ? 1
                    : 0;
            Log.e("ConvertedVideoFragment", "Orientation : " + orientation);
            if (AppUtils.isContextAlive(activity)) {
                if (orientation == AppConfig.ORIENTATION_PORTRAIT) {
                    // Both branches build the same bundle, and only the target activity differs.
                    Intent intent = new Intent(activity, EditorActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("orientation", orientation);
                    bundle.putInt("re_edit_id", reEditCode);
                    bundle.putInt("selected_json_id", obj.getTemp_unique_Id());
                    // main_json is built from a list that holds only this template.
                    bundle.putSerializable("main_json", SlideShowJson.createVideoJsonFromImages(new ArrayList<>(Collections.singletonList(obj))));
                    intent.putExtra("bundle", bundle);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(activity, LandScapEditorActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("orientation", orientation);
                    bundle.putInt("re_edit_id", reEditCode);
                    bundle.putInt("selected_json_id", obj.getTemp_unique_Id());
                    bundle.putSerializable("main_json", SlideShowJson.createVideoJsonFromImages(new ArrayList<>(Collections.singletonList(obj))));
                    intent.putExtra("bundle", bundle);
                    startActivity(intent);
                }
            }
        }
    }

    /**
     * Stores the new template in the database and opens it in the editor.
     */
    private void saveProjectAndEdit(TemplateJson templateJson) {
        // databaseHelper is only checked here; the insert itself goes through projectStore.
        if (databaseHelper != null && projectStore != null) {
            // The template is stored as Gson JSON, and the returned row id becomes re_edit_id; -1
            // is taken as a failed insert, and then nothing opens.
            int newDbId = Integer.valueOf(projectStore.insertJson(new Gson().toJson(templateJson)));
            if (newDbId != -1) {
                openEditor(templateJson, newDbId);
            }
        }
    }

    private void buildProjectAndEdit(boolean hasTrimmed, String pathUri) {
        // Needs a create-your-own request and a positive sample size: 1080 by 1920 with the flag
        // set builds a template, while the default 0 by 0 falls through to the background editor.
        if (sampleHeight > 0 && sampleWidth > 0 && isCreateYourOwn) {
            TemplateJson obj = new TemplateJson();
            obj.setWidth(sampleWidth);
            obj.setHeight(sampleHeight);
            obj.setIsOffline(1);
            obj.setIsFree(1);
            BackgroundJson bgJson = new BackgroundJson();
            // The video URI becomes the background image, with an empty colour string and empty
            // frame, text and sticker parts around it.
            bgJson.setBackgroundColor("");
            bgJson.setBackgroundImage(pathUri);
            obj.setBackgroundJson(bgJson);
            obj.setFrameJson(new FrameJson());
            obj.setTextJson(new ArrayList<>());
            obj.setImageStickerJson(new ArrayList<>());
            obj.setStickerJson(new ArrayList<>());
            saveProjectAndEdit(obj);
        } else {
            Log.i("ConvertedVideoFragment", "isSetJsonObj: isFromCreateYoutOwn: " + isCreateYourOwn);
            gotoBackgroundEditor(pathUri);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Two request codes come back here: 123 from the settings screen and 777 from
        // TrimmerActivity.
        switch (requestCode) {

            case 123:
                Log.i("ConvertedVideoFragment", "onActivityResult: RQ_CODE_STORAGE_PERMISSION :123");
                requestStoragePermissions();
                break;

            case 777:
                Log.i("ConvertedVideoFragment", "onActivityResult: TRIM_VIDEO_RESULT");
                if (resultCode == Activity.RESULT_OK && data != null) {
                    String trimmedVideoPath = data.getStringExtra("selected_trim_video");
                    String selectedMediaPath = data.getStringExtra("selected_video");
                    // Both extras must be non-empty; a cancelled trim or a missing extra ends here
                    // with no message to the user.
                    if (trimmedVideoPath != null && trimmedVideoPath.length() > 0 && selectedMediaPath != null && selectedMediaPath.length() > 0) {
                        File trimmedFile = new File(trimmedVideoPath);
                        // The duration and size of the trimmed file are only logged; unlike
                        // processSelectedVideo, no limit is checked here.
                        long videoDurMs = MediaFileUtils2.getDurationFromFile(hostActivity, trimmedFile);
                        Log.i("ConvertedVideoFragment", "onActivityResult: duration: " + videoDurMs);
                        long videoSizeKb = trimmedFile.length() / 1024; // calculating size in KB
                        Log.e("ConvertedVideoFragment", "Media captured @ " + trimmedVideoPath + "  isFileExist : " + new File(trimmedVideoPath).exists() + "  isSize : " + videoSizeKb);
                        hasTrimmed = true;
                        // Only the trimmed path is used from here on, turned into a URI as in the
                        // short-clip path.
                        processedPath = MediaFileUtils2.toFileUri(trimmedVideoPath);
                        buildProjectAndEdit(hasTrimmed, processedPath);
                    }
                }
                break;
            default:
                break;
        }
    }

}
