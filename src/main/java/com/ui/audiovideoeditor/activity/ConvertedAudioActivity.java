/*
 * Hosts six audio tool tabs, each a ConvertedAudioFragment built with its tab index, in a
 * ViewPager linked to a TabLayout. Intent extras decide whether the pager opens on the record tab,
 * and they pass the converted-audio flag and orientation to every fragment. A banner ad loads for
 * users who have not purchased, and onResume hides the banner and the more-apps button once a
 * purchase is recorded. The inner adapter serves the prebuilt fragments and tracks which ones are
 * instantiated and which one is primary.
 */
package com.ui.audiovideoeditor.activity;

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
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;

import unnamed.AdTracker;
import unnamed.AdvertiseHandler;
import unnamed.ConvertedAudioFragment;
import unnamed.SessionManager;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

public class ConvertedAudioActivity extends AppCompatActivity implements View.OnClickListener {

    private TabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * Page titles. This list also sets the adapter's page count, so it must be filled before the
     * adapter is used.
     */
    private ArrayList<String> tabTitles = new ArrayList<String>();

    /**
     * One fragment per title, created by setupViewPager and returned by position from getItem.
     */
    private ArrayList<Fragment> tabFragments = new ArrayList<>();
    private TabPagerAdapter pagerAdapter;

    private AdvertiseHandler bannerAdHelper;
    private FrameLayout bannerAdView;

    /**
     * Replaced in onCreate by the catalog_id extra, which is null when that extra is absent.
     */
    private String catalogId = "Video To Gif";

    private ImageView moreAppButton, backButton;
    private RelativeLayout buttonsLayout;
    private Toolbar toolbar;
    private TextView appTitle;
    private boolean selectedFromRecording = false;
    private boolean selectedFromConvertedAudio = false;
    private int fragmentOrientation = 0;
    private YoYo.YoYoString moreAppPulse;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // One outer catch covers all setup, so a failure partway through leaves the screen partly
        // set up and the exception is only printed.
        try {

            bannerAdHelper = new AdvertiseHandler(this);
            setContentView(R.layout.output_main);

            catalogId = getIntent().getStringExtra("catalog_id");

            viewPager = findViewById(R.id.viewpager);
            tabLayout = findViewById(R.id.tabs);
            // Linked before the adapter exists; the TabLayout picks up the adapter that
            // setupViewPager sets later.
            tabLayout.setupWithViewPager(viewPager);

            backButton = findViewById(R.id.btnBack);

            buttonsLayout = findViewById(R.id.layBtns);
            bannerAdView = findViewById(R.id.bannerAdView);

            toolbar = findViewById(R.id.toolbar);

            moreAppButton = findViewById(R.id.btnMoreApp);

            appTitle = findViewById(R.id.txtAppTitle);
            appTitle.setText(R.string.action_audio_folder);

            if(!SessionManager.getInstance().isPurchased()) {
                loadBannerAd();
            }

            Intent intent = getIntent();
            if (intent != null) {
                selectedFromRecording = intent.getBooleanExtra("selected_from_recording_screen", false);
                selectedFromConvertedAudio =
                        intent.getBooleanExtra("selected_from_converted_audio_screen", false);
                fragmentOrientation = intent.getIntExtra("orientation", 0);

            }
            // Titles are filled before setupViewPager because getCount and getPageTitle read them;
            // position 5 used there is the "Record Audio" title.
            tabTitles.clear();
            tabTitles.addAll(getTabTitles());
            setupViewPager(viewPager);

            tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {

                    Log.e("ConvertedAudioActivity", "TAB Change...");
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
                // The pulse repeats without end until onDestroy stops it, and its own catch keeps
                // an animation failure from reaching the outer handler.
                moreAppPulse = YoYo.with(Techniques.Pulse)
                        .duration(700)
                        .repeat(YoYo.INFINITE)
                        .playOn(moreAppButton);
            } catch (Throwable t) {
                t.printStackTrace();
            }


        } catch (Throwable t) {
            t.printStackTrace();
        }
    }


    @Override
    public void onResume() {
        super.onResume();

        try {
            Log.i("ConvertedAudioActivity", "onResume Call.");
            // Checked on every resume, so a purchase made while this screen was in the background
            // hides the banner and more-apps button on return.
            if (SessionManager.getInstance().isPurchased()) {
                hideAds();
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    private void loadBannerAd() {

        if (bannerAdHelper != null) {
            Log.i("ConvertedAudioActivity", "onViewCreated: advertiseHandler ");
            bannerAdHelper.loadBannerAd(bannerAdView,
                    ConvertedAudioActivity.this,
                    getString(R.string.banner_ad1),
                    true, true, null);
        }
    }

    private void hideAds() {

        if (bannerAdView != null) {
            bannerAdView.setVisibility(View.GONE);
        }
        moreAppButton.setVisibility(View.GONE);
    }

    private ArrayList<String> getTabTitles() {
        ArrayList<String> titles = new ArrayList<String>();
        titles.clear();
        titles.add("Mix Audio");
        titles.add("Merge Audio");
        titles.add("Convert Audio");
        titles.add("Split Audio");
        titles.add("Trim Audio");
        titles.add("Record Audio");
        return titles;
    }

    /**
     * The adapter is attached first, and the fragment list is filled afterwards;
     * notifyDataSetChanged then makes the pager and tabs read the six pages again. When opened
     * from the recording screen, the pager starts on position 5, the record tab. Each fragment
     * gets its index i, from 0 to 5, together with the same flag and orientation.
     */
    private void setupViewPager(ViewPager viewpager) {

        try {
            pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
            viewpager.setAdapter(pagerAdapter);
            if (selectedFromRecording) {
                viewpager.setCurrentItem(5);
            }

            tabFragments.clear();
            for (int i = 0; i < tabTitles.size(); i++) {
                Log.i("ConvertedAudioActivity", "[setupViewPager] " + i);
                tabFragments.add(ConvertedAudioFragment.newInstance(i,
                        selectedFromConvertedAudio,
                        fragmentOrientation));
            }
            pagerAdapter.notifyDataSetChanged();
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnBack:
                onBackPressed();
                break;
            case R.id.btnMoreApp:
                AdTracker.getInstance().showMoreApps(this);
                break;
        }
    }

    @Override
    public void onDestroy() {
        // stop(true) ends the endless pulse and resets the button, and the reference is dropped so
        // the animation no longer holds the view.
        if (moreAppPulse != null) {
            moreAppPulse.stop(true);
            moreAppPulse = null;
        }
        super.onDestroy();
    }

    /**
     * Serves fragments from tabFragments and titles from tabTitles, so both lists must stay the
     * same length.
     */
    class TabPagerAdapter extends FragmentPagerAdapter {

        /**
         * Fragments that are currently instantiated, keyed by position; instantiateItem adds
         * entries and destroyItem removes them.
         */
        SparseArray<Fragment> activeFragments = new SparseArray<>();
        private Fragment currentFragment;

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        public Fragment getCurrentFragment() {
            return currentFragment;
        }

        @Override
        public Fragment getItem(int position) {
            return tabFragments.get(position);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            activeFragments.put(position, fragment);
            return fragment;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            activeFragments.remove(position);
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

        /**
         * Records whichever fragment the pager makes primary; getCurrentFragment returns it.
         */
        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            if (getCurrentFragment() != object) {
                currentFragment = ((Fragment) object);
            }
            super.setPrimaryItem(container, position, object);
        }
    }
}
