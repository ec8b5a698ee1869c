/*
 * Hosts one screen fragment, picked by an integer intent extra, under a custom toolbar with a
 * title view, a pulsing more-apps button and save/add-new menu items. Each fragment is added with
 * its class name as the tag. That tag lets menu taps, back presses, activity results and the
 * post-permission action reach whichever known fragment is present. Saving asks for storage
 * permissions through Dexter, and a full grant runs applyPendingActions. Closing an interstitial
 * ad also runs applyPendingActions. Static flags set outside this class decide, one menu
 * preparation at a time, whether the save and add-new items appear.
 */
package com.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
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

import java.util.List;

import unnamed.AdvertiseHandler;
import unnamed.SessionManager;
import unnamed.AdTracker;
import unnamed.AudioConvertFragment;
import unnamed.AudioListFragment;
import unnamed.AudioRecorderFragment;
import unnamed.DownloadMoreMusicFragment;
import unnamed.MergeAudioFragment;
import unnamed.MixAudioFragment;
import unnamed.SplitFragment;
import unnamed.VideoMergeFragment;
import unnamed.MergeResultListener;
import unnamed.CropFragment;
import unnamed.BaseFragment;
import unnamed.EditImageFragment;
import unnamed.FeedbackFragment;
import unnamed.MarketingFragment;
import unnamed.PrivacyPolicyFragment;
import unnamed.PurchaseFragment;
import unnamed.SettingFragment;
import unnamed.TutorialVideoFragment;
import unnamed.TemplateListFragment;
import unnamed.VideoEditFragment;
import unnamed.VideoToolsFragment;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

/**
 * Implements View.OnClickListener only for the more-apps button; onClick ignores every other view
 * id.
 */
public class BaseFragmentActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Static, so shared by every instance. onPrepareOptionsMenu reads both flags and sets them
     * back to false, so one true shows its item for a single menu preparation only.
     */
    public static boolean showAddNewItem = false;
    public static boolean showSaveItem = false;
    private ImageView moreAppButton;
    private YoYo.YoYoString moreAppAnimation;
    /**
     * True only when the activity is rebuilt from a saved instance state. onCreate then skips
     * adding a new fragment, because the FragmentManager restores the earlier one.
     */
    private boolean stateSaved = false;
    private AdvertiseHandler adRequestFactory;
    private InterstitialAd interstitialAd;
    /**
     * Set only through setMergeAudioListener. While it is null, a RESULT_OK from onActivityResult
     * is just logged.
     */
    private MergeResultListener mergeAudioListener;
    private TextView titleView;
    /**
     * Tap debounce for the save item: it turns false on an accepted tap and back to true one
     * second later.
     */
    boolean saveEnabled = true;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Log.e("BaseFragmentActivity", "onCreate()");
        setContentView(R.layout.activity_base);
        // The restored flag is read before any fragment is created, so the showFragment call below
        // can rely on it.
        if (bundle != null) {
            this.stateSaved = bundle.getBoolean("isStateSaved", false);
        } else {
            Log.e("BaseFragmentActivity", "** savedInstanceState is null **");
        }
        this.adRequestFactory = new AdvertiseHandler(this);
        // Only users without a purchase get an interstitial loaded. For purchased users
        // interstitialAd stays null, and requestNewInterstitial does nothing.
        if (!SessionManager.getInstance().isPurchased()) {
            loadInterstitialAd();
            Log.i("BaseFragmentActivity", "[onViewCreated] ");
        }
        Toolbar toolbar = findViewById(R.id.toolbar);
        this.titleView = findViewById(R.id.toolBarTitle);
        this.moreAppButton = findViewById(R.id.btnMoreApp);
        // The action bar's own title is blanked below, so all titles go through this TextView via
        // setTitle and setTitleResource.
        this.titleView.setText("");
        toolbar.setNavigationIcon(R.drawable.ic_editor_back_white);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle("");
        }
        // A missing extra defaults to 0, which createFragment maps to null. The else branch then
        // only logs, and the host area stays empty.
        BaseFragment fragment = createFragment(getIntent().getIntExtra("EXTRA_FRAGMENT_SIGNUP", 0));
        if (fragment != null) {
            // Arguments must be attached before the transaction commits. A missing "bundle" extra
            // leaves them null.
            fragment.setArguments(getIntent().getBundleExtra("bundle"));
            Log.i("BaseFragmentActivity", "current fragment: " + fragment.getClass().getName());
            // The more-apps button is hidden only while MarketingFragment is hosted.
            if (fragment.getClass().getName().equals(MarketingFragment.class.getName())) {
                this.moreAppButton.setVisibility(View.GONE);
            } else {
                this.moreAppButton.setVisibility(View.VISIBLE);
            }
            // On recreation the restored fragment is already attached, so replacing it again would
            // discard its restored state.
            if (!this.stateSaved) {
                showFragment(fragment);
            }
            // Forces onPrepareOptionsMenu to run again, so flags set while the fragment was being
            // created take effect.
            invalidateOptionsMenu();
        } else {
            Log.e("BaseFragmentActivity", "fragment is null");
        }
        try {
            // YoYo.INFINITE pulses the button until onDestroy stops it. The catch keeps an animation
            // failure from skipping the click listener set below.
            this.moreAppAnimation = YoYo.with(Techniques.Pulse).duration(700).repeat(YoYo.INFINITE).playOn(this.moreAppButton);
        } catch (Throwable th) {
            th.printStackTrace();
        }
        // Set after the try so the button stays clickable even if the animation throws.
        this.moreAppButton.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // 8 is the value of View.GONE. The check runs on every resume, overriding the VISIBLE set
        // in onCreate, so a purchase made while paused hides the button on return.
        if (SessionManager.getInstance().isPurchased()) {
            this.moreAppButton.setVisibility(8);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Written before calling super, so the flag is in the bundle the system keeps.
        outState.putBoolean("isStateSaved", true);
        super.onSaveInstanceState(outState);
        Log.e("BaseFragmentActivity", "onSaveInstanceState");
    }

    private void showFragment(Fragment fragment) {
        Log.e("BaseFragmentActivity", "ChangeCurrentFragment");
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // The tag is the fragment's fully qualified class name. Every findFragmentByTag lookup in
        // this class depends on this exact tag.
        transaction.replace(R.id.layoutFHostFragment, fragment, fragment.getClass().getName());
        transaction.commit();
    }

    /**
     * A String overload, so a String argument binds here rather than to
     * Activity.setTitle(CharSequence). The null check covers calls before onCreate has set
     * titleView.
     */
    public void setTitle(String title) {
        TextView textView = this.titleView;
        if (textView != null) {
            textView.setText(title);
        }
    }

    /**
     * Same as setTitle, but takes a string resource id, which TextView resolves.
     */
    public void setTitleResource(int i) {
        TextView textView = this.titleView;
        if (textView != null) {
            textView.setText(i);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_base, menu);
        Log.e("BaseFragmentActivity", "onCreateOptionsMenu()");
        // Every item is scanned, but only menu_save is restyled. The catch keeps a null title or
        // styling error from stopping the menu from being created.
        int i = 0;
        try {
            while (i < menu.size()) {
                MenuItem item = menu.getItem(i);
                if (item.getItemId() == R.id.menu_save) {
                   SpannableString string = new SpannableString(menu.getItem(i).getTitle().toString());
                    int length = string.length();
                    // Enlarges the whole title to 1.2 times its size. A five-letter title gets a
                    // span over indices 0 to 5.
                    string.setSpan(new RelativeSizeSpan(1.2f), 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    item.setTitle(string);
                }
                i++;
            }
        } catch (Throwable th) {
            th.printStackTrace();
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Whenever either item is shown, the more-apps button is hidden so the toolbar does not
        // hold both.
        if (showAddNewItem) {
            menu.findItem(R.id.menu_add_new).setVisible(true);
            this.moreAppButton.setVisibility(View.GONE);
            showAddNewItem = false;
        } else {
            menu.findItem(R.id.menu_add_new).setVisible(false);
        }
        if (showSaveItem) {
            menu.findItem(R.id.menu_save).setVisible(true);
            this.moreAppButton.setVisibility(View.GONE);
            showSaveItem = false;
        } else {
            menu.findItem(R.id.menu_save).setVisible(false);
        }
        // Returning true keeps the menu displayed with the visibility set above.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        int itemId = menuItem.getItemId();
        // The home id takes the outer else branch, logged as "home", which hands the tap to
        // EditImageFragment's own back handling or finishes the activity when that fragment is
        // absent.
        if (itemId != android.R.id.home) {
            if (itemId != R.id.menu_add_new) {
                if (itemId == R.id.menu_save) {
                    Log.i("BaseFragmentActivity", "[onOptionsItemSelected] menu_save:");
                    // The first tap turns saveEnabled off and starts the permission check. Later
                    // taps inside the window are ignored.
                    if (this.saveEnabled) {
                        saveEnabled = false;
                        requestStoragePermissions();
                    }
                    // Every tap posts its own reset, ignored ones too. Each post sets saveEnabled
                    // back to true 1000 ms after that tap, so the last reset comes one second
                    // after the last tap.
                    new android.os.Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Log.i("BaseFragmentActivity", "onClick btnSave: ");
                            saveEnabled = true;
                        }
                    }, 1000);

                }
            } else {
                Log.i("BaseFragmentActivity", "[onOptionsItemSelected] menu_add_new:");
                onAddNewImage();
            }
        } else {
            Log.i("BaseFragmentActivity", "[onOptionsItemSelected] home:");
            // The cast is safe because the tag always comes from the class name of the fragment
            // added under it.
            EditImageFragment editImageFragment = (EditImageFragment) getSupportFragmentManager().findFragmentByTag(EditImageFragment.class.getName());
            if (editImageFragment != null) {
                editImageFragment.onBackPress();
            } else {
                Log.i("BaseFragmentActivity", "EditImageFragment is null");
                finish();
            }
        }
        // Runs for every item, including handled ones. The framework's default then sees the same
        // id.
        return super.onOptionsItemSelected(menuItem);
    }

    private void onAddNewImage() {
        EditImageFragment editImageFragment = (EditImageFragment) getSupportFragmentManager().findFragmentByTag(EditImageFragment.class.getName());
        if (editImageFragment != null) {
            editImageFragment.addNewImage();
        } else {
            Log.e("BaseFragmentActivity", "EditImageFragment is null");
        }
    }

    /**
     * Tries EditImageFragment, VideoToolsFragment and VideoMergeFragment in turn and runs the
     * action of each one found. Since showFragment uses replace, normally only one is hosted, and
     * the others just log.
     */
    public void applyPendingActions() {
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        EditImageFragment editImageFragment = (EditImageFragment) supportFragmentManager.findFragmentByTag(EditImageFragment.class.getName());
        if (editImageFragment != null) {
            editImageFragment.getFinalImageList();
        } else {
            Log.e("BaseFragmentActivity", "EditImageFragment is null");
        }
        VideoToolsFragment videoToolsFragment = (VideoToolsFragment) supportFragmentManager.findFragmentByTag(VideoToolsFragment.class.getName());
        if (videoToolsFragment != null) {
            videoToolsFragment.performAction();
        } else {
            Log.e("BaseFragmentActivity", "videoToolsFragment is null");
        }
        VideoMergeFragment videoMergeFragment = (VideoMergeFragment) supportFragmentManager.findFragmentByTag(VideoMergeFragment.class.getName());
        if(videoMergeFragment !=null){
            videoMergeFragment.performAction();
        } else {
            Log.e("BaseFragmentActivity", "videoToolsFragment is null");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // The result goes to each of the three fragments if present, whatever the request code, so
        // each fragment must filter codes itself.
        super.onActivityResult(requestCode, resultCode, intent);
        Log.e("BaseFragmentActivity", "**onActivityResult()**");
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        EditImageFragment editImageFragment = (EditImageFragment) supportFragmentManager.findFragmentByTag(EditImageFragment.class.getName());
        if (editImageFragment != null) {
            editImageFragment.onActivityResult(requestCode, resultCode, intent);
        } else {
            Log.e("BaseFragmentActivity", "EditImageFragment is null");
        }
        PurchaseFragment purchaseFragment = (PurchaseFragment) supportFragmentManager.findFragmentByTag(PurchaseFragment.class.getName());
        if (purchaseFragment != null) {
            purchaseFragment.onActivityResult(requestCode, resultCode, intent);
        } else {
            Log.e("BaseFragmentActivity", "bgImageFragment is null");
        }
        VideoEditFragment videoEditFragment = (VideoEditFragment) supportFragmentManager.findFragmentByTag(VideoEditFragment.class.getName());
        if (videoEditFragment != null) {
            videoEditFragment.onActivityResult(requestCode, resultCode, intent);
        } else {
            Log.e("BaseFragmentActivity", "videoEditFragment is null");
        }
        // Request code 1 comes from openAppSettings. Coming back from the settings screen re-runs
        // the permission check, which proceeds to applyPendingActions if storage access was
        // granted there.
        if (requestCode == 1) {
           requestStoragePermissions();
        }
        // RESULT_OK is forwarded to the merge listener only when setMergeAudioListener
        // was called and the result carries data; otherwise it is only logged.
        if (resultCode == RESULT_OK) {
            Log.i("BaseFragmentActivity", "[onActivityResult] setResult");

            if (mergeAudioListener != null && intent != null) {
                Log.i("BaseFragmentActivity", "[onActivityResult] mergeSelectedAudioListener");
                mergeAudioListener.setResultMerge(intent.getStringExtra("MERGE_SONG_TITLE"), intent.getStringExtra("MERGE_SONG_TIME"), intent.getStringExtra("MERGE_SONG_URI"));
            } else {
                Log.i("BaseFragmentActivity", "[onActivityResult] null");
            }
        } else if (resultCode == 1) {
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    /**
     * Hides the whole action bar. Nothing in this class shows it again.
     */
    public void resetActionBar() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
    }

    @Override
    public void onDestroy() {
        // The infinite pulse would otherwise keep going. Passing true resets the view when
        // stopping, and clearing the field prevents a second stop.
        if (this.moreAppAnimation != null) {
            this.moreAppAnimation.stop(true);
            this.moreAppAnimation = null;
        }
        super.onDestroy();
        Log.i("BaseFragmentActivity", "onDestroy()");
    }

    @Override
    public void onBackPressed() {
        Log.i("BaseFragmentActivity", "onBackPressed()");
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        // The recorder fragment gets first claim on the back press, then the image editor. Only
        // when neither is hosted does the default behaviour run, which can finish the activity.
        AudioRecorderFragment audioRecorderFragment = (AudioRecorderFragment) supportFragmentManager.findFragmentByTag(AudioRecorderFragment.class.getName());
        if (audioRecorderFragment != null) {
            audioRecorderFragment.onBackPress();
            return;
        }
        EditImageFragment editImageFragment = (EditImageFragment) supportFragmentManager.findFragmentByTag(EditImageFragment.class.getName());
        if (editImageFragment != null) {
            Log.i("BaseFragmentActivity", "onBackPressed: EditImageFragment not null ");
            editImageFragment.onBackPress();
            return;
        }
        super.onBackPressed();
        Log.i("BaseFragmentActivity", "EditImageFragment is null");
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btnMoreApp) {
            // Opens the more-apps display through the AdTracker singleton, with this activity as
            // the context.
            AdTracker.getInstance().showMoreApps(this);
        }
    }

    /**
     * Shared endpoint for a full permission grant and for a closed interstitial, so both paths run
     * the same pending fragment actions.
     */
    private void onStorageReady() {
        applyPendingActions();
    }


    private void requestStoragePermissions() {

        // onSameThread delivers the listener callbacks on the calling thread instead of the main
        // looper. When the permissions are denied but not permanently, nothing follows from this
        // check.
        Dexter.withActivity(this).withPermissions("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE").withListener(new MultiplePermissionsListener() {
            @Override
            public void onPermissionsChecked(MultiplePermissionsReport multiplePermissionsReport) {
                if (multiplePermissionsReport.areAllPermissionsGranted()) {
                    Log.i("BaseFragmentActivity", "onPermissionsChecked: IF");
                    // Runs only when both permissions are granted. A partial grant does not
                    // trigger the pending actions.
                    onStorageReady();
                }

                if (multiplePermissionsReport.isAnyPermissionPermanentlyDenied()) {
                    Log.i("BaseFragmentActivity", "onPermissionsChecked: DENIED");
                    // A permanent denial cannot be requested again from here, so the dialog offers
                    // the app settings screen instead.
                    showPermissionDeniedDialog();
                }
            }

            @Override
            public void onPermissionRationaleShouldBeShown(List<PermissionRequest> list, PermissionToken permissionToken) {
                // Asks again straight away, with no custom rationale shown.
                permissionToken.continuePermissionRequest();
            }
        }).withErrorListener(new PermissionRequestErrorListener() {
            @Override
            public void onError(DexterError dexterError) {
                Log.i("BaseFragmentActivity", "onError: Error ");
            }
        }).onSameThread().check();
    }

    private void showPermissionDeniedDialog() {
        AlertDialog.Builder appDialogBuilder = new AlertDialog.Builder(this);
        appDialogBuilder.setTitle("Need Permissions !");
        appDialogBuilder.setMessage("This app needs permission to use this feature. You can grant them in app settings.");
        appDialogBuilder.setPositiveButton("GOTO SETTINGS", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // The dialog is dismissed before the settings screen starts.
                dialogInterface.cancel();
                openAppSettings();
            }
        });
        appDialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.cancel();
            }
        });
        appDialogBuilder.show();
    }

    private void openAppSettings() {
        Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
        // The "package" scheme URI points the settings screen at this app's own details page.
        intent.setData(Uri.fromParts("package", getPackageName(), null));
        // Started with request code 1 so onActivityResult can re-check permissions when the user
        // comes back.
        startActivityForResult(intent, 1);
    }

    private void loadInterstitialAd() {
        Log.i("BaseFragmentActivity", "[loadInterstitialAd] ");
        this.interstitialAd = new InterstitialAd(this);
        this.interstitialAd.setAdUnitId(getString(R.string.interstitial_ad3_inside_photo_editor));
        // The first load is requested before the listener is attached, so a callback that fires
        // very quickly could go unseen by it.
        requestNewInterstitial();
        this.interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                Log.i("BaseFragmentActivity", "mInterstitialAd - onAdClosed()");
                // Closing the ad starts loading the next one, and the pending fragment actions
                // then run as if storage were ready.
                requestNewInterstitial();
                onStorageReady();
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                Log.i("BaseFragmentActivity", "mInterstitialAd - onAdFailedToLoad()");
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
                Log.i("BaseFragmentActivity", "mInterstitialAd - onAdLeftApplication()");
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                Log.i("BaseFragmentActivity", "mInterstitialAd - onAdOpened()");
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                Log.i("BaseFragmentActivity", "mInterstitialAd - onAdLoaded()");
            }
        });
    }

    private void requestNewInterstitial() {
        Log.i("BaseFragmentActivity", "[requestNewInterstitial] ");
        // Skips the request while a load is in progress to avoid overlapping loads, and does
        // nothing when ads were never set up.
        if (this.interstitialAd != null && !this.interstitialAd.isLoading()) {
            if (this.adRequestFactory != null) {
                this.interstitialAd.loadAd(this.adRequestFactory.buildAdRequest());
            }
        }
    }

    /**
     * Keeps one listener only. A later call replaces the earlier one.
     */
    public void setMergeAudioListener(MergeResultListener mergeResultListener) {
        this.mergeAudioListener = mergeResultListener;
    }

    /**
     * Maps the intent code to a new fragment: 1 to 18 each give one type, for example 13 gives
     * EditImageFragment and 18 gives DownloadMoreMusicFragment. Any other value, such as 0 or 19,
     * returns null.
     */
    private BaseFragment createFragment(int i) {
        if (i == 1) {
            return new SettingFragment();
        }
        if (i == 2) {
            return new FeedbackFragment();
        }
        if (i == 3) {
            return new CropFragment();
        }
        if (i == 4) {
            return new PurchaseFragment();
        }
        if (i == 5) {
            return new TutorialVideoFragment();
        }
        if (i == 6) {
            return new PrivacyPolicyFragment();
        }
        if (i == 7) {
            return new MergeAudioFragment();
        }
        if (i == 8) {
            return new AudioRecorderFragment();
        }
        if (i == 9) {
            return new VideoMergeFragment();
        }
        if (i == 10) {
            return new VideoToolsFragment();
        }
        if (i == 11) {
            return new SplitFragment();
        }
        if (i == 12) {
            return new AudioConvertFragment();
        }
        if (i == 13) {
            return new EditImageFragment();
        }
        if (i == 14) {
            return new TemplateListFragment();
        }
        if (i == 15) {
            return new AudioListFragment();
        }
        if (i == 16) {
            return new VideoEditFragment();
        }
        if (i == 17) {
            return new MixAudioFragment();
        }
        if (i !=18) {
            return null;
        }
        return new DownloadMoreMusicFragment();
    }
}
