/*
 * Lays out a grid of audio and video tool cards and turns each tap into the right permission
 * check, interstitial ad, picker and editing screen. A tap stores selectedOption and adTarget.
 * Video taps pass a storage permission check, then either show a loaded interstitial after a short
 * countdown or go straight on, and gotoNextScreen opens the video picker. onVideosChosen copies
 * the pick into workPath and hands it to performVideoEdit or performVideo, which start the editor,
 * trimmer or merge screen, and trimmed results come back through onActivityResult into
 * performVideoEdit. Audio taps reach startAudioEdit, a guest session plus the audio picker, or the
 * recorder, and because results arrive in later callbacks these fields must keep their values
 * across each round trip.
 */
package unnamed;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.cardview.widget.CardView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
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
import com.ui.BusinessCardApplication;
import com.ui.activity.BaseFragmentActivity;
import com.ui.activity.ConvertedVideoActivity;
import com.ui.activity.ShareImgActivity;
import com.ui.audiovideoeditor.activity.AudioPickerMainActivity;
import com.ui.audiovideoeditor.activity.ConvertedAudioActivity;
import com.ui.audiovideoeditor.activity.FilterVideoActivity;
import com.ui.videotrimmer.TrimmerActivity;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import androidx.core.content.ContextCompat;

public class HomeVideoToolFragment extends DefaultFragment implements
    VideoPickerCallback, View.OnClickListener, ItemClickListener {

  /**
   * Request code handed to the audio picker builder in launchAudioPicker; onActivityResult has no
   * case for it, and its trimmed-audio branch keys on result code 44444 instead.
   */
  private final int requestCode = 111;
  /**
   * Created in onCreate from the host activity; onVideosChosen builds destination files with it,
   * and both copy methods fall back to a snackbar when it is null.
   */
  StorageHelper fileManager;
  private Activity baseActivity;
  private CardView mixAudioButton;
  private CardView mergeAudioButton;
  private CardView convertAudioButton;
  private CardView splitAudioButton;
  private CardView trimAudioButton;
  private CardView recordAudioButton;
  private CardView videoToGifButton;
  private CardView compressVideoButton;
  private CardView mergeVideoButton;
  private CardView trimVideoButton;
  private CardView speedVideoButton;
  private CardView videoToMp3Button;
  private CardView reverseVideoButton;
  private CardView changeMusicButton;
  private CardView audioFolderButton;
  private CardView videoFolderButton;
  private CardView filterVideoButton;
  private AdvertiseHandler advertiseHandler;
  private SlideShowUtility appPreferences;

  private ArrayList<String> selectedPaths = new ArrayList<>();
  private ArrayList<String> selectedNames = new ArrayList<>();

  /**
   * When true, goToShareScreen sets the share intent as the host activity's result instead of
   * starting it; this class never sets it to true, so the share screen is started.
   */
  private boolean returnResult = false;
  private int adTarget =
      0;  // 0 for default, 1 for video operations, 2 for audio operations
  /**
   * Clips from the latest pick, each pointing at its copy under workPath; rebuilt in
   * onVideosChosen and cleared by copyAllVideos after the merge screen starts.
   */
  private List<MergeClip> videoItems = new ArrayList<>();
  /**
   * Scratch folder for copied picks, set in onCreate; every copy target and MergeClip destination
   * is built by appending "/" and a display name to it.
   */
  String workPath = "";
  /**
   * Code of the tapped tool, with -1 before any tap. The numbers overlap between families, e.g. 2
   * is merge audio when adTarget is 2 and trim video when adTarget is 1, so it has to be read
   * together with adTarget; startAudioEdit and performVideoEdit each switch on it, and 11 means
   * merge videos.
   */
  private int selectedOption = -1;
  /**
   * Stays null for purchased users, because loadInterstitialAd runs only without a purchase; every
   * ad path null-checks it and then navigates directly.
   */
  private InterstitialAd interstitialAd;
  /**
   * Rebuilt by each pick method; onActivityResult builds a new one from the activity when a picker
   * result arrives while it is null.
   */
  private VideoPicker videoPicker;
  private boolean dontKeepActivitiesOn = false;

  /**
   * Countdown whose finish shows the interstitial; null for purchased users, in which case the
   * start, pause and resume helpers do nothing.
   */
  private CountdownTimer adTimer;
  /**
   * Serialized by Gson into the in-house ads JSON handed to the audio picker.
   */
  private ArrayList<AdItem> linkItems = new ArrayList<>();
  private int itemPosition;
  /**
   * These four are filled from the trimmed-audio result (result code 44444) just before the share
   * screen opens.
   */
  private float trimDuration = 0f;
  private String trimPath = "", trimTitle = "", originalPath = "", originalDisplayName = "";
  /**
   * totalDuration is the sum of the picked clips' durations and is sent to the merge screen under
   * "time".
   */
  private long totalDuration = 0, elapsedTime = 0;

  public HomeVideoToolFragment() {
    // Required empty public constructor
  }

  /**
   * Nearly every method reads baseActivity, so it is copied from the superclass's activity field
   * right after super.onAttach, before onCreate needs it.
   */
  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    baseActivity = activity;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // init is given the activity before getInstance is read; the ad handler and storage helper
    // below are built from the same activity.
    SlideShowUtility.init(baseActivity);
    appPreferences = SlideShowUtility.getInstance();
    advertiseHandler = new AdvertiseHandler(baseActivity);
    fileManager = new StorageHelper(baseActivity);

    // For a base path of "/data/x" this gives "/data/x/audioVideoTool".
    workPath = fileManager.getBasePath() + "/audioVideoTool";
    Log.i("HomeVideoToolFragment", "[onCreate] internal_path: " + workPath);
    hideAllDialogs();
  }

  /**
   * Only looks up the cards; click listeners are attached in onViewCreated.
   */
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {

    View v = inflater.inflate(R.layout.fragment_audio_video_tool, container, false);

    mixAudioButton = v.findViewById(R.id.BtnMixAudio);
    mergeAudioButton = v.findViewById(R.id.BtnMergeAudio);
    convertAudioButton = v.findViewById(R.id.BtnConvertAudio);
    splitAudioButton = v.findViewById(R.id.BtnSplitAudio);
    trimAudioButton = v.findViewById(R.id.BtnTrimAudio);
    recordAudioButton = v.findViewById(R.id.BtnRecordAudio);
    videoToGifButton = v.findViewById(R.id.BtnVideoToGIF);
    compressVideoButton = v.findViewById(R.id.BtnVideoCompress);
    mergeVideoButton = v.findViewById(R.id.BtnMergeVideo);
    trimVideoButton = v.findViewById(R.id.BtnTrimVideo);
    speedVideoButton = v.findViewById(R.id.BtnSpeedVideo);
    videoToMp3Button = v.findViewById(R.id.BtnVideoToMp3);
    reverseVideoButton = v.findViewById(R.id.BtnReverseVideo);
    changeMusicButton = v.findViewById(R.id.BtnChangeMusicVideo);
    filterVideoButton = v.findViewById(R.id.BtnFilterVideo);
    audioFolderButton = v.findViewById(R.id.BtnAudioFolder);
    videoFolderButton = v.findViewById(R.id.BtnVideoFolder);

    return v;
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    // Ads are set up only without a purchase; purchased users keep adTimer and interstitialAd
    // null, which every ad check treats as going straight on.
    if (!SessionManager.getInstance().isPurchased()) {
      createAdTimer();
      loadInterstitialAd();
      Log.i("HomeVideoToolFragment", "[onViewCreated] ");
    }

    mixAudioButton.setOnClickListener(this);
    mergeAudioButton.setOnClickListener(this);
    convertAudioButton.setOnClickListener(this);
    splitAudioButton.setOnClickListener(this);
    trimAudioButton.setOnClickListener(this);
    recordAudioButton.setOnClickListener(this);
    videoToGifButton.setOnClickListener(this);
    compressVideoButton.setOnClickListener(this);
    mergeVideoButton.setOnClickListener(this);
    trimVideoButton.setOnClickListener(this);
    speedVideoButton.setOnClickListener(this);
    videoToMp3Button.setOnClickListener(this);
    reverseVideoButton.setOnClickListener(this);
    changeMusicButton.setOnClickListener(this);
    filterVideoButton.setOnClickListener(this);
    audioFolderButton.setOnClickListener(this);
    videoFolderButton.setOnClickListener(this);
  }

  /**
   * Each card stores selectedOption, and adTarget for ad-gated tools, before any asynchronous
   * step, because the ad-close callback and the later picker and trimmer results read these fields
   * to decide where to go.
   */
  @Override
  public void onClick(View view) {
    switch (view.getId()) {
      // Video tools first check the Don't keep activities developer option: with it on, the system
      // destroys the activity once the picker opens, so selectedOption and adTarget would be lost
      // before the result returns; the warning offers that settings screen instead of starting the
      // flow.
      case R.id.BtnVideoToGIF:
        Log.i("HomeVideoToolFragment", "onClick: BtnVideoToGIF");
        selectedOption = 1;
        adTarget = 1;
        dontKeepActivitiesOn = KeyboardUtils.isDontKeepActivitiesOn(baseActivity);
        if (dontKeepActivitiesOn) {
          showDontKeepActivitiesWarning();
        } else {
          requestVideoPermissionAndPick();
        }
        break;

      // Audio tools set adTarget 2 so that, after an ad closes or when none is ready,
      // proceedAudioFlow calls startAudioEdit with this option.
      case R.id.BtnMergeAudio:
        Log.i("HomeVideoToolFragment", "onClick: BtnMergeAudio");
        selectedOption = 2;
        adTarget = 2;
        checkAdAndProceed();
        break;

      case R.id.BtnConvertAudio:
        Log.i("HomeVideoToolFragment", "onClick: Convert Audio --->> ");
        selectedOption = 3;
        adTarget = 2;
        checkAdAndProceed();
        Log.i("HomeVideoToolFragment", "onClick: BtnConvertAudio");
        break;

      case R.id.BtnTrimVideo:
        Log.i("HomeVideoToolFragment", "onClick: BtnTrimVideo");
        selectedOption = 2;
        adTarget = 1;
        dontKeepActivitiesOn = KeyboardUtils.isDontKeepActivitiesOn(baseActivity);
        if (dontKeepActivitiesOn) {
          showDontKeepActivitiesWarning();
        } else {
          requestVideoPermissionAndPick();
        }
        break;

      case R.id.BtnVideoCompress:
        Log.i("HomeVideoToolFragment", "onClick: BtnVideoCompress");
        selectedOption = 3;
        adTarget = 1;
        dontKeepActivitiesOn = KeyboardUtils.isDontKeepActivitiesOn(baseActivity);
        if (dontKeepActivitiesOn) {
          showDontKeepActivitiesWarning();
        } else {
          requestVideoPermissionAndPick();
        }
        break;

      case R.id.BtnSplitAudio:
        Log.i("HomeVideoToolFragment", "onClick: BtnSplitAudio");
        selectedOption = 4;
        adTarget = 2;
        checkAdAndProceed();
        break;

      // Trim audio skips the ad gate and needs a session token for the audio picker's catalog
      // calls; ensureSessionOrLaunch logs in as a guest first when no token is stored.
      case R.id.BtnTrimAudio:
        Log.i("HomeVideoToolFragment", "onClick: BtnTrimAudio");
        selectedOption = 5;
        ensureSessionOrLaunch();
        break;

      // Mix audio calls startAudioEdit directly, so no interstitial is shown even though adTarget
      // is set to 2.
      case R.id.BtnMixAudio:
        Log.i("HomeVideoToolFragment", "onClick: BtnMixAudio");
        selectedOption = 1;
        adTarget = 2;
        startAudioEdit();
        break;

      case R.id.BtnSpeedVideo:
        Log.i("HomeVideoToolFragment", "onClick: BtnSpeedVideo");
        selectedOption = 6;
        adTarget = 1;
        dontKeepActivitiesOn = KeyboardUtils.isDontKeepActivitiesOn(baseActivity);
        if (dontKeepActivitiesOn) {
          showDontKeepActivitiesWarning();
        } else {
          requestVideoPermissionAndPick();
        }
        break;

      case R.id.BtnVideoToMp3:
        Log.i("HomeVideoToolFragment", "onClick: BtnVideoToMp3");
        selectedOption = 8;
        adTarget = 1;
        dontKeepActivitiesOn = KeyboardUtils.isDontKeepActivitiesOn(baseActivity);
        if (dontKeepActivitiesOn) {
          showDontKeepActivitiesWarning();
        } else {
          requestVideoPermissionAndPick();
        }
        break;

      case R.id.BtnFilterVideo:
        Log.i("HomeVideoToolFragment", "onClick: BtnFilterVideo");
        selectedOption = 5;
        adTarget = 1;
        dontKeepActivitiesOn = KeyboardUtils.isDontKeepActivitiesOn(baseActivity);
        if (dontKeepActivitiesOn) {
          showDontKeepActivitiesWarning();
        } else {
          requestVideoPermissionAndPick();
        }
        break;

      case R.id.BtnMergeVideo:
        Log.i("HomeVideoToolFragment", "onClick: BtnMergeVideo");
        selectedOption = 11;
        adTarget = 1;
        dontKeepActivitiesOn = KeyboardUtils.isDontKeepActivitiesOn(baseActivity);
        if (dontKeepActivitiesOn) {
          showDontKeepActivitiesWarning();
        } else {
          requestVideoPermissionAndPick();
        }
        break;

      // Recording asks for the microphone as well as both storage permissions, and openRecorder
      // starts only when all three are granted.
      case R.id.BtnRecordAudio:
        Log.i("HomeVideoToolFragment", "onClick: BtnRecordAudio");
        selectedOption = 6;
        requestRecordAudioPermission();
        break;

      case R.id.BtnReverseVideo:
        Log.i("HomeVideoToolFragment", "[gotoNextScreen] BtnReverseVideo");
        selectedOption = 7;
        adTarget = 1;
        dontKeepActivitiesOn = KeyboardUtils.isDontKeepActivitiesOn(baseActivity);
        if (dontKeepActivitiesOn) {
          showDontKeepActivitiesWarning();
        } else {
          requestVideoPermissionAndPick();
        }
        break;

      case R.id.BtnChangeMusicVideo:
        Log.i("HomeVideoToolFragment", "[gotoNextScreen] BtnChangeMusicVideo");
        selectedOption = 9;
        adTarget = 1;
        dontKeepActivitiesOn = KeyboardUtils.isDontKeepActivitiesOn(baseActivity);
        if (dontKeepActivitiesOn) {
          showDontKeepActivitiesWarning();
        } else {
          requestVideoPermissionAndPick();
        }
        break;

      // Folder cards pass 2 for the audio output list and 1 for the video output list, the values
      // openConvertedFolder switches on.
      case R.id.BtnAudioFolder:
        openStorageFolder(2);
        Log.i("HomeVideoToolFragment", "onClick: BtnAudioFolder");
        break;

      case R.id.BtnVideoFolder:
        openStorageFolder(1);
        Log.i("HomeVideoToolFragment", "onClick: BtnVideoFolder");
        break;
    }
  }

  /**
   * Opens an output folder only when both storage permissions are granted. The two report checks
   * are independent: a denial that is not permanent triggers neither, so nothing happens, while a
   * permanent denial offers the app settings screen.
   */
  private void openStorageFolder(int type) {
    if (AppUtils.isContextAlive(baseActivity)) {
      Dexter.withActivity(baseActivity)
          .withPermissions(
              Manifest.permission.READ_EXTERNAL_STORAGE,
              Manifest.permission.WRITE_EXTERNAL_STORAGE
          )
          .withListener(
              new MultiplePermissionsListener() {
                @Override
                public void onPermissionsChecked(
                    MultiplePermissionsReport multiplePermissionsReport
                ) {
                  if (multiplePermissionsReport.areAllPermissionsGranted()) {
                    Log.i("HomeVideoToolFragment", "onPermissionsChecked: IF");

                    openConvertedFolder(type);
                  }

                  if (multiplePermissionsReport.isAnyPermissionPermanentlyDenied()) {
                    // show alert dialog navigating to Settings
                    showPermissionDeniedDialog(0);
                    Log.i("HomeVideoToolFragment", "onPermissionsChecked: DENIED");
                  }
                }

                // Continuing the request lets the system prompt appear again rather than stopping
                // at a rationale.
                @Override
                public void onPermissionRationaleShouldBeShown(
                    List<PermissionRequest> list, PermissionToken permissionToken
                ) {
                  permissionToken.continuePermissionRequest();
                }
              }
          )
          .withErrorListener(
              new PermissionRequestErrorListener() {
                @Override
                public void onError(DexterError dexterError) {
                  Log.i("HomeVideoToolFragment", "onError: Error ");
                }
              }
          )
          .onSameThread()
          .check();
    }
  }

  /**
   * The dialog cannot be dismissed by tapping outside, so the user must choose: MODIFY NOW opens
   * developer settings with NO_HISTORY so that screen leaves no back-stack entry, and Cancel only
   * closes the dialog without starting the tool.
   */
  public void showDontKeepActivitiesWarning() {
    if (AppUtils.isContextAlive(baseActivity)) {
      ConfirmDialog confirmDialog = ConfirmDialog.newInstance(
          "Developer Options Detected!",
          "To avoid app malfunction, please disable option [Don't keep activities]",
          "MODIFY NOW", "Cancel"
      );
      confirmDialog.setCancelable(false);
      confirmDialog.setCallback(
          new DialogCallback() {
            @Override
            public void onDialogClick(DialogInterface dialog, int which, Object data) {
              // Only the positive button acts; the tool flow is not started from here, so the user
              // taps the card again after changing the option.
              if (which == DialogInterface.BUTTON_POSITIVE) {
                Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS);
                intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                baseActivity.startActivity(intent);
              }
            }
          }
      );
      ConfirmDialog.show(confirmDialog, baseActivity);
    }
  }

  /**
   * Pairs with onPause: the countdown that ends in interstitialAd.show() is paused when the
   * fragment pauses and resumed here.
   */
  @Override
  public void onResume() {
    super.onResume();
    Log.i("HomeVideoToolFragment", "[onResume] HomeVideoTool");
    resumeAdTimer();
  }

  @Override
  public void onPause() {
    super.onPause();
    pauseAdTimer();
  }

  /**
   * The ad unit comes from a string resource; the first load is requested at once, and the
   * listener set afterwards drives navigation when the ad closes.
   */
  private void loadInterstitialAd() {
    Log.i("HomeVideoToolFragment", "[loadInterstitialAd] ");

    interstitialAd = new InterstitialAd(baseActivity);
    interstitialAd.setAdUnitId(getString(R.string.interstitial_ad1_card_click));
    requestNewInterstitial();

    interstitialAd.setAdListener(
        new AdListener() {
          // Closing the ad is where a gated tap continues: a fresh ad is requested for the next
          // tap, then adTarget 1 goes on to the video picker and adTarget 2 to the audio editor.
          @Override
          public void onAdClosed() {
            super.onAdClosed();
            Log.i("HomeVideoToolFragment", "mInterstitialAd - onAdClosed()");
            requestNewInterstitial();
            if (adTarget == 1) {
              Log.i("HomeVideoToolFragment", "onAdClosed: ............");
              gotoNextScreen();
            } else if (adTarget == 2) {
              Log.i("HomeVideoToolFragment", "onAdClosed: audio ads====>>");
              proceedAudioFlow();
            }
          }

          @Override
          public void onAdFailedToLoad(int errorCode) {
            super.onAdFailedToLoad(errorCode);
            Log.i("HomeVideoToolFragment", "mInterstitialAd - onAdFailedToLoad()");
          }

          @Override
          public void onAdLeftApplication() {
            super.onAdLeftApplication();
            Log.i("HomeVideoToolFragment", "mInterstitialAd - onAdLeftApplication()");
          }

          // The progress shown by the ad gate stays up through the countdown and is dismissed only
          // when the ad actually opens.
          @Override
          public void onAdOpened() {
            super.onAdOpened();
            Log.i("HomeVideoToolFragment", "mInterstitialAd - onAdOpened()");
            dismissProgress();
          }

          @Override
          public void onAdLoaded() {
            super.onAdLoaded();
            Log.i("HomeVideoToolFragment", "mInterstitialAd - onAdLoaded()");
          }
        }
    );
  }

  /**
   * Skips the request while one is already loading, so repeated taps do not stack loads, and needs
   * the advertise handler to build the request.
   */
  private void requestNewInterstitial() {
    Log.i("HomeVideoToolFragment", "[requestNewInterstitial] ");
    if (interstitialAd != null && !interstitialAd.isLoading()) {
      if (advertiseHandler != null) {
        interstitialAd.loadAd(advertiseHandler.buildAdRequest());
      }
    }
  }

  /**
   * Ad gate for the audio tools. Purchased users go straight to proceedAudioFlow; otherwise a
   * loaded ad is shown after the countdown and the flow resumes in onAdClosed, while an unloaded
   * ad triggers a fresh load and an immediate proceedAudioFlow. Only adTarget 2 continues here,
   * and all three callers set it to 2 just before.
   */
  public void checkAdAndProceed() {
    if (SessionManager.getInstance().isPurchased()) {
      if (adTarget == 2) {
        proceedAudioFlow();
      }
      return;
    }
    if (interstitialAd != null && interstitialAd.isLoaded()) {
      showProgressWithMessageRes(R.string.loading_ad);
      startAdTimer();
    } else {
      Log.e("HomeVideoToolFragment", "mInterstitialAd not loaded yet.");
      requestNewInterstitial();
      if (adTarget == 2) {
        proceedAudioFlow();
      }
    }
  }

  /**
   * Continues a video tool: merge (11) opens the multi-select picker and any other option the
   * single picker; when adTarget is not 1 it does nothing.
   */
  public void gotoNextScreen() {
    Log.i("HomeVideoToolFragment", "gotoNextScreen: ");

    if (adTarget == 1) {

      if (selectedOption == 11) {
        Log.i("HomeVideoToolFragment", "gotoNextScreen: Multiple Image ==>>");
        pickMultipleVideos();
      } else {
        Log.i("HomeVideoToolFragment", "gotoNextScreen: Single Image ==>>");
        pickSingleVideo();
      }
    }
  }

  /**
   * Called after the audio ad gate; the adTarget check keeps it from opening an audio screen when
   * the last tap was a video tool.
   */
  public void proceedAudioFlow() {
    if (adTarget == 2) {
      startAudioEdit();
    }
  }

  /**
   * Starts the audio screen for selectedOption only while the activity is alive and the fragment
   * attached. Mix (1), split (4) and convert (3) open the audio picker with the option as
   * audio_opt, merge (2) opens the host activity for a result, and any other value does nothing.
   */
  private void startAudioEdit() {
    if (AppUtils.isContextAlive(baseActivity) && isAdded()) {
      switch (selectedOption) {
        case 1://MIX AUDIO....................
        case 4://SPLIT AUDIO....................

          Log.i("HomeVideoToolFragment", "audioEdit: selected opt1..." + selectedOption);
          Intent intent = new Intent(baseActivity, AudioPickerMainActivity.class);
          intent.putExtra("audio_opt", selectedOption);
          intent.putExtra("is_from_reverse", true);
          startActivity(intent);
          break;

        case 2://MERGE AUDIO....................
          Log.i("HomeVideoToolFragment", "audioEdit: selected opt1..." + selectedOption);

          Intent intent1 = new Intent(baseActivity, BaseFragmentActivity.class);

          intent1.putExtra("audio_opt", selectedOption);
          intent1.putExtra("EXTRA_FRAGMENT_SIGNUP", 7);
          // The merge screen's reply comes back under 4256, where onActivityResult reads
          // MERGE_FILE_OUTPUT_PATH when the result code is 1.
          startActivityForResult(intent1, 4256);

          Log.i("HomeVideoToolFragment", "[onClick] after");
          break;

        case 3://Convert AUDIO....................
          Log.i("HomeVideoToolFragment", "audioEdit: selected opt==" + selectedOption);
          Intent intent2 = new Intent(baseActivity, AudioPickerMainActivity.class);
          intent2.putExtra("audio_opt", selectedOption);
          intent2.putExtra("is_from_reverse", true);
          startActivity(intent2);
          break;
      }
    }
  }

  /**
   * Builds two JSON payloads with Gson, the sub-category request for the catalog calls and the
   * in-house ads list, then configures and starts the audio picker with the session token, the
   * ad-free flag and request code 111.
   */
  private void launchAudioPicker(String sessionToken) {
    hideAllDialogs();
    // The sub-category id comes from a string resource, so the catalog the picker lists depends on
    // that resource.
    SubCategoryRequest subCategoryRequest = new SubCategoryRequest();
    subCategoryRequest.setSubCategoryId(getString(R.string.audio_sub_cat_id));
    Gson gson = new Gson();
    String requestJson = gson.toJson(subCategoryRequest);
    Log.i(
        "HomeVideoToolFragment",
        "initServerParameter():token : " + sessionToken + "\n Request json:" + requestJson
    );

    CatalogRequest2 data = new CatalogRequest2();
    CatalogRequest2.CatalogData catalogData = new CatalogRequest2.CatalogData();
    catalogData.setLinkList(linkItems);
    data.setData(catalogData);
    String catalogJson = new Gson().toJson(data);

    // Picked audio is stored in the folder returned by MediaFileUtils2.createExternalFolder, and
    // setShowRecorder(true) lets the picker offer recording as well.
    AudioPickerBuilder.with(HomeVideoToolFragment.this)
        .setToolbarTitleColor(ContextCompat.getColor(baseActivity, R.color.obaudiopicker_color_toolbar_title))
        .setBackIcon(R.drawable.ic_back_white)
        .setTitleRes(R.string.app_name)
        .setCatalogUrl("https://backend.example/api/public/api/getCatalogBySubCategoryId")
        .setAudioUrl("https://backend.example/api/public/api/getAudioByCatalogId")
        .setToken(sessionToken)
        .setCatalogRequestJson(requestJson)
        .setAudioFolder(MediaFileUtils2.createExternalFolder(BusinessCardApplication.audioFolder))
        .setAdFree(SessionManager.getInstance().isPurchased())
        .setTestDeviceIds(AdvertiseHandler.testDeviceIds)
        .setInHouseAdsJson(catalogJson)
        .setShowRecorder(true)
        .setRequestCode(requestCode)
        .start();
  }

  /**
   * Guest login whose session token is stored in SessionManager before the audio picker opens, so
   * later taps reuse it through ensureSessionOrLaunch. An empty token or a network error hides the
   * progress and shows a snackbar anchored on a card, the error text coming from ErrorMessages.
   */
  private void ensureSession() {
    // The progress shown here is hidden by launchAudioPicker on success or by either failure
    // branch.
    showProgress();
    Log.i("HomeVideoToolFragment", "API_TO_CALL: https://backend.example/api/public/api/doLoginForGuest");
    GsonRequest<GuestLoginResponse> req = new GsonRequest<>(
        Request.Method.POST, "https://backend.example/api/public/api/doLoginForGuest", "{}",
        GuestLoginResponse.class, null,
        new Response.Listener<GuestLoginResponse>() {
          @Override
          public void onResponse(GuestLoginResponse response) {
            Log.i("HomeVideoToolFragment", "doGuestLogin()" + (response.getResponse() != null ? response.getResponse().getSessionToken() : null));
            // The picker opens only for a non-empty token. Otherwise the progress is hidden and a
            // message is shown.
            if (response.getResponse() != null &&
                response.getResponse().getSessionToken() != null &&
                response.getResponse().getSessionToken().length() > 0) {
              String token = response.getResponse().getSessionToken();
              SessionManager.getInstance().setSessionToken(token);
              launchAudioPicker(token);
            } else {
              hideAllDialogs();
              if (AppUtils.isContextAlive(baseActivity)) {
                Snackbar.make(audioFolderButton, "Please try again.", Snackbar.LENGTH_LONG)
                    .show();
              }
            }
          }
        },
        new Response.ErrorListener() {
          @Override
          public void onErrorResponse(VolleyError error) {
            Log.e("HomeVideoToolFragment", "doGuestLogin  Response:" + error.getMessage());
            hideAllDialogs();
            if (AppUtils.isContextAlive(baseActivity)) {
              String errorMsg = ErrorMessages.getErrorMessage(error, baseActivity);
              Log.e("HomeVideoToolFragment", "getAllBgImageRequest Response:" + errorMsg);
              Snackbar.make(audioFolderButton, errorMsg, Snackbar.LENGTH_LONG)
                  .show();
            }
          }
        });

    if (AppUtils.isContextAlive(baseActivity)) {
      // Caching is off so each login reaches the server. The retry policy uses
      // AppConfig.REQUEST_TIMEOUT with one retry and a backoff multiplier of 1, so the retry gets
      // the same timeout.
      req.setShouldCache(false);
      req.setRetryPolicy(new
          DefaultRetryPolicy(AppConfig.REQUEST_TIMEOUT, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
      RequestQueueManager.getInstance(baseActivity).addToRequestQueue(req);
    }
  }

  /**
   * A stored token counts only when non-empty; null or "" triggers a fresh guest login, any other
   * value opens the picker at once.
   */
  private void ensureSessionOrLaunch() {
    String token = SessionManager.getInstance().getSessionToken();
    if (token == null || token.length() <= 0) {
      ensureSession();
    } else {
      launchAudioPicker(token);
    }
  }

  /**
   * Same permission flow as openStorageFolder with RECORD_AUDIO added, ending in openRecorder on a
   * full grant.
   */
  private void requestRecordAudioPermission() {
    if (AppUtils.isContextAlive(baseActivity)) {
      Dexter.withActivity(baseActivity)
          .withPermissions(
              Manifest.permission.RECORD_AUDIO,
              Manifest.permission.READ_EXTERNAL_STORAGE,
              Manifest.permission.WRITE_EXTERNAL_STORAGE

          )
          .withListener(
              new MultiplePermissionsListener() {
                @Override
                public void onPermissionsChecked(
                    MultiplePermissionsReport multiplePermissionsReport
                ) {
                  if (multiplePermissionsReport.areAllPermissionsGranted()) {
                    Log.i("HomeVideoToolFragment", "onPermissionsChecked: IF");
                    Log.i("HomeVideoToolFragment", "onClick: =======permission======= ");
                    openRecorder();
                  }

                  if (multiplePermissionsReport.isAnyPermissionPermanentlyDenied()) {
                    // show alert dialog navigating to Settings
                    Log.i("HomeVideoToolFragment", "onPermissionsChecked: DENIED");

                    showPermissionDeniedDialog(0);
                  }
                }

                @Override
                public void onPermissionRationaleShouldBeShown(
                    List<PermissionRequest> list, PermissionToken permissionToken
                ) {
                  permissionToken.continuePermissionRequest();
                }
              }
          )
          .withErrorListener(
              new PermissionRequestErrorListener() {
                @Override
                public void onError(DexterError dexterError) {
                  Log.i("HomeVideoToolFragment", "onError: Error ");
                }
              }
          )
          .onSameThread()
          .check();
    }
  }

  /**
   * Opens the host activity with EXTRA_FRAGMENT_SIGNUP set to 8; reached from the Dexter grant and
   * from the 456 permission result.
   */
  private void openRecorder() {
    Intent intent = new Intent(baseActivity, BaseFragmentActivity.class);
    intent.putExtra("EXTRA_FRAGMENT_SIGNUP", 8);
    startActivity(intent);
  }

  /**
   * The type picks the request code for the settings screen, 1 for 456 and 0 for 123; all three
   * callers in this class pass 0. Both buttons cancel the dialog first.
   */
  private void showPermissionDeniedDialog(final int type) {
    if (AppUtils.isContextAlive(baseActivity)) {
      AlertDialog.Builder builder = new AlertDialog.Builder(baseActivity);
      builder.setTitle("Need Permissions");
      builder.setMessage(
          "This app needs permission to use this feature. You can grant them in app settings."
      );
      builder.setPositiveButton(
          "GOTO SETTINGS", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
              dialog.cancel();
              if (type == 1) {
                openAppSettingsForRecord();
              } else if (type == 0) {
                openAppSettings();
              }
            }
          }
      );
      builder.setNegativeButton(
          "Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
              dialog.cancel();
            }
          }
      );

      builder.show();
    }
  }

  /**
   * Opens this app's details page in system settings from a "package" URI of the host's package
   * name; it differs from openAppSettings only in request code.
   */
  private void openAppSettingsForRecord() {
    if (AppUtils.isContextAlive(baseActivity)) {
      Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
      Uri uri = Uri.fromParts("package", baseActivity.getPackageName(), null);
      intent.setData(uri);
      startActivityForResult(intent, 456);
    }
  }

  private void openAppSettings() {
    if (AppUtils.isContextAlive(baseActivity)) {
      Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
      Uri uri = Uri.fromParts("package", baseActivity.getPackageName(), null);
      intent.setData(uri);
      startActivityForResult(intent, 123);
    }
  }

  /**
   * Entry point of every video tool. With storage granted, purchased users go straight to
   * gotoNextScreen; otherwise a loaded interstitial is shown after the countdown and navigation
   * resumes in onAdClosed, while a missing ad triggers a reload and immediate navigation. A
   * permanent denial offers app settings.
   */
  private void requestVideoPermissionAndPick() {
    if (AppUtils.isContextAlive(baseActivity)) {
      Dexter.withActivity(baseActivity)
          .withPermissions(
              Manifest.permission.READ_EXTERNAL_STORAGE,
              Manifest.permission.WRITE_EXTERNAL_STORAGE
          )
          .withListener(
              new MultiplePermissionsListener() {
                @Override
                public void onPermissionsChecked(
                    MultiplePermissionsReport multiplePermissionsReport
                ) {
                  if (multiplePermissionsReport.areAllPermissionsGranted()) {
                    Log.i("HomeVideoToolFragment", "onPermissionsChecked: IF");

                    // Returning here only skips the denial check, which cannot match once every
                    // permission is granted.
                    if (SessionManager.getInstance().isPurchased()) {
                      Log.i("HomeVideoToolFragment", "onPermissionsChecked: isPurchasedAdFree");
                      gotoNextScreen();
                      return;
                    } else {
                      if (interstitialAd != null && interstitialAd.isLoaded()) {
                        // Dismiss progress when ad opened...
                        showProgressWithMessageRes(R.string.loading_ad);
                        startAdTimer();
                      } else {
                        // Going to next Activity directly.
                        requestNewInterstitial();
                        Log.e("HomeVideoToolFragment", "mInterstitialAd not loaded yet");
                        gotoNextScreen();
                      }
                    }
                  }

                  if (multiplePermissionsReport.isAnyPermissionPermanentlyDenied()) {
                    // show alert dialog navigating to Settings
                    Log.i("HomeVideoToolFragment", "onPermissionsChecked: DENIED");
                    showPermissionDeniedDialog(0);
                  }
                }

                @Override
                public void onPermissionRationaleShouldBeShown(
                    List<PermissionRequest> list, PermissionToken permissionToken
                ) {
                  permissionToken.continuePermissionRequest();
                }
              }
          )
          .withErrorListener(
              new PermissionRequestErrorListener() {
                @Override
                public void onError(DexterError dexterError) {
                  Log.i("HomeVideoToolFragment", "onError: Error ");
                }
              }
          )
          .onSameThread()
          .check();
    }
  }

  /**
   * Handles two request codes; any other code is passed to the superclass.
   */
  @Override
  public void onRequestPermissionsResult(
      int permissionRequestCode, String[] permissions, int[] grantResults
  ) {
    switch (permissionRequestCode) {
      case 123:
        // Both storage permissions start as granted and are then overwritten by the reported
        // results, so one missing from the arrays counts as granted. For permissions [READ] with
        // results [DENIED], READ ends denied and the alert shows; with empty arrays both stay
        // granted and the ad gate runs.
        Map<String, Integer> perms = new HashMap<>();
        // Initial
        perms.put(android.Manifest.permission.READ_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
        perms.put(android.Manifest.permission.WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);

        // Fill with actual results from user
        Log.e("HomeVideoToolFragment", "total permission: " + permissions.length);
        // grantResults is indexed in step with permissions, so both arrays must have the same
        // length.
        for (int i = 0; i < permissions.length; i++) {
          perms.put(permissions[i], grantResults[i]);
        }
        if (perms.get(android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
            && perms.get(android.Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
          // All Permissions Granted
          Log.i("HomeVideoToolFragment", "Permission Granted");
          // Same ad gate as requestVideoPermissionAndPick, ending in gotoNextScreen either
          // directly or after the ad closes.
          if (SessionManager.getInstance().isPurchased()) {
            gotoNextScreen();
          } else {
            if (interstitialAd != null && interstitialAd.isLoaded()) {
              // Dismiss progress when ad opened...
              showProgressWithMessageRes(R.string.loading_ad);
              startAdTimer();
            } else {
              // Going to next Activity directly.
              requestNewInterstitial();
              Log.e("HomeVideoToolFragment", "mInterstitialAd not loaded yet");
              gotoNextScreen();
            }
          }
        } else {
          // Permission Denied
          new AlertDialog.Builder(baseActivity)
              .setTitle("Alert")
              .setMessage("Permission Denied.")
              .setCancelable(false)
              .setPositiveButton(
                  "Ok",
                  new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    }
                  }
              )
              .show();
        }
        break;

      // Only the first result is checked; empty arrays, as on a cancelled request, count as
      // denied.
      case 456:
        // If request is cancelled, the result arrays are empty.
        if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
          Log.i("HomeVideoToolFragment", "PERMISSION_GRANTED");
          openRecorder();
        } else {
          Log.i("HomeVideoToolFragment", "PERMISSION_DENIED");
          new AlertDialog.Builder(baseActivity)
              .setTitle("Alert")
              .setMessage("Permission Denied.")
              .setCancelable(false)
              .setPositiveButton(
                  "Ok",
                  new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                    }
                  }
              )
              .show();
        }
      default:
        super.onRequestPermissionsResult(permissionRequestCode, permissions, grantResults);
    }
  }

  /**
   * Share screen for a trimmed audio file, marked with audio_opt 5 and is_from_video 1. Any
   * throwable, such as getResources failing on a detached fragment, is caught and a snackbar shown
   * instead.
   */
  private void goToShareScreen(String trimPath) {
    try {
      Log.i("HomeVideoToolFragment", "goToShareScreen: ");
      Intent intent = new Intent(baseActivity, ShareImgActivity.class);
      intent.putExtra("img_path", trimPath);
      intent.putExtra("orientation", getResources().getConfiguration().orientation);
      intent.putExtra("audio_opt", 5);
      intent.putExtra("is_from_video", 1);
      Log.i("HomeVideoToolFragment", "goToShareScreen: " + returnResult);
      if (returnResult) {
        baseActivity.setResult(Activity.RESULT_OK, intent);
      } else {
        startActivity(intent);
      }
    } catch (Throwable t) {
      t.printStackTrace();
      Snackbar.make(audioFolderButton, "Please try again.", Snackbar.LENGTH_SHORT)
          .show();
    }
  }

  /**
   * The switch covers the video picker (5333), merge audio (4256), the plain trimmer (777), the
   * GIF, reverse and filter trimmer (888) and 570; the trimmed-audio result is matched afterwards
   * by result code, whatever the request code.
   */
  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    Log.i("HomeVideoToolFragment", "onActivityResult: callback");
    switch (requestCode) {
      case 5333:
        switch (resultCode) {
          case Activity.RESULT_OK:
            if (data != null) {
              Log.i("HomeVideoToolFragment", "[onActivityResult]  RESULT_OK");
              // When no picker exists, a new one built from the activity with this fragment as
              // callback receives the data, so onVideosChosen still runs.
              if (videoPicker == null && AppUtils.isContextAlive(baseActivity)) {
                Log.i("HomeVideoToolFragment", "[onActivityResult]  videoPicker null");
                videoPicker = new VideoPicker(baseActivity);
                videoPicker.setCallback(this);
              }
              Log.i("HomeVideoToolFragment", "[onActivityResult] submit data");
              videoPicker.handleResult(data);
            } else {
              Log.i("HomeVideoToolFragment", "[onActivityResult] Data null");
              hideAllDialogs();
            }
            break;
          case Activity.RESULT_CANCELED:
            Log.i("HomeVideoToolFragment", "[onActivityResult] Result Null");
            hideAllDialogs();
            super.onActivityResult(requestCode, resultCode, data);
            break;
        }
        // continues into the merge file check below

      case 4256:
        // Result code 1 with data carries the merged audio path under MERGE_FILE_OUTPUT_PATH; it
        // is read and logged here.
        if (resultCode == 1 && data != null) {
          Log.d(
              "HomeVideoToolFragment", "onActivityResult: REQUEST_CODE_RETURN_MERGE_FILE" + data.getStringExtra(
                  "MERGE_FILE_OUTPUT_PATH")
          );
          String mergeOutputPath = data.getStringExtra("MERGE_FILE_OUTPUT_PATH");
        }

        break;

      // Result of startTrimActivity: the output and source paths must both be non-empty and the
      // output file must exist before the share screen opens; otherwise nothing is shown.
      case 777:
        if (resultCode == Activity.RESULT_OK) {
          String selectedPath = data.getStringExtra("selected_trim_video");
          String originalPath = data.getStringExtra("selected_video");
          if (selectedPath != null && selectedPath.length() > 0 && originalPath != null && originalPath.length() > 0) {
            File exitFile = new File(selectedPath);
            if (exitFile.exists()) {
              // Integer division, so a 5,000-byte file logs as 4 KB.
              long size = (long) exitFile.length() / 1024;
              Log.e(
                  "HomeVideoToolFragment", "RQ_CODE_TRIM_VIDEO_RESULT is " + selectedPath +
                      "\tisFileExist : " + new File(selectedPath).exists() +
                      "\tSize : " + size
              );
              openShareScreen(selectedPath);
            } else {
              Log.i("HomeVideoToolFragment", "onActivityResult: No File Found");
            }
          }
        }
        break;

      // Trimmer result for the GIF, reverse and filter limits; the trimmed file goes back through
      // performVideoEdit with the same selectedOption, where a file within the limit goes on to
      // the editor.
      case 888:
        if (resultCode == Activity.RESULT_OK) {
          String selectedPath = data.getStringExtra("selected_trim_video");
          if (selectedPath != null && selectedPath.length() > 0) {
            File exitFile = new File(selectedPath);
            if (exitFile.exists()) {
              // Duration and size are computed only for the log line.
              long trimmedDuration = MediaFileUtils2.getMediaDuration(baseActivity, exitFile) / 1000;
              long lengthInBytes = exitFile.length();
              long size = lengthInBytes / 1024;
              Log.e(
                  "HomeVideoToolFragment", "RQ_CODE_TRIM_GIF_RESULT is " + selectedPath +
                      "\nisFileExist : " + new File(selectedPath).exists() +
                      "\nlengthInBytes : " + lengthInBytes +
                      "\ndurationInSec is " + trimmedDuration +
                      "\nsize(kb) : " + size
              );
              Log.e(
                  "HomeVideoToolFragment", "RQ_CODE_TRIM_GIF_RESULT is " + selectedPath +
                      "\tisFileExist : " + new File(selectedPath).exists()
              );
              performVideoEdit(selectedPath);
            }
          }
        }
        break;

      // Runs the storage permission and pick flow again, reusing the stored selectedOption and
      // adTarget.
      case 570:
        requestVideoPermissionAndPick();
        break;
    }

    // A result code of 44444 with TRIM_FILE_PATH stores the path, title and duration, which fall
    // back to "" and 0 when their extras are missing, and opens the share screen.
    if (resultCode == 44444) {
      Log.i("HomeVideoToolFragment", "trimmer audio");
      if (data != null && data.hasExtra("TRIM_FILE_PATH")) {
        String trimPath = data.getStringExtra("TRIM_FILE_PATH");
        int trimPathDuration = 0;
        if (data.hasExtra("TRIM_FILE_DURATION")) {
          trimPathDuration = data.getIntExtra("TRIM_FILE_DURATION", 0);
        }
        Log.i(
            "HomeVideoToolFragment",
            "onActivityResult():: trimPath: " + trimPath + "\ttrimPathDuration: " + trimPathDuration
        );
        String trimTitle = "";
        if (data.hasExtra("TRIM_FILE_TITLE")) {
          trimTitle = data.getStringExtra("TRIM_FILE_TITLE");
        }
        Log.i(
            "HomeVideoToolFragment",
            "onActivityResult():: trimPathDuration: " + trimPath + "\ttrimPathDuration: " + trimPathDuration
        );

        // The int duration is widened into the float field.
        this.trimTitle = trimTitle;
        this.trimDuration = trimPathDuration;

        this.trimPath = trimPath;
        goToShareScreen(trimPath);
      }
    }
  }

  /**
   * Share screen for an edited video, marked with video_type 2 and is_from_video 0 and always
   * started directly, unlike goToShareScreen.
   */
  private void openShareScreen(String selectedPath) {
    Intent intent = new Intent(baseActivity, ShareImgActivity.class);
    intent.putExtra("img_path", selectedPath);
    intent.putExtra("orientation", getResources().getConfiguration().orientation);
    intent.putExtra("video_type", 2);
    intent.putExtra("is_from_video", 0);
    startActivity(intent);
  }

  /**
   * Progress is shown before the picker opens and hidden by hideAllDialogs in the result paths:
   * cancel, null data, a rejected extension or an empty pick. The camera option is off for single
   * picks.
   */
  private void pickSingleVideo() {
    showProgress();
    Log.d("HomeVideoToolFragment", "pickVideo: is CameraOptionAction Is True");
    videoPicker = new VideoPicker(this);
    videoPicker.setCallback(this);
    videoPicker.setMultiple(false);
    videoPicker.setCameraEnabled(false);
    videoPicker.open();
  }

  /**
   * Unlike the single picker this enables multiple selection and the camera flag, then calls
   * setGalleryOnly before opening.
   */
  private void pickMultipleVideos() {
    showProgress();
    Log.i("HomeVideoToolFragment", "pickVideoMultiple: is CameraOptionAction Is True");
    videoPicker = new VideoPicker(this);
    videoPicker.setCallback(this);
    videoPicker.setMultiple(true);
    videoPicker.setCameraEnabled(true);
    videoPicker.setGalleryOnly();
    videoPicker.open();
  }

  /**
   * Turns a pick into work. Every clip goes into videoItems with a destination under workPath and
   * its duration added to totalDuration, but only the first clip decides the format check and the
   * paths used later: merge accepts mp4, mkv or 3gp, the other tools only mp4, case ignored. A
   * rejected pick has its temp file removed and shows an alert, and any throwable is caught and
   * printed.
   */
  @Override
  public void onVideosChosen(List<MediaItem> videos) {
    Log.i("HomeVideoToolFragment", "[onVideosChosen] Inline");
    try {
      if (videos.size() != 0) {
        Log.i("HomeVideoToolFragment", "[onVideosChosen] choosen Video List ==: " + videos);
        Log.i("HomeVideoToolFragment", "[onVideosChosen] choosen Video List size is: " + videos.size());

        // Example: clips of 10000 and 5000 give a totalDuration of 15000 for this pick alone.
        videoItems.clear();
        totalDuration = 0;
        for (MediaItem videoImage : videos) {
          // The loop assigns the field originalPath, since the local of that name is declared
          // after the loop; it ends holding the last clip's path and is then set to the first
          // clip's below.
          File destinationDir = fileManager.getFile(workPath + "/" + videoImage.getDisplayName());
          originalPath = videoImage.getOriginalPath();
          // totalDuration adds each clip's duration to the running field, which is reset above
          // for each pick.
          totalDuration = totalDuration + videoImage.getDuration();
          videoItems.add(
              new MergeClip(
                  videoImage.getDisplayName(), destinationDir.getAbsolutePath(),
                  videoImage.getDuration(), false
              )
          );
          Log.i("HomeVideoToolFragment", "onVideosChosen: Video Duration === " + totalDuration);
          Log.i("HomeVideoToolFragment", "onVideosChosen: video duration Tome is === >>> " + videoImage.getDuration());
        }

        Log.i("HomeVideoToolFragment", "onVideosChosen: out of loop Video Duration === " + totalDuration);

        // From here only the first clip is used: its name and original path become
        // originalDisplayName and originalPath for the merge bundle and the later cleanup.
        MediaItem videoImage = videos.get(0);
        String displayName = videoImage.getDisplayName();
        long time = videoImage.getDuration();
        Log.i("HomeVideoToolFragment", "[onVideosChosen] time: " + time);
        String timeHhMmSs = TimeFormatUtils.formatHms(time);
        String originalPath = videoImage.getOriginalPath();
        Log.i("HomeVideoToolFragment", "onVideosChosen() origina path:" + originalPath);
        Log.i("HomeVideoToolFragment", "onVideosChosen() origina path1 ==:" + displayName);
        Log.i("HomeVideoToolFragment", "onVideosChosen() display name:" + displayName);
        Log.i("HomeVideoToolFragment", "onVideosChosen() time: " + timeHhMmSs);

        // The picker's extension is used when present, otherwise one derived from the path;
        // comparisons ignore case, so an extension of "MP4" passes.
        String extension = "";
        if (videoImage.getExtension() != null) {
          extension = videoImage.getExtension();
        } else {
          extension = MediaFileUtils2.getExtension(originalPath);
        }
        this.originalPath = originalPath;
        this.originalDisplayName = displayName;
        Log.i("HomeVideoToolFragment", "onVideosChosen: Orignal Path === >>" + originalPath);
        Log.i("HomeVideoToolFragment", "onVideosChosen: Orignal Path 1 === >>" + displayName);
        Log.i("HomeVideoToolFragment", "onVideosChosen() extention " + extension);
        Log.i("HomeVideoToolFragment", "onVideosChosen() Original Path is " + this.originalPath);
        Log.i(
            "HomeVideoToolFragment", "onVideosChosen: selectOpt_CONST_OPT_MERGE: " +
                selectedOption + "_11"
        );

        // Only the first clip's extension is checked; copyAllVideos then tests each clip again
        // with isVideoFile and skips those that fail.
        if (selectedOption == 11) {
          if (extension.equalsIgnoreCase("mp4")
              || extension.equalsIgnoreCase("MKV") || extension.equalsIgnoreCase("3GP")) {
            copyAllVideos(videos);
          } else {
            hideAllDialogs();
            // The progress is hidden and the picked temp file removed before the alert appears.
            MediaFileUtils2.removeTempFile(this.originalPath);
            new AlertDialog.Builder(baseActivity).setTitle("Alert")

                .setMessage("please select mp4, mkv, 3gp videos.").setCancelable(false)
                .setPositiveButton(
                    "Ok",
                    new DialogInterface.OnClickListener() {
                      public void onClick(DialogInterface dialog, int id) {
                      }
                    }
                )
                .show();
          }
          Log.i("HomeVideoToolFragment", "checkForStoragePermissions: Multiple Image is ==>>");
        } else {
          // Single tools accept only mp4, so an mkv that merge would take is rejected here.
          if (extension.equalsIgnoreCase("mp4")) {
            copyAllImages(videos);
            Log.i("HomeVideoToolFragment", "onVideosChosen: Single on Image ==>>");
          } else {
            hideAllDialogs();
            MediaFileUtils2.removeTempFile(this.originalPath);
            Log.i("HomeVideoToolFragment", "onVideosChosen: hmmmm...");
            new AlertDialog.Builder(baseActivity).setTitle("Alert")
                .setMessage("Please select mp4 video.").setCancelable(false)
                .setPositiveButton(
                    "Ok",
                    new DialogInterface.OnClickListener() {
                      public void onClick(DialogInterface dialog, int id) {
                      }
                    }
                )
                .show();
          }
        }
      } else {
        hideAllDialogs();
        Log.i("HomeVideoToolFragment", "[onVideosChosen] No video Choose ");
      }
    } catch (Throwable t) {
      t.printStackTrace();
    }
  }

  /**
   * Single-video path: copies only the first pick into workPath under its display name and edits
   * the copy only if it exists. Whatever the outcome, it then deletes the first pick's
   * originalPath and four fixed media folders, catching and printing any failure there.
   */
  private void copyAllImages(List<MediaItem> choosenVideo) {
    if (choosenVideo != null && choosenVideo.size() > 0 && fileManager != null) {
      boolean isMyArtFolderCreate = fileManager.createFolder(workPath);
      Log.i("HomeVideoToolFragment", "[copyAllImages] internal_path:" + workPath);
      Log.i("HomeVideoToolFragment", "copyAllImages: isMyArtFolderCreate : " + isMyArtFolderCreate);
      boolean dirExists = fileManager.folderExists(workPath);
      Log.i("HomeVideoToolFragment", "copyAllImages: dirExists : " + dirExists);

      MediaItem imageFile = (MediaItem) choosenVideo.get(0);
      fileManager.copyFile(imageFile.getOriginalPath(), workPath + "/" + imageFile.getDisplayName());
      Log.i(
          "HomeVideoToolFragment",
          "[copyAllImages] is Exits or not: " + new File(workPath + "/" + imageFile.getDisplayName()).exists()
      );
      // The existence of the copy is the success test; a failed copy leaves no file and shows the
      // snackbar.
      File exitFile = fileManager.getFile(workPath + "/" + imageFile.getDisplayName());
      if (exitFile.exists()) {
        hideAllDialogs();
        Log.i("HomeVideoToolFragment", "[copyAllImages] Files: " + exitFile.getAbsolutePath());
        performVideoEdit(exitFile.getAbsolutePath());
      } else {
        hideAllDialogs();
        Log.e("HomeVideoToolFragment", "[copyAllImages] File Not Found !!");
        Snackbar.make(audioFolderButton, "File Not Found !!", Snackbar.LENGTH_SHORT)
            .show();
      }
    } else {
      hideAllDialogs();
      Snackbar.make(audioFolderButton, "Failed to choose image", Snackbar.LENGTH_LONG)
          .show();
      Log.e("HomeVideoToolFragment", "Failed to choose image");
    }

    // The editor was given the copy's path, so deleting the source here does not touch it.
    try {
      MediaFileUtils2.deleteFile(originalPath);
      MediaFileUtils2.deleteDirectory(workPath + "/MarketingVideoMaker Pictures");
      MediaFileUtils2.deleteDirectory(workPath + "/MarketingVideoMaker Movies");
      MediaFileUtils2.deleteDirectory("/storage/emulated/0/MarketingVideoMaker/MarketingVideoMaker Movies");
      MediaFileUtils2.deleteDirectory("/storage/emulated/0/MarketingVideoMaker/MarketingVideoMaker Music");
    } catch (Throwable t) {
      t.printStackTrace();
    }
  }

  /**
   * Merge path: copies each pick that has a non-empty path and passes isVideoFile, starts the
   * merge screen with videoItems, then clears videoItems when workPath lists at least one file.
   * Like copyAllImages it ends by deleting the first pick's source and the fixed folders.
   */
  private void copyAllVideos(List<MediaItem> choosenVideo) {
    if (choosenVideo != null && choosenVideo.size() > 0 && fileManager != null) {
      boolean isMyArtFolderCreate = fileManager.createFolder(workPath);
      Log.i("HomeVideoToolFragment", "copyAllVideo: isMyArtFolderCreate : " + isMyArtFolderCreate);
      boolean dirExists = fileManager.folderExists(workPath);
      Log.i("HomeVideoToolFragment", "copyAllVideo: dirExists : " + dirExists);

      for (MediaItem imageFile : choosenVideo) {
        if (imageFile.getOriginalPath() != null && !imageFile.getOriginalPath().isEmpty() && isVideoFile(imageFile.getOriginalPath())) {
          Log.i("HomeVideoToolFragment", "copyAllVideo: THIS IS IMAGE");
          fileManager.copyFile(imageFile.getOriginalPath(), workPath + "/" + imageFile.getDisplayName());
        } else {
          Log.e("HomeVideoToolFragment", "copyAllVideo: THIS IS NOT IMAGE : " + imageFile.getOriginalPath());
        }
      }

      hideAllDialogs();
      // Must run before videoItems is cleared below; performVideo puts a copy of the list into the
      // intent.
      performVideo(videoItems);

      List<File> myImageList = fileManager.listFiles(workPath);

      if (myImageList != null && myImageList.size() > 0) {
        Log.i("HomeVideoToolFragment", "My Art Collection Size : " + myImageList.size());
        Collections.reverse(myImageList);
        videoItems.clear();
      }
    } else {
      hideAllDialogs();
      Snackbar.make(audioFolderButton, "Failed to choose image", Snackbar.LENGTH_LONG)
          .show();
      Log.e("HomeVideoToolFragment", "Failed to choose image");
    }

    try {
      MediaFileUtils2.deleteFile(originalPath);
      MediaFileUtils2.deleteDirectory(workPath + "/MarketingVideoMaker Pictures");
      MediaFileUtils2.deleteDirectory(workPath + "/MarketingVideoMaker Movies");
      MediaFileUtils2.deleteDirectory("/storage/emulated/0/MarketingVideoMaker/MarketingVideoMaker Movies");
      MediaFileUtils2.deleteDirectory("/storage/emulated/0/MarketingVideoMaker/MarketingVideoMaker Music");
    } catch (Throwable t) {
      t.printStackTrace();
    }
  }

  /**
   * Case-insensitive match on MediaFileUtils2.getExtension's result, so "MP4", "mkv" and "3gp" all
   * pass.
   */
  private boolean isVideoFile(String path) {
    String extension = MediaFileUtils2.getExtension(path);
    return extension.equalsIgnoreCase("MP4")
        || extension.equalsIgnoreCase("MKV")
        || extension.equalsIgnoreCase("3GP");
  }

  /**
   * Only merge (11) acts: it opens the host activity with EXTRA_FRAGMENT_SIGNUP 9, the clip list,
   * the first clip's display name and totalDuration under "time". A null or empty list shows the
   * pick-failed snackbar instead.
   */
  private void performVideo(List<MergeClip> videoItems) {
    Log.i("HomeVideoToolFragment", "performVideo for " + selectedOption + " of " + videoItems);
    if (videoItems == null || videoItems.isEmpty()) {
      Log.i("HomeVideoToolFragment", "performVideo: movie List ===" + videoItems);
      Snackbar.make(audioFolderButton, R.string.err_failed_to_pick_video, Snackbar.LENGTH_LONG)
          .show();
      return;
    }
    if (selectedOption == 11) {
      Log.i("HomeVideoToolFragment", "performVideo: selction option ===" + selectedOption);
      Intent intent = new Intent(baseActivity, BaseFragmentActivity.class);
      Bundle bundle = new Bundle();
      bundle.putInt("video_opt", selectedOption);
      bundle.putString("image_path", originalDisplayName);
      bundle.putString("video_path", originalPath);
      // A copy: copyAllVideos clears videoItems after this, and a host that does not parcel the
      // intent would hand the merge screen the cleared list.
      bundle.putSerializable("video_path", new ArrayList<>(videoItems));
      bundle.putLong("time", totalDuration);
      intent.putExtra("EXTRA_FRAGMENT_SIGNUP", 9);
      intent.putExtra("bundle", bundle);
      intent.putExtra("reverse_screen", true);
      startActivity(intent);
    }
  }

  /**
   * Checks the file exists, takes its duration divided by 1000 and its size in KB, then opens the
   * trimmer for 777 with a fresh output path from SlideShowUtility. Example: a duration of 2 with
   * 8 KB shows the already-trimmed message, while 2 with 50 KB opens the trimmer.
   */
  private void startTrimActivity(String path) {
    Log.i("HomeVideoToolFragment", "startTrimActivity: " + path);
    if (path != null && !path.isEmpty() && MediaFileUtils2.createValidFile(path).exists()) {
      File selectedVideoFile = MediaFileUtils2.createValidFile(path);
      long selectedDuration = MediaFileUtils2.getMediaDuration(baseActivity, selectedVideoFile) / 1000;
      long size = selectedVideoFile.length() / 1024;
      Log.i("HomeVideoToolFragment", "Selected Video Duration : " + selectedDuration);
      Log.i("HomeVideoToolFragment", "Selected Video Size : " + size);
      // Under 3 s and under 10 KB is treated as an already-trimmed file, so the trimmer is not
      // opened for it.
      if (selectedDuration < 3 && size < 10) {
        Snackbar.make(audioFolderButton, R.string.err_edit_video_already_trimmed, Snackbar.LENGTH_LONG)
            .show();
      } else {
        Intent intent = new Intent(baseActivity, TrimmerActivity.class);
        intent.putExtra("selected_video", path);
        intent.putExtra("selected_trim_video", SlideShowUtility.createTrimOutputPath());
        intent.putExtra("selected_from_trim_screen", true);
        // The whole duration is the trim limit, so a clip measuring 45 may be trimmed to any
        // length up to 45.
        intent.putExtra("max_trim_video_duration", (int) selectedDuration);
        startActivityForResult(intent, 777);
      }
    } else {
      Snackbar.make(
          audioFolderButton, getString(R.string.toast_cannot_retrieve_selected_video),
          Snackbar.LENGTH_SHORT
      )
          .show();
    }
  }

  /**
   * Routes a picked or trimmed file by selectedOption. Trim goes to startTrimActivity; compress,
   * speed, change music and video-to-mp3 open the host activity with EXTRA_FRAGMENT_SIGNUP 10 and
   * a bundle of option and path; GIF, reverse and filter first compare the duration with a limit
   * and send longer files to the trimmer under 888. A null, empty or missing path shows the
   * pick-failed snackbar, and an unlisted option does nothing.
   */
  private void performVideoEdit(String path) {
    Log.i("HomeVideoToolFragment", "performVideoEdit for " + selectedOption + " of " + path);
    if (path != null && !path.isEmpty() && MediaFileUtils2.createValidFile(path).exists()) {
      switch (selectedOption) {
        case 2: // trim
          startTrimActivity(path);
          break;
        case 3: // compress
          Log.i("HomeVideoToolFragment", "performVideoEdit: Video compress ..==");
          Intent intent1 = new Intent(baseActivity, BaseFragmentActivity.class);

          Bundle bundle1 = new Bundle();
          bundle1.putInt("video_opt", selectedOption);
          bundle1.putString("img_path", path);

          intent1.putExtra("EXTRA_FRAGMENT_SIGNUP", 10);
          intent1.putExtra("bundle", bundle1);
          startActivity(intent1);
          break;

        case 6: // speed
        case 9: // change music
          Intent intent = new Intent(baseActivity, BaseFragmentActivity.class);

          Bundle bundle = new Bundle();
          bundle.putInt("video_opt", selectedOption);
          bundle.putString("img_path", path);

          intent.putExtra("EXTRA_FRAGMENT_SIGNUP", 10);
          intent.putExtra("bundle", bundle);
          // reverse_screen is added for speed and change music but not for compress or
          // video-to-mp3.
          intent.putExtra("reverse_screen", true);
          startActivity(intent);
          Log.i("HomeVideoToolFragment", "[performVideoEdit] CONST_OPT_CHANGE_MUSIC");
          break;

        case 1: // GIF
          File exitFile = MediaFileUtils2.createValidFile(path);
          long gifDuration = MediaFileUtils2.getMediaDuration(baseActivity, exitFile) / 1000;
          Log.i("HomeVideoToolFragment", "performVideoEdit: duration: " + gifDuration);
          // The duration is divided by 1000 with integer division, so 30999 gives 30, which is not
          // over 30 and goes straight to the editor, while 31000 gives 31 and goes to the trimmer
          // with a limit of 29.
          if (gifDuration > 30) {
            Intent intent2 = new Intent(baseActivity, TrimmerActivity.class);
            intent2.putExtra("selected_video", path);
            intent2.putExtra("selected_trim_video", SlideShowUtility.getTempGifVideoPath(baseActivity));
            intent2.putExtra("max_trim_video_duration", 29);
            intent2.putExtra("is_from_gif", true);
            startActivityForResult(intent2, 888);
          } else {
            Intent intent2 = new Intent(baseActivity, BaseFragmentActivity.class);
            Bundle bundle2 = new Bundle();
            bundle2.putInt("video_opt", selectedOption);
            bundle2.putString("img_path", path);
            intent2.putExtra("EXTRA_FRAGMENT_SIGNUP", 10);
            intent2.putExtra("bundle", bundle2);
            startActivity(intent2);
          }
          break;

        case 7: // reverse
          File reverseFile = MediaFileUtils2.createValidFile(path);
          if (reverseFile.exists()) {
            long reverseDuration = MediaFileUtils2.getMediaDuration(baseActivity, reverseFile) / 1000;
            Log.i("HomeVideoToolFragment", "performVideoEdit: duration1: " + reverseDuration);
            // Same pattern with a limit of 60: 61 or more goes to the trimmer capped at 59, and
            // the trimmed file returns through 888.
            if (reverseDuration > 60) {
              Log.i("HomeVideoToolFragment", "performVideoEdit: Trim ");
              Intent intent3 = new Intent(baseActivity, TrimmerActivity.class);
              intent3.putExtra("selected_video", path);
              intent3.putExtra("selected_trim_video", SlideShowUtility.getTempGifVideoPath(baseActivity));
              intent3.putExtra("max_trim_video_duration", 59);
              intent3.putExtra("is_from_reverse", true);
              startActivityForResult(intent3, 888);
            } else {
              Intent intent3 = new Intent(baseActivity, BaseFragmentActivity.class);
              Bundle bundle3 = new Bundle();
              bundle3.putInt("video_opt", selectedOption);
              bundle3.putString("img_path", path);
              intent3.putExtra("EXTRA_FRAGMENT_SIGNUP", 10);
              intent3.putExtra("bundle", bundle3);
              intent3.putExtra("reverse_screen", true);

              startActivity(intent3);
            }
          }
          break;

        case 5: // filter
          File fileFilter = MediaFileUtils2.createValidFile(path);
          if (fileFilter.exists()) {
            long videoDuration = MediaFileUtils2.getMediaDuration(baseActivity, fileFilter) / 1000;
            Log.i("HomeVideoToolFragment", "performVideoEdit: duration1: " + videoDuration);
            // Over 600 goes to the trimmer capped at 599; shorter files open FilterVideoActivity
            // directly with the path.
            if (videoDuration > 600) {//10 min.
              Log.i("HomeVideoToolFragment", "performVideoEdit: Trim ");
              Intent intent4 = new Intent(baseActivity, TrimmerActivity.class);
              intent4.putExtra("selected_video", path);
              intent4.putExtra("selected_trim_video", SlideShowUtility.getTempGifVideoPath(baseActivity));
              intent4.putExtra("max_trim_video_duration", 599);
              intent4.putExtra("is_from_filter", true);
              startActivityForResult(intent4, 888);
            } else {
              Log.i("HomeVideoToolFragment", "performVideoEdit: Video Filter ..==");
              Log.i("HomeVideoToolFragment", "performVideoEdit: Video Path ==>> " + path);
              Log.i("HomeVideoToolFragment", "performVideoEdit: originalSound ==>> " + originalPath);
              Intent intent4 = new Intent(baseActivity, FilterVideoActivity.class);
              intent4.putExtra("videoPath", path);
              startActivity(intent4);
            }
          }
          break;

        case 8: // video to mp3
          Intent intent5 = new Intent(baseActivity, BaseFragmentActivity.class);
          Bundle bundle5 = new Bundle();
          bundle5.putInt("video_opt", selectedOption);
          bundle5.putString("img_path", path);
          intent5.putExtra("EXTRA_FRAGMENT_SIGNUP", 10);
          intent5.putExtra("bundle", bundle5);
          startActivity(intent5);
          break;
      }
    } else {
      Snackbar.make(audioFolderButton, R.string.err_failed_to_pick_video, Snackbar.LENGTH_LONG)
          .show();
    }
  }

  /**
   * Option 1 opens the converted video list and 2 the audio list, each with catalog_id "-1" and
   * the option as is_from_output_folder; other values do nothing.
   */
  private void openConvertedFolder(int option) {
    switch (option) {
      case 1:
        if (AppUtils.isContextAlive(baseActivity)) {
          Intent intent2 = new Intent(baseActivity, ConvertedVideoActivity.class);
          intent2.putExtra("catalog_id", "-1");
          intent2.putExtra("is_from_output_folder", 1);
          startActivity(intent2);
        }
        break;
      case 2:
        if (AppUtils.isContextAlive(baseActivity)) {
          Intent intent2 = new Intent(baseActivity, ConvertedAudioActivity.class);
          intent2.putExtra("catalog_id", "-1");
          intent2.putExtra("is_from_output_folder", 2);
          startActivity(intent2);
        }
        break;
    }
  }

  @Override
  public void onError(String errorMessage) {
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
  }

  /**
   * Stores the tapped position and runs the same ad gate as the video tools, ending in
   * gotoNextScreen.
   */
  @Override
  public void onItemClick(View view, int position) {
    Log.i("HomeVideoToolFragment", "[onItemClick] " + position);
    itemPosition = position;
    showItemClickAd();
  }

  private void showItemClickAd() {
    Log.i("HomeVideoToolFragment", "[showItemClickAd] ");

    if (SessionManager.getInstance().isPurchased()) {
      gotoNextScreen();
    } else {
      if (isInterstitialLoaded()) {
        showProgressWithMessageRes(R.string.loading_ad);
        startAdTimer();
      } else {
        // Going to next Activity directly.
        requestNewInterstitial();
        Log.e("HomeVideoToolFragment", "mInterstitialAd not loaded yet");
        gotoNextScreen();
      }
    }
  }

  /**
   * Returns false when no ad object exists, as for purchased users.
   */
  private boolean isInterstitialLoaded() {
    Log.i("HomeVideoToolFragment", "[isInterstitialLoaded] ");
    if (interstitialAd != null) {
      return interstitialAd.isLoaded();
    }
    return false;
  }

  /**
   * Built with 2000 and 1000; when it finishes a non-null ad is shown, otherwise the progress is
   * dismissed so the loading message does not stay up.
   */
  private void createAdTimer() {
    adTimer = new CountdownTimer(2000, 1000, true) {
      @Override
      public void onTick(long millisUntilFinished) {
        Log.i("HomeVideoToolFragment", "onTick: millisUntilFinished " + millisUntilFinished);
      }

      @Override
      public void onFinish() {
        if (interstitialAd != null) {
          Log.i("HomeVideoToolFragment", "run: mInterstitialAd");
          interstitialAd.show();
        } else {
          dismissProgress();
        }
      }
    };
  }

  private void startAdTimer() {
    if (adTimer != null) {
      adTimer.start();
    }
  }

  /**
   * Called from onPause and onResume; with no timer, as for purchased users whose timer is not
   * created, both do nothing.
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

  /**
   * The remaining ItemClickListener overloads have empty bodies; only onItemClick(View, int) acts
   * on this screen.
   */
  @Override
  public void onItemClick(int position, String categoryId) {

  }

  @Override
  public void onItemClick(int pos) {

  }

  @Override
  public void onItemClick(int position, Object object) {

  }

  @Override
  public void onItemChecked(int position, Boolean isChecked) {

  }
}
