/*
 * Shows a tabbed picker of sticker catalogs for one logo sticker type, chosen by the
 * "logo_sticker_type" argument, with a leading PickYourOwnFragment page followed by one
 * CatalogFragment page per fetched catalog. fetchCatalogs posts a Gson-serialized request with the
 * session bearer token through Volley; when no token is stored it runs doGuestLogin instead, which
 * stores a token and calls fetchCatalogs again. Received catalogs are merged into catalogList
 * without repeating ids, and setupViewPager rebuilds every page from that list. For users without
 * a purchase it also drives banner, interstitial and rewarded ads, and a purchase dialog lets the
 * current CatalogFragment unlock an item by purchase or by watching a rewarded video. View
 * references are dropped in onDestroyView, and the remaining references are dropped in onDestroy
 * and onDetach.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Parcelable;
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

import com.android.volley.Cache;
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
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

/**
 * Serves as ad-event listener, click listener for its own buttons, item-click listener and
 * rewarded-video listener at once; its AdManager registration happens in onCreateView.
 */
public class StickerOptFragment extends DefaultFragment implements AdManager.AdEventListener, View.OnClickListener, ItemClickListener, RewardedVideoAdListener {

    /**
     * At most one purchase dialog is kept; showPurchaseDialog returns early while it is showing,
     * and the close button, the purchase button and applyRewardedSticker dismiss it.
     */
    private AlertDialog purchaseDialog;
    private MyViewPager viewPager;
    /**
     * Handed to every CatalogFragment this class creates as its listener; released in
     * releaseReferences.
     */
    private CatalogOptions catalogHelper;
    private TabLayout tabLayout;
    private StickerPagerAdapter pagerAdapter;
    private ImageView cancelButton;
    /**
     * Holds every catalog merged so far; it is not cleared by clearViews, so when the view is
     * recreated onViewCreated can rebuild the tabs from it before any network call returns.
     */
    private ArrayList<ImageCategory> catalogList = new ArrayList<>();
    private int pageNumber = 1;
    /**
     * Portrait by default, replaced by the "orientation" argument and passed on to every page
     * fragment.
     */
    int orientation = Configuration.ORIENTATION_PORTRAIT;
    /**
     * Values 1, 2 and 3 select graphics, shapes and text art for the title, the request
     * sub-category and the dialog texts; any other value leaves all three switches untouched.
     */
    int logoStickerType = -1;
    private ImageLoader imageLoader;
    private RelativeLayout emptyView;
    private RelativeLayout errorView;
    private ImageView moreAppButton;
    private YoYo.YoYoString pulseAnimation;
    private ProgressBar errorProgressBar;
    private TextView progressIndicator;
    private PurchaseDao favouriteManager;

    // Advertisement
    private AdvertiseHandler advertiseHandler;
    private FrameLayout bannerAdView;
    /**
     * Two-second countdown that delays showing a loaded interstitial; it is paused and resumed
     * with the fragment.
     */
    private CountdownTimer retryTimer;
    private InterstitialAd interstitialAd;

    private TextView appTitle;
    private Activity activity;

    /**
     * Set by onRewarded and read when the rewarded video closes, so the sticker is only applied if
     * the reward was granted before closing.
     */
    private boolean rewardEarned = false;
    /**
     * True while the user has asked for a rewarded video that is not loaded yet; the load
     * callbacks then either show it or report the failure.
     */
    private boolean waitingForRewardedAd = false;
    /**
     * Spinner inside the purchase dialog, kept as a field so the rewarded-ad callbacks can hide
     * it.
     */
    private ProgressBar rewardProgressBar;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // activity comes from the superclass, which has set it by the time super.onAttach returns;
        // onCreate and later steps read it.
        this.activity = super.activity;
        // The adapter uses the child fragment manager so the page fragments belong to this
        // fragment rather than the activity.
        pagerAdapter = new StickerPagerAdapter(getChildFragmentManager());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Depends on onAttach having filled activity; the application context keeps the loader
        // from holding the activity.
        imageLoader = new GlideImageLoader(activity.getApplicationContext());
        favouriteManager = new PurchaseDao(activity);

        // Advertisements
        advertiseHandler = new AdvertiseHandler(activity);

        Bundle args = getArguments();
        // Bundle.getInt returns 0 for a missing key, so a missing "logo_sticker_type" gives 0,
        // which none of the type switches match.
        if (args != null) {
            orientation = args.getInt("orientation");
            logoStickerType = args.getInt("logo_sticker_type");
            Log.e("StickerOptFragment_NEW","ORIENTATION : "+orientation);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.sticker_fragment_main_new, container, false);
        viewPager = view.findViewById(R.id.viewpager);
        progressIndicator = view.findViewById(R.id.txtProgressIndicator);
        cancelButton = view.findViewById(R.id.btnCancel);
        tabLayout = view.findViewById(R.id.tabLayout);
        moreAppButton = view.findViewById(R.id.btnMoreApp);
        errorView = view.findViewById(R.id.errorView);
        emptyView = view.findViewById(R.id.emptyView);
        errorProgressBar = view.findViewById(R.id.errorProgressBar);
        TextView label = view.findViewById(R.id.labelError);
        // The error label text is a format string filled with the app name.
        label.setText(String.format(getString(R.string.err_error_list), getString(R.string.app_name)));
        bannerAdView = view.findViewById(R.id.bannerAdView);
        // Keeps three pages on each side of the current one alive, so nearby catalog tabs are not
        // torn down while swiping.
        viewPager.setOffscreenPageLimit(3);
        // clearViews nulls the adapter when the view is destroyed, so a view created again after
        // that needs a new one here.
        if (pagerAdapter == null) {
            pagerAdapter = new StickerPagerAdapter(getChildFragmentManager());
        }
        appTitle = view.findViewById(R.id.txtAppTitle);
        // Registers on every view creation.
        AdManager.getInstance().addListener(this);
        return view;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Ads are only set up for users who have not made a purchase.
        if (!SessionManager.getInstance().isPurchased()) {
            loadBannerAd();
            setupRetryTimer();
            setupInterstitialAd();

            if (!AdManager.getInstance().isRewardedAdLoaded()) {
                AdManager.getInstance().loadRewardedAd(); // Load Rewarded Ad.
            }
        }

        // Same three-way choice as fetchCatalogs and showPurchaseDialog; any other type keeps the
        // layout's own title.
        switch (logoStickerType) {
            case 1:
                appTitle.setText(getString(R.string.graphics));
                break;
            case 2:
                appTitle.setText(getString(R.string.shape));
                break;
            case 3:
                appTitle.setText(getString(R.string.text_art));
                break;
        }
        cancelButton.setOnClickListener(this);
        errorView.setOnClickListener(this);
        moreAppButton.setOnClickListener(this);
        // A failure starting the endless pulse animation is only printed, so the screen still
        // opens.
        try {
            pulseAnimation = YoYo.with(Techniques.Pulse)
                    .duration(700)
                    .repeat(YoYo.INFINITE)
                    .playOn(moreAppButton);
        } catch (Throwable tr) {
            tr.printStackTrace();
        }
        // A non-empty catalogList means the view is being recreated: tabs are rebuilt at once and
        // the refresh runs without progress text; otherwise the first fetch shows it.
        if (catalogList.size() > 0) {
            setupViewPager();
            fetchCatalogs(false);
        } else {
            fetchCatalogs(true);
        }
    }

    /**
     * Rebuilds all pages from scratch: refreshPages empties the adapter, then page 0 is
     * PickYourOwnFragment and pages 1..n follow catalogList order. With two catalogs, for example,
     * the pager holds three tabs. Any throwable is printed and swallowed, so a failure can leave a
     * partly filled pager.
     */
    private void setupViewPager() {
        Log.i("StickerOptFragment_NEW", "setupViewPager");
        try {
            pagerAdapter.refreshPages();

            ArrayList<Integer> favCatIds = new ArrayList<>();
            // Purchased catalog ids are read once per rebuild and checked for every catalog below.
            favCatIds.addAll(getFavouriteCatalogIds());

            PickYourOwnFragment pickOwn = new PickYourOwnFragment();
            final Bundle args = new Bundle();
            args.putInt("orientation", orientation);
            pickOwn.setArguments(args);
            pagerAdapter.addFragment(pickOwn, "Pick Your Own");

            for (int index = 0; index < catalogList.size(); index++) {
                final CatalogFragment fragment = new CatalogFragment();
                fragment.setListener(catalogHelper);

                int catlogId = catalogList.get(index).getCatalogId();
                // An isFree of 1 means free; any other value counts as not free.
                int isFree = catalogList.get(index).getIsFree();

                Boolean isFreeBool;
                if (isFree == 1)
                    isFreeBool = true;
                else
                    isFreeBool = false;

                Bundle bundle = new Bundle();
                bundle.putInt("catalog_id", catlogId);
                bundle.putInt("orientation", orientation);
                // The "is_free" flag carries accessibility, not just the free flag: it is also
                // true when the whole app is purchased or this catalog id was bought.
                bundle.putBoolean("is_free", isItemAccessible(catlogId, isFreeBool, favCatIds));

                fragment.setArguments(bundle);

                pagerAdapter.addFragment(fragment, catalogList.get(index).getName());
            }
            // Tabs are created from getPageTitle, so each tab shows the catalog name or "Pick Your
            // Own".
            viewPager.setAdapter(pagerAdapter);
            tabLayout.setupWithViewPager(viewPager);
        } catch (Throwable tr) {
            tr.printStackTrace();
        }
    }

    /**
     * Returns a fresh list copy, or an empty list when favouriteManager has been released.
     */
    private ArrayList<Integer> getFavouriteCatalogIds() {
        if (favouriteManager != null) {
            return new ArrayList<>(favouriteManager.getPurchasedCatalogIds());
        }
        return new ArrayList<>();
    }

    /**
     * An item is open when it is free, when the app is purchased, or when its id is in the
     * purchased list. For example id 42, not free, no app purchase and list [7, 42] gives true;
     * with an empty or null list it gives false.
     */
    private boolean isItemAccessible(int id, boolean isFree, ArrayList<Integer> favoritelist) {
        if (isFree || SessionManager.getInstance().isPurchased()) {
            return true;
        } else {
            if (favoritelist != null && favoritelist.size() > 0) {
                if (favoritelist.contains(id)) {
                    return true;
                }
            }
            return false;
        }
    }


    @Override
    public void onClick(View v) {
        // Cancel finishes the host activity only while it is alive; the error view retries the
        // fetch with progress shown; the more-apps button opens the more-apps screen.
        switch (v.getId()) {
            case R.id.btnCancel:
                if (AppUtils.isContextAlive(activity))
                    activity.finish();
                break;
            case R.id.errorView:
                // The error spinner is shown here; fetchCatalogs does not hide it again.
                errorProgressBar.setVisibility(View.VISIBLE);
                fetchCatalogs(true);
                break;
            case R.id.btnMoreApp:
                AdTracker.getInstance().showMoreApps(activity);
                break;
        }
    }



    /**
     * Required by ItemClickListener; this overload and the next three do nothing here.
     */
    @Override
    public void onItemClick(int position) {
    }

    @Override
    public void onItemClick(int position, String value) {
    }

    @Override
    public void onItemClick(View view, int position) {
    }

    @Override
    public void onItemChecked(int position, Boolean isAccessible) {
    }

    /**
     * Opens one catalog as a full screen over layoutTextFragment instead of a tab. Unlike
     * setupViewPager, the arguments carry no "is_free" flag. The object must be an ImageCategory
     * or null; any other type throws ClassCastException at the cast.
     */
    @Override
    public void onItemClick(int position, Object object) {
        ImageCategory m = (ImageCategory) object;
        if (m != null) {
            final CatalogFragment fragment = new CatalogFragment();
            fragment.setListener(catalogHelper);

            Bundle bundle = new Bundle();
            bundle.putInt("catalog_id", m.getCatalogId());
            bundle.putInt("orientation", orientation);

            fragment.setArguments(bundle);

            showFragment(fragment);
        }
    }

    /**
     * Replaces the content of layoutTextFragment in the activity's fragment manager and adds the
     * step to the back stack under the class name, so Back returns to the previous screen; nothing
     * happens once the activity is gone.
     */
    private void showFragment(Fragment fragment) {
        Log.i("StickerOptFragment_NEW", "fragment -> " + fragment.getClass().getName());

        if (AppUtils.isContextAlive(getActivity())) {
            FragmentManager fm = getActivity().getSupportFragmentManager();
            if (fm != null) {
                FragmentTransaction fragmentTransaction = fm.beginTransaction();
                fragmentTransaction.addToBackStack(fragment.getClass().getName());
                fragmentTransaction.replace(R.id.layoutTextFragment, fragment, fragment.getClass().getName());
                fragmentTransaction.commit();
            }
        }
    }

    /**
     * Requests this type's catalogs and merges the result into catalogList. The flag decides
     * whether the progress text is shown while waiting; it is also passed along when a 401
     * response triggers a repeat of the same call.
     */
    private void fetchCatalogs(Boolean isVisibleProgress) {
        final CatalogRequest request = new CatalogRequest();
        int catId;
        // The sub-category id is parsed from a string resource, so a non-numeric resource value
        // throws NumberFormatException here.
        switch (logoStickerType) {
            case 1:
                catId = Integer.parseInt(getString(R.string.graphics_sub_cat_id));
                request.setSubCategoryId(catId);
                break;
            case 2:
                catId = Integer.parseInt(getString(R.string.shapes_sub_cat_id));
                request.setSubCategoryId(catId);
                break;
            case 3:
                catId = Integer.parseInt(getString(R.string.text_art_sub_cat_id));
                request.setSubCategoryId(catId);
                break;
        }
        String sessionToken = SessionManager.getInstance().getSessionToken();

        // Without a token nothing is sent now: the guest login stores a token and calls
        // fetchCatalogs(false), so that path shows no progress text.
        if (sessionToken == null || sessionToken.length() == 0) {
            doGuestLogin(1);
            return;
        }
        Gson gson = new Gson();
        final String requestJson = gson.toJson(request, CatalogRequest.class);
        Log.i("StickerOptFragment_NEW", "API_TO_CALL: https://api.backend.example/api/public/api/getCatalogBySubCategoryId" +
                "\tRequest: \n" + requestJson);
        if (isVisibleProgress) {
            showProgressText();
        }
        Log.i("StickerOptFragment_NEW", "TOKEN: <redacted>");
        Map<String, String> headers = new HashMap<>();
        headers.put("Authorization", "Bearer " + sessionToken);
        // POST with the JSON body and the bearer header; Volley delivers both callbacks on the
        // main thread.
        final GsonRequest headerRequest = new GsonRequest
                (Request.Method.POST,
                        "https://api.backend.example/api/public/api/getCatalogBySubCategoryId",
                        requestJson,
                        CatalogListResponse.class,
                        headers,
                        new Response.Listener<CatalogListResponse>() {
                            @Override
                            public void onResponse(CatalogListResponse response) {
                                // The progress text is hidden before the alive check; hideProgress
                                // checks for null, so this also works after the views were
                                // cleared.
                                hideProgress();
                                if (!AppUtils.isContextAlive(activity) || !isAdded())
                                    return;

                                ArrayList<ImageCategory> catalogs = new ArrayList<>();

                                // Featured catalogs are dropped; only entries with isFeatured 0
                                // reach the pager.
                                if (response.getResponse() != null
                                        && response.getResponse().getCatalogList() != null
                                        && response.getResponse().getCatalogList().size() != 0) {
                                    Log.i("StickerOptFragment_NEW", "getAllBgImageCatalogRequest Response : " + response.getResponse().getCatalogList().size());
                                    catalogs.clear();
                                    for (ImageCategory c : response.getResponse().getCatalogList()) {
                                        if (c.getIsFeatured() == 0) { // Fetch Only Un Featured
                                            catalogs.add(c);
                                        }

                                    }
                                }

                                if (catalogs.size() > 0) {
                                    ArrayList<ImageCategory> newCatalogs = addNewCatalogs(catalogs);

                                    // Pages are rebuilt only when the merge added something, so a
                                    // repeat fetch returning the same ids keeps the current tabs
                                    // and position.
                                    if (newCatalogs.size() > 0) {
                                        // Not Empty
                                        setupViewPager();
                                    }

                                    retryPagerIfEmpty();
                                    retryPagerIfEmptyFallback();
                                } else {
                                    Log.e("StickerOptFragment_NEW", "Empty list");
                                    // An empty answer while nothing is held still builds the
                                    // pager, which then contains only the "Pick Your Own" page.
                                    if (catalogList.size() == 0) {
                                        retryPagerIfEmptyFallback();
                                    }
                                }
                            }
                        },
                        (VolleyError error) -> {
                            // Failure Callback
                            Log.e("StickerOptFragment_NEW", "Response:" + error.getMessage());

                            if (AppUtils.isContextAlive(activity) && isAdded()) {
                                if (error instanceof ApiError) {
                                    boolean isShowError = true;
                                    ApiError ex = (ApiError) error;
                                    Log.e("StickerOptFragment_NEW", "Status Code: " + ex.getCode());
                                    switch (ex.getCode()) {
                                        // A 401 carries a replacement token in its error cause; it
                                        // is stored and the same fetch is repeated. Without a
                                        // token nothing further happens, and the error path below
                                        // is skipped either way.
                                        case 401:
                                            String newToken = ex.getErrCause();
                                            if (newToken != null && !newToken.isEmpty()) {
                                                SessionManager.getInstance().setSessionToken(newToken);
                                                fetchCatalogs(isVisibleProgress);
                                            }
                                            isShowError = false;
                                            break;
                                        // A 400 starts a guest login; isShowError stays true, so
                                        // the empty-pager fallback below also runs.
                                        case 400:
                                            doGuestLogin(1);
                                            break;
                                    }
                                    if (isShowError) {
                                        Log.e("StickerOptFragment_NEW", "getAllBgImageRequest Response:" + ex.getMessage());
                                        retryPagerIfEmpty();
                                    }

                                } else {
                                    Log.e("StickerOptFragment_NEW", "getAllBgImageRequest Response:" + ErrorMessages.getErrorMessage(error, activity));
                                    retryPagerIfEmpty();
                                }
                            }
                            // Runs even when the fragment is detached, since hideProgress only
                            // touches a non-null view.
                            hideProgress();
                        });

        // The request is queued only while the activity is alive and the fragment is added;
        // otherwise the call ends silently.
        if (AppUtils.isContextAlive(activity) && isAdded()) {
            headerRequest.addParam("api_name", "https://api.backend.example/api/public/api/getCatalogBySubCategoryId");
            headerRequest.addParam("request_json", requestJson);
            // The response is cached, but the existing entry for this key is only soft-expired, so
            // Volley can deliver the cached copy before the network result; the duplicate check in
            // addNewCatalogs stops a second delivery from repeating tabs.
            headerRequest.setShouldCache(true);
            Cache cache = RequestQueueManager.getInstance(activity.getApplicationContext()).getRequestQueue().getCache();
            cache.invalidate(headerRequest.getCacheKey(), false);
            // Timeout from AppConfig, with Volley's default retry count and backoff multiplier.
            headerRequest.setRetryPolicy(new DefaultRetryPolicy(
                    AppConfig.REQUEST_TIMEOUT,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            RequestQueueManager.getInstance(activity.getApplicationContext()).addToRequestQueue(headerRequest);
        }

    }

    /**
     * Appends to catalogList each new catalog whose id is not already held by an online entry and
     * returns only the ones appended. For example held ids [3, 5] and new ids [5, 8] add 8 and
     * return [8]. Held entries marked offline are ignored in the check, so a new catalog with the
     * same id as an offline one is still added.
     */
    private ArrayList<ImageCategory> addNewCatalogs(ArrayList<ImageCategory> newImageCategoryList) {
        ArrayList<ImageCategory> oldCatalogs = new ArrayList<>();
        ArrayList<ImageCategory> addedCatalogs = new ArrayList<>();
        oldCatalogs.addAll(catalogList);
        Log.i("StickerOptFragment_NEW", "catalogDetailList size: "+catalogList.size());
        for (ImageCategory catalog : newImageCategoryList) {
            int newId = catalog.getCatalogId();
            Boolean isDuplicate = false;
            for (ImageCategory oldCatalog : oldCatalogs) {
                if (oldCatalog != null && !oldCatalog.isOffline()) {
                    if (oldCatalog.getCatalogId() == newId) {
                        isDuplicate = true;
                    }
                }
            }
            Log.i("StickerOptFragment_NEW", "Catalog_id: "+catalog.getCatalogId());
            if (!isDuplicate) {
                catalogList.add(catalog);
                addedCatalogs.add(catalog);
            }
        }
        return addedCatalogs;
    }

    /**
     * Requests a guest session token with an empty JSON body, no headers and no caching. A taskId
     * of 1 repeats the catalog fetch after the token is stored; other values only store the token.
     */
    private void doGuestLogin(int taskId) {
        Log.i("StickerOptFragment_NEW", "API_TO_CALL: https://api.backend.example/api/public/api/doLoginForGuest\nRequest:{}");
        final GsonRequest headerRequest = new GsonRequest
                (Request.Method.POST, "https://api.backend.example/api/public/api/doLoginForGuest", "{}", GuestLoginResponse.class, null, new Response.Listener<GuestLoginResponse>() {
                    @Override
                    public void onResponse(GuestLoginResponse response) {
                        if (!AppUtils.isContextAlive(activity) || !isAdded())
                            return;

                        String sessionToken = response.getResponse() != null ? response.getResponse().getSessionToken() : null;
                        Log.i("StickerOptFragment_NEW", "doGuestLoginRequest Response Token : <redacted>");
                        // A missing or empty token stores nothing and starts no fetch, so the
                        // screen keeps its current state.
                        if (sessionToken != null && sessionToken.length() > 0) {
                            SessionManager.getInstance().setSessionToken(response.getResponse().getSessionToken());
                            if (taskId == 1) {
                                fetchCatalogs(false);
                            }
                        }
                    }
                },
                (VolleyError error) -> {
                    // Failure Callback
                    Log.e("StickerOptFragment_NEW", "doGuestLoginRequest Response:" + error.getMessage());
                    if (!AppUtils.isContextAlive(activity) || !isAdded())
                        return;

                    ErrorMessages.getErrorMessage(error, activity);
                    // After a failed login, an empty catalogList still gets a pager holding only
                    // the "Pick Your Own" page.
                    retryPagerIfEmpty();
                });

        if (AppUtils.isContextAlive(activity) && isAdded()) {
            headerRequest.setShouldCache(false);
            headerRequest.setRetryPolicy(new DefaultRetryPolicy(
                    AppConfig.REQUEST_TIMEOUT,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            RequestQueueManager.getInstance(activity.getApplicationContext()).addToRequestQueue(headerRequest);
        }
    }

    private void hideProgress() {
        if (progressIndicator != null) {
            progressIndicator.setVisibility(View.GONE);
        }
    }

    private void showProgressText() {
        if (progressIndicator != null) {
            progressIndicator.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds the pager only when no catalog is held, so the user still gets the "Pick Your Own"
     * page; with catalogs present it does nothing.
     */
    private void retryPagerIfEmpty() {
        if (catalogList.size() == 0) {
            setupViewPager();
        }
    }

    /**
     * Same check and action as retryPagerIfEmpty.
     */
    private void retryPagerIfEmptyFallback() {
        if (catalogList.size() == 0) {
            setupViewPager();
        }
    }

    private void loadBannerAd() {
        if (advertiseHandler != null) {
            Log.i("StickerOptFragment_NEW", "onViewCreated: advertiseHandler ");
            // Loads the banner into bannerAdView; nothing happens once advertiseHandler has been
            // released.
            advertiseHandler.loadBannerAd(bannerAdView, activity, getString(R.string.banner_ad1), true, true, null);
        }
    }

    private void hideBannerAndMoreButton() {
        if (bannerAdView != null) {
            bannerAdView.setVisibility(View.GONE);
        }
        // INVISIBLE keeps the button's layout space, unlike the GONE used for the banner.
        moreAppButton.setVisibility(View.INVISIBLE);
    }

    /**
     * Creates the interstitial and starts its first load. Closing the ad preloads the next one and
     * then finishes the pending sticker choice through selectSticker; opening it hides the loading
     * progress through dismissProgress.
     */
    private void setupInterstitialAd() {
        interstitialAd = new InterstitialAd(activity);
        interstitialAd.setAdUnitId(getString(R.string.interstitial_ad3_inside_photo_editor));
        loadInterstitialAd();
        interstitialAd.setAdListener(new AdListener() {

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                Log.i("StickerOptFragment_NEW", "mInterstitialAd - onAdClosed()");
                loadInterstitialAd();
                selectSticker();
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                Log.i("StickerOptFragment_NEW", "mInterstitialAd - onAdFailedToLoad()");

            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
                Log.i("StickerOptFragment_NEW", "mInterstitialAd - onAdLeftApplication()");

            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                Log.i("StickerOptFragment_NEW", "mInterstitialAd - onAdOpened()");
                dismissProgress();
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                Log.i("StickerOptFragment_NEW", "mInterstitialAd - onAdLoaded()");
            }

        });
    }

    private void loadInterstitialAd() {
        // Skips the call while a load is running; a request also needs advertiseHandler, which is
        // null after releaseReferences.
        if (interstitialAd != null && !interstitialAd.isLoading()) {
            if (advertiseHandler != null) {
                interstitialAd.loadAd(advertiseHandler.buildAdRequest());
            }
        }
    }

    private boolean isInterstitialLoaded() {
        if (interstitialAd != null) {
            return interstitialAd.isLoaded();
        }
        return false;
    }

    /**
     * Finishes a sticker selection. Purchasers go straight to selectSticker. Others with a loaded
     * interstitial see a loading message, and the retryTimer shows the ad after its countdown,
     * with selectSticker following when the ad closes. Without a loaded ad a new load starts and
     * the selection goes ahead without an ad.
     */
    public void dismissHiddenProgress() {
        if (SessionManager.getInstance().isPurchased()) {
            selectSticker();
        } else {
            if (isInterstitialLoaded()) {
                showProgressWithMessageRes(R.string.loading_ad);
                startRetryTimer();
            } else {
                loadInterstitialAd();
                Log.e("StickerOptFragment_NEW", "mInterstitialAd not loaded yet");
                selectSticker();
            }
        }
    }

    private void setupRetryTimer() {
        // Counts 2000 ms in 1000 ms ticks; onFinish shows the interstitial, or only hides the
        // progress when it has been released.
        retryTimer = new CountdownTimer(2000, 1000, true) {

            @Override
            public void onTick(long millisUntilFinished) {
                Log.i("StickerOptFragment_NEW", "onTick: millisUntilFinished "+millisUntilFinished);
            }

            @Override
            public void onFinish() {
                if (interstitialAd != null) {
                    Log.i("StickerOptFragment_NEW", "run: mInterstitialAd");
                    interstitialAd.show();
                } else {
                    dismissProgress();
                }
            }
        };
    }

    private void startRetryTimer() {
        if (retryTimer != null) {
            retryTimer.start();
        }
    }

    /**
     * Paused in onPause and resumed in onResume, so the countdown does not finish while the
     * fragment is in the background.
     */
    private void pauseRetryTimer() {
        if (retryTimer != null) {
            retryTimer.pause();
        }
    }

    private void resumeRetryTimer() {
        if (retryTimer != null) {
            retryTimer.resume();
        }
    }

    /**
     * Passes the finished selection to the visible page when it is a CatalogFragment; on the "Pick
     * Your Own" page, or before any page was recorded, nothing happens.
     */
    private void selectSticker() {
        Log.i("StickerOptFragment_NEW", "selectSticker");
        if (pagerAdapter != null) {
            Fragment fragment = pagerAdapter.getCurrentFragment();
            if (fragment != null) {
                if (fragment instanceof CatalogFragment) {
                    ((CatalogFragment) fragment).dismissHiddenProgress();
                }
            }
        } else {
            Log.i("StickerOptFragment_NEW", "adapter getting null.");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.i("StickerOptFragment_NEW", "onResume Call.");
        resumeRetryTimer();
        AdManager.getInstance().onResume();
        try {
            // Rechecked on every resume, so a purchase made on another screen hides the banner and
            // the more-apps button when this screen returns.
            if (SessionManager.getInstance().isPurchased()) {
                hideBannerAndMoreButton();
                moreAppButton.setVisibility(View.INVISIBLE);
            }
        } catch (Throwable tr) {
            tr.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.i("StickerOptFragment_NEW", "onPause Call.");
        pauseRetryTimer();
        AdManager.getInstance().onPause();
        try {
            if (SessionManager.getInstance().isPurchased()) {
                hideBannerAndMoreButton();
            }
        } catch (Throwable tr) {
            tr.printStackTrace();
        }
    }

    @Override
    public void onRewarded(RewardItem item) {
        Log.i("StickerOptFragment_NEW", "onRewarded! currency: " + item.getType() + "  amount: " +
                item.getAmount());
        // Only recorded here; the sticker is applied when the video closes.
        rewardEarned = true;
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {
        Log.i("StickerOptFragment_NEW", "onRewardedVideoAdLeftApplication");
    }

    @Override
    public void onRewardedVideoAdClosed() {
        Log.i("StickerOptFragment_NEW", "onRewardedVideoAdClosed");
        // Closing before the reward is granted leaves the item locked.
        if (rewardEarned) {
            Log.i("StickerOptFragment_NEW", "Rewarded video Successfully completed.");
            applyRewardedSticker();
        }
    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int i) {
        Log.i("StickerOptFragment_NEW", "onRewardedVideoAdFailedToLoad");
        // Only a load the user asked for and is waiting on produces the toast and clears the
        // spinner; background loads fail silently.
        if (waitingForRewardedAd) {
            if (rewardProgressBar != null) {
                rewardProgressBar.setVisibility(View.GONE);
            }
            Toast.makeText(activity, "Failed to load video. Please try again later.", Toast.LENGTH_LONG).show();
            waitingForRewardedAd = false;
        }
    }

    @Override
    public void onRewardedVideoCompleted() {
        Log.i("StickerOptFragment_NEW", "onRewardedVideoCompleted");
    }

    @Override
    public void onRewardedVideoAdLoaded() {
        Log.i("StickerOptFragment_NEW", "onRewardedVideoAdLoaded");
        // A video the user was waiting for is shown as soon as it arrives.
        if (waitingForRewardedAd) {
            if (rewardProgressBar != null) {
                rewardProgressBar.setVisibility(View.GONE);
            }
            AdManager.getInstance().showRewardedAd(this);
        }
    }

    @Override
    public void onRewardedVideoAdOpened() {
        Log.i("StickerOptFragment_NEW", "onRewardedVideoAdOpened");
        // Opening resets both flags: an earlier reward cannot unlock this time, and a later
        // background load will not show another video.
        rewardEarned = false;
        waitingForRewardedAd = false;
    }

    @Override
    public void onRewardedVideoStarted() {
        Log.i("StickerOptFragment_NEW", "onRewardedVideoStarted");
    }

    /**
     * Unlocks the item in the visible CatalogFragment, then hides the spinner and closes the
     * purchase dialog; when another page is visible nothing changes and the dialog stays open.
     */
    private void applyRewardedSticker() {
        if (pagerAdapter != null) {
            Fragment fragment = pagerAdapter.getCurrentFragment();
            if (fragment != null) {
                if (fragment instanceof CatalogFragment) {
                    ((CatalogFragment) fragment).applyRewardedSticker();
                    if (rewardProgressBar != null) {
                        rewardProgressBar.setVisibility(View.GONE);
                    }
                    if (purchaseDialog != null) {
                        purchaseDialog.dismiss();
                    }

                }
            }
        }
    }

    /**
     * Builds and shows the purchase dialog for the current sticker type. All failures are printed
     * and swallowed, and nothing is shown while the activity is gone or the dialog is already
     * showing.
     */
    public void showPurchaseDialog() {
        try {
            if (AppUtils.isContextAlive(activity)) {
                if (purchaseDialog != null && purchaseDialog.isShowing()) {
                    return;
                }
                View dialogView = LayoutInflater.from(activity).inflate(R.layout.dialog_purchase, null);
                RelativeLayout btnWatchVideo = dialogView.findViewById(R.id.btnWatchVideo);
                LinearLayout btnPurchase = dialogView.findViewById(R.id.btnPurchase);
                ImageView btnClose = dialogView.findViewById(R.id.btnClose);

                TextView appTitle = dialogView.findViewById(R.id.txtTitle);
                TextView textViewTitle = dialogView.findViewById(R.id.textViewTitle);
                ProgressBar bannerProgressBar = dialogView.findViewById(R.id.bannerProgressBar);
                // Stored in the field, replacing any spinner from an earlier dialog, so the
                // rewarded-ad callbacks hide the one in this dialog.
                rewardProgressBar = dialogView.findViewById(R.id.progressRewardRetry);
                ImageView imgWallpaper = dialogView.findViewById(R.id.imgWallpaper);
                TextView txtTerms = dialogView.findViewById(R.id.txtTerms);
                // The graphic texts are the defaults, used when the type matches none of the
                // cases.
                String words = getString(R.string.terms_n_cond_graphic);
                String boldWord = "1 graphic";
                switch (logoStickerType) {
                    case 1:
                        textViewTitle.setText(getString(R.string.unlimited_graphics));
                        appTitle.setText(getString(R.string.terms_n_title_graphic));
                        words = getString(R.string.terms_n_cond_graphic);
                        boldWord = "1 graphic";
                        break;
                    case 2:
                        textViewTitle.setText(getString(R.string.unlimited_shapes));
                        appTitle.setText(getString(R.string.terms_n_title_shape));
                        words = getString(R.string.terms_n_cond_shape);
                        boldWord = "1 shape";
                        break;
                    case 3:
                        textViewTitle.setText(getString(R.string.unlimited_textarts));
                        appTitle.setText(getString(R.string.terms_n_title_textart));
                        words = getString(R.string.terms_n_cond_textart);
                        boldWord = "1 text art";
                        break;
                }
                SpannableString spanString = new SpannableString(words);
                // If either marker text is missing, indexOf returns -1, setSpan throws, and the
                // catch falls back to the plain text. For example "1 shape" found at index 10 is
                // colored from 10 to 17, its length being 7.
                if (spanString.length() > 0) {
                    try {
                        spanString.setSpan(new ForegroundColorSpan(Color.RED), words.indexOf("*Note:"), 6, 0);
                        spanString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(activity, R.color.colorAccent)),
                                words.indexOf(boldWord),
                                (words.indexOf(boldWord) + boldWord.length()),
                                0);
                        txtTerms.setText(spanString);
                    } catch (Exception ex1) {
                        txtTerms.setText(words);
                        ex1.printStackTrace();
                    }
                } else {
                    txtTerms.setText(words);
                }
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
                dialogBuilder.setView(dialogView);
                purchaseDialog = dialogBuilder.create();
                purchaseDialog.show();

                if (purchaseDialog.getWindow() != null) {
                    purchaseDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                }
                // Outside taps do not close the dialog; only btnClose, the purchase button or an
                // applied reward do.
                purchaseDialog.setCanceledOnTouchOutside(false);

                btnClose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        purchaseDialog.dismiss();
                    }
                });

                btnPurchase.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.e("StickerOptFragment_NEW", "Launch purchase flow");
                        // The purchase runs in the visible CatalogFragment with the sticker type;
                        // when another page is visible the dialog stays open.
                        if (pagerAdapter != null) {
                            Fragment f = pagerAdapter.getCurrentFragment();
                            if (f != null) {
                                if (f instanceof CatalogFragment) {
                                    ((CatalogFragment) f).purchaseItem(logoStickerType);
                                    purchaseDialog.dismiss();
                                }
                            }
                        }
                    }
                });
                btnWatchVideo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Offline, only a snackbar is shown. A loaded video is shown at once;
                        // otherwise the request is marked as waiting, the spinner appears and a
                        // load starts, and onRewardedVideoAdLoaded shows the video when it
                        // arrives.
                        if (NetworkUtils.isNetworkAvailable()) {
                            try {
                                if (AdManager.getInstance().isRewardedAdLoaded()) {
                                    Log.i("StickerOptFragment_NEW", " showRewardedAd");
                                    AdManager.getInstance().showRewardedAd(StickerOptFragment.this);
                                } else {
                                    waitingForRewardedAd = true;
                                    if (rewardProgressBar != null) {
                                        rewardProgressBar.setVisibility(View.VISIBLE);
                                    }
                                    if (!AdManager.getInstance().isRewardedAdLoaded()) {
                                        AdManager.getInstance().loadRewardedAd(); // Load Rewarded Ad.
                                    }
                                }
                            } catch (Throwable t) {
                                t.printStackTrace();
                            }

                        } else {
                            String message = "No internet connection.";
                            Snackbar.make(btnClose, message, Snackbar.LENGTH_LONG).show();
                        }
                    }
                });


            }
        } catch (Throwable tr) {
            tr.printStackTrace();
        }
    }



    /**
     * Results are passed on only when the visible page is PickYourOwnFragment; other pages and a
     * null adapter get nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (pagerAdapter != null) {
            Fragment f = pagerAdapter.getCurrentFragment();
            if (f != null) {
                if (f instanceof PickYourOwnFragment) {
                    f.onActivityResult(requestCode, resultCode, data);
                }
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.e("StickerOptFragment_NEW", "onDestroyView: ");
        // The pulse animation repeats endlessly on moreAppButton, so it is stopped before the view
        // goes away.
        if (pulseAnimation != null) {
            pulseAnimation.stop();
            pulseAnimation = null;
        }
        // This also drops pagerAdapter, which is created again in onCreateView.
        clearViews();
    }

    @Override
    public void onDestroy() {
        // releaseReferences also runs from onDetach; its null checks make the second run harmless.
        super.onDestroy();
        Log.e("StickerOptFragment_NEW", "onDestroy: ");
        releaseReferences();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        Log.e("StickerOptFragment_NEW", "onDetach: ");
        releaseReferences();
    }

    /**
     * Drops view references, listeners and the purchase dialog along with the adapter; catalogList
     * is kept so a recreated view can rebuild its tabs at once.
     */
    private void clearViews() {
        if (viewPager != null) {
            viewPager.removeAllViews();
            viewPager.setAdapter(null);
            viewPager = null;
        }
        if (pagerAdapter != null) {
            pagerAdapter = null;
        }
        if (tabLayout != null) {
            tabLayout.removeAllTabs();
            tabLayout = null;
        }
        if (cancelButton != null) {
            cancelButton.setOnClickListener(null);
            cancelButton = null;
        }


        if (emptyView != null) {
            emptyView = null;
        }
        if (errorView != null) {
            errorView.setOnClickListener(null);
            errorView.removeAllViews();
            errorView = null;
        }
        if (errorProgressBar != null) {
            errorProgressBar = null;
        }
        if (progressIndicator != null) {
            progressIndicator = null;
        }
        if (appTitle != null) {
            appTitle = null;
        }

        if (purchaseDialog != null) {
            purchaseDialog.dismiss();
            purchaseDialog = null;
        }

        if (rewardProgressBar != null) {
            rewardProgressBar = null;
        }
    }

    /**
     * Clears the non-view references and empties catalogList; afterwards activity is null, so
     * network callbacks that check isContextAlive(activity) return early.
     */
    private void releaseReferences() {
        if (activity != null) {
            activity = null;
        }
        if (imageLoader != null) {
            imageLoader = null;
        }
        if (catalogHelper != null) {
            catalogHelper = null;
        }
        if (favouriteManager != null) {
            favouriteManager = null;
        }
        if (advertiseHandler != null) {
            advertiseHandler = null;
        }
        if (interstitialAd != null) {
            interstitialAd = null;
        }
        if (catalogList != null) {
            catalogList.clear();
        }
    }

    /**
     * Pages are held as ready-made fragment instances in the order addFragment received them;
     * getItem returns those same instances rather than creating new ones.
     */
    public class StickerPagerAdapter extends FragmentStatePagerAdapter {

        private final ArrayList<Fragment> mFragments = new ArrayList<>();
        private final ArrayList<String> mFragmentTitles = new ArrayList<>();
        /**
         * Last page reported as primary by the pager; read by the dialog, reward and selection
         * code to reach the visible page.
         */
        private Fragment primaryFragment;

        public StickerPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Null until the first call of setPrimaryItem(container, position, object) records a page.
         */
        public Fragment getCurrentFragment() {
            return primaryFragment;
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }

        public void addFragment(Fragment fragment, String title) {
            mFragments.add(fragment);
            mFragmentTitles.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitles.get(position);
        }

        // Remembers the currently shown page fragment
        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            // The object is the page fragment the base adapter created for this position, so the
            // cast holds; the field is only rewritten when the primary page changes.
            if (getCurrentFragment() != object) {
                primaryFragment = (Fragment) object;
            }
            super.setPrimaryItem(container, position, object);
        }

        /**
         * Returning null saves no page state, so after recreation the pages come only from the
         * addFragment calls in setupViewPager.
         */
        @Override
        public Parcelable saveState() {
            return null;
        }

        /**
         * Uses the outer tabLayout, viewPager and pagerAdapter fields, so it needs a live view;
         * with a null pager it throws, which setupViewPager catches. Detaching and reattaching the
         * adapter makes the pager drop the pages of the old list.
         */
        public void refreshPages() {
            tabLayout.removeAllTabs();
            viewPager.removeAllViews();

            mFragments.clear();
            mFragmentTitles.clear();

            viewPager.setAdapter(null);
            viewPager.setAdapter(pagerAdapter);
        }
    }
}
