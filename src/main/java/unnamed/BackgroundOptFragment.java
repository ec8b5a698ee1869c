/*
 * Shows a tabbed pager of background-image catalogs. The first tab is a "Pick Your Own"
 * ResultFragment, followed by one BackgroundFragment for each non-featured catalog fetched from a
 * remote API through an authenticated Volley POST. When no session token exists, or the server
 * answers 400, a guest login is done first and the catalog load is repeated once a token arrives.
 * Users without a purchase also get a banner, an interstitial shown after a short timer, and a
 * rewarded video offered from a purchase dialog. The rewarded video unlocks the visible catalog.
 * The accumulated catalogList and the adapter's current page are the shared state through which
 * network results, ad callbacks and dialog buttons reach the visible child page.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.digitalmarketing.slideshowmakes.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.ui.view.MyViewPager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.fragment.app.FragmentTransaction;

/**
 * Acts as its own click listener for the close, retry and more-apps views, and as the
 * rewarded-video listener passed to AdManager when an ad is shown. It registers with AdManager in
 * onCreateView. Of the ItemClickListener methods, only onItemClick(int, Object) does anything.
 */
public class BackgroundOptFragment extends DefaultFragment implements AdManager.AdEventListener, View.OnClickListener, ItemClickListener, RewardedVideoAdListener {
    /**
     * Grows across loads: addNewCatalogs appends only ids not yet present, and setupViewPager
     * builds one tab per entry in this order. It survives view destruction and is cleared and set
     * to null only in releaseResources.
     */
    private ArrayList<ImageCategory> catalogList = new ArrayList<>();
    private ImageLoader imageLoader;
    /**
     * Handed to every BackgroundFragment this class creates, whether as a pager page or through
     * onItemClick.
     */
    private CatalogOptions listener;
    private BackgroundPagerAdapter adapter;
    private TabLayout tabLayout;
    private ImageView closeButton;
    private MyViewPager viewPager;
    private TextView txtProgress;
    private PurchaseDao dbPurchase;
    private AdvertiseHandler advertiseHandler;
    /**
     * Created only for users without a purchase; when it is null, start, pause and resume do
     * nothing. When it finishes it shows the interstitial.
     */
    private CountdownTimer adTimer;
    private InterstitialAd mInterstitialAd;
    private RelativeLayout errorView;
    private RelativeLayout emptyView;
    private FrameLayout bannerAdView;
    private ProgressBar progressNetwork;
    private AlertDialog purchaseDialog;
    private int pageLimit = 1;
    private Activity hostActivity;
    /**
     * Forwarded to every child page as the "orientation" argument. It is replaced by the fragment
     * argument when one is given.
     */
    int orientation = Configuration.ORIENTATION_PORTRAIT;
    private ImageView moreAppsButton;
    /**
     * Set by onRewarded and cleared when a video opens. onRewardedVideoAdClosed grants the reward
     * only if onRewarded fired between that open and the close.
     */
    private boolean isRewarded = false;
    /**
     * Belongs to the purchase dialog's layout, so it stays null until showPurchaseDialog has run.
     * Reward callbacks null-check it for that reason.
     */
    private ProgressBar progressRewardRetry;
    /**
     * True only while the user has tapped "watch video" and no rewarded ad was ready. The load
     * callback then shows the ad, and the failure callback shows a toast. It is cleared when the
     * ad opens or when loading fails, so background preloads never trigger a show.
     */
    private boolean isRewardAdRequested = false;
    private boolean isLoadDataRequested = false;
    /**
     * Parsed from a string resource in onAttach; Integer.parseInt throws NumberFormatException if
     * that resource is not an integer. It is sent as the sub-category id of every catalog request.
     */
    private int subCatId = 0;
    /**
     * Plays an infinite pulse on the more-apps button; releaseViews stops it so it does not
     * outlive the view.
     */
    private YoYo.YoYoString pulseAnimation;


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The adapter is built here with the child fragment manager so it exists before any view.
        // releaseViews sets it to null, so onCreateView rebuilds it when the view is recreated.
        hostActivity = activity;
        subCatId = Integer.parseInt(getString(R.string.bg_sub_cat_id));
        adapter = new BackgroundPagerAdapter(getChildFragmentManager());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // Uses the application context, so the loader does not hold onto the host activity.
        imageLoader = new GlideImageLoader(hostActivity.getApplicationContext());

        dbPurchase = new PurchaseDao(hostActivity);
        advertiseHandler = new AdvertiseHandler(hostActivity);
        // If arguments exist but lack "orientation", Bundle.getInt returns 0, not the portrait
        // default of 1. Without any arguments, the portrait default stays.
        Bundle bundle = getArguments();
        if (bundle != null) {
            orientation = bundle.getInt("orientation");
            Log.e("BackgroundOptFragment_NEW", "ORIENTATION : " + orientation);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.background_fragment_main_new, container, false);
        viewPager = view.findViewById(R.id.viewpager);
        txtProgress = view.findViewById(R.id.txtProgressIndicator);
        moreAppsButton = view.findViewById(R.id.btnMoreApp);
        closeButton = view.findViewById(R.id.btnCancel);
        tabLayout = view.findViewById(R.id.tabLayout);
        errorView = view.findViewById(R.id.errorView);
        emptyView = view.findViewById(R.id.emptyView);
        progressNetwork = view.findViewById(R.id.errorProgressBar);
        TextView labelError = view.findViewById(R.id.labelError);
        // Inserts the app name into the error text's format placeholder.
        labelError.setText(String.format(getString(R.string.err_error_list), getString(R.string.app_name)));
        bannerAdView = view.findViewById(R.id.bannerAdView);
        // Keeps up to three pages on each side of the visible one alive, so nearby catalog tabs
        // are not recreated on every swipe.
        viewPager.setOffscreenPageLimit(3);
        // Needed when the fragment instance survives on the back stack but its view is rebuilt,
        // since releaseViews set the adapter to null.
        if (adapter == null) adapter = new BackgroundPagerAdapter(getChildFragmentManager());
        AdManager.getInstance().addListener(this);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Ad setup runs only for users without a purchase. createAdTimer must run before
        // dismissHiddenProgress can start the timer, and the rewarded ad is preloaded so "watch
        // video" can show it at once.
        if (!SessionManager.getInstance().isPurchased()) {
            loadBannerAd();
            createAdTimer();
            initInterstitialAd();
            if (!AdManager.getInstance().isRewardedAdLoaded()) AdManager.getInstance().loadRewardedAd();
        }

        closeButton.setOnClickListener(this);
        errorView.setOnClickListener(this);
        moreAppsButton.setOnClickListener(this);
        try {
            // A failing animation is only logged and does not block the rest of view setup.
            pulseAnimation = YoYo.with(Techniques.Pulse)
                    .duration(700)
                    .repeat(YoYo.INFINITE)
                    .playOn(moreAppsButton);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // If catalogs survived from an earlier view, the reload runs without the progress text; on
        // a first load the text is shown.
        if (catalogList.size() > 0)
            loadCatalog(false);
        else
            loadCatalog(true);
    }

    /**
     * Rebuilds every page from scratch. resetPages clears the old pages, then "Pick Your Own" goes
     * at index 0, followed by one BackgroundFragment per catalog in catalogList order. For
     * example, three catalogs give four tabs. Any exception, such as views already released, is
     * only logged.
     */
    private void setupViewPager() {
        Log.i("BackgroundOptFragment_NEW", "setupViewPager");
        try {
            adapter.resetPages();

            ArrayList<Integer> purchasedIdList = new ArrayList<>();
            // Reads purchased ids once per rebuild rather than once per catalog.
            purchasedIdList.addAll(getPurchasedIds());

            ResultFragment resultFragment = new ResultFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("orientation", orientation);
            resultFragment.setArguments(bundle);
            adapter.addFragment(resultFragment, "Pick Your Own");

            for (int i = 0; i < catalogList.size(); i++) {
                BackgroundFragment bkFragment = new BackgroundFragment();
                bkFragment.setListener(listener);

                int catId = catalogList.get(i).getCatalogId();
                // Only an isFree value of 1 counts as free; 0 or any other value is treated as
                // paid.
                Boolean isFree = catalogList.get(i).getIsFree() == 1;
                // The "is_free" argument carries the combined unlocked state (server-free,
                // whole-app purchase, or per-catalog purchase), not just the server flag.
                boolean isPurchased = isFreeForCatalog(catId, isFree, purchasedIdList);
                Bundle args = new Bundle();
                args.putInt("catalog_id", catId);
                args.putInt("orientation", orientation);
                args.putBoolean("is_free", isPurchased);
                bkFragment.setArguments(args);
                adapter.addFragment(bkFragment, (catalogList.get(i).getName()));
            }

            viewPager.setAdapter(adapter);
            tabLayout.setupWithViewPager(viewPager);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns a new list every time. After releaseResources has nulled the DAO, it returns an
     * empty list, so only free catalogs or an app purchase unlock pages.
     */
    private ArrayList<Integer> getPurchasedIds() {
        if (dbPurchase != null) {
            return new ArrayList<>(dbPurchase.getPurchasedCatalogIds());
        } else {
            return new ArrayList<>();
        }
    }

    /**
     * Unlocks when the catalog is free or the app is purchased; otherwise the id must be in the
     * purchased list. Example: catId 12, not free, no app purchase, list [5, 12] gives true; an
     * empty or null list gives false. contains boxes catId to Integer and compares by equals.
     */
    private boolean isFreeForCatalog(int catId, boolean isFree, ArrayList<Integer> purchasedIdList) {
        if (isFree || SessionManager.getInstance().isPurchased()) {
            return true;
        } else {
            if (purchasedIdList != null && purchasedIdList.size() > 0) {
                if (purchasedIdList.contains(catId)) {
                    return true;
                } else {
                    return false;
                }
            } else {
                return false;
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnCancel:
                // Finishing the activity closes this screen as a whole; the alive check skips it
                // if the activity is already finishing or gone.
                if (AppUtils.isContextAlive(hostActivity)) hostActivity.finish();
                break;
            case R.id.btnMoreApp:
                AdTracker.getInstance().showMoreApps(hostActivity);
                break;
            case R.id.errorView:
                // Tapping the error view retries: it shows the network spinner and reloads with
                // the progress text visible.
                progressNetwork.setVisibility(View.VISIBLE);
                loadCatalog(true);
                break;
        }
    }

    @Override
    public void onItemClick(int position, Object data) {
        // Opens one catalog full screen instead of as a tab. Only the catalog id and orientation
        // are passed as arguments. A null item is ignored.
        ImageCategory imageCatalog = (ImageCategory) data;
        if (imageCatalog != null) {
            BackgroundFragment bkFragment = new BackgroundFragment();
            bkFragment.setListener(listener);
            Bundle args = new Bundle();
            args.putInt("catalog_id", imageCatalog.getCatalogId());
            args.putInt("orientation", orientation);
            bkFragment.setArguments(args);
            showFragment(bkFragment);
        }
    }

    /**
     * Uses the activity's fragment manager, not the child manager, so the fragment replaces the
     * whole layoutTextFragment container. Adding it to the back stack under its class name lets
     * Back return here.
     */
    private void showFragment(Fragment fragment) {
        Log.i("BackgroundOptFragment_NEW", "fragment -> " + fragment.getClass().getName());
        if (AppUtils.isContextAlive(getActivity())) {
            FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
            fragmentTransaction.addToBackStack(fragment.getClass().getName());
            fragmentTransaction.replace(R.id.layoutTextFragment, fragment, fragment.getClass().getName());
            fragmentTransaction.commit();
        }
    }

    /**
     * Sends the sub-category id as a Gson-serialised body with a Bearer token header. With no
     * usable token it skips the request and does a guest login with flag 1, which calls
     * loadCatalog(false) once a token arrives. isProgressShow only controls whether the progress
     * text appears; the error view path also shows its own spinner.
     */
    private void loadCatalog(Boolean isProgressShow) {
        CatalogRequest request = new CatalogRequest();
        request.setSubCategoryId(subCatId);
        String sessionToken = SessionManager.getInstance().getSessionToken();
        // Both a null and an empty token count as missing.
        if (sessionToken != null && sessionToken.length() != 0) {
            Gson gson = new Gson();
            String jsonRequest = gson.toJson(request, CatalogRequest.class);
            Log.i("BackgroundOptFragment_NEW", "API_TO_CALL: https://api.example/api/public/api/getCatalogBySubCategoryId\tRequest: " + "\n" + jsonRequest);
            if (isProgressShow) showProgressText();
            Log.i("BackgroundOptFragment_NEW", "TOKEN: <redacted>");
            // Add the header
            Map<String, String> map = new HashMap<>();
            map.put("Authorization", "Bearer " + sessionToken);
            GsonRequest<CatalogListResponse> req = new GsonRequest<>(Request.Method.POST, "https://api.example/api/public/api/getCatalogBySubCategoryId", jsonRequest, CatalogListResponse.class, map, new Response.Listener<CatalogListResponse>() {
                @Override
                public void onResponse(CatalogListResponse response) {
                    hideProgress();
                    // Volley can deliver after the fragment detached or the activity died; views
                    // and getString would then be unusable, so the result is dropped.
                    if (AppUtils.isContextAlive(hostActivity) && isAdded()) {
                        ArrayList<ImageCategory> listCatalogDetail = new ArrayList<>();
                        if (response.getResponse() != null && response.getResponse().getCatalogList() != null && response.getResponse().getCatalogList().size() != 0) {
                            Log.i("BackgroundOptFragment_NEW", "getAllBgImageCatalogRequest Response : " + response.getResponse().getCatalogList().size());
                            listCatalogDetail.clear();
                            for (ImageCategory catalog : response.getResponse().getCatalogList()) {
                                // Only catalogs with isFeatured equal to 0 become tabs; any
                                // non-zero value is skipped.
                                if (catalog.getIsFeatured() == 0) {
                                    listCatalogDetail.add(catalog);
                                }
                            }
                        }

                        if (listCatalogDetail.size() > 0) {
                            // The pager is rebuilt only when at least one unseen id arrived. For
                            // example, a reload returning the same catalogs leaves the existing
                            // tabs and their state untouched.
                            ArrayList<ImageCategory> listNewCatalogs = addNewCatalogs(listCatalogDetail);
                            if (listNewCatalogs.size() > 0) {
                                setupViewPager();
                            }
                            showEmptyViewIfNeeded();
                            showErrorIfEmpty();
                        } else {
                            Log.e("BackgroundOptFragment_NEW", "Empty list");
                            // An empty or absent list with no catalogs yet leaves just the "Pick
                            // Your Own" tab. With catalogs already known, the pager is rebuilt
                            // from them.
                            if (catalogList.size() == 0) {
                                showErrorIfEmpty();
                            } else {
                                setupViewPager();
                            }
                        }
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.e("BackgroundOptFragment_NEW", "Response:" + error.getMessage());
                    if (AppUtils.isContextAlive(hostActivity) && isAdded()) {
                        boolean showFallback = true;
                        if (error instanceof ApiError) {
                            ApiError apiError = (ApiError) error;
                            Log.e("BackgroundOptFragment_NEW", "Status Code: " + apiError.getCode());
                            // A 400 starts a guest login, which reloads on success, and the
                            // fallback below still runs. A 401 carries a replacement token in its
                            // error cause: it is stored and the load repeats with the same
                            // progress flag. A 401 without a cause does nothing further. Any other
                            // code takes the fallback.
                            switch (apiError.getCode()) {
                                case 400:
                                    doGuestLogin(1);
                                    break;
                                case 401:
                                    String cause = apiError.getErrCause();
                                    if (cause != null && !cause.isEmpty()) {
                                        SessionManager.getInstance().setSessionToken(cause);
                                        loadCatalog(isProgressShow);
                                    }
                                    showFallback = false;
                                    break;
                            }

                            if (showFallback) {
                                Log.e("BackgroundOptFragment_NEW", "getAllBgImageRequest Response:" + apiError.getMessage());
                                showEmptyViewIfNeeded();
                            }
                        } else {
                            // Non-API failures, such as timeouts or no network, only log the
                            // resolved message and build the bare pager if nothing is loaded yet.
                            String message = ErrorMessages.getErrorMessage(error, hostActivity);
                            Log.e("BackgroundOptFragment_NEW", "getAllBgImageRequest Response:" + message);
                            showEmptyViewIfNeeded();
                        }
                    }
                    // This runs even when the fragment is gone, which is fine because hideProgress
                    // null-checks the text view.
                    hideProgress();
                }
            });
            if (AppUtils.isContextAlive(hostActivity) && isAdded()) {
                req.addParam("api_name", "https://api.example/api/public/api/getCatalogBySubCategoryId");
                req.addParam("request_json", jsonRequest);
                // Volley's invalidate with fullExpire false keeps a cached entry but marks it for
                // refresh. If such an entry is still within its hard TTL, Volley can deliver it
                // first and then the network result, so onResponse may run twice. The id check in
                // addNewCatalogs keeps the second pass from adding duplicate tabs.
                req.setShouldCache(true);
                // Invalidate the cached response for this request.
                RequestQueueManager.getInstance(hostActivity.getApplicationContext()).getRequestQueue().getCache().invalidate(req.getCacheKey(), false);
                // Set retry policy
                int socketTime = AppConfig.REQUEST_TIMEOUT;
                // The timeout is AppConfig.REQUEST_TIMEOUT ms, with Volley's default retry count
                // and backoff multiplier of 1. Each retry adds the current timeout times the
                // multiplier, so an example timeout of 10000 ms waits 20000 ms on the retry.
                DefaultRetryPolicy policy = new DefaultRetryPolicy(socketTime, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
                req.setRetryPolicy(policy);
                // Add the request to the RequestQueue.
                RequestQueueManager.getInstance(hostActivity.getApplicationContext()).addToRequestQueue(req);
            }
        } else {
            // Flag 1 makes the guest login call loadCatalog(false) after a token is stored.
            doGuestLogin(1);
        }
    }

    /**
     * Returns only the catalogs appended to catalogList by this call. Ids are compared against a
     * copy made before the loop. Entries marked offline in the existing list never count as
     * matches, and repeats within the incoming batch are not caught. Example: existing [3, 7
     * offline], incoming [3, 7, 9] returns [7, 9], and catalogList becomes [3, 7 offline, 7, 9].
     */
    private ArrayList<ImageCategory> addNewCatalogs(ArrayList<ImageCategory> imageCategories) {
        ArrayList<ImageCategory> list = new ArrayList<>();
        ArrayList<ImageCategory> listNewCategories = new ArrayList<>();
        list.addAll(catalogList);
        Log.i("BackgroundOptFragment_NEW", "catalogDetailList size: " + catalogList.size());
        for (ImageCategory catalog : imageCategories) {
            int catalogId = catalog.getCatalogId();
            Boolean isExists = false;
            for (ImageCategory item : list) {
                if (item != null && !item.isOffline()) {
                    if (item.getCatalogId().intValue() == catalogId) {
                        isExists = true;
                    }
                }
            }

            Log.i("BackgroundOptFragment_NEW", "Catalog_id: " + catalog.getCatalogId());
            if (!isExists) {
                catalogList.add(catalog);
                listNewCategories.add(catalog);
            }
        }
        return listNewCategories;
    }


    /**
     * A flag of 1 reloads the catalog once a non-empty token arrives. The login sends an empty
     * JSON body with no headers and is never cached.
     */
    private void doGuestLogin(final int isCatalogLoadRequested) {
        String jsonRequest = "{}";
        Log.i("BackgroundOptFragment_NEW", "API_TO_CALL: https://api.example/api/public/api/doLoginForGuest\nRequest:" + jsonRequest);
        GsonRequest<GuestLoginResponse> req = new GsonRequest<>(Request.Method.POST, "https://api.example/api/public/api/doLoginForGuest", jsonRequest, GuestLoginResponse.class, null, new Response.Listener<GuestLoginResponse>() {
            @Override
            public void onResponse(GuestLoginResponse response) {
                if (AppUtils.isContextAlive(hostActivity) && isAdded()) {
                    // The token is null when the response body has no inner response. A null or
                    // empty token stores nothing, requests no reload and shows no view change.
                    String authToken = response.getResponse() != null ? response.getResponse().getSessionToken() : null;
                    Log.i("BackgroundOptFragment_NEW", "doGuestLoginRequest Response Token : <redacted>");
                    if (authToken != null && authToken.length() > 0) {
                        SessionManager.getInstance().setSessionToken(response.getResponse().getSessionToken());
                        if (isCatalogLoadRequested == 1) loadCatalog(false);
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("BackgroundOptFragment_NEW", "doGuestLoginRequest Response:" + error.getMessage());
                if (AppUtils.isContextAlive(hostActivity) && isAdded()) {
                    ErrorMessages.getErrorMessage(error, hostActivity);
                    // If no catalogs are known, a failed login leaves only the "Pick Your Own"
                    // tab.
                    showEmptyViewIfNeeded();
                }
            }
        });
        if (AppUtils.isContextAlive(hostActivity) && isAdded()) {

            // The login response is never cached, so each call reaches the server for a fresh
            // token.
            req.setShouldCache(false);
            // Set retry policy
            int socketTime = AppConfig.REQUEST_TIMEOUT;
            DefaultRetryPolicy policy = new DefaultRetryPolicy(socketTime, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
            req.setRetryPolicy(policy);
            // Add the request to the RequestQueue.
            RequestQueueManager.getInstance(hostActivity.getApplicationContext()).addToRequestQueue(req);
        }
    }

    private void hideProgress() {
        // Network callbacks can arrive after releaseViews set the text view to null, so the check
        // avoids a NullPointerException.
        if (txtProgress != null) {
            txtProgress.setVisibility(View.GONE);
        }
    }

    private void showProgressText() {
        if (txtProgress != null) {
            txtProgress.setVisibility(View.VISIBLE);
        }
    }

    private void showEmptyViewIfNeeded() {
        // Rebuilds only while no catalog is known, which gives a pager with just "Pick Your Own"
        // rather than a blank screen.
        if (catalogList.size() == 0) {
            setupViewPager();
        }
    }

    private void showErrorIfEmpty() {
        // Same rule as showEmptyViewIfNeeded: rebuilds only when catalogList is empty.
        if (catalogList.size() == 0) {
            setupViewPager();
        }
    }

    private void loadBannerAd() {
        if (advertiseHandler != null) {
            Log.i("BackgroundOptFragment_NEW", "onViewCreated: advertiseHandler ");
            // The banner fills bannerAdView; advertiseHandler is null after releaseResources, and
            // the call is then skipped.
            advertiseHandler.loadBannerAd(bannerAdView, hostActivity, getString(R.string.banner_ad1), true, true, null);
        }
    }

    private void hideAdViews() {
        if (bannerAdView != null) {
            bannerAdView.setVisibility(View.GONE);
        }
        // Uses INVISIBLE rather than GONE, so the button still takes up its layout space.
        moreAppsButton.setVisibility(View.INVISIBLE);

    }

    private void initInterstitialAd() {
        mInterstitialAd = new InterstitialAd(hostActivity);
        mInterstitialAd.setAdUnitId(getString(R.string.interstitial_ad3_inside_photo_editor));
        loadInterstitialAd();
        // When an ad closes, the next one is requested first, then selectSticker lets the visible
        // page finish the action that waited for the ad. onAdOpened dismisses the loading message
        // shown before the timer started.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                Log.i("BackgroundOptFragment_NEW", "mInterstitialAd - onAdClosed()");
                loadInterstitialAd();
                selectSticker();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                Log.i("BackgroundOptFragment_NEW", "mInterstitialAd - onAdFailedToLoad()");
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
                Log.i("BackgroundOptFragment_NEW", "mInterstitialAd - onAdLeftApplication()");
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                Log.i("BackgroundOptFragment_NEW", "mInterstitialAd - onAdOpened()");
                dismissProgress();
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                Log.i("BackgroundOptFragment_NEW", "mInterstitialAd - onAdLoaded()");
            }
        });
    }


    private void loadInterstitialAd() {
        // Skips the request while a load is already in flight, and when advertiseHandler has been
        // released.
        if (mInterstitialAd != null && !mInterstitialAd.isLoading()) {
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

    /**
     * Decides what happens before the visible page's action continues. Purchased users continue at
     * once. With an interstitial ready, a loading message appears and the timer starts; the timer
     * shows the ad, and closing the ad continues the action. With no ad ready, a load is started
     * for next time and the action continues immediately.
     */
    public void dismissHiddenProgress() {
        if (SessionManager.getInstance().isPurchased()) {
            selectSticker();
        } else {
            if (isInterstitialLoaded()) {
                showProgressWithMessageRes(R.string.loading_ad);
                startAdTimer();
            } else {
                loadInterstitialAd();
                Log.e("BackgroundOptFragment_NEW", "mInterstitialAd not loaded yet");
                selectSticker();
            }
        }

    }

    private void createAdTimer() {
        // Built with 2000 and 1000 ms values. On finish it shows the interstitial, or dismisses
        // the progress message if the ad object was released.
        adTimer = new CountdownTimer(2000, 1 * 1000, true) {
            @Override
            public void onTick(long l) {
                Log.i("BackgroundOptFragment_NEW", "onTick: millisUntilFinished " + l);
            }

            @Override
            public void onFinish() {
                if (mInterstitialAd != null) {
                    Log.i("BackgroundOptFragment_NEW", "run: mInterstitialAd");
                    mInterstitialAd.show();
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
     * Called from onPause, so the ad is not shown while the fragment is in the background.
     * onResume resumes the timer.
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
     * Reaches only a BackgroundFragment on the visible page; the "Pick Your Own" page and a
     * not-yet-laid-out pager, where the current fragment is null, are ignored.
     */
    private void selectSticker() {
        Log.i("BackgroundOptFragment_NEW", "selectSticker");
        BackgroundPagerAdapter adapter = this.adapter;
        if (adapter != null) {
            Fragment backgroundFragment = adapter.getCurrentFragment();
            if (backgroundFragment != null && backgroundFragment instanceof BackgroundFragment) {
                ((BackgroundFragment) backgroundFragment).dismissHiddenProgress();
            }
        } else {
            Log.i("BackgroundOptFragment_NEW", "adapter getting null.");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.i("BackgroundOptFragment_NEW", "onResume Call.");
        resumeAdTimer();
        AdManager.getInstance().onResume();
        try {
            // A purchase made while away, for example in a sign-up screen, hides the ads on
            // return. Failures here are only logged.
            if (SessionManager.getInstance().isPurchased()) hideAdViews();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.i("BackgroundOptFragment_NEW", "onPause Call.");
        pauseAdTimer();
        AdManager.getInstance().onPause();
        try {
            // Repeats the purchase check on pause; failures are only logged.
            if (SessionManager.getInstance().isPurchased()) hideAdViews();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onRewarded(RewardItem rewardItem) {
        Log.i("BackgroundOptFragment_NEW", "onRewarded! currency: " + rewardItem.getType() + "  amount: " + rewardItem.getAmount());
        // Only records the reward; it is applied when the video closes.
        isRewarded = true;
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {
        Log.i("BackgroundOptFragment_NEW", "onRewardedVideoAdLeftApplication");
    }

    @Override
    public void onRewardedVideoAdClosed() {
        Log.i("BackgroundOptFragment_NEW", "onRewardedVideoAdClosed");
        // A user who closes the video before onRewarded fires gets nothing.
        if (isRewarded) {
            Log.i("BackgroundOptFragment_NEW", "Rewarded video Successfully completed.");
            onRewardEarned();
        }
    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int i) {
        Log.i("BackgroundOptFragment_NEW", "onRewardedVideoAdFailedToLoad");
        // The toast appears only when the user explicitly asked for a video, not for silent
        // preloads.
        if (isRewardAdRequested) {
            if (progressRewardRetry != null) {
                progressRewardRetry.setVisibility(View.GONE);
            }
            Toast toast = Toast.makeText(hostActivity, "Failed to load video. Please try again later.", Toast.LENGTH_LONG);
            toast.show();
            isRewardAdRequested = false;
        }
    }

    @Override
    public void onRewardedVideoCompleted() {
        Log.i("BackgroundOptFragment_NEW", "onRewardedVideoCompleted");
    }

    @Override
    public void onRewardedVideoAdLoaded() {
        Log.i("BackgroundOptFragment_NEW", "onRewardedVideoAdLoaded");
        // Auto-shows the ad only if the user is waiting for it; a preload just keeps it ready.
        if (isRewardAdRequested) {
            if (progressRewardRetry != null) {
                progressRewardRetry.setVisibility(View.GONE);
            }
            AdManager.getInstance().showRewardedAd(this);
        }
    }

    @Override
    public void onRewardedVideoAdOpened() {
        Log.i("BackgroundOptFragment_NEW", "onRewardedVideoAdOpened");
        // Resetting here drops any leftover reward from an earlier video and stops a later load
        // callback from showing the ad a second time.
        isRewarded = false;
        isRewardAdRequested = false;
    }

    @Override
    public void onRewardedVideoStarted() {
        Log.i("BackgroundOptFragment_NEW", "onRewardedVideoStarted");
    }

    /**
     * Unlocks the visible catalog through markPurchased, then hides the dialog spinner and closes
     * the dialog. If the visible page is not a BackgroundFragment, nothing happens and the dialog
     * stays open.
     */
    private void onRewardEarned() {
        BackgroundPagerAdapter adapter = this.adapter;
        if (adapter != null) {
            Fragment backgroundFragment = adapter.getCurrentFragment();
            if (backgroundFragment != null && backgroundFragment instanceof BackgroundFragment) {
                ((BackgroundFragment) backgroundFragment).markPurchased();
                if (progressRewardRetry != null) {
                    progressRewardRetry.setVisibility(View.GONE);
                }
                if (purchaseDialog != null) {
                    purchaseDialog.dismiss();
                }
            }
        }
    }

    /**
     * Shows at most one dialog at a time; a second call while it is showing returns early. The
     * dialog's retry spinner is kept in progressRewardRetry so the rewarded-ad callbacks can hide
     * it. Any failure while building the dialog is only logged.
     */
    public void showPurchaseDialog() {
        try {
            if (AppUtils.isContextAlive(hostActivity)) {
                if (purchaseDialog != null && purchaseDialog.isShowing()) return;
                LayoutInflater layoutInflater = LayoutInflater.from(hostActivity);
                View dialogView = layoutInflater.inflate(R.layout.dialog_purchase, null);
                final RelativeLayout btnWatchVideo = dialogView.findViewById(R.id.btnWatchVideo);
                final LinearLayout btnPurchase = dialogView.findViewById(R.id.btnPurchase);
                final ImageView btnClose = dialogView.findViewById(R.id.btnClose);
                final TextView txtTitle = dialogView.findViewById(R.id.txtTitle);
                final ProgressBar progressBanner = dialogView.findViewById(R.id.bannerProgressBar);
                progressRewardRetry = dialogView.findViewById(R.id.progressRewardRetry);
                final ImageView imgWallpaper = dialogView.findViewById(R.id.imgWallpaper);
                TextView textViewTitle = dialogView.findViewById(R.id.textViewTitle);
                TextView txtTerms = dialogView.findViewById(R.id.txtTerms);
                txtTitle.setText(getString(R.string.terms_n_title_background));
                textViewTitle.setText(getString(R.string.unlimited_backgrounds));
                final String description = getString(R.string.terms_n_cond_background);
                SpannableString ss = new SpannableString(description);
                if (ss.length() > 0) {
                    try {
                        ss.setSpan
                                (
                                        new ForegroundColorSpan
                                                (
                                                        Color.RED
                                                ),
                                        description.indexOf("*Note:"),
                                        6,
                                        0
                                );
                        // "1 background" is 12 characters, so this span colours exactly that
                        // phrase. If either phrase is missing, indexOf returns -1 and setSpan
                        // throws; the catch then shows the text uncoloured.
                        ss.setSpan
                                (
                                        new ForegroundColorSpan(ContextCompat.getColor(hostActivity, R.color.colorAccent)
                                        ),
                                        description.indexOf
                                                (
                                                        "1 background"
                                                ),
                                        description.indexOf
                                                (
                                                        "1 background") + 12,
                                        0
                                );
                        txtTerms.setText(ss);
                    } catch (Exception e) {
                        txtTerms.setText(description);
                        e.printStackTrace();
                    }
                } else {
                    txtTerms.setText(description);
                }
                //Show the dialog
                AlertDialog.Builder dlgBuilder = new AlertDialog.Builder(hostActivity);
                dlgBuilder.setView(dialogView);
                purchaseDialog = dlgBuilder.create();
                purchaseDialog.show();
                // A transparent window background lets the dialog layout's own shape and corners
                // show instead of the default dialog frame.
                if (purchaseDialog.getWindow() != null) {
                    purchaseDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                }
                // The dialog can only be closed by its close button or by an action that dismisses
                // it.
                purchaseDialog.setCanceledOnTouchOutside(false);

                // attach listener on views
                btnClose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        purchaseDialog.dismiss();
                    }
                });
                btnPurchase.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Log.e("BackgroundOptFragment_NEW", "Launch purchase flow");
                        // Sign-up is opened only from a BackgroundFragment page, and the dialog is
                        // dismissed only in that case.
                        if (adapter != null) {
                            Fragment backgroundFragment = adapter.getCurrentFragment();
                            if (backgroundFragment != null && backgroundFragment instanceof BackgroundFragment) {

                                ((BackgroundFragment) backgroundFragment).openSignupScreen();
                                purchaseDialog.dismiss();
                            }
                        }
                    }
                });
                btnWatchVideo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Without network, only a snackbar anchored to the close button appears.
                        // Otherwise a ready ad is shown now. If none is ready, the request flag
                        // and spinner are set and a load starts; onRewardedVideoAdLoaded then
                        // shows the ad.
                        if (NetworkUtils.isNetworkAvailable()) {
                            try {

                                if (AdManager.getInstance().isRewardedAdLoaded()) {
                                    Log.i("BackgroundOptFragment_NEW", " showRewardedAd");
                                    AdManager.getInstance().showRewardedAd(BackgroundOptFragment.this);
                                } else {
                                    isRewardAdRequested = true;
                                    if (progressRewardRetry != null) {
                                        progressRewardRetry.setVisibility(View.VISIBLE);
                                    }
                                    if (!AdManager.getInstance().isRewardedAdLoaded()) AdManager.getInstance().loadRewardedAd();
                                }

                            } catch (Throwable e) {
                                e.printStackTrace();
                            }
                        } else {
                            Snackbar.make(btnClose, "No internet connection.", Snackbar.LENGTH_LONG).show();
                        }
                    }
                });
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded only when the visible page is the ResultFragment; catalog pages
        // never receive them here.
        BackgroundPagerAdapter adapter = this.adapter;
        if (adapter != null) {
            Fragment backgroundFragment = adapter.getCurrentFragment();
            if (backgroundFragment != null && backgroundFragment instanceof ResultFragment) {
                backgroundFragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.e("BackgroundOptFragment_NEW", "onDestroyView: ");
        // Only view references are dropped; catalogList is kept, so a rebuilt view takes the
        // reload-without-progress branch in onViewCreated.
        releaseViews();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.e("BackgroundOptFragment_NEW", "onDestroy: ");
        // Runs releaseResources here and again in onDetach; every step null-checks, so the second
        // run does nothing.
        releaseResources();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        Log.e("BackgroundOptFragment_NEW", "onDetach: ");
        releaseResources();
    }

    private void releaseViews() {
        // Dismissing the dialog here keeps it from outliving the view that created it. Clearing
        // the adapter forces onCreateView to build a fresh one for the next view.
        if (pulseAnimation != null) {
            pulseAnimation.stop();
            pulseAnimation = null;
        }
        if (viewPager != null) {
            viewPager.removeAllViews();
            viewPager.setAdapter(null);
            viewPager = null;
        }
        if (adapter != null) {
            adapter = null;
        }
        if (tabLayout != null) {
            tabLayout.removeAllTabs();
            tabLayout = null;
        }

        if (closeButton != null) {
            closeButton.setOnClickListener(null);
            closeButton = null;
        }
        if (emptyView != null) {
            emptyView = null;
        }
        if (errorView != null) {
            errorView.setOnClickListener(null);
            errorView = null;
        }
        if (progressNetwork != null) {
            progressNetwork = null;
        }
        if (txtProgress != null) {
            txtProgress = null;
        }
        if (progressRewardRetry != null) {
            progressRewardRetry = null;
        }
        if (purchaseDialog != null) {
            purchaseDialog.dismiss();
            purchaseDialog = null;
        }
    }

    private void releaseResources() {

        // Drops the activity, helpers and catalog data. catalogList is cleared before being set to
        // null.
        if (hostActivity != null) {
            hostActivity = null;
        }
        if (imageLoader != null) {
            imageLoader = null;
        }
        if (listener != null) {
            listener = null;
        }
        if (advertiseHandler != null) {
            advertiseHandler = null;
        }
        if (mInterstitialAd != null) {
            mInterstitialAd = null;
        }

        if (dbPurchase != null) {
            dbPurchase = null;
        }
        if (catalogList != null) {
            catalogList.clear();
            catalogList = null;
        }
    }

    /**
     * The remaining ItemClickListener overloads have no effect here; only onItemClick(int, Object)
     * opens a catalog.
     */
    @Override
    public void onItemChecked(int position, Boolean isChecked) {

    }

    @Override
    public void onItemClick(int position) {

    }

    @Override
    public void onItemClick(int position, String name) {

    }

    @Override
    public void onItemClick(View v, int position) {

    }


    /**
     * Holds prebuilt fragments and their tab titles in two parallel lists. addFragment appends to
     * both together, so index i of one always matches index i of the other.
     */
    public class BackgroundPagerAdapter extends FragmentStatePagerAdapter {
        private Fragment currentFragment;
        private final ArrayList<Fragment> fragments = new ArrayList<>();
        private final ArrayList<String> titles = new ArrayList<>();

        public BackgroundPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        public Fragment getCurrentFragment() {
            // Null until the pager has made a page primary; the callers check for null and for the
            // page type.
            return currentFragment;
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the prebuilt instance at that index; it does not create a new fragment.
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        public void addFragment(Fragment fragment, String title) {
            fragments.add(fragment);
            titles.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }

        /**
         * The ViewPager calls this whenever the primary page settles. Recording the page lets ads,
         * the purchase dialog and activity results reach the visible page.
         */
        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            if (getCurrentFragment() != object) {
                currentFragment = ((Fragment) object);
            }
            super.setPrimaryItem(container, position, object);
        }

        /**
         * Relies on the outer tabLayout and viewPager still being bound. Called only from
         * setupViewPager, whose catch absorbs the NullPointerException after releaseViews.
         * Clearing and then re-setting the pager's adapter makes it drop every page built from the
         * old lists.
         */
        public void resetPages() {
            tabLayout.removeAllTabs();
            viewPager.removeAllViews();
            fragments.clear();
            titles.clear();
            viewPager.setAdapter(null);
            viewPager.setAdapter(adapter);
        }
    }
}
