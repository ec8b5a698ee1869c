/*
 * Lets the user pick audio from pager tabs and, in the mixing mode, collect two songs before
 * opening a mixing screen. The launching intent's audio_opt value chooses the pager mode and
 * whether the two-slot mixing panel starts visible. Attached picker fragments report each chosen
 * song through onValuesReady, which fills the first empty slot. Pressing start mixing goes through
 * startMixingWithAd: for users who have not purchased, it shows a loading dialog, runs a countdown
 * and then shows a preloaded interstitial, opening the mixing screen when the ad closes or at once
 * when no ad is loaded. A guest login request runs on each creation and stores the returned
 * session token, and a 44444 result from a child activity is passed back to this activity's
 * caller.
 */
package com.ui.audiovideoeditor.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.digitalmarketing.slideshowmakes.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;
import com.ui.activity.BaseFragmentActivity;

import unnamed.AdvertiseHandler;
import unnamed.AppConfig;
import unnamed.GsonRequest;
import unnamed.AppUtils;
import unnamed.CountdownTimer;
import unnamed.ErrorMessages;
import unnamed.GuestLoginResponse;
import unnamed.MainPagerAdapter;
import unnamed.MyDownloadAudioFragment;
import unnamed.AudioPickerFragment;
import unnamed.RequestQueueManager;
import unnamed.ResultCallback;
import unnamed.SessionManager;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

public class AudioPickerMainActivity extends AppCompatActivity implements View.OnClickListener, ResultCallback {

    private TabLayout tabLayout;
    private ViewPager viewPager;
    private ProgressDialog progressDialog;
    private int selectedAudioOpt;
    private TextView firstSongName;
    private ImageView deleteFirstSongButton;
    private LinearLayout firstSongLayout;
    private TextView secondSongName;
    private ImageView deleteSecondSongButton;
    private LinearLayout secondSongLayout;
    private LinearLayout applyMixingLayout;
    private Button startMixingButton;
    private LinearLayout mixingLayout;
    /**
     * Path and duration text for each slot, set together with the slot's name label in
     * onValuesReady and sent as extras by launchMixingScreen.
     */
    private String firstSongPath;
    private String secondSongPath;
    private String firstSongTime;
    private String secondSongTime;
    private final int storagePermissionRequestCode = 111;
    private AdvertiseHandler bannerAdHelper;
    private boolean isPermissionPending = false;
    boolean showAds = true;
    /**
     * One dialog reused by showProgressDialog while the countdown before an interstitial runs; it
     * is dismissed when the ad opens.
     */
    private ProgressDialog adProgressDialog;
    /**
     * Created only for users who have not purchased; every use null-checks it, so purchased
     * sessions have no ad delay.
     */
    private CountdownTimer countDownTimer;
    private InterstitialAd interstitialAd;
    private int selectionCount = 1;
    private boolean isResultHandled = false;


    /**
     * Sets this activity as the ResultCallback of either picker fragment as it attaches, so that
     * fragment's song selections arrive in onValuesReady.
     */
    @Override
    public void onAttachFragment(Fragment fragment) {

        if(fragment instanceof AudioPickerFragment)
        {
        AudioPickerFragment audioPickerFragment = (AudioPickerFragment) fragment;
        audioPickerFragment.setListener(AudioPickerMainActivity.this);

        }

        else if(fragment instanceof MyDownloadAudioFragment)
        {
            MyDownloadAudioFragment myDownloadAudioFragment = (MyDownloadAudioFragment) fragment;
            myDownloadAudioFragment.setListener(AudioPickerMainActivity.this);

        }
    }

    @SuppressLint("LongLogTag")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_audio_picker_main);


        Toolbar toolbar = findViewById(R.id.toolbar);
        mixingLayout =findViewById(R.id.mixing_layout);
        startMixingButton =findViewById(R.id.start_mixing);
        applyMixingLayout =findViewById(R.id.apply_mixing);
        secondSongLayout =findViewById(R.id.second_song_layout);
        deleteSecondSongButton =findViewById(R.id.delete_second_song);
        secondSongName =findViewById(R.id.second_song_name);
        firstSongLayout =findViewById(R.id.first_song_layout);
        deleteFirstSongButton =findViewById(R.id.delete_first_song);
        firstSongName =findViewById(R.id.first_song_name);
        startMixingButton.setOnClickListener(this);
        // Built before loadInterstitialAd runs, because requestInterstitialAd needs it to build
        // the ad request and skips loading when it is null.
        bannerAdHelper = new AdvertiseHandler(this);
        if (!SessionManager.getInstance().isPurchased()) {
            createCountDownTimer();
            loadInterstitialAd();
        }

        // Precondition: the launching intent must carry an extras bundle; getInt gives 0 when
        // audio_opt is missing, and 0 falls into the final else branch.
        Bundle bundle = getIntent().getExtras();
        int audioOpt = bundle.getInt("audio_opt");
        Log.i("AudioPickerMainActivity", "onCreate: selectedOpt ???? "+audioOpt);
        Log.i("AudioPickerMainActivity", "onCreate: selectedOpt1 ????  "+selectedAudioOpt);

        toolbar.setNavigationIcon(R.drawable.ic_back_white);
        toolbar.setTitle("Music");
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        requestGuestLogin();

        Log.i("AudioPickerMainActivity", "[onCreate]  gone");

        tabLayout=findViewById(R.id.tabLayout);
        viewPager = findViewById(R.id.viewpager);

        // Every branch builds the same adapter from the option value, and only option 1 shows the
        // two-slot mixing panel. Any value outside 1 to 4 is passed as 0: for example, audio_opt 3
        // builds MainPagerAdapter(..., 3) with the panel hidden, while audio_opt 7 builds it with
        // 0.
        if(audioOpt==3) {
            MainPagerAdapter adapter = new MainPagerAdapter(this, getSupportFragmentManager(), audioOpt);
            viewPager.setAdapter(adapter);
            tabLayout.setupWithViewPager(viewPager);

            mixingLayout.setVisibility(View.GONE);
        }
        else if(audioOpt==1){

            MainPagerAdapter adapter = new MainPagerAdapter(this, getSupportFragmentManager(), audioOpt);
            viewPager.setAdapter(adapter);
            tabLayout.setupWithViewPager(viewPager);
            mixingLayout.setVisibility(View.VISIBLE);
        }
        else if(audioOpt==4){

            MainPagerAdapter adapter = new MainPagerAdapter(this, getSupportFragmentManager(), audioOpt);
            viewPager.setAdapter(adapter);
            tabLayout.setupWithViewPager(viewPager);
            mixingLayout.setVisibility(View.GONE);
        }
        else if(audioOpt==2){

            MainPagerAdapter adapter = new MainPagerAdapter(this, getSupportFragmentManager(), audioOpt);
            viewPager.setAdapter(adapter);
            tabLayout.setupWithViewPager(viewPager);
            mixingLayout.setVisibility(View.GONE);
        }
        else
        {

            MainPagerAdapter adapter = new MainPagerAdapter(this, getSupportFragmentManager(), 0);
            viewPager.setAdapter(adapter);
            tabLayout.setupWithViewPager(viewPager);
            mixingLayout.setVisibility(View.GONE);
        }



        // Starts each picker session with empty selection fields in the shared SessionManager,
        // replacing any path, source, title or duration set earlier.
        if (getIntent() != null) {
            SessionManager sessionManager = SessionManager.getInstance();

            sessionManager.setSelectedAudioPath("");
            sessionManager.setSelectedAudioSource("");
            sessionManager.setSelectedAudioTitle("");
            sessionManager.setSelectedAudioDuration("");

        }


    }

    /**
     * Preloads one interstitial so it can be ready when start mixing is pressed. The listener
     * drives the rest of the ad flow: opening the ad dismisses the loading dialog, and closing it
     * requests the next ad and then opens the mixing screen.
     */
    private void loadInterstitialAd() {
        if (SessionManager.getInstance().isPurchased()) {
            return;
        }
        //preload ad
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.interstitial_ad1_card_click));
        requestInterstitialAd();
        interstitialAd.setAdListener(new AdListener() {

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                Log.i("AudioPickerMainActivity", "mInterstitialAd - onAdClosed()");
                // The reload comes before the launch so a fresh ad can be loading if the user
                // comes back and mixes again.
                requestInterstitialAd();
                launchMixingScreen();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                Log.i("AudioPickerMainActivity", "mInterstitialAd - onAdFailedToLoad()");
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
                Log.i("AudioPickerMainActivity", "mInterstitialAd - onAdLeftApplication()");
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                // The loading dialog from startMixingWithAd is no longer needed once the ad covers
                // the screen.
                Log.i("AudioPickerMainActivity", "mInterstitialAd - onAdOpened()");
                // Code to be executed when the ad is displayed.
                dismissProgressDialogs();
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                Log.i("AudioPickerMainActivity", "mInterstitialAd - onAdLoaded()");
            }
        });

    }

    /**
     * Skips when an ad is already loading, so repeated calls from onAdClosed and startMixingWithAd
     * never start a second load.
     */
    private void requestInterstitialAd() {
        if (interstitialAd != null && !interstitialAd.isLoading() && bannerAdHelper != null) {
            interstitialAd.loadAd(bannerAdHelper.buildAdRequest());
        }
    }

    /**
     * Purchased users go straight to mixing. A loaded ad starts the dialog-plus-countdown path,
     * where the countdown's onFinish shows the ad and onAdClosed later launches mixing. Otherwise
     * a load is requested for next time and mixing opens at once, so the user is not held up by a
     * missing ad.
     */
    private void startMixingWithAd() {

        if (SessionManager.getInstance().isPurchased()) {
            launchMixingScreen();
            return;
        }

        if (interstitialAd != null && interstitialAd.isLoaded()) {
            showProgressDialog(R.string.loading_ad);
            startCountDownTimer();
        } else {
            Log.e("AudioPickerMainActivity", "mInterstitialAd not loaded yet.");
            requestInterstitialAd();
            launchMixingScreen();
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.obaudiopicker_menu_item, menu);
        return true;
    }

    @SuppressLint("LongLogTag")
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the toolbar's up arrow is acted on, but true is returned for every item, so no item
        // goes on to default handling.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.i("AudioPickerMainActivity", "onActivityResult() Request code: " + requestCode + " Result Code: " + resultCode);

        // Both codes must be 44444. The child's data is forwarded unchanged through setResult and
        // this screen finishes, so the result reaches whichever activity started this picker.
        if (resultCode == 44444 && requestCode==44444) {
            Log.i("AudioPickerMainActivity", "onActivityResult: ");


            setResult(44444, data);
            finish();

        }

    }

    /**
     * Both name labels must be non-empty, judged by text length rather than by the path fields.
     * The check is repeated here because the ad path reaches this method later, from onAdClosed.
     * The mixing screen gets paths, durations and titles in a nested bundle under the key
     * "bundle", plus 17 as the EXTRA_FRAGMENT_SIGNUP value.
     */
    public void launchMixingScreen() {
        if (firstSongName.getText().length() > 0 && secondSongName.getText().length() > 0) {
            Log.i("AudioPickerMainActivity", "[onClick] start_mixing");
            Log.i("AudioPickerMainActivity", "[onClick] baseActivity");
            Bundle bundle = new Bundle();
            Intent intent = new Intent(AudioPickerMainActivity.this, BaseFragmentActivity.class);
            bundle.putString("SONG_FIRST_PATH", firstSongPath);
            bundle.putString("SONG_SECOND_PATH", secondSongPath);
            bundle.putString("SONG_FIRST_TIME", firstSongTime);
            bundle.putString("SONG_SECOND_TIME", secondSongTime);
            bundle.putString("SONG_FIRST_TITLE", firstSongName.getText().toString());
            bundle.putString("SONG_SECOND_TITLE", secondSongName.getText().toString());
            intent.putExtra("EXTRA_FRAGMENT_SIGNUP", 17);
            intent.putExtra("bundle", bundle);
            startActivity(intent);
        } else {
            Snackbar.make(firstSongName, "Please select songs!", Snackbar.LENGTH_LONG).show();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.start_mixing:
                Log.i("AudioPickerMainActivity", "[onClick] startMixing");
                if (firstSongName.getText().length() > 0 && secondSongName.getText().length() > 0) {
                    startMixingWithAd();
                } else {
                    Snackbar.make(firstSongName, "Please select songs!", Snackbar.LENGTH_LONG).show();
                }
                break;
        }
    }

    @Override
    public void onValuesReady(String songPath, String songName, String songTime) {
        Log.i("AudioPickerMainActivity", "Stream-->" + MediaStore.Audio.Media.EXTERNAL_CONTENT_URI + songPath);
        mixingLayout.setVisibility(View.VISIBLE);

        try {


            // Only a warning: no branch below matches when both labels are full, so the current
            // selections stay.
            if (firstSongName.getText().length() > 0 && secondSongName.getText().length() > 0) {
                Log.i("AudioPickerMainActivity", "[onClick] 3-->" + selectionCount);
                Snackbar.make(firstSongName, "You can't select more than 2 songs.", Snackbar.LENGTH_LONG).show();

            }

            if (firstSongName.getText().length() == 0 && secondSongName.getText().length() == 0) {
                Log.i("AudioPickerMainActivity", "[onClick] 1-->" + selectionCount);
                firstSongName.setText(songName);
                firstSongName.setSelected(true);
                firstSongPath = songPath;
                firstSongTime = songTime;
                Log.i("AudioPickerMainActivity", "[onClick] PATH1:" + firstSongPath);
                Log.i("AudioPickerMainActivity", "[onClick] TIME1:" + firstSongTime);
                selectionCount = 2;
            } else if (firstSongName.getText().length() == 0 && secondSongName.getText().length() > 0) {

                firstSongName.setText(songName);
                firstSongPath = songPath;
                firstSongTime = songTime;
                Log.i("AudioPickerMainActivity", "[onClick] PATH1:" + firstSongPath);
                Log.i("AudioPickerMainActivity", "[onClick] TIME1:" + firstSongTime);

            } else if (secondSongName.getText().length() == 0 && firstSongName.getText().length() > 0) {
                Log.i("AudioPickerMainActivity", "[onClick] 2-->" + selectionCount);
                secondSongName.setText(songName);
                secondSongName.setSelected(true);
                secondSongPath = songPath;
                secondSongTime = songTime;
                Log.i("AudioPickerMainActivity", "[onClick] PATH2:" + secondSongPath);
                Log.i("AudioPickerMainActivity", "[onClick] TIME2:" + secondSongTime);

            }

            // The delete listeners are set again on each selection, replacing the earlier ones.
            // Clearing a label's text is what marks its slot as empty for the checks above, and
            // the panel hides once both labels are empty.
            deleteFirstSongButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    firstSongName.setText("");
                    if (secondSongName.getText().length() == 0) {
                        mixingLayout.setVisibility(View.GONE);
                    }
                }
            });

            deleteSecondSongButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    secondSongName.setText("");
                    if (firstSongName.getText().length() == 0) {
                        mixingLayout.setVisibility(View.GONE);
                    }
                }
            });
        } catch (Throwable t) {
            // A failure while updating the slots is only logged, and whatever was already set
            // stays.
            Log.i("AudioPickerMainActivity", "[onClick] " + t.getLocalizedMessage());
        }

    }



    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only request code 456 is handled; a grant needs a non-empty result array whose first
        // entry is PERMISSION_GRANTED.
        if (requestCode == 456) {

            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                Log.i("AudioPickerMainActivity", "PERMISSION_GRANTED");
                onPermissionGranted();

                Log.i("AudioPickerMainActivity", "[onRequestPermissionsResult] ");

            } else {

                Log.i("AudioPickerMainActivity", "PERMISSION_DENIED");
                Snackbar.make(tabLayout, "Permission denied !", Snackbar.LENGTH_LONG).show();
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * The null checks let this run before either dialog exists, as it can from onDestroy or the
     * login error path.
     */
    public void dismissProgressDialogs() {

        if (progressDialog != null) {
            progressDialog.dismiss();
        }

        if (adProgressDialog != null) {
            adProgressDialog.dismiss();
        }


    }

    /**
     * Posts an empty JSON object to the guest login endpoint. On success, a non-null, non-empty
     * session token replaces the one in SessionManager. On failure, the dialogs are dismissed and
     * a readable message from ErrorMessages is shown in a snackbar.
     */
    private void requestGuestLogin() {

        String API_TO_CALL = "https://backend.example/api/public/api/doLoginForGuest";
        Log.i("AudioPickerMainActivity", "API_TO_CALL: " + API_TO_CALL);

        GsonRequest<GuestLoginResponse> apiRequest = new GsonRequest<GuestLoginResponse>(Request.Method.POST,
                API_TO_CALL, "{}", GuestLoginResponse.class, null,

                new Response.Listener<GuestLoginResponse>() {
                    @Override
                    public void onResponse(GuestLoginResponse response) {

                        onLoginResponse(response);
                    }
                    public void onLoginResponse(GuestLoginResponse response) {

                        Log.i("AudioPickerMainActivity", "doGuestLogin()");
                        if (response.getResponse() != null && response.getResponse().getSessionToken() != null
                                && response.getResponse().getSessionToken().length() > 0) {
                            String sessionToken = response.getResponse().getSessionToken();
                            SessionManager.getInstance().setSessionToken(sessionToken);
                        }


                    }
                },
                new Response.ErrorListener() {


                    @Override
                    public void onErrorResponse(VolleyError error) {

                        Log.e("AudioPickerMainActivity", "doGuestLogin  Response:" + error.getMessage());
                        dismissProgressDialogs();

                        String errorResponse = ErrorMessages.getErrorMessage(error, AudioPickerMainActivity.this);
                        Log.e("AudioPickerMainActivity", "getAllBgImageRequest Response:" + errorResponse);

                        Snackbar.make(tabLayout, errorResponse, Snackbar.LENGTH_LONG).show();

                    }
                });

        // Responses are not cached, and the retry policy starts with AppConfig.REQUEST_TIMEOUT and
        // allows one retry.
        apiRequest.setShouldCache(false);
        apiRequest.setRetryPolicy(new DefaultRetryPolicy(AppConfig.REQUEST_TIMEOUT, 1, 1.0f));
        RequestQueueManager.getInstance(this).addToRequestQueue(apiRequest);
    }



    @Override
    public void onResume() {
        super.onResume();

        // Resumes the pre-ad countdown that onPause paused; it does nothing for purchased users,
        // who have no timer.
        resumeCountDownTimer();
    }

    @Override
    public void onPause() {
        super.onPause();

        pauseCountDownTimer();
    }

    @Override
    public void onDestroy() {
        // Dismissed before super.onDestroy so no dialog stays attached to this activity's window.
        dismissProgressDialogs();
        super.onDestroy();
    }

    /**
     * Built once in onCreate and started only by startMixingWithAd. When it finishes, it shows the
     * interstitial, or only clears the loading dialog if no ad object exists.
     */
    private void createCountDownTimer() {

        countDownTimer = new CountdownTimer(2000L, 1000L, true) {

            @Override
            public void onTick(long millisUntilFinished) {
                Log.i("AudioPickerMainActivity", "onTick: millisUntilFinished "+millisUntilFinished);

            }

            @Override
            public void onFinish() {
                if (interstitialAd != null) {
                    Log.i("AudioPickerMainActivity", "run: mInterstitialAd");
                    interstitialAd.show();
                } else {
                    dismissProgressDialogs();
                }

            }
        };
    }


    private void startCountDownTimer() {
        if (countDownTimer != null) {
            countDownTimer.start();
        }
    }

    private void pauseCountDownTimer() {
        if (countDownTimer != null) {
            countDownTimer.pause();
        }
    }

    private void resumeCountDownTimer() {
        if (countDownTimer != null) {
            countDownTimer.resume();
        }
    }

    /**
     * Keeps one non-cancelable spinner dialog: created on first use, and afterwards its message is
     * updated and it is shown again if hidden. Nothing happens when AppUtils reports the context
     * is no longer alive, and any failure is logged instead of thrown.
     */
    public void showProgressDialog(int message) {

        try {
            if (AppUtils.isContextAlive(this)) {
                if (adProgressDialog == null) {
                    adProgressDialog = new ProgressDialog(this);
                    adProgressDialog.setMessage(getString(message));
                    adProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    adProgressDialog.setIndeterminate(true);
                    adProgressDialog.setCancelable(false);
                    adProgressDialog.show();
                } else {
                    if (adProgressDialog.isShowing()) {
                        adProgressDialog.setMessage(getString(message));
                    } else if (!adProgressDialog.isShowing()) {
                        adProgressDialog.setMessage(getString(message));
                        adProgressDialog.show();
                    }
                }
            }
        } catch (Throwable throwable) {
            AppUtils.logError(throwable);
            throwable.printStackTrace();
        }

    }

    private void onPermissionGranted() {

    }


}
