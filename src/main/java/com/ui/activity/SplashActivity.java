/*
 * Shows a splash screen whose progress bar follows a countdown, then either opens the main
 * activity or first shows one house ad with its own ten-second countdown and skip button. onCreate
 * fills the hidden ad layout from a shuffled copy of the tracker's ad list (skipped when the
 * session is marked purchased) and starts a 5- or 10-second main timer chosen by a session flag.
 * When that timer ends, proceedOrShowAds decides between the ad and leaving. Every exit goes
 * through launchMainActivity, which is gated by the timerFinished and isResumed flags, so onResume
 * can finish a launch that was held back while paused. onDestroy cancels both timers and drops
 * view and helper references.
 */
package com.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.digitalmarketing.slideshowmakes.R;

import java.util.ArrayList;
import java.util.Collections;

import unnamed.AdItem;
import unnamed.AdTracker;
import unnamed.AnalyticsManager;
import unnamed.AppUtils;
import unnamed.GlideImageLoader;
import unnamed.ImageLoader;
import unnamed.NotificationScheduler;
import unnamed.ReminderDateUtil;
import unnamed.SessionManager;
import unnamed.AppInfo;
import androidx.appcompat.app.AppCompatActivity;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

public class SplashActivity extends AppCompatActivity implements View.OnClickListener{

    public static String logTag = "SplashActivity";

    private RelativeLayout rootView;
    private RelativeLayout splashView;
    private RelativeLayout launcherAdView;
    private LinearLayout skipAdButton;
    private TextView countDownText;
    private ImageView curveAppImageView;
    private ProgressBar progressBar;
    private ImageView bannerImageView;
    private Button installButton;
    private TextView appNameText;
    private TextView appSubDetailText;
    private RelativeLayout installButtonLayout;

    private CountDownTimer skipTimer;

    private ArrayList<AdItem> adList = new ArrayList<>();

    private ImageLoader imageLoader;
    private AnalyticsManager analyticsTracker;

    /*CountDown Timer For Splash Screen (Main Timer)*/
    private CountDownTimer mainTimer;
    /**
     * Gate for launchMainActivity. It is set true when the main timer ends, when the ad timer
     * ends, or when the skip button cancels a running ad timer. It is reset to false on every tick
     * and when the ad is shown, so a launch is not triggered while a countdown is still running.
     */
    boolean timerFinished = false;
    /**
     * Starts true so a launch requested before the first onResume is not blocked. onPause clears
     * it so the activity is never started from the background.
     */
    boolean isResumed = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        imageLoader = new GlideImageLoader(getApplicationContext());
        analyticsTracker = new AnalyticsManager(this);
        setContentView(R.layout.activity_splash);

        rootView = findViewById(R.id.rootView);
        launcherAdView = findViewById(R.id.launcherAdView);
        splashView = findViewById(R.id.splashView);

        final TextView loadingCounter = findViewById(R.id.loadingCounter);
        final ProgressBar horizontal_progress = findViewById(R.id.horizontal_progress);

        /*Version Name*/
        TextView versionName = findViewById(R.id.appVersion);
        // Runs on every creation, before any view work, so the reminder is rescheduled and the
        // launch time is recorded even if the splash is left early.
        scheduleReminder();


        /*Ad Layout*/
        skipAdButton = findViewById(R.id.btnSkipAd);
        ImageView skip_ad_loader = findViewById(R.id.skipAdLoader);
        countDownText = findViewById(R.id.countDown);
        progressBar = findViewById(R.id.progressBar);
        curveAppImageView = findViewById(R.id.curveAppImageView);
        bannerImageView = findViewById(R.id.imgBanner);
        appNameText = findViewById(R.id.txtAppName);
        appSubDetailText = findViewById(R.id.txtAppSubDetail);
        installButtonLayout = findViewById(R.id.btnLayInstall);
        installButton = findViewById(R.id.btnInstall);

        versionName.setText(new AppInfo(this).getVersionName());

        skipAdButton.setOnClickListener(this);
        installButtonLayout.setOnClickListener(this);
        installButton.setOnClickListener(this);

        // Assumes the loader image's drawable is Animatable on these API levels. On older levels
        // it is shown without being started.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Animatable animatable = (Animatable) skip_ad_loader.getDrawable();
            animatable.start();
        }

        splashView.setVisibility(View.VISIBLE);
        launcherAdView.setVisibility(View.GONE);
        // Ads are only read and bound into the still-hidden ad layout when the session is not
        // purchased. A purchased session therefore keeps adList empty.
        if (!SessionManager.getInstance().isPurchased()) {
            loadAds();
        }

        if (SessionManager.getInstance().shouldShowSkipTimer()) {
            // Progress runs from 1 to 4 over the ticks. With 3980 ms left, the cast binds to
            // millisUntilFinished before the integer division, so 3980 / 1000 = 3 and progress = 5
            // - 3 = 2.
            horizontal_progress.setMax(4);
            mainTimer = new CountDownTimer(5000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    if (isActivityValid()) {
                        timerFinished = false;
                        horizontal_progress.setProgress(5 - (int) millisUntilFinished / 1000);
                    }
                }

                @Override
                public void onFinish() {
                    // The validity check keeps a callback that fires after the activity is gone
                    // from touching views or starting navigation.
                    if (isActivityValid()) {
                        loadingCounter.setText("Let's Go...");
                        timerFinished = true;
                        proceedOrShowAds();
                    }
                }
            }.start();
        } else {
            // The longer path uses the same arithmetic on a 10-second scale. For example, with
            // 6990 ms left the progress is 10 - 6 = 4, out of a maximum of 9.
            horizontal_progress.setMax(9);

            mainTimer = new CountDownTimer(10000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    if (isActivityValid()) {
                        timerFinished = false;
                        horizontal_progress.setProgress(10 - (int) millisUntilFinished / 1000);
                    }
                }

                @Override
                public void onFinish() {
                    if (isActivityValid()) {
                        loadingCounter.setText("Let's Go...");
                        timerFinished = true;
                        // Emptying the list and marking the session purchased makes
                        // proceedOrShowAds launch directly, so this path never shows the ad.
                        adList.clear();
                        SessionManager.getInstance().setPurchased(true);
                        proceedOrShowAds();
                    }
                }
            }.start();
        }
    }

    /**
     * Called only after a main timer has set timerFinished. A purchased session, or an empty ad
     * list, goes straight to the launch. Otherwise the flag is cleared again so the launch waits
     * for the ad countdown or the skip button.
     */
    private void proceedOrShowAds() {
        Log.i(logTag, "IS Purchase : " + SessionManager.getInstance().isPurchased());

        if (SessionManager.getInstance().isPurchased()) {
            launchMainActivity();
        } else {
            if (adList != null && adList.size() > 0) {
                timerFinished = false;
                showAdWithSkipTimer();
            } else {
                launchMainActivity();
            }
        }
    }

    /**
     * Swaps the splash layout for the ad layout that bindAdViews already filled. The slide-up
     * animation starts before the layout is made visible. The countdown text shows whole seconds
     * left, for example 9 when 9980 ms remain.
     */
    private void showAdWithSkipTimer() {
        splashView.setVisibility(View.GONE);
        Animation fadeInAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_up);
        launcherAdView.startAnimation(fadeInAnimation);
        launcherAdView.setVisibility(View.VISIBLE);
        skipTimer = new CountDownTimer(10000, 1000) {
            public void onTick(long millisUntilFinished) {
                if (isActivityValid()) {
                    timerFinished = false;
                    countDownText.setText(String.format(getString(R.string.text_int), millisUntilFinished / 1000));
                }
            }

            public void onFinish() {
                if (isActivityValid()) {
                    countDownText.setText(String.format(getString(R.string.text_int), 0));
                    timerFinished = true;
                    launchMainActivity();
                }
            }
        }.start();

    }

    @Override
    public void onResume() {
        super.onResume();
        isResumed = true;
        // Retries a launch held back while paused. If a timer finished during the pause, the
        // launch happens now; on a fresh start timerFinished is still false, so this returns at
        // once.
        launchMainActivity();
        if (analyticsTracker != null)
            analyticsTracker.setCurrentScreen(SplashActivity.class.getName(), null);
    }

    @Override
    public void onPause() {
        super.onPause();
        isResumed = false;
    }

    /**
     * The single way out of the splash. Both flags must hold. Posting to a Handler defers
     * startActivity and finish until the current callback has returned. Calls from timers, clicks
     * and onResume can all reach this point.
     */
    private void launchMainActivity() {
        if (!timerFinished)
            return;
        if(!isResumed)
            return;
        new Handler().post(new Runnable() {
            @Override
            public void run() {
               Intent intent = new Intent(SplashActivity.this, NEWBusinessCardMainActivity.class);
                startActivity(intent);
                finish();
            }
        });

    }


    /**
     * The list is a local copy that is shuffled, so each launch may feature a different first ad.
     * Only element 0 is ever bound or acted on.
     */
    private void loadAds() {
        adList.clear();
        adList.addAll(AdTracker.getInstance().getAdList());
        Log.i(logTag, " Show Advertise " + adList.size());
        Collections.shuffle(adList);
        bindAdViews();

    }

    /**
     * Returns early on an empty list or a null first entry, which leaves the ad layout unfilled.
     * proceedOrShowAds only checks the size, so a non-empty list whose first item is null would
     * still show that empty layout.
     */
    private void bindAdViews() {
        Log.i(logTag, " Show Advertise ");
        if (adList == null || adList.size() == 0 || adList.get(0) == null) {
            return;
        }
        appNameText.setText(adList.get(0).getName());
        appSubDetailText.setText(adList.get(0).getAppDescription());

        // Each colour falls back to a fixed value when the ad gives none. Color.parseColor throws
        // on a malformed string, and the cast throws if the button background is not a
        // GradientDrawable. The catch lets binding go on to the images, though the steps after the
        // failing line in this block are skipped.
        try {

            installButton.setTextColor(Color.parseColor(adList.get(0).getCtaTextColor() != null ? adList.get(0).getCtaTextColor() : "#FFFFFF"));
            installButton.setText(adList.get(0).getCtaText() != null ? adList.get(0).getCtaText() : "Install");

            GradientDrawable currentDrawable = (GradientDrawable) installButton.getBackground().getCurrent();
            currentDrawable.setColor(Color.parseColor(adList.get(0).getCtaBgColor() != null ? adList.get(0).getCtaBgColor() : "#5FCE4E"));

        } catch (Throwable e) {
            e.printStackTrace();
        }

        progressBar.setVisibility(View.VISIBLE);
        // The spinner is hidden on both success and failure. Returning false from each listener
        // method lets Glide go on to update the target itself.
        imageLoader.load(curveAppImageView, adList.get(0).getAppLogoThumbnailImg(), new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                if (progressBar != null)
                    progressBar.setVisibility(View.GONE);
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                if (progressBar != null)
                    progressBar.setVisibility(View.GONE);
                return false;
            }
        });

        // Content type 2 selects the feature-graphic GIF, and any other or null type selects the
        // compressed image. If the chosen field is null or empty, appImgUrl stays null and that is
        // what the loader receives.
        String appImgUrl = null;
        if (adList.get(0).getContentType() != null && adList.get(0).getContentType() == 2) {
            if (adList.get(0).getFeatureGraphicGif() != null && adList.get(0).getFeatureGraphicGif().length() > 0) {
                appImgUrl = adList.get(0).getFeatureGraphicGif();
            }
        } else {
            if (adList.get(0).getFgCompressedImg() != null && adList.get(0).getFgCompressedImg().length() > 0)
                appImgUrl = adList.get(0).getFgCompressedImg();
        }

        imageLoader.load(bannerImageView, appImgUrl, new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                // On failure the banner shows a local placeholder drawable instead of staying
                // blank.
                if (bannerImageView != null)
                    bannerImageView.setImageResource(R.drawable.app_img_loader);
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                return false;
            }
        });
    }


    @Override
    public void onClick(View v) {
        // Both install views share one handler. They do nothing unless a first ad exists, then
        // open its URL and report event code 6 for its id.
        switch (v.getId()) {
            case R.id.btnInstall:
            case R.id.btnLayInstall:

                if (adList == null || adList.size() == 0 || adList.get(0) == null) {
                    return;
                }
                AppUtils.openUrl(this, adList.get(0).getUrl());
                AdTracker.getInstance().trackAdEvent(adList.get(0).getAdsId(), 6, false);
                break;

            case R.id.btnSkipAd:
                // skipTimer exists only once the ad is shown. Pressing skip before that leaves
                // timerFinished alone, so launchMainActivity returns unless the main timer has
                // already ended.
                if (skipTimer != null) {
                    Log.i(logTag, "Skip time out");
                    skipTimer.cancel();
                    timerFinished = true;
                }
                launchMainActivity();
                break;
        }
    }

    private void scheduleReminder() {
        NotificationScheduler scheduler = new NotificationScheduler(this);
        // Schedules the boot notification with the argument 333, then stores the current date-time
        // as the session's last launch.
        scheduler.scheduleBootNotification(333);
        SessionManager.getInstance().setLastLaunchTime(ReminderDateUtil.getCurrentDateTime());
    }

    /**
     * Wraps the utility check so every timer callback uses the same liveness test before touching
     * views.
     */
    private boolean isActivityValid() {
        return AppUtils.isContextAlive(this);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i(logTag, "onDestroy()");
        releaseViews();
        releaseResources();
    }

    /**
     * Both timers are cancelled here so no later tick or finish reaches launchMainActivity or the
     * views. The image views are cleared through the loader so pending loads stop writing into
     * them. Most view fields are then nulled.
     */
    private void releaseViews() {

        if (mainTimer != null) {
            mainTimer.cancel();
            mainTimer = null;
        }
        if (splashView != null) {
            splashView.removeAllViews();
            splashView = null;
        }
        if (launcherAdView != null) {
            launcherAdView.removeAllViews();
            launcherAdView = null;
        }
        if (skipAdButton != null) {
            skipAdButton.setOnClickListener(null);
            skipAdButton.removeAllViews();
            skipAdButton = null;
        }

        if (skipTimer != null) {
            skipTimer.cancel();
            skipTimer = null;
        }

        if (countDownText != null) {
            countDownText = null;
        }

        if (curveAppImageView != null) {
            curveAppImageView.setOnClickListener(null);
            imageLoader.clear(curveAppImageView);
        }

        if (bannerImageView != null) {
            bannerImageView.setOnClickListener(null);
            imageLoader.clear(bannerImageView);
        }
        if (appNameText != null) {
            appNameText = null;
        }
        if (appSubDetailText != null) {
            appSubDetailText = null;
        }
        if (installButtonLayout != null) {
            installButtonLayout.removeAllViews();
            installButtonLayout = null;
        }
        if (progressBar != null) {
            progressBar = null;
        }
        if (installButton != null) {
            installButton = null;
        }
        if (rootView != null) {
            rootView.removeAllViews();
            rootView = null;
        }
    }

    /**
     * Resets both gate flags after dropping the helpers and the ad list. Any path that still
     * reached launchMainActivity would then return at the timerFinished check.
     */
    private void releaseResources() {
        if (imageLoader != null) {
            imageLoader = null;
        }
        if (analyticsTracker != null) {
            analyticsTracker = null;
        }
        if (logTag != null) {
            logTag = null;
        }
        if (adList != null) {
            adList.clear();
            adList = null;
        }
        timerFinished = false;
        isResumed = false;
    }

}
