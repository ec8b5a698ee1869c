/*
 * Shows a tabbed screen where each tab holds a ConvertedVideoFragment built from its tab position
 * and from flags read out of the launching intent. onCreate reads the extras, builds the title
 * list, creates one fragment per title and attaches the pager adapter, then selects the tab whose
 * title equals the "catalog_id" extra. tabTitles and fragments are shared with the inner adapter,
 * which reads them for its count, titles and pages, so both must be filled, and the same length,
 * before the pager asks for items. The banner ad and the pulsing more-apps button stay visible
 * unless SessionManager reports a purchase.
 */
package com.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.digitalmarketing.slideshowmakes.R;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;

import unnamed.AdTracker;
import unnamed.AdvertiseHandler;
import unnamed.ConvertedVideoFragment;
import unnamed.SessionManager;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

public class ConvertedVideoActivity extends AppCompatActivity implements View.OnClickListener, RewardedVideoAdListener {

    /**
     * Tab labels in pager order. The adapter's count and page titles come from this list, and
     * selectCatalogTab matches catalogId against it.
     */
    private ArrayList<String> tabTitles = new ArrayList<>();
    /**
     * Holds one fragment per title at the same index. getItem reads it by position, so its size
     * must equal tabTitles.size().
     */
    private ArrayList<Fragment> fragments = new ArrayList<>();
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private VideoTabAdapter pagerAdapter;
    private AdvertiseHandler adHelper;
    private ImageView moreAppButton, backButton;
    private TextView titleView;
    private Toolbar toolbar;
    private FrameLayout bannerContainer;
    private RelativeLayout controlsLayout;
    /**
     * onCreate overwrites this default with the "catalog_id" extra. When that extra is absent the
     * value becomes null, equals(null) is false for every title, and the pager stays on its first
     * page.
     */
    private String catalogId = "Video To Gif";
    /**
     * When true, the "Video To Mp3" tab is left out, and each fragment also receives the flag.
     */
    private boolean fromVideoEditor = false;
    /**
     * Passed unchanged to every fragment. Both stay 0 when the intent carries no size extras.
     */
    private float sampleWidth = 0f, sampleHeight = 0f;
    private boolean createYourOwn = false;
    private int orientation = 0;
    /**
     * Handle to the infinite pulse animation, kept so onDestroy can stop it.
     */
    private YoYo.YoYoString pulseAnimation;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // All setup runs in one try block. An exception at any step skips the remaining steps but
        // leaves the activity open.
        try {

            adHelper = new AdvertiseHandler(this);
            setContentView(R.layout.output_main);
            catalogId = getIntent().getStringExtra("catalog_id");
            viewPager = findViewById(R.id.viewpager);
            tabLayout = findViewById(R.id.tabs);
            // The tabs are filled from the adapter once setupViewPager attaches it further down.
            tabLayout.setupWithViewPager(viewPager);
            backButton = findViewById(R.id.btnBack);
            controlsLayout = findViewById(R.id.layBtns);
            bannerContainer = findViewById(R.id.bannerAdView);
            toolbar = findViewById(R.id.toolbar);
            moreAppButton = findViewById(R.id.btnMoreApp);
            titleView = findViewById(R.id.txtAppTitle);
            titleView.setText(R.string.action_video_folder);

            Intent intent = getIntent();
            if (intent != null) {
                fromVideoEditor = intent.getBooleanExtra("selected_from_converted_video_screen", false);
                sampleHeight = intent.getFloatExtra("sample_height", 0f);
                sampleWidth = intent.getFloatExtra("sample_width", 0f);
                createYourOwn = intent.getBooleanExtra("selected_create_your_own", false);
                orientation = intent.getIntExtra("orientation", 0);
                Log.i("ConvertedVideoActivity", "onCreate: isFromAddVideoEditor->" + fromVideoEditor);
            }


            // The banner is requested only for unpurchased sessions. onResume hides ads again if a
            // purchase is recorded later.
            if (!SessionManager.getInstance().isPurchased())
                showBannerAd();


            // Titles must exist before setupViewPager, because both the fragment count and the
            // adapter count are read from tabTitles.
            tabTitles.clear();
            tabTitles.addAll(buildTabTitles());
            setupViewPager(viewPager);



            tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    Log.e("ConvertedVideoActivity", "TAB Change...");
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {

                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {

                }
            });

            moreAppButton.setOnClickListener(this);
            backButton.setOnClickListener(this);

            try {
                // Pulses the more-apps button every 700 ms without end. A failure here is caught
                // on its own, so the tab selection below still runs.
                pulseAnimation = YoYo.with(Techniques.Pulse)
                        .duration(700)
                        .repeat(YoYo.INFINITE)
                        .playOn(moreAppButton);
            } catch (Throwable e) {
                e.printStackTrace();
            }


            // Must follow setupViewPager so the matched index already exists as a page.
            selectCatalogTab();

        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    /**
     * Scans the titles in order and selects the first one equal to catalogId. For example, "Video
     * Filter" matches index 8 normally and index 7 when the Mp3 tab is omitted.
     */
    private void selectCatalogTab() {
        for (int i = 0; i < tabTitles.size(); i++) {
            if (tabTitles.get(i).equals(catalogId)) {
                tabLayout.setScrollPosition(i, 0f, true);
                viewPager.setCurrentItem(i);
                Log.i("ConvertedVideoActivity", "Match !!!");
                break;
            } else
                Log.i("ConvertedVideoActivity", "Not Match !!!");
        }
    }


    @Override
    public void onResume() {
        super.onResume();

        try {
            Log.i("ConvertedVideoActivity", "onResume Call.");
            // Checked on every resume, so a purchase flag that turns true after onCreate hides the
            // more-apps button and the banner.
            if (SessionManager.getInstance().isPurchased()) {
                hideAds();
            }

        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    private void showBannerAd() {
        if (adHelper != null) {
            Log.i("ConvertedVideoActivity", "onViewCreated: advertiseHandler ");
            adHelper.loadBannerAd(bannerContainer, this, getString(R.string.banner_ad1), true, true, null);
        }
    }

    private void hideAds() {

        moreAppButton.setVisibility(View.GONE);

        if (bannerContainer != null) {
            bannerContainer.setVisibility(View.GONE);
        }
    }

    /**
     * List order fixes each tab's index: Gif 0, Compress 1, Merge 2, Trim 3, Speed 4, Reverse 5,
     * then Mp3 6 unless fromVideoEditor is set.
     */
    private ArrayList<String> buildTabTitles() {
        ArrayList<String> titles = new ArrayList<>();
        titles.clear();
        titles.add("Video To Gif");
        titles.add("Video Compress");
        titles.add("Video To Merge");
        titles.add("Video Trim");
        titles.add("Video Speed");
        titles.add("Video Reverse");

        // Without the Mp3 tab, "Video Changed Music" moves from index 7 to 6 and "Video Filter"
        // from 8 to 7.
        if (!fromVideoEditor)
            titles.add("Video To Mp3");

        titles.add("Video Changed Music");
        titles.add("Video Filter");
        return titles;
    }

    /**
     * The adapter is attached first and the fragment list filled afterwards. notifyDataSetChanged
     * then makes the pager query the count and items again.
     */
    private void setupViewPager(ViewPager viewpager) {
        try {
            pagerAdapter = new VideoTabAdapter(getSupportFragmentManager());
            viewpager.setAdapter(pagerAdapter);
            fragments.clear();
            for (int i = 0; i < tabTitles.size(); i++) {
                Log.i("ConvertedVideoActivity", "[setupViewPager] " + i);
                // Each fragment receives its tab position i, not its title. When the Mp3 tab is
                // dropped, every later tab gets an index one lower.
                fragments.add(ConvertedVideoFragment.newInstance(i, fromVideoEditor, createYourOwn, sampleHeight, sampleWidth, orientation));
            }
            pagerAdapter.notifyDataSetChanged();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onClick(View v) {
        // Only the back and more-apps buttons register this listener.
        switch (v.getId()) {

            case R.id.btnBack:
                onBackPressed();
                break;
            case R.id.btnMoreApp:
                AdTracker.getInstance().showMoreApps(this);
                break;

        }
    }

    /**
     * Serves pages from the activity's fragments list and titles from tabTitles.
     * registeredFragments records which positions are currently instantiated.
     */
    class VideoTabAdapter extends FragmentPagerAdapter {
        SparseArray<Fragment> registeredFragments = new SparseArray<>();
        private Fragment primaryFragment;

        public VideoTabAdapter(FragmentManager supportFragmentManager) {
            super(supportFragmentManager);
        }

        public Fragment getPrimaryFragment() {
            return primaryFragment;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The superclass may return a fragment already held by the FragmentManager instead of
            // calling getItem. Recording the result keeps the map in step with what is actually
            // shown.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            registeredFragments.put(position, fragment);
            return fragment;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removed before the superclass detaches the fragment, so the map never lists a
            // destroyed page.
            registeredFragments.remove(position);
            super.destroyItem(container, position, object);
        }

        @Override
        public int getCount() {
            return tabTitles.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles.get(position);
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            // Reassigned only when the shown page changes.
            if (getPrimaryFragment() != object) {
                primaryFragment = (Fragment) object;
            }
            super.setPrimaryItem(container, position, object);
        }
    }

    /**
     * The rewarded-video callbacks are all empty, so ad events cause no action on this screen.
     */
    @Override
    public void onRewardedVideoAdLoaded() {

    }

    @Override
    public void onRewardedVideoAdOpened() {

    }

    @Override
    public void onRewardedVideoStarted() {

    }

    @Override
    public void onRewardedVideoAdClosed() {

    }

    @Override
    public void onRewarded(RewardItem rewardItem) {

    }

    @Override
    public void onRewardedVideoAdLeftApplication() {

    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int i) {

    }

    @Override
    public void onRewardedVideoCompleted() {

    }

    @Override
    public void onDestroy() {
        // Stops the infinite pulse before the activity is torn down.
        if (pulseAnimation != null) {
            pulseAnimation.stop(true);
            pulseAnimation = null;
        }
        super.onDestroy();


    }
}
