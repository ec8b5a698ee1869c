/*
 * Runs the home screen: five fragments in a pager, switched through a tab layout with custom
 * icon-and-text tab views, under a collapsing app bar whose toolbar content swaps when fully
 * collapsed. For users without a purchase, it also rotates an advert pager every five seconds,
 * shows a banner, runs a two-second countdown before an interstitial when an item is opened, and
 * unlocks a free template through rewarded video or an interstitial fallback. Billing is set up
 * last; it queries purchases and product details and records the result in SessionManager.
 * SessionManager's purchased flag gates ad setup and hides ad views on resume and pause. One
 * shared handler and advertiseTimerTask drive the advert rotation, rescheduled by lifecycle and
 * toolbar changes.
 */
package com.ui.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.TransitionDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.crashlytics.android.Crashlytics;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.digitalmarketing.slideshowmakes.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.ui.view.NonSwipeableViewPager;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

import unnamed.AdManager;
import unnamed.AdTracker;
import unnamed.AdvertiseDao;
import unnamed.AdvertiseHandler;
import unnamed.AppUtils;
import unnamed.AssetSource;
import unnamed.BillingManager;
import unnamed.CardAdvertiseAdapter;
import unnamed.CountdownTimer;
import unnamed.CustomRatioFragment;
import unnamed.FeaturedTemplateFragment;
import unnamed.GlideImageLoader;
import unnamed.HomeMyDesignFragment;
import unnamed.HomeSearchFragment;
import unnamed.HomeVideoToolFragment;
import unnamed.ImageLoader;
import unnamed.LicenseStore;
import unnamed.Purchase;
import unnamed.RatingDialog;
import unnamed.SessionManager;
import unnamed.SkuDetails;
import unnamed.SkuDetailsListener;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

/**
 * Registers itself with AdManager in onCreate and unregisters in onDestroy, handles clicks for the
 * more-apps and settings buttons, and receives rewarded video callbacks directly.
 */
public class NEWBusinessCardMainActivity extends AppCompatActivity implements AdManager.AdEventListener, View.OnClickListener, RewardedVideoAdListener {

    private static final String TAG = "NEWBusinessCardMainActivity";

    TabPagerAdapter adapter;
    /**
     * True while the app bar is fully collapsed; the offset listener uses it so show and hide each
     * run once per change rather than on every scroll offset.
     */
    boolean toolbarContentShown = false;
    private NonSwipeableViewPager mainPager;
    private ImageLoader imageLoader;
    private AlertDialog loadingDialog;
    private TabLayout tabLayout;
    private Toolbar toolbar;
    private AppBarLayout appBarLayout;
    private AdView adView;
    private ProgressDialog progressDialog;
    private InterstitialAd interstitialAd;
    private CountdownTimer interstitialTimer;
    private AdvertiseHandler adRequestBuilder;
    private AdvertiseDao advertiseDao;
    private ViewPager advertisePager;
    private CirclePageIndicator advertiseIndicator;
    private ImageView moreAppButton, settingsButton;
    private YoYo.YoYoString pulseAnimation;
    private RelativeLayout buttonsLayout, advertiseLayout;
    private TextView appTitleView;
    private TransitionDrawable toolbarTransition;
    private Gson gson;
    private BillingManager billingManager;
    private String appName = "CardMaker";
    /**
     * The product ids and purchase type strings below stay blank until onCreate reads them from
     * resources; the billing callbacks compare against them.
     */
    private String adFreeProductId = "";
    private String monthlyProductId = "";
    private String sixMonthlyProductId = "";
    private String twelveMonthlyProductId = "";
    private String purchaseType = "";
    private String inAppType = "";
    private String subsType = "";
    /**
     * Indexed by tab position, so this order must match tabTitles, the fragment order in
     * setupViewPager and the position switches in the tab listeners.
     */
    private int[] tabIcons = {
            R.drawable.ic_tab_templates,
            R.drawable.ic_tab_create_new,
            R.drawable.ic_tab_search,
            R.drawable.ic_tab_tools,
            R.drawable.ic_tab_my_design
    };
    private String[] tabTitles = {"Template", "Create", "Search", "Tools", "MyVideos"};
    /**
     * Set by onRewarded and read when the video closes; only a true value grants the free
     * template.
     */
    private boolean rewardEarned = false;
    /**
     * When true, the rewarded load and failure callbacks act on the result (show the video or
     * report the failure); onRewardedVideoAdOpened clears it.
     */
    private boolean rewardRequested = false;
    /**
     * When true, closing the interstitial grants the free template instead of continuing to the
     * edit flow; onAdClosed clears it.
     */
    private boolean rewardFallbackPending = false;
    private int advertisePage = 0;
    /**
     * Created with the activity, so it posts to the main thread; it drives the advert pager
     * rotation and nothing else.
     */
    final Handler handler = new Handler();
    private Runnable advertiseTimerTask;
    /**
     * Stays at 0 until the first rotation is posted, then 1, so startAdvertiseTimer never posts
     * the first run twice.
     */
    private int advertiseTimerStarted = 0;
    private ProgressBar videoLoadingBar;
    /**
     * Armed by the first back press and cleared 2000 ms later; a second press while armed exits.
     */
    private boolean exitPending = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Read before anything else because the billing callbacks match purchase and product skus
        // against these values.
        adFreeProductId               = getString(R.string.PURCHASE_ID_AD_FREE);
        monthlyProductId              = getString(R.string.MONTHLY_PURCHASE_ID);
        sixMonthlyProductId           = getString(R.string.SIX_MONTHLY_PURCHASE_ID);
        twelveMonthlyProductId        = getString(R.string.TWELVE_MONTHLY_PURCHASE_ID);

        purchaseType        = getString(R.string.PURCHASE_TYPE);
        inAppType           = getString(R.string.INAPP);
        subsType            = getString(R.string.SUBS);

        // When the user chooses the ad-free option, opens BaseFragmentActivity with a bundle
        // marking the consent form as the source and selector 4.
        AdvertiseHandler.checkConsent(this, new AdvertiseHandler.AdFreeCallback() {
            @Override
            public void onAdFreeSelected() {
                Log.i(TAG, "User Clicked For Ad Free Version");
                Intent launchIntent = new Intent(NEWBusinessCardMainActivity.this, BaseFragmentActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("come_from", "consent_form");
                launchIntent.putExtra("bundle", bundle);
                launchIntent.putExtra("EXTRA_FRAGMENT_SIGNUP", 4);
                startActivity(launchIntent);
            }
        });

        // View setup is wrapped so any failure is only logged and onCreate still reaches
        // setupBilling below.
        try {
            imageLoader = new GlideImageLoader(this);
            advertiseDao = new AdvertiseDao(this);
            adRequestBuilder = new AdvertiseHandler(this);
            gson = new Gson();

            // Paired with removeListener in onDestroy.
            AdManager.getInstance().addListener(this);

            setContentView(R.layout.activity_main_new);

            appBarLayout = findViewById(R.id.appBarLayout);
            mainPager = findViewById(R.id.viewpager);
            tabLayout = findViewById(R.id.tabs);

            // The tab layout follows the pager's adapter, so tabs only exist once setupViewPager
            // attaches it; setupTabIcons must run after that call.
            tabLayout.setupWithViewPager(mainPager);

            advertisePager = findViewById(R.id.pagerAdvertise);
            advertiseIndicator = findViewById(R.id.advertiseIndicator);

            moreAppButton = findViewById(R.id.btnMoreApp);
            settingsButton = findViewById(R.id.btnSetting);

            moreAppButton.setOnClickListener(this);
            settingsButton.setOnClickListener(this);

            buttonsLayout = findViewById(R.id.layBtns);
            advertiseLayout = findViewById(R.id.layAdvertisePager);

            appTitleView = findViewById(R.id.txtAppTitle);

            adView = findViewById(R.id.adView);

            toolbar = findViewById(R.id.toolbar);
            // Relies on the toolbar background being a TransitionDrawable; any other drawable
            // throws here, and the outer catch then skips the rest of setup.
            toolbarTransition = (TransitionDrawable) toolbar.getBackground();

            // Lets neighbouring advert pages draw outside the pager's bounds.
            advertisePager.setClipChildren(false);

            // Purchasers get no advert pager, so advertiseTimerTask stays null and every handler
            // check that follows skips for them.
            if (!SessionManager.getInstance().isPurchased()) {
                setupAdvertise();
            }

            appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
                int lastOffset = -1;

                @Override
                public void onOffsetChanged(AppBarLayout appBarLayout, int offset) {

                    // The offset grows negative as the bar collapses; with a scroll range of 300,
                    // an offset of -300 counts as collapsed and shows the toolbar content, while
                    // -120 hides it.
                    if (Math.abs(offset) == appBarLayout.getTotalScrollRange()) {

                        if (!toolbarContentShown) {
                            showToolBarContent();
                            toolbarContentShown = true;
                        }

                    } else {

                        if (toolbarContentShown) {
                            hideToolBarContent();
                            toolbarContentShown = false;
                        }
                    }
                }
            });

            // The countdown, interstitial and rewarded preload are created only without a
            // purchase; for purchasers interstitialTimer stays null, so start, pause and resume do
            // nothing.
            if (!SessionManager.getInstance().isPurchased()) {
                Log.i(TAG, "[onCreate]  IF isPurchasedAdFree:" + SessionManager.getInstance().isPurchased());
                initAdTimer();//initialize timer here
                setupInterstitialAd();//interstitial ad
                if (!AdManager.getInstance().isRewardedAdLoaded()) {
                    //load video ad
                    AdManager.getInstance().loadRewardedAd();
                }
            } else {
                Log.i(TAG, "[onCreate] ELSE  isPurchasedAdFree:" + SessionManager.getInstance().isPurchased());
            }

            setupViewPager(mainPager);
            /* setup tab layout icons*/
            setupTabIcons();

            // The selected tab gets the selected colour and icon and the unselected one gets the
            // defaults; positions 0 to 4 must follow the fragment order in setupViewPager.
            tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {

                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    Log.e(TAG, "TAB Change...");
                    Log.i(TAG, "[onTabSelected] " + tab.getPosition());
                    if (tab != null) {
                        View customView = tab.getCustomView();
                        if (customView != null) {
                            TextView tabTextView = customView.findViewById(R.id.tab);
                            tabTextView.setTextColor(getApplicationContext().getResources().getColor(R.color.selectedTabTextColorMainTab));
                            switch (tab.getPosition()) {
                                case 0:
                                    tabTextView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_tab_templates_selected, 0, 0);
                                    break;
                                case 1:
                                    tabTextView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_tab_create_new_selected, 0, 0);
                                    break;
                                case 2:
                                    tabTextView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_tab_search_selected, 0, 0);
                                    break;
                                case 3:
                                    tabTextView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_tab_tools_selected, 0, 0);
                                    break;
                                case 4:
                                    tabTextView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_tab_my_design_selected, 0, 0);
                                    break;
                            }
                        }
                    }
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {
                    Log.e(TAG, "[onTabUnselected] ");
                    if (tab != null) {
                        View customView = tab.getCustomView();

                        if (customView != null) {
                            TextView tabTextView = customView.findViewById(R.id.tab);
                            tabTextView.setTextColor(getApplicationContext().getResources().getColor(R.color.defaultTabTextColorMainTab));
                            switch (tab.getPosition()) {
                                case 0:
                                    tabTextView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_tab_templates, 0, 0);
                                    break;
                                case 1:
                                    tabTextView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_tab_create_new, 0, 0);
                                    break;
                                case 2:
                                    tabTextView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_tab_search, 0, 0);
                                    break;
                                case 3:
                                    tabTextView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_tab_tools, 0, 0);
                                    break;
                                case 4:
                                    tabTextView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_tab_my_design, 0, 0);
                                    break;
                            }
                        }
                    }
                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {
                    Log.i(TAG, "[onTabReselected] ");
                }
            });

            // Pulses the more-apps button forever; onDestroy stops it. A failure here is caught
            // locally so the rest of setup is not skipped.
            try {
                pulseAnimation = YoYo.with(Techniques.Pulse)
                        .duration(700)
                        .repeat(YoYo.INFINITE)
                        .playOn(moreAppButton);
            } catch (Throwable ex) {
                ex.printStackTrace();
            }

            Log.e(TAG, "*******************Check inventory to get purchase detail**************");

        } catch (Throwable ex) {
            ex.printStackTrace();
        }


        Log.e(TAG, "*******************Check inventory to get purchase detail**************");


        // appName is replaced by the resource name here and later serves as the tag in the
        // Crashlytics log.
        appName = getString(R.string.app_name);
        // Outside the try so billing is still set up even if the view setup failed.
        setupBilling();
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            Log.i(TAG, "onResume Call.");
            // Continues the interstitial countdown paused in onPause, so a pending ad can still
            // appear after returning.
            resumeAdTimer();
            AdManager.getInstance().onResume();

            if (SessionManager.getInstance().isPurchased()) {
                hideAdViews();
            }

            // Restarts advert rotation five seconds later only while the bar is expanded; removing
            // first keeps at most one post queued.
            if (!toolbarContentShown && handler != null && advertiseTimerTask != null) {
                handler.removeCallbacks(advertiseTimerTask);
                handler.postDelayed(advertiseTimerTask, 5000);
            }

            // The My Design page is resumed again by hand when it is the current page, so it can
            // refresh after returning from another screen.
            if (null != adapter) {
                Fragment currentFragment = adapter.getCurrentFragment();
                if (currentFragment instanceof HomeMyDesignFragment) {
                    // my_design is currently in view
                    Log.i(TAG, "[onResume] Fragment HomeMyDesignFragment ");
                    currentFragment.onResume();
                }
            }

        } catch (Throwable ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            Log.i(TAG, "onPause Call.");
            // Freezes the interstitial countdown so the ad is not shown while the screen is in the
            // background.
            pauseAdTimer();
            AdManager.getInstance().onPause();

            if (SessionManager.getInstance().isPurchased()) {
                hideAdViews();
            }

            // Stops advert rotation while paused; onResume posts it again.
            if (handler != null && advertiseTimerTask != null) {
                handler.removeCallbacks(advertiseTimerTask);
            }
        } catch (Throwable ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        // Pairs with addListener in onCreate.
        AdManager.getInstance().removeListener(this);
        if (pulseAnimation != null) {
            pulseAnimation.stop(true);
            pulseAnimation = null;
        }

        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        // Closes the interstitial progress dialog in case the activity ends while it is showing.
        hideProgressDialog();

        Log.e(TAG, "Destroying helper.");
        if (billingManager != null) {
            // Releases the billing client created in setupBilling.
            billingManager.destroy();
        }

        super.onDestroy();
    }

    /**
     * Runs when the bar is fully collapsed. Purchasers get a fixed gradient background instead of
     * the colour transition, and advert rotation stops until hideToolBarContent posts it again.
     */
    private void showToolBarContent() {
        try {
            Log.e(TAG, "showToolBarContent");
            buttonsLayout.setVisibility(View.VISIBLE);
            if (SessionManager.getInstance().isPurchased()) {
                toolbar.setBackground(ContextCompat.getDrawable(this, R.drawable.app_gradient_square));
            } else {
                if (null != toolbarTransition) {
                    toolbarTransition.startTransition(500);
                }
            }
            appTitleView.setVisibility(View.VISIBLE);
            if (handler != null && advertiseTimerTask != null) {
                handler.removeCallbacks(advertiseTimerTask);
            }
        } catch (Throwable ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Runs when the bar leaves the collapsed state: reverses the background transition, hides the
     * title and schedules the next advert rotation five seconds later.
     */
    private void hideToolBarContent() {
        Log.e(TAG, "hideToolBardContent");
        if (null != toolbarTransition) {
            toolbarTransition.reverseTransition(500);
        }

        appTitleView.setVisibility(View.GONE);
        if (handler != null && advertiseTimerTask != null) {
            handler.removeCallbacks(advertiseTimerTask);
            handler.postDelayed(advertiseTimerTask, 5000);
        }
    }

    private void hideAdViews() {

        adView.setVisibility(View.GONE);
        advertiseLayout.setVisibility(View.GONE);
        // INVISIBLE rather than GONE keeps the button's space in the toolbar layout.
        moreAppButton.setVisibility(View.INVISIBLE);
    }

    private void setupInterstitialAd() {
        // Uses the application context and starts the first load before the listener is attached,
        // so the ad can be ready by the first item click.
        interstitialAd = new InterstitialAd(getApplicationContext());
        interstitialAd.setAdUnitId(getString(R.string.interstitial_ad1_card_click));
        requestNewInterstitial();

        interstitialAd.setAdListener(new AdListener() {

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                Log.i(TAG, "mInterstitialAd - onAdClosed()");
                // Loads the next interstitial right away so a later click may find one ready.
                requestNewInterstitial();
                // The fallback path grants the template; otherwise the user continues into the
                // item they tapped.
                if (rewardFallbackPending) {
                    Log.i(TAG, "Rewarded video FAIL to LOAD & Reward Interstitial SHOW successfully make free template");
                    rewardFallbackPending = false;
                    grantFreeTemplate();
                } else {
                    gotoEditCard();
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
                // Closes the progress dialog that showItemClickAd opened before the countdown.
                hideProgressDialog();
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                Log.i(TAG, "mInterstitialAd - onAdLoaded()");
            }
        });
    }

    private void requestNewInterstitial() {
        Log.i(TAG, "[requestNewInterstitial] ");

        if (interstitialAd != null) {
            // Skips the request while one is already loading, so requests never overlap.
            if (!interstitialAd.isLoading() && adRequestBuilder != null) {
                interstitialAd.loadAd(adRequestBuilder.buildAdRequest());
            }
        }
    }

    /**
     * Three cases: purchasers go straight to gotoEditCard; with a loaded ad a progress dialog and
     * the two-second countdown start, and editing continues in onAdClosed; otherwise a new ad is
     * requested and editing continues without an ad.
     */
    public void showItemClickAd() {

        //If the ad-free version is purchased
        if (SessionManager.getInstance().isPurchased()) {
            Log.i(TAG, "[showItemClickAd] isPurchasedAdFree");
            gotoEditCard();
        } else {
            if (interstitialAd != null && interstitialAd.isLoaded()) {
                Log.i(TAG, "[showItemClickAd] mInterstitialAd:");
                showProgressDialog(R.string.loading_ad);
                startAdTimer();
            } else {
                requestNewInterstitial();
                Log.e(TAG, "mInterstitialAd not loaded yet");
                gotoEditCard();
            }
        }
    }


    private void initAdTimer() {
        // Runs for 2000 ms with a tick every 1000 ms; the ticks only log, and the ad is shown when
        // it finishes.
        interstitialTimer = new CountdownTimer(2000, 1000, true) {
            @Override
            public void onTick(long millisUntilFinished) {
                Log.i(TAG, "onTick: millisUntilFinished " + millisUntilFinished);
            }

            @Override
            public void onFinish() {
                // Show AD
                if (interstitialAd != null) {
                    Log.i(TAG, "run: mInterstitialAd");
                    interstitialAd.show();
                } else {
                    // With no ad object, the dialog is only closed and gotoEditCard is not called
                    // from here.
                    hideProgressDialog();
                }
            }
        };
    }

    private void startAdTimer() {
        if (interstitialTimer != null) {
            interstitialTimer.start();
        }
    }

    private void pauseAdTimer() {
        if (interstitialTimer != null) {
            interstitialTimer.pause();
        }
    }

    private void resumeAdTimer() {
        if (interstitialTimer != null) {
            interstitialTimer.resume();
        }
    }

    /**
     * Acts only on pages 0 and 4; the casts rely on the current fragment matching the page index,
     * which setupViewPager's order guarantees. On other pages nothing happens.
     */
    private void gotoEditCard() {
        Log.i(TAG, "gotoEditCard");
        Log.e(TAG, " Page No : " + mainPager.getCurrentItem());
        if (adapter != null && mainPager != null) {
            int item = mainPager.getCurrentItem();
            switch (item) {
                case 0:
                    Log.i(TAG, "[gotoEditCard] click on feature");
                    FeaturedTemplateFragment featured_fragment = (FeaturedTemplateFragment) adapter.getCurrentFragment();
                    if (featured_fragment != null) {
                        // On the template page this only dismisses the fragment's hidden progress.
                        featured_fragment.dismissHiddenProgress();
                    }
                    break;

                case 4:
                    Log.i(TAG, "[gotoEditCard] My design");
                    HomeMyDesignFragment myDesignFragment = (HomeMyDesignFragment) adapter.getCurrentFragment();
                    if (myDesignFragment != null) {
                        // On the My Design page the design chosen before the ad is opened.
                        myDesignFragment.openSelectedDesign();
                    }
                    break;
            }

        } else {
            Log.i(TAG, "adapter getting null.");
        }
    }

    /**
     * Replaces every tab with a custom text view, then styles the current tab by hand, because the
     * selection listener is added later and is not called for the initial tab.
     */
    private void setupTabIcons() {

        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            Log.i(TAG, "[setupTabIcons] " + i);
            if (tabLayout.getTabCount() != 0) {
                tabLayout.getTabAt(i).setCustomView(createTabView(i));
            }
        }
        Log.i(TAG, "[setupTabIcons] " + tabLayout.getSelectedTabPosition());
        updateTabSelection(tabLayout.getSelectedTabPosition());

    }

    private void updateTabSelection(int position) {
        Log.i(TAG, "[settabSelected] ");
        // For a position with no tab, getTabAt returns null and nothing changes.
        TabLayout.Tab tab = tabLayout.getTabAt(position);

        if (tab != null) {
            View customView = tab.getCustomView();
            if (customView != null) {
                TextView tabTextView = customView.findViewById(R.id.tab);
                tabTextView.setTextColor(getApplicationContext().getResources().getColor(R.color.selectedTabTextColorMainTab));
                switch (tab.getPosition()) {
                    case 0:
                        tabTextView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_tab_templates_selected, 0, 0);
                        break;
                    case 1:
                        tabTextView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_tab_create_new_selected, 0, 0);
                        break;
                    case 2:
                        tabTextView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_tab_search_selected, 0, 0);
                        break;
                    case 3:
                        tabTextView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_tab_tools_selected, 0, 0);
                        break;
                    case 4:
                        tabTextView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_tab_my_design_selected, 0, 0);
                        break;
                }

            }
        }

    }

    private TextView createTabView(int tabPos) {
        // Inflated without a parent, since the tab layout attaches it; tabPos must be 0 to 4 to
        // index both arrays.
        TextView tab = (TextView) LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
        tab.setText(tabTitles[tabPos]);
        tab.setCompoundDrawablesWithIntrinsicBounds(0, tabIcons[tabPos], 0, 0);
        return tab;
    }

    /**
     * The order of these calls fixes the page positions that gotoEditCard, grantFreeTemplate's
     * page check, tabIcons and tabTitles depend on.
     */
    private void setupViewPager(ViewPager viewPager) {
        adapter = new TabPagerAdapter(getSupportFragmentManager());

        adapter.addFragment(new FeaturedTemplateFragment(), "Template");
        adapter.addFragment(new CustomRatioFragment(), "Create");
        adapter.addFragment(new HomeSearchFragment(), "Search");
        adapter.addFragment(new HomeVideoToolFragment(), "Tools");
        adapter.addFragment(new HomeMyDesignFragment(), "MyVideos");

        viewPager.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        Intent launchIntent;
        switch (v.getId()) {
            case R.id.btnMoreApp:
                Log.i(TAG, "onClick: btnMoreApp");
                AdTracker.getInstance().showMoreApps(this);
                break;
            case R.id.btnSetting:
                Log.i(TAG, "onClick: btnSetting");
                // Opens BaseFragmentActivity with selector 1.
                launchIntent = new Intent(this, BaseFragmentActivity.class);
                launchIntent.putExtra("EXTRA_FRAGMENT_SIGNUP", 1);
                startActivity(launchIntent);
                break;

        }
    }

    /**
     * Holds pre-built fragments in two parallel lists and records whichever one the pager reports
     * as primary, so the activity can reach the page in view.
     */
    class TabPagerAdapter extends FragmentPagerAdapter {

        /**
         * Null until the pager first calls setPrimaryItem; callers check for null or use
         * instanceof.
         */
        private Fragment currentFragment;
        private final ArrayList<Fragment> fragments = new ArrayList<>();
        private final ArrayList<String> titles = new ArrayList<>();

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        public Fragment getCurrentFragment() {
            return currentFragment;
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the instance stored by addFragment rather than building a new one.
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        public void addFragment(Fragment fragment, String title) {
            // Both lists grow together so a position indexes a fragment and its title alike.
            fragments.add(fragment);
            titles.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            // Replaces the reference only when the primary page actually changes.
            if (getCurrentFragment() != object) {
                currentFragment = (Fragment) object;
            }
            super.setPrimaryItem(container, position, object);
        }
    }

    /**
     * Builds the rotation runnable once and posts its first run once. Each run moves to the next
     * advert page, going back to 0 once advertisePage reaches the adapter count, and reposts
     * itself every five seconds. Purchasers only get the ad views hidden.
     */
    private void startAdvertiseTimer() {
        try {
            if (!SessionManager.getInstance().isPurchased()) {
                if (handler == null || advertiseTimerTask == null) {
                    advertiseTimerTask = new Runnable() {
                        public void run() {
                            if (advertisePage >= advertisePager.getAdapter().getCount()) {
                                advertisePage = 0;
                            } else {
                                advertisePage = advertisePager.getCurrentItem() + 1;
                            }

                            advertisePager.setCurrentItem(advertisePage, true);
                            handler.postDelayed(this, 5000);
                        }
                    };

                    if (advertiseTimerStarted == 0) {
                        handler.postDelayed(advertiseTimerTask, 5000);
                        advertiseTimerStarted = 1;
                    }
                } else {
                    Log.e(TAG, "return initAdvertiseTimer");
                }
            } else {
                hideAdViews();
            }
        } catch (Throwable ex) {
            ex.printStackTrace();
        }
    }

    private void setupAdvertise() {

        // Copies the tracker's list; an empty list hides the advert area and rotation never
        // starts.
        ArrayList advertiseList = new ArrayList<>(AdTracker.getInstance().getAdList());
        if (advertiseList.size() > 0) {
            CardAdvertiseAdapter pagerAdapter = new CardAdvertiseAdapter(this, advertiseList, new GlideImageLoader(this));
            advertisePager.setAdapter(pagerAdapter);
            Log.i(TAG, "Total count : " + advertisePager.getChildCount());

            startAdvertiseTimer();
            // The indicator is attached after the adapter, since it reads its page count from the
            // pager.
            advertiseIndicator.setViewPager(advertisePager);
            advertiseIndicator.setStrokeColor(ContextCompat.getColor(this, R.color.color_app_divider));
            advertiseIndicator.setFillColor(ContextCompat.getColor(this, R.color.colorAccent));
        } else {// if there are no more app available then hide Advertise layout
            hideAdvertise();
        }
    }

    private void hideAdvertise() {
        advertiseLayout.setVisibility(View.GONE);
    }

    @Override
    public void onBackPressed() {

        Log.i(TAG, "onBackPressed:NEWBusinessCardMainActivity ");
        //last back was pressed within this time limit?
        if (exitPending) {
            // A second press while armed finishes the activity and ends the process.
            super.onBackPressed();
            System.exit(0);
        } else {
            // The stored count is read before it is incremented, so the rating dialog shows while
            // it is 0, 3, 6 and so on if rating is not done, e.g. counts 1 and 2 arm the exit
            // instead.
            int count = SessionManager.getInstance().getBackPressCount();
            SessionManager.getInstance().setBackPressCount(count + 1);
            if (count % 3 == 0 && !SessionManager.getInstance().isRatingDone()) {
                showRatingDialog();
            } else {
                exitPending = true; //turn flag to true now
                Toast pressBackTwiceMessage = Toast.makeText(this, "press back again to exit app !", Toast.LENGTH_SHORT);
                pressBackTwiceMessage.show();
                // Disarms the exit 2000 ms after the toast, so only two presses within that window
                // exit.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        exitPending = false;
                    }
                }, 2000);
            }

        }
    }

    private void showRatingDialog() {
        Log.e(TAG, "Show Rating Dialog");
        try {
            // A one-element array so the anonymous listeners can update the latest star count;
            // onFeedback sends that value.
            final float[] ratings = {0.0f};
            new RatingDialog.Builder(this)
                    .setIcon(ContextCompat.getDrawable(this, R.drawable.app_logo_with_shadow))
                    .setThreshold(4.0f)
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
                        public void onSubmit(RatingDialog dlg, float starCount, boolean storeOpen) {
                            // Submitting opens the store page and marks rating done so the
                            // back-press prompt stops.
                            AppUtils.openPlayStore(NEWBusinessCardMainActivity.this, getPackageName());
                            //no need to again give review to play store
                            SessionManager.getInstance().setRatingDone(true);
                            dlg.dismiss();
                        }
                    })
                    .setOnNegativeListener(new RatingDialog.Builder.OnNegativeListener() {
                        @Override
                        public void onNegative(RatingDialog dlg) {
                            // Choosing the negative option dismisses the dialog and ends the
                            // process.
                            dlg.dismiss();
                            System.exit(0);
                        }
                    })
                    .setOnRatingChangedListener(new RatingDialog.Builder.OnRatingChangedListener() {
                        @Override
                        public void onRatingChanged(float starCount, boolean store) {
                            ratings[0] = starCount;
                            Log.i(TAG, "RatingChanged :" + ratings[0]);
                        }
                    })
                    .setOnFeedbackListener(new RatingDialog.Builder.OnFeedbackListener() {
                        @Override
                        public void onFeedback(String feedback) {
                            Log.i(TAG, "Rating Given by user :" + ratings[0]);
                            // Feedback is sent by email with the app name in the subject and the
                            // last star count, then rating is marked done.
                            AppUtils.sendEmail(NEWBusinessCardMainActivity.this,
                                    "feedback@mail.example",
                                    "FeedBack (" + getString(R.string.app_name) + ")", feedback, ratings[0]);
                            //no need to again give review to play application
                            SessionManager.getInstance().setRatingDone(true);
                        }
                    })
                    .create()
                    .show();
        } catch (Throwable ex) {
            ex.printStackTrace();
        }
    }


    public void hideProgressDialog() {
        // Dismisses without clearing the field, so showProgressDialog reuses the same dialog.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    public void showProgressDialog(int stringResId) {
        // The dialog is created once with the first call's message; later calls only show it
        // again, keeping that message. It cannot be cancelled by the user.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage(getString(stringResId));
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);
            progressDialog.show();
        } else if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    @Override
    public void onRewarded(RewardItem item) {
        Log.i(TAG, "onRewarded! currency: " + item.getType() + "  amount: " + item.getAmount());
        // Recorded only; the reward is granted when the video closes.
        rewardEarned = true;
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {
        Log.i(TAG, "onRewardedVideoAdLeftApplication");
    }

    @Override
    public void onRewardedVideoAdClosed() {
        Log.i(TAG, "onRewardedVideoAdClosed");
        // Closing without a reward grants nothing.
        if (rewardEarned) {
            //Reward Ad Successfully completed
            Log.i(TAG, "Rewarded video Successfully completed.");
            grantFreeTemplate();
        }
    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int i) {
        Log.i(TAG, "onRewardedVideoAdFailedToLoad");
        // Reacts only to a load the user asked for; background preloads fail silently.
        if (rewardRequested) {
            if (videoLoadingBar != null) {
                videoLoadingBar.setVisibility(View.GONE);
            }
            Toast.makeText(this, "Failed to load video. Please try again later.", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onRewardedVideoAdLoaded() {
        Log.i(TAG, "onRewardedVideoAdLoaded");
        if (rewardRequested) {
            if (videoLoadingBar != null) {
                videoLoadingBar.setVisibility(View.GONE);
            }

            // A requested video is shown as soon as it loads.
            AdManager.getInstance().showRewardedAd(this);
        }
    }

    @Override
    public void onRewardedVideoAdOpened() {
        Log.i(TAG, "onRewardedVideoAdOpened");
        // Resets both flags so each showing starts unrewarded and later background loads are not
        // shown automatically.
        rewardEarned = false;
        rewardRequested = false;
    }

    @Override
    public void onRewardedVideoStarted() {
        Log.i(TAG, "onRewardedVideoStarted");
    }

    @Override
    public void onRewardedVideoCompleted() {
        Log.i(TAG, "onRewardedVideoCompleted");
    }


    /**
     * Grants the free template only while the template page is in view, then hides the loading bar
     * and dialog; on any other page nothing happens.
     */
    private void grantFreeTemplate() {
        Log.i(TAG, "[makeFreeTemplate] ");
        if (adapter != null) {
            Fragment currentFragment = adapter.getCurrentFragment();
            if (currentFragment != null && currentFragment instanceof FeaturedTemplateFragment) {

                FeaturedTemplateFragment featuredTemplateFragment = ((FeaturedTemplateFragment) currentFragment);
                featuredTemplateFragment.saveFreeProSample();
                if (videoLoadingBar != null) {
                    videoLoadingBar.setVisibility(View.GONE);
                }
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
            }
        }
    }

    private void setupBilling() {
        String PaymentKey = getString(R.string.PaymentKey);
        // The listener queries products once setup finishes, matches current purchases against the
        // configured ids, and reports or recovers from errors.
        billingManager = new BillingManager(this, PaymentKey, new BillingManager.BillingListener() {

            @Override
            public void onSetupFinished() {
                Log.i(TAG, "onBillingClientSetupFinished()");
                queryInventory();
            }

            @Override
            public void onConsumed(String purchaseToken, int billingResponseCode) {
                Log.i(TAG, "onConsumeFinished()" + billingResponseCode);
            }

            @Override
            public void onPurchasesReady(List<Purchase> purchases) {
                try {
                    if (purchases != null && purchases.size() > 0) {
                        Log.i(TAG, "onPurchasesUpdated() => " + purchases.size());
                        for (Purchase purchase : purchases
                        ) {
                            // The ad-free product takes the consumable path and the three
                            // subscription ids take the other path; purchases matching none of
                            // them are ignored.
                            if (adFreeProductId.equals(purchase.getSku())) {
                                Log.i(TAG, "onPurchasesUpdated: User has purchased consumable product.");
                                handlePurchase(purchase, true);
                            } else if (getProductId(1).equals(purchase.getSku())) {
                                Log.i(TAG, "onPurchasesUpdated: User has purchased monthly subs product.");
                                handlePurchase(purchase, false);
                            } else if (getProductId(2).equals(purchase.getSku())) {
                                Log.i(TAG, "onPurchasesUpdated: User has purchased six monthly subs product.");
                                handlePurchase(purchase, false);
                            } else if (getProductId(3).equals(purchase.getSku())) {
                                Log.i(TAG, "onPurchasesUpdated: User has purchased twelve monthly product.");
                                handlePurchase(purchase, false);
                            }
                        }

                    } else {
                        //We don't have any purchases
                        handleNoPurchase();
                    }
                } catch (Throwable ex) {
                    ex.printStackTrace();
                }

            }

            @Override
            public void onBillingError(int billingResponseCode, String message) {
                switch (billingResponseCode) {
                    case 1: // user canceled
                        break;
                    case 7: // item already owned
                        // Unlocks according to the configured purchase type without checking which
                        // product is owned.
                        restorePurchases();
                        break;
                    default:
                        // Other errors are shown in a snackbar anchored on the settings button.
                        Snackbar.make(settingsButton, message, Snackbar.LENGTH_LONG).show();
                        break;
                }

            }
        });

    }

    private void queryInventory() {
        Log.e(TAG, "Setup successful. Querying inventory.");
        try {
            // In-app mode queries only the ad-free product; otherwise all three subscription plans
            // are queried.
            ArrayList<String> skuList = new ArrayList<>();

            if (isInAppPurchase()) {
                skuList.add(adFreeProductId);
            } else {
                skuList.add(getProductId(1));
                skuList.add(getProductId(2));
                skuList.add(getProductId(3));
            }


            // Queries only when the billing manager reports response code 0; otherwise the step is
            // just logged.
            if (billingManager != null && billingManager.getResponseCode() == 0) {
                if (isInAppPurchase()) {
                    querySkuDetailsInApp(skuList);
                } else {
                    querySkuDetailsSubs(skuList);
                }
            } else {
                Log.e(TAG, "initInAppPayment(): Either mBillingManager is null or billing client not setted up");
            }
        } catch (IllegalThreadStateException e1) {
            // This exception is sent to Crashlytics under appName as a concurrent-operation error.
            try {
                Crashlytics.log(Log.ERROR, appName, "Error querying inventory. Another async operation in progress.");
            } catch (Throwable ex) {
                ex.printStackTrace();
            }
        }
    }

    private void handlePurchase(Purchase purchase, boolean isConsumable) {
        Log.i(TAG, purchase.getSku() + " Purchase successful.");
        Log.i(TAG, "Original JSON received.");

        Log.e(TAG, "*************** User Purchase successful  *****************");
        // The purchase is stored as JSON before the unlock so the session keeps its details.
        SessionManager.getInstance().setPurchaseJson(gson.toJson(purchase));
        if (isConsumable) {
            // Both unlock paths currently set the same three flags.
            applyAdFreeUnlock();
        } else {
            applySubscriptionUnlock();
        }
    }

    private void handleNoPurchase() {
        Log.e(TAG, "*************** User has not Purchase version *****************");
        // Clears the stored purchase and the flag, so on the next start onCreate sets up ads
        // again.
        SessionManager.getInstance().setPurchaseJson("");
        SessionManager.getInstance().setPurchased(false);

    }

    private void querySkuDetailsInApp(ArrayList<String> skuList) {

        billingManager.querySkuDetails("inapp", skuList, new SkuDetailsListener() {
            @Override
            public void onSkuDetailsResponse(int responseCode, List<SkuDetails> skuDetailsList) {

                Log.i(TAG, "Fetched onSkuDetail with responseCode" + responseCode + "\tskuDetailsList; " + skuDetailsList);

                if (responseCode == 0) {
                    if (skuDetailsList != null && skuDetailsList.size() > 0) {
                        for (SkuDetails skuDetails : skuDetailsList) {

                            Log.e(TAG, "skuDetails : " + skuDetails);

                            String skuDetailsID = skuDetails.getSku();
                            String skuPrice = skuDetails.getPrice();
                            String skuCurrency = skuDetails.getPriceCurrencyCode();
                            // Only the ad-free product's formatted price is saved for display.
                            if (getString(R.string.PURCHASE_ID_AD_FREE).equals(skuDetailsID)) {
                                Log.e(TAG, "Currant Price : " + skuPrice);
                                Log.e(TAG, "Currant Currency : " + skuCurrency);
                                SessionManager.getInstance().setPrice(skuPrice);
                            }

                        }
                    } else {
                        Log.e(TAG, "skuDetailsList is null");
                    }
                } else {
                    // A non-zero response code is shown as text from the billing manager's
                    // description.
                    Snackbar.make(settingsButton, billingManager.getResponseDesc2(responseCode), Snackbar.LENGTH_LONG).show();
                }
            }
        });
    }

    private void querySkuDetailsSubs(ArrayList<String> skuList) {
        billingManager.querySkuDetails("subs", skuList, new SkuDetailsListener() {
            @Override
            public void onSkuDetailsResponse(int responseCode, List<SkuDetails> skuDetailsList) {

                Log.i(TAG, "Fetched onSkuDetail with responseCode" + responseCode + "\tskuDetailsList; " + skuDetailsList);

                if (responseCode == 0) {
                    if (skuDetailsList != null && skuDetailsList.size() > 0) {
                        for (SkuDetails skuDetails : skuDetailsList) {

                            Log.e(TAG, "skuDetails : " + skuDetails);

                            String skuDetailsID = skuDetails.getSku();
                            String skuPrice = skuDetails.getPrice();
                            String skuCurrency = skuDetails.getPriceCurrencyCode();
                            // The per-month figures below are only logged; each plan's full
                            // SkuDetails is saved as JSON under its own key.
                            long price_amount_micros = skuDetails.getPriceAmountMicros();
                            if (getProductId(1).equals(skuDetailsID)) {
                                float price_per_month = price_amount_micros / 1000000L;
                                Log.e(TAG, "MONTHLY Currant Price : " + skuPrice);
                                Log.e(TAG, "MONTHLY Currant price_amount_micros : " + price_amount_micros);
                                Log.e(TAG, "MONTHLY Currant price_per_month : " + price_per_month);
                                Log.e(TAG, "MONTHLY Currant Currency : " + skuCurrency);
                                SessionManager.getInstance().setMonthlyJson(gson.toJson(skuDetails));
                            } else if (getProductId(2).equals(skuDetailsID)) {
                                float price_per_month = (price_amount_micros / 1000000L) / 6L;
                                Log.e(TAG, "SIX_MONTHLY Currant Price : " + skuPrice);
                                Log.e(TAG, "SIX_MONTHLY Currant price_amount_micros : " + price_amount_micros);
                                Log.e(TAG, "SIX_MONTHLY Currant price_per_month : " + price_per_month);
                                Log.e(TAG, "SIX_MONTHLY Currant Currency : " + skuCurrency);
                                SessionManager.getInstance().setSixMonthJson(gson.toJson(skuDetails));
                            } else if (getProductId(3).equals(skuDetailsID)) {
                                float price_per_month = (price_amount_micros / 1000000L) / 12L;
                                Log.e(TAG, "TWELVE_MONTHLY Currant Price : " + skuPrice);
                                Log.e(TAG, "TWELVE_MONTHLY Currant price_amount_micros : " + price_amount_micros);
                                Log.e(TAG, "TWELVE_MONTHLY Currant price_per_month : " + price_per_month);
                                Log.e(TAG, "TWELVE_MONTHLY Currant Currency : " + skuCurrency);
                                SessionManager.getInstance().setTwelveMonthJson(gson.toJson(skuDetails));
                            }
                        }
                    } else {
                        Log.e(TAG, "skuDetailsList is null");
                    }
                } else {
                    Snackbar.make(settingsButton, billingManager.getResponseDesc2(responseCode), Snackbar.LENGTH_LONG).show();
                }
            }
        });
    }

    private void applyAdFreeUnlock() {
        // Sets the flag, then reads it back so the asset source and license store take the same
        // value.
        SessionManager.getInstance().setPurchased(true);
        AssetSource.getInstance().setAdFree(SessionManager.getInstance().isPurchased());
        LicenseStore.getInstance().setPremium(SessionManager.getInstance().isPurchased());
    }

    private void applySubscriptionUnlock() {
        SessionManager.getInstance().setPurchased(true);
        AssetSource.getInstance().setAdFree(SessionManager.getInstance().isPurchased());
        LicenseStore.getInstance().setPremium(SessionManager.getInstance().isPurchased());
    }

    private void restorePurchases() {
        if (isInAppPurchase()) {
            applyAdFreeUnlock();
        } else {
            applySubscriptionUnlock();
        }
    }

    private boolean isInAppPurchase() {
        // Any purchase type other than the in-app string is handled as subscriptions throughout.
        return purchaseType.equals(inAppType);
    }

    // 1 = monthly, 2 = six monthly, 3 = twelve monthly subscription
    private String getProductId(int productType) {
        // Any other value returns an empty string, so an equals check against it matches only an
        // empty sku.
        switch (productType) {
            case 1:
                return monthlyProductId;
            case 2:
                return sixMonthlyProductId;
            case 3:
                return twelveMonthlyProductId;
            default:
                return "";
        }
    }
}
