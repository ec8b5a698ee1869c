/*
 * Fragment that shows music download catalogs in a two-column grid and, on a tap, opens the audio
 * list screen for the chosen category. onViewCreated binds the adapter to the shared catalogs list
 * and calls loadCategories, which sends an authenticated Volley POST and appends only catalogs
 * with new ids before refreshing the grid. For sessions without a purchase it loads a banner,
 * creates a 2-second pausable countdown and prepares an interstitial ad. A tap then either shows
 * the ad after the countdown and navigates once the ad closes, or navigates at once. Results from
 * the audio list screen with code 44444 are passed back to the host activity, which then finishes.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.digitalmarketing.slideshowmakes.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.ui.activity.BaseFragmentActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class DownloadMoreMusicFragment extends BaseFragment implements CategoryClickListener {

    private static final String TAG = "DownloadMoreMusicAudioFragment";

    /**
     * Set from baseActivity in onAttach and used only as the activity argument when loading the
     * banner.
     */
    private Activity activity;
    private AdvertiseHandler advertiseHandler;

    private RecyclerView recyclerListCatagory;
    /**
     * List shared with the adapter. Responses are appended to it and it is never cleared here, so
     * a retry adds only catalogs whose ids are new.
     */
    private ArrayList<MyMusicDownloadCatalog> catalogs = new ArrayList<>();
    private View layoutEmptyView, layoutErrorView;
    private DownloadCategoryAdapter downloadMoreMusicAdapter;
    private FrameLayout frameLayout;
    /**
     * categoryId and categoryName hold the last tapped category. onItemClick stores them and
     * gotoAudioListScreen reads them, possibly later from the ad's close callback.
     */
    private int categoryId;
    private String categoryName;
    private CountdownTimer countDownTimerWithPause;
    private InterstitialAd mInterstitialAd;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = baseActivity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarTitle(R.string.obaudiopicker_action_download_more_music);
        advertiseHandler = new AdvertiseHandler(baseActivity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.layout_download_music, container, false);
        layoutEmptyView = view.findViewById(R.id.layoutEmptyViewCategory);
        layoutErrorView = view.findViewById(R.id.layoutErrorView);
        recyclerListCatagory = view.findViewById(R.id.recyclerListCategory);
        frameLayout = view.findViewById(R.id.bannerAdView);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        GridLayoutManager gridLayoutManager = new GridLayoutManager(baseActivity, 2, GridLayoutManager.VERTICAL, false);
        recyclerListCatagory.setLayoutManager(gridLayoutManager);

        recyclerListCatagory.setHasFixedSize(true);

        // The adapter holds catalogs itself, so anything added to that list appears once
        // notifyDataSetChanged is called.
        downloadMoreMusicAdapter = new DownloadCategoryAdapter(baseActivity, catalogs);
        downloadMoreMusicAdapter.setCategoryClickListener(this);

        recyclerListCatagory.setAdapter(downloadMoreMusicAdapter);

        // The fetch runs on every view creation, and a tap on the error view runs it again.
        loadCategories();
        Log.i(TAG, "[onViewCreated]  getAllCategory()");

        layoutErrorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadCategories();
            }
        });

        // Ad setup happens only for sessions without a purchase. For purchasers mInterstitialAd
        // and the timer stay null, and the helpers below fall through their null checks.
        if (!SessionManager.getInstance().isPurchased()) {
            //Banner Ad
            loadBannerAd();
            // Create Timer
            createCountDownTimer();
            // Load and Show ADs
            initInterstitialAd();
        }
    }

    /**
     * Requests the catalogs of the sub-category whose id is held in a string resource. The id goes
     * through Integer.parseInt, so a non-numeric resource throws. Without a session token no
     * request is sent and the empty view is shown instead.
     */
    private void loadCategories() {
        int subCategoryId = Integer.parseInt(getString(R.string.audio_sub_cat_id));
        Log.i(TAG, "[getAllCategory] server url" + "https://music-api.example/api/public/api/getCatalogBySubCategoryId");

        SubCategory subCategory = new SubCategory();
        subCategory.setSubCategoryId(subCategoryId);
        Gson gson = new Gson();
        String requestJson = gson.toJson(subCategory, SubCategory.class);
        Log.i(TAG, "[getAllCategory] request json " + requestJson);

        String token = SessionManager.getInstance().getSessionToken();
        Log.i(TAG, "[getAllCategory]  token present: " + (token != null && token.length() != 0));
        if (token != null && requestJson != null && token.length() != 0 && requestJson.length() != 0) {
            showProgressBarWithoutHide();
            // Url
            String url = "https://music-api.example/api/public/api/getCatalogBySubCategoryId";
            // Headers
            Map<String, String> headers = new HashMap<String, String>();
            // Bearer auth header; the stored token can be replaced by the 401 branch below.
            headers.put("Authorization", "Bearer " + token);

            GsonRequest apiRequest = new GsonRequest<CatalogResponse>(Request.Method.POST, url, requestJson, CatalogResponse.class, headers, new Response.Listener<CatalogResponse>() {
                @Override
                public void onResponse(CatalogResponse response) {
                    Log.i(TAG, "getAllCategory Response : " + response.getResponse());

                    // The response can arrive after the fragment has been detached, so UI work
                    // runs only while the fragment is still added.
                    if (baseActivity != null && isAdded()) {
                        hideProgressBar();
                        layoutErrorView.setVisibility(View.GONE);
                        if (response.getResponse() != null && response.getResponse().getCatelogList() != null) {

                            // Only catalogs with ids not already held are appended. For example,
                            // existing ids {3,5} and response ids {5,7} add only 7.
                            ArrayList<MyMusicDownloadCatalog> uniquelist = new ArrayList<>(getUniqueCatalogs(response.getResponse().getCatelogList()));
                            Log.i(TAG, "[onResponse] uniquelist:" + uniquelist);
                            catalogs.addAll(uniquelist);
                            updateListVisibility();
                        }
                    }
                }

            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.e(TAG, "getAllCategory Response:" + error.getMessage());

                    if (baseActivity != null && isAdded()) {

                        if (error instanceof ApiError) {
                            ApiError apiError = (ApiError) error;
                            Log.e(TAG, "Status Code: " + apiError.getCode());
                            boolean showSnackBar = true;
                            // 400 finishes the host activity with result 66666. 401 stores the
                            // error cause as the new session token and repeats the request when
                            // that cause is non-empty, with no Snackbar. Any other code shows the
                            // error message in a Snackbar.
                            switch (apiError.getCode()) {
                                case 400:
                                    baseActivity.setResult(66666);
                                    baseActivity.finish();
                                    break;

                                case 401:
                                    String newToken = apiError.getErrCause();

                                    if (newToken != null && (!newToken.isEmpty())) {
                                        SessionManager.getInstance().setSessionToken(newToken);
                                        loadCategories();
                                    }
                                    showSnackBar = false;
                                    break;
                            }

                            if (showSnackBar) {
                                Snackbar.make(recyclerListCatagory, error.getMessage(), Snackbar.LENGTH_LONG).show();
                            }

                        } else {
                            // Other Volley errors are turned into a user-facing message by
                            // ErrorMessages.
                            String msg = ErrorMessages.getErrorMessage(error, baseActivity);
                            Snackbar.make(recyclerListCatagory, msg, Snackbar.LENGTH_LONG).show();
                        }
                        hideProgressBar();
                        // The error view appears only when nothing has loaded yet, so a failed
                        // refresh leaves an existing list visible.
                        if (catalogs == null || catalogs.size() == 0) {
                            layoutErrorView.setVisibility(View.VISIBLE);
                        }
                    }
                }
            });
            apiRequest.addParam("AUDIO_PICKER", url);
            apiRequest.addParam("REQUEST_JSON", requestJson);
            apiRequest.setShouldCache(true);
            // Invalidating with fullExpire false marks the cached entry as soft-expired. Volley
            // may then deliver the cached response followed by the network one, and
            // getUniqueCatalogs keeps the second delivery from duplicating catalogs.
            RequestQueueManager.getInstance(baseActivity.getApplicationContext()).getRequestQueue().getCache().invalidate(apiRequest.getCacheKey(), false);
            // Timeout comes from AppConfig, with Volley's default retry count and backoff
            // multiplier.
            apiRequest.setRetryPolicy(new DefaultRetryPolicy(AppConfig.REQUEST_TIMEOUT, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            RequestQueueManager.getInstance(baseActivity.getApplicationContext()).addToRequestQueue(apiRequest);
        } else {
            Log.i(TAG, "getAllCategory: Empty view");
            layoutEmptyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Switches between the grid and the empty view; the adapter is notified only when there is
     * data to show.
     */
    private void updateListVisibility() {
        if (catalogs.size() == 0) {
            Log.i(TAG, "catalogs();" + catalogs.size());
            recyclerListCatagory.setVisibility(View.GONE);
            layoutEmptyView.setVisibility(View.VISIBLE);
        } else {
            recyclerListCatagory.setVisibility(View.VISIBLE);
            layoutEmptyView.setVisibility(View.GONE);
            downloadMoreMusicAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onItemClick(int position, int categoryId, String categoryName) {
        Log.i(TAG, " onItemClick");
        this.categoryId = categoryId;
        this.categoryName = categoryName;
        showItemClickAd();
    }

    /**
     * Purchased sessions go straight to the audio list. With a loaded interstitial, a loading
     * progress is shown and the countdown starts, and its finish shows the ad. Otherwise a new ad
     * load is requested and navigation happens at once, without an ad.
     */
    public void showItemClickAd() {
        if (SessionManager.getInstance().isPurchased()) {
            gotoAudioListScreen();
            return;
        }
        if (isInterstitialLoaded()) {
            showProgressBarWithoutHide(R.string.loading_ad);
            startCountDown();
        } else {
            loadInterstitialAd();
            Log.e(TAG, "mInterstitialAd not loaded yet");
            gotoAudioListScreen();
        }
    }

    private void createCountDownTimer() {
        // Runs for 2000 ms with 1000 ms ticks. onPause pauses it and onResume resumes it.
        countDownTimerWithPause = new CountdownTimer(2000, 1000, true) {
            @Override
            public void onTick(long millisUntilFinished) {
                Log.i(TAG, "onTick: millisUntilFinished " + millisUntilFinished);
            }

            @Override
            public void onFinish() {
                // Once the ad is shown, the listener hides the progress in onAdOpened and
                // navigates in onAdClosed.
                if (mInterstitialAd != null) {
                    Log.i(TAG, "run: mInterstitialAd");
                    mInterstitialAd.show();

                } else {
                    hideProgressBar();
                }
            }
        };
    }

    private void startCountDown() {
        if (countDownTimerWithPause != null) {
            countDownTimerWithPause.start();
        }
    }

    private void pauseCountDown() {
        if (countDownTimerWithPause != null) {
            countDownTimerWithPause.pause();
        }
    }

    private void resumeCountDown() {
        if (countDownTimerWithPause != null) {
            countDownTimerWithPause.resume();
        }
    }

    /**
     * Opens BaseFragmentActivity with fragment selector 15 and a bundle holding the stored
     * category id and name. It is started for result with request code 44444 so that
     * onActivityResult can pass the result on.
     */
    public void gotoAudioListScreen() {
        if (baseActivity != null) {
            Bundle bundle = new Bundle();
            bundle.putInt("CATEGORY_ID_PASS", categoryId);
            bundle.putString("CATEGORY_NAME_PASS", categoryName);
            Intent intent = new Intent(baseActivity, BaseFragmentActivity.class);
            intent.putExtra("EXTRA_FRAGMENT_SIGNUP", 15);
            intent.putExtra("bundle", bundle);
            baseActivity.startActivityForResult(intent, 44444);
        }
    }

    /**
     * Returns the entries of catalogList whose catalogId is not already in catalogs. When catalogs
     * is empty, the whole input is copied without filtering, including any repeats within it. Null
     * entries or null ids in catalogs never match. For example, catalogs ids {1,2} and input ids
     * {2,3,3} give {3,3}.
     */
    private ArrayList<MyMusicDownloadCatalog> getUniqueCatalogs(ArrayList<MyMusicDownloadCatalog> catalogList) {
        ArrayList<MyMusicDownloadCatalog> temp = new ArrayList<>();

        if (this.catalogs.size() == 0) {
            temp.clear();
            temp.addAll(catalogList);
        } else if (catalogList != null && catalogList.size() != 0) {
            for (MyMusicDownloadCatalog value : catalogList) {
                int catalogId = value.getCatalogId();
                Log.i(TAG, "getUniqueJsonList() " + "DATA: " + value.toString());
                boolean exists = false;
                for (MyMusicDownloadCatalog svalue : catalogs) {
                    if (svalue != null && svalue.getCatalogId() != null && svalue.getCatalogId() == catalogId) {
                        exists = true;
                    }
                }
                if (!exists) {
                    temp.add(value);
                }
            }
        }
        return temp;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.i(TAG, "onActivityResult() --> Result code" + resultCode);
        if (baseActivity != null) {
            if (resultCode == 44444 && requestCode == 44444) {
                if (data != null) {
                    Log.i(TAG, "DATA: " + data.toString());

                    baseActivity.setResult(44444, data);
                    baseActivity.finish();
                }
            }
        }
    }

    /**
     * Creates the interstitial with the ad unit from resources and starts the first load.
     * onAdClosed reloads the ad for the next tap and navigates, and onAdOpened hides the loading
     * progress.
     */
    private void initInterstitialAd() {
        mInterstitialAd = new InterstitialAd(baseActivity);
        mInterstitialAd.setAdUnitId(getString(R.string.interstitial_ad3_inside_photo_editor));
        loadInterstitialAd();
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                Log.i(TAG, "mInterstitialAd - onAdClosed()");
                loadInterstitialAd();
                gotoAudioListScreen();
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
                hideProgressBar();
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                Log.i(TAG, "mInterstitialAd - onAdLoaded()");
            }
        });
    }

    /**
     * Skips when there is no ad object or a load is already running, so repeated taps do not stack
     * loads.
     */
    private void loadInterstitialAd() {
        if (mInterstitialAd != null && (!mInterstitialAd.isLoading())) {
            if (advertiseHandler != null) {
                mInterstitialAd.loadAd(advertiseHandler.buildAdRequest());
            }
        }
    }

    private boolean isInterstitialLoaded() {
        if (mInterstitialAd != null) {
            return mInterstitialAd.isLoaded();
        }
        return false;
    }

    private void loadBannerAd() {
        if (advertiseHandler != null) {
            Log.i(TAG, "onViewCreated: advertiseHandler ");
            advertiseHandler.loadBannerAd(this.frameLayout, activity, getString(R.string.banner_ad1), true, true, null);
        }
    }

    /**
     * Called from onResume whenever the session is purchased, to hide the banner container.
     */
    private void hideBannerAd() {
        if (frameLayout != null) {
            frameLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        pauseCountDown();
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.i(TAG, "[onResume] ");
        // Any Throwable here is caught and printed, so a failure while resuming the timer or
        // hiding the banner does not escape onResume.
        try {
            resumeCountDown();

            if (SessionManager.getInstance().isPurchased()) {
                hideBannerAd();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
