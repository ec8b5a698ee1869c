/*
 * Shows the stored catalog categories as tabs over a pager, with one image-list fragment per
 * category, and runs the ad flow for users who have not purchased. onCreate fills catalogs from
 * the repository first, then builds the pager from that list, then preselects the tab matching the
 * intent's catalog id. Editing goes through showAdThenEdit: a progress dialog and countdown lead
 * to an interstitial, and closing it opens the editor on the visible fragment. A rewarded video
 * unlocks a template the same way. A promo pager auto-advances every 5 seconds, paused by
 * lifecycle and by collapsing the app bar, which also toggles the toolbar background.
 */
package com.ui.activity;

import android.app.ProgressDialog;
import android.graphics.drawable.TransitionDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.digitalmarketing.slideshowmakes.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;

import unnamed.AdManager;
import unnamed.AdTracker;
import unnamed.AdvertiseDao;
import unnamed.AdvertiseHandler;
import unnamed.AppConfig;
import unnamed.CardAdvertiseAdapter;
import unnamed.Category;
import unnamed.CatalogImageListFragment;
import unnamed.CountdownTimer;
import unnamed.GlideImageLoader;
import unnamed.ImageJsonListResponse;
import unnamed.ImageLoader;
import unnamed.SessionManager;
import unnamed.SyncDao;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

/**
 * Registers itself with the AdManager singleton in onCreate and unregisters in onDestroy. It
 * handles clicks for the more-apps and back buttons, and receives the rewarded video callbacks.
 */
public class BusinessCardMainActivity extends AppCompatActivity implements AdManager.AdEventListener, View.OnClickListener, RewardedVideoAdListener {

    private TabLayout tabLayout;
    private ViewPager viewPager;

    /**
     * True while the app bar is fully collapsed. onResume reads it and restarts the promo
     * auto-scroll only while the bar is expanded.
     */
    boolean isCollapsed = false;
    private ViewPager advertisePager;
    private CirclePageIndicator advertiseIndicator;
    private ImageView moreAppButton;
    private YoYo.YoYoString pulseAnimation;
    private ImageView backButton;
    private RelativeLayout toolbarButtons;
    private ImageLoader imageLoader;
    /**
     * Tab order: CardPagerAdapter takes its count and titles from here, and fragments must hold
     * the matching fragment at each index.
     */
    private ArrayList<Category> catalogs = new ArrayList<>();
    private RelativeLayout advertiseLayout;
    /**
     * Holds the fragment for catalogs.get(i) at index i. getItem returns from here, so it must be
     * as long as catalogs.
     */
    private ArrayList<Fragment> fragments = new ArrayList<>();
    /**
     * Catalog to preselect, or -1 when the intent carries no "catalog_id" extra. In that case no
     * tab matches and page 0 stays selected.
     */
    private int catalogId = -1;

    // Advertise, Timer, progress
    private AdvertiseDao advertiseDao;
    private AdvertiseHandler bannerAdHandler;
    private FrameLayout bannerAdView;
    private InterstitialAd interstitialAd;
    /**
     * Delay between showing the "loading ad" dialog and showing the interstitial. It is paused and
     * resumed with the activity, and stays null for purchased users.
     */
    private CountdownTimer adTimer;
    /**
     * Set by onRewarded and cleared when a video opens, so onRewardedVideoAdClosed unlocks only
     * for a reward earned in the video just shown.
     */
    private boolean rewarded = false;
    /**
     * Gates the rewarded load and fail callbacks so they show a video or a toast only while this
     * is true. It is cleared once a video opens.
     */
    private boolean waitingForVideo = false;
    private Toolbar toolbar;
    private TransitionDrawable toolbarTransition;
    /**
     * When true, closing the interstitial unlocks a template instead of opening the editor. It is
     * cleared on use so the next close edits again.
     */
    private boolean pendingFreeTemplate = false;
    private ProgressDialog progressDialog;
    /**
     * Page the promo runnable moves to next.
     */
    private int advertisePage = 0;
    /**
     * Created with the activity, so it posts to the main looper that the promo pager must be
     * changed on.
     */
    final Handler handler = new Handler();
    /**
     * Built once by initAdvertiseTimer and reposts itself every 5000 ms. Pausing, collapsing and
     * re-posting all call removeCallbacks first, so at most one chain runs.
     */
    private Runnable advertiseRunnable;
    private ProgressBar progressBar;
    private AlertDialog loadingDialog;
    /**
     * Becomes 1 after the first post, so initAdvertiseTimer starts the chain only once.
     */
    private int timerStarted = 0;

    private boolean templateLocked = false;
    private SyncDao catalogRepository;
    CardPagerAdapter pagerAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Everything after super is inside one catch of Throwable, so an exception leaves the rest
        // of the setup undone but keeps the activity open.
        try {

            imageLoader = new GlideImageLoader(this);
            advertiseDao = new AdvertiseDao(this);
            bannerAdHandler = new AdvertiseHandler(this);
            // Paired with removeListener in onDestroy so the singleton drops this activity.
            AdManager.getInstance().addListener(this);
            // Must come before any findViewById below, or they return null.
            setContentView(R.layout.activity_main);
            catalogRepository = new SyncDao(BusinessCardMainActivity.this);

            catalogId = getIntent().getIntExtra("catalog_id", -1);
            AppBarLayout appBarLayout = findViewById(R.id.appBarLayout);
            viewPager = findViewById(R.id.viewpager);
            tabLayout = findViewById(R.id.tabs);
            // Tabs follow the pager, and their titles come from CardPagerAdapter.getPageTitle once
            // setupPager attaches the adapter.
            tabLayout.setupWithViewPager(viewPager);

            advertisePager = findViewById(R.id.pagerAdvertise);
            advertiseIndicator = findViewById(R.id.advertiseIndicator);
            moreAppButton = findViewById(R.id.btnMoreApp);
            backButton = findViewById(R.id.btnBack);
            toolbarButtons = findViewById(R.id.layBtns);
            advertiseLayout = findViewById(R.id.layAdvertisePager);
            bannerAdView = findViewById(R.id.bannerAdView);
            toolbar = findViewById(R.id.toolbar);
            // A toolbar background that is not a TransitionDrawable throws ClassCastException
            // here. The outer catch swallows it, and the rest of onCreate is skipped.
            toolbarTransition = (TransitionDrawable)(toolbar.getBackground());
            appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
                private int offsetState = -1;
                @Override
                public void onOffsetChanged(AppBarLayout appBarLayout, int offset) {
                    // The offset is 0 when the bar is fully expanded and minus the scroll range
                    // when fully collapsed. For example, with a range of 300 only -300 counts as
                    // collapsed, and any value from -299 to 0 counts as expanded.
                    if (Math.abs(offset) == appBarLayout.getTotalScrollRange() ) {
                        // Collapsed
                        if(!isCollapsed) {
                            showToolbarContent();
                            isCollapsed = true;
                        }
                    } else {
                        if (isCollapsed) {
                            hideToolbarContent();
                            isCollapsed = false;
                        }
                    }
                }
            });

            // Purchased users skip the banner, timer, interstitial and rewarded setup, so those
            // fields stay null.
            boolean showAd = !SessionManager.getInstance().isPurchased();
            if (showAd) {
                initBannerAd();
                initTimer();
                initInterstitialAd();

                // Requests a rewarded ad only if AdManager does not already hold a loaded one.
                if(!AdManager.getInstance().isRewardedAdLoaded()) {
                    AdManager.getInstance().loadRewardedAd();
                }
            }

            // Clearing first keeps the list to exactly the repository's categories.
            catalogs.clear();
            catalogs.addAll(buildCatalogList());

            // Must follow the catalog fill, because the adapter's count and titles read catalogs.
            setupPager(viewPager);

            tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(final TabLayout.Tab tab) {
                    Log.e("BusinessMainActivity", "TAB Change...");

                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {

                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {

                }
            });
            // Lets promo pages draw outside the pager's bounds.
            advertisePager.setClipChildren(false);
            if(!SessionManager.getInstance().isPurchased()) {
                setupAdvertise();
            }
            moreAppButton.setOnClickListener(this);
            backButton.setOnClickListener(this);

            try {
              // The pulse repeats until onDestroy stops it. It has its own catch, so an animation
              // failure does not stop the rest of the setup.
              pulseAnimation = YoYo.with(Techniques.Pulse)
                      .duration(700)
                      .repeat(YoYo.INFINITE)
                      .playOn(moreAppButton);
            } catch (Throwable t) {
                t.printStackTrace();
            }
            // Runs after setupPager, so the pager has pages to move to.
            selectInitialCatalog();
            Log.e("BusinessMainActivity", "*******************Check inventory to get purchase detail**************");
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }
    /**
     * Linear scan, and the first catalog whose id equals catalogId wins. With ids [5, 9, 12] and
     * catalogId 9, index 1 is selected. With no match the pager stays on page 0.
     */
    private void selectInitialCatalog() {
        for(int i = 0 ; i < catalogs.size(); i++) {
            if(catalogs.get(i).getCatalogId() == catalogId) {
                // setScrollPosition moves only the tab indicator; setCurrentItem switches the page
                // itself.
                tabLayout.setScrollPosition(i, 0f, true);
                viewPager.setCurrentItem(i);
                Log.i("BusinessMainActivity","Match !!!");
                break;
            } else {
                Log.i("BusinessMainActivity","Not Match !!!");
            }

        }

    }
    @Override
    public void onResume() {
        try {

            Log.i("BusinessMainActivity", "onResume Call.");
            // Continues a countdown that onPause stopped partway, so a pending interstitial still
            // shows.
            resumeTimer();
            AdManager.getInstance().onResume();
            // Covers a purchase made while the activity was in the background.
            if(SessionManager.getInstance().isPurchased()) {
                hideAds();
            }
            // Removing before posting keeps one chain. Posting twice would make two chains run and
            // advance the pager twice per period.
            if(!isCollapsed && handler != null && advertiseRunnable != null) {
                handler.removeCallbacks(advertiseRunnable);
                handler.postDelayed(advertiseRunnable, 5000);
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }

        super.onResume();

    }

    @Override
    public void onPause() {
        try {
            Log.i("BusinessMainActivity", "onPause Call.");
            pauseTimer();
            AdManager.getInstance().onPause();

            if(SessionManager.getInstance().isPurchased()) {
                hideAds();
            }
            // Stops the promo auto-scroll while the activity is not visible.
            if(handler != null && advertiseRunnable != null) {
                handler.removeCallbacks(advertiseRunnable);
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
        super.onPause();
    }

    /**
     * Animate toolbar show
     */
    private void showToolbarContent() {
        // Purchased users get a fixed gradient background in place of the transition. Others fade
        // the transition forward over 500 ms. The promo chain stops because collapsing hides the
        // promo pager.
        try {
            Log.e("BusinessMainActivity","showToolBarContent");
            toolbarButtons.setVisibility(View.VISIBLE);
            if(SessionManager.getInstance().isPurchased()) {
                toolbar.setBackground(ContextCompat.getDrawable(this, R.drawable.app_gradient_square));
            } else {
                if (toolbarTransition != null) {
                    toolbarTransition.startTransition(500);
                }
            }
            if(handler != null && advertiseRunnable != null) {
                handler.removeCallbacks(advertiseRunnable);
            }

        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Reverses the 500 ms fade and restarts the promo chain 5 seconds later. It removes the chain
     * before posting so only one runs.
     */
    private void hideToolbarContent() {
        try {
            Log.e("BusinessMainActivity","hideToolBardContent");
            if (toolbarTransition != null) {
                toolbarTransition.reverseTransition(500);
            }
            if(handler != null && advertiseRunnable != null) {
                handler.removeCallbacks(advertiseRunnable);
                handler.postDelayed(advertiseRunnable, 5000);
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Loads the banner into bannerAdView using the unit id from resources. It does nothing if the
     * handler is null.
     */
    private void initBannerAd() {

        if(bannerAdHandler != null) {
            Log.i("BusinessMainActivity", "onViewCreated: advertiseHandler ");
            bannerAdHandler.loadBannerAd(bannerAdView, this, getString(R.string.banner_ad1), true, true, null);
        }
    }

    /**
     * INVISIBLE keeps the more-apps button's space in the toolbar, while GONE collapses the promo
     * pager and the banner.
     */
    private void hideAds() {
        advertiseLayout.setVisibility(View.GONE);
        moreAppButton.setVisibility(View.INVISIBLE);
        if (bannerAdView != null) {
            bannerAdView.setVisibility(View.GONE);
        }
    }

    /**
     * Uses the application context, so the ad does not hold this activity. The first load is
     * requested here, and each later load comes from onAdClosed.
     */
    private void initInterstitialAd() {

        interstitialAd = new InterstitialAd(getApplicationContext());
        interstitialAd.setAdUnitId(getString(R.string.interstitial_ad1_card_click));
        loadInterstitialAd();
        interstitialAd.setAdListener(new AdListener() {

            @Override
            public void onAdClosed() {
                super.onAdClosed();

                Log.i("BusinessMainActivity","mInterstitialAd - onAdClosed()");
                // Loads the next ad right away, so the next editor request can show one.
                loadInterstitialAd();

                // The same close either unlocks a template, when pendingFreeTemplate is set, or
                // continues to the editor that showAdThenEdit deferred.
                if(pendingFreeTemplate) {
                    Log.i("BusinessMainActivity","Rewarded video FAIL to LOAD & Reward Interstitial SHOW successfully make free template");
                    pendingFreeTemplate = false;
                    unlockTemplate();
                } else {
                    gotoEditCard();
                }
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                Log.i("BusinessMainActivity", "mInterstitialAd - onAdFailedToLoad()");
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
                Log.i("BusinessMainActivity","mInterstitialAd - onAdLeftApplication()");
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                Log.i("BusinessMainActivity", "mInterstitialAd - onAdOpened()");
                // Closes the "loading ad" dialog that showAdThenEdit opened, once the ad covers
                // the screen.
                dismissProgress();
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                Log.i("BusinessMainActivity","mInterstitialAd - onAdLoaded()");
            }
        });
    }

    /**
     * Skips the request while a load is in progress and when there is no handler to build it, so
     * requests never overlap.
     */
    private void loadInterstitialAd() {

        if(interstitialAd != null && !interstitialAd.isLoading()) {
            if(bannerAdHandler != null) {
                interstitialAd.loadAd(bannerAdHandler.buildAdRequest());
            }
        }
    }

    /**
     * There are three paths. Purchased users open the editor at once. With a loaded ad, the dialog
     * and countdown start, and the editor opens only in onAdClosed. Without one, a load is
     * requested and the editor opens immediately with no ad.
     */
    public void showAdThenEdit() {
        if (SessionManager.getInstance().isPurchased()) {
            gotoEditCard();
        } else {
            if (interstitialAd != null && interstitialAd.isLoaded()) {
                showProgress(R.string.loading_ad);
                startTimer();
            } else {
                loadInterstitialAd();
                Log.e("BusinessMainActivity", "mInterstitialAd not loaded yet");
                gotoEditCard();
            }
        }
    }

    private void initTimer() {
        // When the countdown finishes it shows the interstitial, whose close callback then
        // continues. If no interstitial exists it only closes the dialog, and nothing opens the
        // editor.
        adTimer = new CountdownTimer(2000, 1000,true) {
            @Override
            public void onTick(long millisUntilFinished) {
                Log.i("BusinessMainActivity", "onTick: millisUntilFinished " + millisUntilFinished);
            }

            @Override
            public void onFinish() {
                if (interstitialAd!= null) {
                    Log.i("BusinessMainActivity", "run: mInterstitialAd");
                    interstitialAd.show();
                } else {
                    dismissProgress();
                }
            }
        };
    }

    private void startTimer() {
        if (adTimer != null) {
            adTimer.start();
        }
    }
    /**
     * adTimer is null for purchased users, so both pause and resume do nothing for them.
     */
    private void pauseTimer() {
        if (adTimer != null) {
            adTimer.pause();
        }
    }
    private void resumeTimer() {
        if (adTimer != null) {
            adTimer.resume();
        }
    }
    /**
     * Activity start to edit photo card
     */

    private void gotoEditCard() {
        // Acts on the page CardPagerAdapter last recorded as primary. The cast holds because
        // setupPager creates only CatalogImageListFragment pages. Before any page becomes primary
        // this does nothing.
        Log.i("BusinessMainActivity","gotoEditCard");

        if(pagerAdapter != null) {
            CatalogImageListFragment catalogImageListFragment = (CatalogImageListFragment) pagerAdapter.getCurrentFragment();
            if (catalogImageListFragment != null) {
                catalogImageListFragment.gotoEditScreen();
            }
        }
    }

    /**
     * Returns a new list, which is empty when there is no repository, so the pager then has no
     * pages.
     */
    private ArrayList<Category> buildCatalogList(){
        ArrayList<Category> temp = new ArrayList<>();
        if(catalogRepository != null) {
            temp.clear();
            temp.addAll(catalogRepository.getAllCategories());
        }
        return  temp;
    }
    /**
     * The adapter is attached before the loop and notified after it, so the pager sees every
     * fragment at once. Offline catalogs get their stored JSON reduced to only its image list.
     * Other catalogs get "{}" and are left for the fragment to fill.
     */
    private void setupPager(ViewPager viewPager) {
        try {
            pagerAdapter = new CardPagerAdapter(getSupportFragmentManager());
            viewPager.setAdapter(pagerAdapter);
            fragments.clear();

            for (int i = 0; i < catalogs.size(); i++) {
                if(catalogs.get(i).getIs_offline() == 1) {
                    // Stays "{}" if parsing or re-serializing throws. One example is Gson
                    // returning null for a null or empty stored string, which makes getImageList
                    // throw.
                    String offlineJson = "{}";
                    try {
                        ImageJsonListResponse imageJsonListResponse = new ImageJsonListResponse();
                        Gson gSon = new Gson();
                        ImageJsonListResponse response = gSon.fromJson(catalogs.get(i).getOffline_json(), ImageJsonListResponse.class);
                        imageJsonListResponse.setImageList(response.getImageList());
                        offlineJson = gSon.toJson(imageJsonListResponse);
                    } catch (Throwable t) {
                        t.printStackTrace();
                    }

                    fragments.add(CatalogImageListFragment.newInstance(offlineJson, AppConfig.ORIENTATION_PORTRAIT, catalogs.get(i).getCatalogId(), 0));
                } else {
                    fragments.add(CatalogImageListFragment.newInstance("{}", AppConfig.ORIENTATION_PORTRAIT, catalogs.get(i).getCatalogId(), 0));
                }

            }
            // Required because the adapter was attached while fragments was still empty.
            pagerAdapter.notifyDataSetChanged();
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Pages come from the outer fragments list, and count and titles from catalogs, so the two
     * lists must stay the same length. It records the page the pager marks as primary.
     */
    class CardPagerAdapter extends FragmentPagerAdapter {

        /**
         * Maps position to the live fragment. It is filled in instantiateItem and emptied in
         * destroyItem.
         */
        SparseArray<Fragment> fragmentCache = new SparseArray<>();
        private Fragment currentFragment;
        public CardPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        public Fragment getCurrentFragment() {
            return currentFragment;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The superclass may hand back a fragment that FragmentManager already holds instead
            // of calling getItem, so the cache stores whatever it returns.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            fragmentCache.put(position, fragment);
            return fragment;
        }
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            fragmentCache.remove(position);
            super.destroyItem(container, position, object);
        }

        @Override
        public int getCount() {
            return catalogs.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return catalogs.get(position).getName();
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            // The pager passes the visible page's object here. gotoEditCard and unlockTemplate act
            // on what is stored.
            if(getCurrentFragment() != object) {
                currentFragment = (Fragment) object;
            }
            super.setPrimaryItem(container, position, object);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnMoreApp:
                AdTracker.getInstance().showMoreApps(BusinessCardMainActivity.this);
                break;
            case R.id.btnBack:
                onBackPressed();
                break;
        }
    }

    /**
     * Returns early when the runnable already exists, so repeated calls neither rebuild nor repost
     * it. Purchased users get the ads hidden instead.
     */
    private void initAdvertiseTimer() {
        try {
            if(!SessionManager.getInstance().isPurchased()) {

                if (handler != null && advertiseRunnable != null) {
                    Log.e("BusinessMainActivity", "return initAdvertiseTimer");
                    return;
                } else {
                    advertiseRunnable = new Runnable() {
                        @Override
                        public void run() {
                            // With 3 pages and page 1 shown, the next page becomes 2. From 2 it
                            // becomes 3, which ViewPager limits to the last page, and the run
                            // after that sees 3 >= 3 and goes back to 0.
                            if (advertisePage >= advertisePager.getAdapter().getCount()) {
                                advertisePage = 0;
                            } else {
                                advertisePage = advertisePager.getCurrentItem() + 1;
                            }
                            advertisePager.setCurrentItem(advertisePage, true);
                            // Reposting keeps the chain alive until removeCallbacks stops it.
                            handler.postDelayed(this, 5000);
                        }
                    };
                }
                if (timerStarted == 0) {
                    handler.postDelayed(advertiseRunnable, 5000);
                    timerStarted = 1;
                }
            } else {
                hideAds();
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Copies the tracker's list. An empty list hides the promo area, and no timer or indicator is
     * set up. The indicator is attached after the adapter, since it reads the pager's pages.
     */
    private void setupAdvertise() {
        ArrayList advertiseList = new ArrayList<>(AdTracker.getInstance().getAdList());

        if (advertiseList.size() > 0) {
            CardAdvertiseAdapter advertiseAdapter = new CardAdvertiseAdapter(this, advertiseList, new GlideImageLoader(this));
            advertisePager.setAdapter(advertiseAdapter);
            Log.i("BusinessMainActivity", "Total count : " + advertisePager.getChildCount());
            initAdvertiseTimer();
            advertiseIndicator.setViewPager(advertisePager);
            advertiseIndicator.setStrokeColor(ContextCompat.getColor(this, R.color.color_app_divider));
            advertiseIndicator.setFillColor(ContextCompat.getColor(this, R.color.colorAccent));
        } else {
            hideAdvertise();
        }
    }

    private void hideAdvertise() {
        advertiseLayout.setVisibility(View.GONE);
    }
    public void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }
    /**
     * The dialog is created once, so the message comes from the first call, and later calls only
     * reshow it. It cannot be cancelled, so the user waits for the ad to open.
     */
    public void showProgress(int message){
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage(getString(message));
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);
            progressDialog.show();
        } else if(!progressDialog.isShowing()){
            progressDialog.show();
        }
    }
    /**
     * Removes the singleton's reference, stops the endless pulse and dismisses both dialogs before
     * the window goes away.
     */
    @Override
    public void onDestroy() {
        AdManager.getInstance().removeListener(this);
        if (pulseAnimation != null) {
            pulseAnimation.stop(true);
            pulseAnimation = null;
        }
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        dismissProgress();
        super.onDestroy();
    }

    // Ad listeners
    @Override
    public void onRewarded(RewardItem rewardItem) {
        // Only records the reward, and unlocking waits for the video to close.
        Log.i("BusinessMainActivity","onRewarded! currency: " + rewardItem.getType() + "  amount: " + rewardItem.getAmount());
        rewarded = true;
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {
        Log.i("BusinessMainActivity","onRewardedVideoAdLeftApplication");
    }

    @Override
    public void onRewardedVideoAdClosed() {
        Log.i("BusinessMainActivity","onRewardedVideoAdClosed");
        // Closing before a reward is earned leaves rewarded false, so nothing unlocks.
        if (rewarded) {
            Log.i("BusinessMainActivity","Rewarded video Successfully completed.");
            unlockTemplate();
        }
    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int errorCode) {
        Log.i("BusinessMainActivity","onRewardedVideoAdFailedToLoad");
        // Only a user who is waiting sees the failure. Otherwise the failed load is just logged.
        if(waitingForVideo) {
            if(progressBar != null) {
                progressBar.setVisibility(View.GONE);
            }
            Toast.makeText(this, "Failed to load video. Please try again later.", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onRewardedVideoCompleted() {
        Log.i("BusinessMainActivity","onRewardedVideoCompleted");
    }

    @Override
    public void onRewardedVideoAdLoaded() {
        Log.i("BusinessMainActivity","onRewardedVideoAdLoaded");
        // The user is waiting, so the video is shown as soon as it loads.
        if(waitingForVideo) {
            if(progressBar != null) {
                progressBar.setVisibility(View.GONE);
            }
            AdManager.getInstance().showRewardedAd(this);
        }
    }

    @Override
    public void onRewardedVideoAdOpened() {
        Log.i("BusinessMainActivity","onRewardedVideoAdOpened");
        // Clearing here stops a reward from an earlier video carrying over, and stops a later load
        // from reopening the ad.
        rewarded = false;
        waitingForVideo = false;
    }

    @Override
    public void onRewardedVideoStarted() {
        Log.i("BusinessMainActivity","onRewardedVideoStarted");
    }

    /**
     * Acts only when the primary page is a CatalogImageListFragment. The spinner and loading
     * dialog are cleared only in that case.
     */
    private void unlockTemplate() {
        if(pagerAdapter != null) {
            Fragment androidFragment = pagerAdapter.getCurrentFragment();
            if(androidFragment != null) {
                if(androidFragment instanceof CatalogImageListFragment) {
                    CatalogImageListFragment catalogImageListFragment = (CatalogImageListFragment) androidFragment;
                    catalogImageListFragment.saveAndOpenEditor();
                    if (progressBar != null) {
                        progressBar.setVisibility(View.GONE);
                    }
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                }
            }
        }
    }
}
