/*
 * Application that runs once when the process starts. It derives folder names and category ids
 * from string resources into public static fields, which other code reads as shared global state.
 * It then initialises helpers in sequence, configuring several with builder chains. The
 * StorageHelper must exist before its auth token is passed to AssetSource and LicenseStore.
 */
package com.ui;

import android.content.Context;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.ads.MobileAds;
import com.digitalmarketing.slideshowmakes.R;

import java.io.File;

import unnamed.AdManager;
import unnamed.DatabaseHelper;
import unnamed.SessionManager;
import com.downloader.PRDownloader;
import unnamed.NotificationHelper;
import unnamed.NetworkUtils;
import unnamed.RequestQueueManager;
import unnamed.AssetSource;
import unnamed.AdTracker;
import unnamed.LicenseStore;
import unnamed.StorageHelper;
import unnamed.SyncManager;
import unnamed.ContextHolder;
import unnamed.CrashReporting;
import unnamed.BaseApplication;
import androidx.core.content.ContextCompat;
import androidx.appcompat.app.AppCompatDelegate;

public class BusinessCardApplication extends BaseApplication {

    /**
     * Set at the start of onCreate; no accessor appears here.
     */
    private static BusinessCardApplication instance;
    /**
     * These placeholder defaults hold only until onCreate replaces them.
     */
    public static String fileNamePrefix = "AllImages";
    public static String videoFolder = "All";
    public static String audioFolder = "All";
    public static String appName = "All";
    public static String tempFolder = "All";
    public static String tempBgFolder = "All";
    public static String jsonFolder = "All";
    public static String previewVideoFolder = "All";
    /**
     * Category ids are overwritten from resources in onCreate.
     */
    public static int bgSubCatId = 100;
    public static int stickerSubCatId = 95;
    public static int frameSubCatId = 98;
    public static Context appContext;

    private StorageHelper apiConfig;
    private SyncManager appInitializer;

    @Override
    public void onCreate() {
        super.onCreate();
        Log.i("BusinessCardApplication", "onCreate()");
        instance = this;

        // All whitespace is stripped, so an app name such as "My App" gives prefix "MyApp_" and
        // folders like "MyApp/.temp" on Unix-style separators.
        appName = getString(R.string.app_name).replaceAll("\\s+", "");
        fileNamePrefix = appName + "_";
        tempFolder = appName + File.separator  + ".temp";
        tempBgFolder = appName + File.separator  + ".tempbg";
        audioFolder = appName + File.separator  + "Audio";
        videoFolder = appName + File.separator  + "Video";
        jsonFolder = appName + File.separator  + "JSON";
        previewVideoFolder = appName + File.separator  + "preview_video";

        // Integer.parseInt throws NumberFormatException if a resource is not a plain integer, and
        // this aborts startup.
        bgSubCatId = Integer.parseInt(getString(com.digitalmarketing.slideshowmakes.R.string.bg_sub_cat_id));
        stickerSubCatId = Integer.parseInt(getString(com.digitalmarketing.slideshowmakes.R.string.sticker_sub_cat_id));
        frameSubCatId = Integer.parseInt(getString(com.digitalmarketing.slideshowmakes.R.string.frame_sub_cat_id));
        // The application context is stored statically so other code can reach it without a
        // Context.
        appContext = getApplicationContext();
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        // init runs before getInstance, so the instance is requested only after the helper has its
        // context.
        DatabaseHelper.init(getApplicationContext());
        DatabaseHelper.getInstance();
        SessionManager.getInstance().init(getApplicationContext());
        NetworkUtils.init(getApplicationContext());
        ContextHolder.init(getApplicationContext());
        RequestQueueManager.init(this);
        PRDownloader.initialize(getApplicationContext());
        MobileAds.initialize(this, getString(com.digitalmarketing.slideshowmakes.R.string.ad_mob_app_id));
        AdManager.getInstance().init(this);
        NotificationHelper.with(this).setMode(NotificationHelper.DisplayType.Notification).setEnabled(true).start();
        CrashReporting.init(this, new Crashlytics());
        // The SyncManager is kept in a field for the application's lifetime.
        appInitializer = new SyncManager(this);
        appInitializer.startSync(1);
        AdTracker.getInstance().init(getApplicationContext());
        // Integer.parseInt fails on a non-numeric id resource.
        AdTracker.getInstance().setCategoryId(Integer.parseInt(getString(com.digitalmarketing.slideshowmakes.R.string.adv_cat_id))).apply();
        AdTracker.getInstance().setTextColor(ContextCompat.getColor(getApplicationContext(), com.digitalmarketing.slideshowmakes.R.color.textColor))
                .setFont(com.digitalmarketing.slideshowmakes.R.font.coopbl);
        AssetSource.getInstance().init(this);
        // This must run before the two chains below, which read its auth token.
        apiConfig = new StorageHelper(this);
        // The font catalogue settings are pushed through one builder chain that ends in apply().
        AssetSource.getInstance().setAuthToken(apiConfig.getAuthToken())
                .setLoginUrl("https://api.example/api/public/api/doLoginForGuest")
                .setCatalogUrl("https://api.example/api/public/api/getCatalogsByTypeInWebp")
                .setFontListUrl("https://api.example/api/public/api/getAllFontsByCatalogId")
                .setCorruptedFontListUrl("https://api.example/api/public/api/getCorruptedFontList")
                .setFontSubCategoryId(Integer.valueOf(getString(com.digitalmarketing.slideshowmakes.R.string.font_sub_cat_id)))
                .setDebugMode(false).setTintColor(-1).setBackIcon(com.digitalmarketing.slideshowmakes.R.drawable.ic_back_white)
                .setStatus(SessionManager.getInstance().getStatus()).setTitle(com.digitalmarketing.slideshowmakes.R.string.font).apply();
        LicenseStore.getInstance().init(this);
        // Both shape and pattern ids are parsed from resources with Integer.valueOf, which throws
        // on non-numeric text.
        LicenseStore.getInstance().setAuthToken(apiConfig.getAuthToken())
                .setLoginUrl("https://api.example/api/public/api/doLoginForGuest")
                .setContentUrl("https://api.example/api/public/api/getContentByCatalogId")
                .setImagesUrl("https://api.example/api/public/api/getImagesByCatalogId")
                .setShapeSubCategoryId(Integer.valueOf(getString(com.digitalmarketing.slideshowmakes.R.string.cshape_shape_sub_cat_id)))
                .setPatternCategoryId(Integer.valueOf(getString(com.digitalmarketing.slideshowmakes.R.string.cshape_pattern_cat_id)));
    }
}
