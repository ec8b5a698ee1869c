/*
 * Shows the frame catalogs of one sub-category as tabbed pages, one child page per catalog, and
 * decides which catalogs a guest may use freely. loadCatalog first gets a guest session token
 * through guestLogin when none is stored, then posts the catalog request; its response adds new
 * non-featured catalogs to stickerCatalogList and rebuilds the pages through setupViewPager. For
 * guests, choosing a frame can first show an interstitial ad after a countdown. A locked frame can
 * be unlocked by a rewarded video from the purchase dialog, with the rewardGranted and
 * awaitingRewardedAd flags tracking that flow. Frame selection, unlocking, sign-up and activity
 * results all go to the page that the adapter's setPrimaryItem last reported.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

public class MoreFrameOptFragment extends DefaultFragment implements AdManager.AdEventListener, View.OnClickListener,
        ItemClickListener, RewardedVideoAdListener {
    private MyViewPager viewPager;
    private TabLayout tabLayout;
    private FramePagerAdapter adapter;
    private TextView progressIndicator;

    /**
     * Catalogs gathered across every load, in arrival order; addNewCatalogs only appends ids not
     * already here. Whether it is empty decides between the error or empty view and the pages, and
     * whether onViewCreated shows the progress indicator.
     */
    private ArrayList<Category> stickerCatalogList = new ArrayList<>();
    private int pageNumber = 1;
    Activity activity11;
    private RelativeLayout errorLayout;
    private RelativeLayout emptyLayout;
    private ProgressBar errorProgressBar;
    private ImageView cancelButton;
    private ImageView moreAppButton;
    private YoYo.YoYoString pulseAnimation;
    /**
     * Passed to every child MoreFrameFragment through setCallback, both for pager pages and for
     * pages opened by onItemClick.
     */
    private CatalogOptions catalogOptions;
    /**
     * Kept so showPurchaseDialog can refuse to open a second dialog while one is showing;
     * dismissed after an unlock, after sign-up is launched, and in onDestroy.
     */
    private AlertDialog purchaseDialog;
    private FrameLayout bannerAdView;
    private AdvertiseHandler bannerAdHelper;
    /**
     * Created only for guests in onViewCreated, so for signed-in users startCountDown,
     * pauseCountDown and resumeCountDown do nothing.
     */
    private CountdownTimer countDownTimer;
    private InterstitialAd interstitialAd;
    private PurchaseDao purchaseStore;
    private ImageLoader imageLoader;
    /**
     * Spinner of the most recent purchase dialog; null until showPurchaseDialog has inflated one,
     * so every use checks for null.
     */
    private ProgressBar rewardProgressBar;

    /**
     * Defaults to 1 but is overwritten whenever arguments exist; Bundle.getInt returns 0 if the
     * "orientation" key is missing, so arguments without that key give 0 rather than 1.
     */
    int orientation = 1;

    /**
     * Set by onRewarded and cleared when a rewarded video opens, so only a reward earned during
     * the current showing unlocks a frame.
     */
    private boolean rewardGranted = false;
    /**
     * True while the user has asked to watch a video that has not loaded yet;
     * onRewardedVideoAdLoaded then shows it automatically and onRewardedVideoAdFailedToLoad
     * reports the failure.
     */
    private boolean awaitingRewardedAd = false;
    private boolean adShowRequested = false;
    private boolean dataLoaded = false;
    /**
     * Read from a string resource in onAttach; Integer.parseInt throws NumberFormatException if
     * that resource is not a plain integer.
     */
    private int subCategoryId = 0;

    /**
     * Builds the pager adapter on the child fragment manager here, so it exists before
     * onCreateView and before any catalog response calls setupViewPager.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Copies the activity reference held by the base class; the helpers, requests and dialogs
        // below all use this copy.
        this.activity11 = activity;
        subCategoryId = Integer.parseInt(getString(R.string.frame_sub_cat_id));
        adapter = new FramePagerAdapter(getChildFragmentManager());

    }


    @Override
    public void onCreate(Bundle savedState) {
        super.onCreate(savedState);

        imageLoader = new GlideImageLoader(activity11);
        purchaseStore = new PurchaseDao(activity11);
        bannerAdHelper = new AdvertiseHandler(activity11);

        // onCreate runs after onAttach, so activity11 is already set when the helpers are built
        // from it.
        Bundle args = getArguments();
        if (args != null) {
            orientation = args.getInt("orientation");
            Log.e("MoreFrameOptFragment_NEW","ORIENTATION : "+orientation);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedState) {
        View rootView = inflater.inflate(R.layout.fragment_more_frame, parent, false);
        viewPager = rootView.findViewById(R.id.viewpager);
        progressIndicator = rootView.findViewById(R.id.txtProgressIndicator);
        cancelButton = rootView.findViewById(R.id.btnCancel);
        moreAppButton = rootView.findViewById(R.id.btnMoreApp);
        tabLayout = rootView.findViewById(R.id.tabLayout);
        errorLayout = rootView.findViewById(R.id.errorView);
        emptyLayout = rootView.findViewById(R.id.emptyView);
        errorProgressBar = rootView.findViewById(R.id.errorProgressBar);
        TextView txtEmpty = rootView.findViewById(R.id.labelError);

        txtEmpty.setText(String.format(getString(R.string.err_error_list), getString(R.string.app_name)));


        bannerAdView = rootView.findViewById(R.id.bannerAdView);

        // Keeps three pages on each side of the visible one alive, so switching nearby tabs does
        // not rebuild their child fragments.
        viewPager.setOffscreenPageLimit(3);

        // Registers for ad events; the matching removeListener call is in onDestroyView, so
        // registration follows the view's lifetime.
        AdManager.getInstance().addListener(this);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedState) {
        super.onViewCreated(view, savedState);

        // Banner, interstitial countdown and rewarded-ad preload are set up only for guests;
        // signed-in users skip all ad setup.
        if (!SessionManager.getInstance().isLoggedIn()) {
            loadBannerAd();

            setupCountDownTimer();

            setupInterstitialAd();

            // Preloads the rewarded video so the purchase dialog's watch-video button can usually
            // show it at once instead of waiting.
            if (!AdManager.getInstance().isRewardedAdLoaded()) {
                AdManager.getInstance().loadRewardedAd();
            }
        }
        cancelButton.setOnClickListener(this);
        moreAppButton.setOnClickListener(this);
        errorLayout.setOnClickListener(this);
        emptyLayout.setOnClickListener(this);

        // A non-empty list means the view is being rebuilt, for example on return from the back
        // stack, so the reload runs without the progress indicator; a first load shows it.
        if (stickerCatalogList.size() > 0 ) {
            loadCatalog(false);
        }
        else {
            loadCatalog(true);
        }
        try {
            // The pulse repeats forever; onDestroyView stops it, and any failure here only affects
            // the animation.
            pulseAnimation = YoYo.with(Techniques.Pulse).duration(700).repeat(YoYo.INFINITE).playOn(moreAppButton);
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    /**
     * Rebuilds all pages from stickerCatalogList. The adapter is reset first, then each catalog
     * gets a new MoreFrameFragment with catalog_id, orientation and is_free arguments and its name
     * as the tab title. Any exception is only printed, which can leave the pager empty.
     */
    private void setupViewPager() {
        Log.i("MoreFrameOptFragment_NEW", "setupViewPager");

        try {
            adapter.resetPages();

            ArrayList<Integer> purchasedIds = new ArrayList<>();
            // Purchased ids are read once per rebuild and reused for every catalog.
            purchasedIds.addAll(getPurchasedIds());
            for (int i = 0; i < stickerCatalogList.size(); i++) {
                MoreFrameFragment o = new MoreFrameFragment();
                o.setCallback(catalogOptions);

                int catId = stickerCatalogList.get(i).getCatalogId();

                // Only the value 1 counts as free; any other value leaves the catalog subject to
                // isFreeAccessible's purchase check.
                Boolean isFree = stickerCatalogList.get(i).getIsFree() == 1;

                Log.i("MoreFrameOptFragment_NEW", "[setupViewPager] ");
                Bundle bundle = new Bundle();
                bundle.putInt("catalog_id", catId);
                bundle.putInt("orientation", orientation);
                Log.i("MoreFrameOptFragment_NEW", "[setupViewPager] CatalogId" + catId);
                // For example, with guest access, a catalog 12 that is not free and purchased ids
                // [5, 12], is_free is true; with no purchases it is false.
                bundle.putBoolean("is_free", isFreeAccessible(catId, isFree, purchasedIds));
                o.setArguments(bundle);
                adapter.addFragment(o, stickerCatalogList.get(i).getName());
            }
            viewPager.setAdapter(adapter);
            tabLayout.setupWithViewPager(viewPager);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }


    /**
     * Returns a new list each time, and an empty list when no purchase store exists, so callers
     * never receive null.
     */
    private ArrayList<Integer> getPurchasedIds() {
        if (purchaseStore != null) {
            return new ArrayList<>(purchaseStore.getPurchasedCatalogIds());
        }
        return new ArrayList<>();
    }

    /**
     * A free flag or a signed-in session unlocks every catalog; otherwise only purchased ids
     * unlock. Example: a guest with purchases [3] gets true for catalog 3 and false for catalog 4,
     * and a null or empty list always gives false.
     */
    private boolean isFreeAccessible(int catId, boolean isFreeFlag, ArrayList<Integer> purchasedIds) {
        if (isFreeFlag || SessionManager.getInstance().isLoggedIn()) {
            return true;
        }
        else {
            if ((purchasedIds != null) && (purchasedIds.size() > 0) && purchasedIds.contains(catId ))
                return true;
            else
                return false;

        }
    }

    @Override
    public void onClick(View view) {
        // Cancel closes the whole host activity, not just this fragment. Tapping the error or
        // empty view retries the load with the progress indicator shown.
        switch (view.getId()) {
            case R.id.btnCancel:
                activity11.finish();
                break;
            case R.id.emptyView:
            case R.id.errorView:
                errorProgressBar.setVisibility(View.VISIBLE);
                loadCatalog(true);
                break;
            case R.id.btnMoreApp:
                Log.i("MoreFrameOptFragment_NEW", "onClick: btnMoreApp");
                AdTracker.getInstance().showMoreApps(getActivity());
                break;
        }
    }

    @Override
    public void onItemClick(int pos) {

    }

    @Override
    public void onItemClick(int pos, String data) {

    }

    /**
     * Opens a single catalog as its own screen in place of the pager. Only catalog_id and
     * orientation are passed, no is_free flag, and a null item does nothing.
     */
    @Override
    public void onItemClick(int pos, Object data) {
        Category catalog = (Category) data;
        if (catalog != null) {
            MoreFrameFragment o = new MoreFrameFragment();
            o.setCallback(catalogOptions);

            Bundle bundle = new Bundle();
            bundle.putInt("catalog_id", catalog.getCatalogId());
            bundle.putInt("orientation", orientation);
            o.setArguments(bundle);
            showFragment(o);
        }
    }

    @Override
    public void onItemClick(View view, int pos) {

    }

    @Override
    public void onItemChecked(int pos, Boolean check) {

    }

    /**
     * Replaces the activity's layoutTextFragment container and puts the step on the back stack
     * under the class name, so Back returns to the previous screen; nothing happens once the
     * activity is no longer alive.
     */
    private void showFragment(Fragment fragment) {
        Log.i("MoreFrameOptFragment_NEW", "fragment -> " + fragment.getClass().getName());
        if (AppUtils.isContextAlive(getActivity())) {
            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
            FragmentTransaction ft = fragmentManager.beginTransaction();
            ft.addToBackStack(fragment.getClass().getName());
            ft.replace(R.id.layoutTextFragment, fragment, fragment.getClass().getName());
            ft.commit();
        }
    }

    /**
     * Posts the catalog request for subCategoryId with Bearer authorization. Without a stored
     * token it only starts guestLogin(1), which calls loadCatalog(false) on success, so that retry
     * never shows the progress indicator whatever isProgress was.
     */
    private void loadCatalog(Boolean isProgress) {
        CatalogRequest getCatalogRequest = new CatalogRequest();
        getCatalogRequest.setSubCategoryId(subCategoryId);
        getCatalogRequest.setLastSyncTime("0");

        String token = SessionManager.getInstance().getSessionToken();
        if (token == null || token.length() == 0) {
            guestLogin(1);
            return;
        }

        String requestBody = new Gson().toJson(getCatalogRequest, CatalogRequest.class);
        Log.i("MoreFrameOptFragment_NEW", "API_TO_CALL: https://api.catalog-service.example/api/public/api/getCatalogBySubCategoryIdWithLastSyncTime\tRequest: \n" + requestBody);

        if (isProgress)
            showProgressIndicator();


        Log.i("MoreFrameOptFragment_NEW", "TOKEN: <hidden>");
        final Map<String, String> headers = new HashMap<String, String>();
        headers.put("Authorization", "Bearer " + token);
        GsonRequest<CatalogResponse2> getCatalog = new GsonRequest<CatalogResponse2>(Request.Method.POST, "https://api.catalog-service.example/api/public/api/getCatalogBySubCategoryIdWithLastSyncTime", requestBody, CatalogResponse2.class, headers, new Response.Listener<CatalogResponse2>() {
            @Override
            public void onResponse(CatalogResponse2 response) {
                // The indicator is hidden before the liveness check, so it is cleared even when
                // the result itself is ignored.
                hideProgress();
                Log.i("MoreFrameOptFragment_NEW", "onResponse:res " + response.getCode());
                Log.i("MoreFrameOptFragment_NEW", "onResponse: " + response.toString());
                // Responses that arrive after the fragment has left its activity are dropped, so
                // no view updates run on a detached fragment.
                if (AppUtils.isContextAlive(activity11) && isAdded()) {

                    ArrayList<Category> data = new ArrayList<>();
                    if (response.getData() != null && response.getData().getCategoryList() != null && response.getData().getCategoryList().size() != 0) {
                        Log.i("MoreFrameOptFragment_NEW", "getAllBgImageCatalogRequest Response : " + response.getData().getCategoryList().size());
                        data.clear();
                        for (Category catalog : response.getData().getCategoryList()) {
                            // Featured catalogs are filtered out; for a response [A featured=1, B
                            // featured=0] only B is kept.
                            if (catalog.getIsFeatured() == 0)
                                data.add(catalog);
                        }
                    }

                    if (data.size() > 0) {
                        // Pages are rebuilt only when at least one id is new. For example, with 3
                        // catalogs already held and a response of the same 3 ids, addNewCatalogs
                        // returns an empty list and the pager is left untouched.
                        if (addNewCatalogs(data).size() > 0) {
                            // setup viewpager
                            setupViewPager();
                        }
                        // stickerCatalogList is non-empty here, so these two calls hide both the
                        // error and empty views.
                        updateErrorView();
                        updateEmptyView();
                    } else {
                        Log.e("MoreFrameOptFragment_NEW", "Empty list");
                        // If nothing usable came back and nothing was loaded before, the empty
                        // view shows; otherwise the pages are rebuilt from the catalogs already
                        // held.
                        if (stickerCatalogList.size() == 0) {
                            Log.i("MoreFrameOptFragment_NEW", "onResponse:stickerCatalogList.size() == 0 ");
                            updateEmptyView();
                        } else {
                            Log.i("MoreFrameOptFragment_NEW", "onResponse: setupViewPager() ");
                            setupViewPager();
                        }
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("MoreFrameOptFragment_NEW", "Response:" + error.getMessage());
                if (AppUtils.isContextAlive(activity11) && isAdded()) {

                    boolean show_error = true;

                    // Server errors are handled by status code. 400 starts a guest login that
                    // reloads on success but still shows the error view for now. 401 stores the
                    // token carried in the error cause and retries with the same isProgress. Other
                    // codes show the error view.
                    if (error instanceof ApiError) {
                        ApiError apiError = (ApiError) error;
                        Log.e("MoreFrameOptFragment_NEW", "Status Code: " + apiError.getCode());
                        switch (apiError.getCode()) {
                            case 400:
                                // Handle "bad request" with a guest login
                                guestLogin(1);
                                break;
                            case 401:
                                // Update locally saved token.
                                String updatedToken = apiError.getErrCause();
                                if (updatedToken != null && !updatedToken.isEmpty()) {
                                    // save new updated token
                                    SessionManager.getInstance().setSessionToken(updatedToken);
                                    loadCatalog(isProgress);
                                }
                                // A 401 never shows the error view, even when it carries no new
                                // token and therefore no retry is made.
                                show_error = false;
                                break;
                            default:
                                break;
                        }
                        if (show_error) {
                            Log.e("MoreFrameOptFragment_NEW", "getAllBgImageRequest Response:" + apiError.getMessage());
                            updateErrorView();
                        }
                    } else {
                        // Other Volley errors (timeouts, no connection and so on) show the error
                        // view; the readable message is only logged.
                        Log.e("MoreFrameOptFragment_NEW", "getAllBgImageRequest Response:" + ErrorMessages.getErrorMessage(error, activity11));
                        updateErrorView();
                    }
                }

                hideProgress();
            }
        });
        if (AppUtils.isContextAlive(activity11) && isAdded()) {
            // Attaches the endpoint name and request body as extra parameters on the GsonRequest
            // before it is queued.
            getCatalog.addParam("api_name", "https://api.catalog-service.example/api/public/api/getCatalogBySubCategoryIdWithLastSyncTime");
            getCatalog.addParam("request_json", requestBody);

            getCatalog.setShouldCache(true);
            // Caching is on, but the stored entry is soft-invalidated first (fullExpire false).
            // Volley may then deliver the cached copy and then the network result, so onResponse
            // can run twice; addNewCatalogs's id check keeps the second run from duplicating
            // pages.
            RequestQueueManager.getInstance(activity11.getApplicationContext()).getRequestQueue().getCache().invalidate(getCatalog.getCacheKey(), false);
            // One retry, with the same timeout for both attempts (backoff multiplier 1.0).
            getCatalog.setRetryPolicy(new DefaultRetryPolicy(AppConfig.REQUEST_TIMEOUT, 1, 1.0f));
            RequestQueueManager.getInstance(activity11.getApplicationContext()).addToRequestQueue(getCatalog);
        }
    }

    /**
     * Appends to stickerCatalogList each incoming catalog whose id is not already held and returns
     * just those. The comparison uses a snapshot taken before the loop, so two entries with the
     * same id in one response are both added. Example: held [1, 2], incoming [2, 3] gives [3] and
     * a list of [1, 2, 3].
     */
    private ArrayList<Category> addNewCatalogs(ArrayList<Category> catalogs) {
        ArrayList<Category> localList = new ArrayList<>();
        ArrayList<Category> newCatalogs = new ArrayList<>();
        localList.addAll(stickerCatalogList);
        Log.i("MoreFrameOptFragment_NEW", "stickerCatalogList size: " + stickerCatalogList.size());
        for (Category catalog : catalogs) {
            int id = catalog.getCatalogId();
            boolean add = true;
            for (Category item : localList) {
                if (item != null && item.getCatalogId() == id)
                    add = false;
            }
            Log.i("MoreFrameOptFragment_NEW", "Catalog_id: " + catalog.getCatalogId());
            if (add) {
                stickerCatalogList.add(catalog);
                newCatalogs.add(catalog);
            }
        }

        return newCatalogs;
    }

    // Make an API call for guest login and return token in order to use in future api requests.
    private void guestLogin(final int requestCode) {
        // The guest login sends an empty JSON object and no extra headers.
        String request = "{}";
        Log.i("MoreFrameOptFragment_NEW", "API_TO_CALL: https://api.catalog-service.example/api/public/api/doLoginForGuest" + "\nRequest:" + request);
        GsonRequest<GuestLoginResponse> guestLoginRequest = new GsonRequest<GuestLoginResponse>(Request.Method.POST, "https://api.catalog-service.example/api/public/api/doLoginForGuest", request, GuestLoginResponse.class, null, new Response.Listener<GuestLoginResponse>() {
            @Override
            public void onResponse(GuestLoginResponse response) {
                String token = response.getResponse() != null ? response.getResponse().getSessionToken() : null;
                Log.i("MoreFrameOptFragment_NEW", "doGuestLoginRequest Response Token received");

                // The token is stored only while the fragment is added; a null or empty token ends
                // the flow with no reload and no error view. Only request code 1 triggers the
                // catalog reload.
                if (isAdded()) {
                    if (token != null && token.length() > 0) {
                        SessionManager.getInstance().setSessionToken(response.getResponse().getSessionToken());
                        if (requestCode == 1) {
                            loadCatalog(false);
                        }
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("MoreFrameOptFragment_NEW", "doGuestLoginRequest Response:" + error.getMessage());
                // A failed guest login shows the error view, or hides both views if catalogs were
                // already loaded.
                if (AppUtils.isContextAlive(activity11) && isAdded()) {
                    ErrorMessages.getErrorMessage(error, activity11);
                    updateErrorView();
                }
            }
        });
        if (AppUtils.isContextAlive(activity11) && isAdded()) {
            // Never cached, so every call asks the server for a fresh session token.
            guestLoginRequest.setShouldCache(false);
            guestLoginRequest.setRetryPolicy(new DefaultRetryPolicy(AppConfig.REQUEST_TIMEOUT, 1, 1.0f));
            RequestQueueManager.getInstance(activity11.getApplicationContext()).addToRequestQueue(guestLoginRequest);
        }
    }

    private void hideProgress() {
        progressIndicator.setVisibility(View.GONE);
    }

    private void showProgressIndicator() {
        progressIndicator.setVisibility(View.VISIBLE);
    }

    /**
     * The error view only shows when no catalogs are held; after a failed refresh that follows a
     * good load, both views stay hidden and the existing pages remain.
     */
    private void updateErrorView() {
        if (stickerCatalogList == null || stickerCatalogList.size() == 0) {
            errorLayout.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
        } else {
            errorLayout.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Same rule as updateErrorView but showing the empty view: visible only with no catalogs,
     * otherwise both views are hidden.
     */
    private void updateEmptyView() {
        if (stickerCatalogList == null || stickerCatalogList.size() == 0) {
            emptyLayout.setVisibility(View.VISIBLE);
            errorLayout.setVisibility(View.GONE);
        } else {
            emptyLayout.setVisibility(View.GONE);
            errorLayout.setVisibility(View.GONE);
        }
    }

    private void loadBannerAd() {
        if (bannerAdHelper != null) {
            Log.i("MoreFrameOptFragment_NEW", "onViewCreated: advertiseHandler ");
            bannerAdHelper.loadBannerAd(bannerAdView, activity11, getString(R.string.banner_ad1), true, true, null);
        }
    }

    /**
     * Used for signed-in users in onResume and onPause. INVISIBLE keeps the more-apps button's
     * layout space, while the banner container is fully removed with GONE.
     */
    private void hideAds() {
        moreAppButton.setVisibility(View.INVISIBLE);

        if (bannerAdView != null) {
            bannerAdView.setVisibility(View.GONE);
        }
    }

    /**
     * The first load starts before the listener is attached. After the ad closes the next one is
     * requested and the pending frame selection is completed. Opening the ad dismisses the
     * "loading ad" progress that showItemClickAd displayed.
     */
    private void setupInterstitialAd() {
        interstitialAd = new InterstitialAd(activity11);
        interstitialAd.setAdUnitId(getString(R.string.interstitial_ad3_inside_photo_editor));
        loadInterstitialAd();

        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                Log.i("MoreFrameOptFragment_NEW", "mInterstitialAd - onAdClosed()");
                loadInterstitialAd();
                selectSticker();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                Log.i("MoreFrameOptFragment_NEW", "mInterstitialAd - onAdFailedToLoad()");
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
                Log.i("MoreFrameOptFragment_NEW", "mInterstitialAd - onAdLeftApplication()");
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                Log.i("MoreFrameOptFragment_NEW", "mInterstitialAd - onAdOpened()");
                dismissProgress();
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                Log.i("MoreFrameOptFragment_NEW", "mInterstitialAd - onAdLoaded()");
            }
        });
    }

    private void loadInterstitialAd() {
        // Skips loading while a load is already in progress, and needs bannerAdHelper to build the
        // ad request.
        if (interstitialAd != null && !interstitialAd.isLoading() && bannerAdHelper != null) {
            interstitialAd.loadAd(bannerAdHelper.buildAdRequest());
        }
    }

    private boolean isInterstitialLoaded() {
        if (interstitialAd != null) {
            return interstitialAd.isLoaded();
        }
        return false;
    }

    /**
     * Called when a frame is chosen. Signed-in users get the frame at once. A guest with a loaded
     * interstitial sees a loading message and a countdown, and the frame is delivered later in
     * onAdClosed. Otherwise a load is requested and the frame is delivered at once, without an ad.
     */
    public void showItemClickAd() {
        Log.i("MoreFrameOptFragment_NEW", "showItemClickAd: ");
        if (SessionManager.getInstance().isLoggedIn()) {
            // Select sticker for signedIn user
            selectSticker();
        } else if (isInterstitialLoaded()) {
            showProgressWithMessageRes(R.string.loading_ad);
            startCountDown();
        } else {
            loadInterstitialAd();
            Log.e("MoreFrameOptFragment_NEW", "mInterstitialAd not loaded yet");
            selectSticker();
        }
    }

    private void setupCountDownTimer() {
        // Ticks are only logged; the ad is shown when the countdown finishes.
        countDownTimer = new CountdownTimer(2000, 1000, true) {

            @Override
            public void onTick(long millisUntilFinished) {
                Log.i("MoreFrameOptFragment_NEW", "onTick: millisUntilFinished " + millisUntilFinished);
            }

            @Override
            public void onFinish() {
                if (interstitialAd != null) {
                    Log.i("MoreFrameOptFragment_NEW", "run: mInterstitialAd");
                    interstitialAd.show();
                } else {
                    // With no interstitial object, only the progress message is dismissed and no
                    // frame is selected on this path.
                    dismissProgress();
                }
            }
        };
    }

    private void startCountDown() {
        if (countDownTimer != null) {
            countDownTimer.start();
        }
    }

    /**
     * Paired with resumeCountDown in onResume, so a countdown that starts while the app is
     * foregrounded cannot show the ad while the fragment is paused.
     */
    private void pauseCountDown() {
        if (countDownTimer != null) {
            countDownTimer.pause();
        }
    }

    private void resumeCountDown() {
        if (countDownTimer != null) {
            countDownTimer.resume();
        }
    }

    /**
     * Hands the chosen frame back through the page the pager last made primary; if no page has
     * been made primary yet, nothing is returned.
     */
    private void selectSticker() {
        Log.i("MoreFrameOptFragment_NEW", "selectSticker");
        if (adapter != null) {
            Fragment f = adapter.getCurrentFragment();
            if (f != null && f instanceof MoreFrameFragment) {
                ((MoreFrameFragment) f).returnSelectedFrame();
            }
        } else {
            Log.i("MoreFrameOptFragment_NEW", "adapter getting null.");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.i("MoreFrameOptFragment_NEW", "onResume Call.");

        // The countdown resumes before AdManager's own resume.
        resumeCountDown();
        AdManager.getInstance().onResume();

        try {
            if (SessionManager.getInstance().isLoggedIn()) {
                hideAds();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.i("MoreFrameOptFragment_NEW", "onPause Call.");

        pauseCountDown();
        AdManager.getInstance().onPause();

        try {
            // The login check runs in both onResume and onPause, so ads are hidden whichever
            // lifecycle callback first sees the signed-in state.
            if (SessionManager.getInstance().isLoggedIn()) {
                hideAds();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps a showing dialog from outliving the fragment's window.
        if (purchaseDialog != null) {
            purchaseDialog.dismiss();
        }
    }


    @Override
    public void onRewarded(RewardItem rewardItem) {
        Log.i("MoreFrameOptFragment_NEW", "onRewarded! currency: " + rewardItem.getType() + "  amount: " +
                rewardItem.getAmount());
        // Only records the reward; the unlock waits for onRewardedVideoAdClosed so the user
        // finishes watching first.
        rewardGranted = true;
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {
        Log.i("MoreFrameOptFragment_NEW", "onRewardedVideoAdLeftApplication");
    }

    @Override
    public void onRewardedVideoAdClosed() {
        Log.i("MoreFrameOptFragment_NEW", "onRewardedVideoAdClosed");
        // Closing a video before onRewarded fired leaves the frame locked.
        if (this.rewardGranted) {
            Log.i("MoreFrameOptFragment_NEW", "Rewarded video Successfully completed.");
            applyRewardResult(true);
        }
    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int errorCode) {
        Log.i("MoreFrameOptFragment_NEW", "onRewardedVideoAdFailedToLoad : " + errorCode);
        // A failure is reported only if the user is waiting; background preload failures stay
        // silent.
        if (awaitingRewardedAd) {
            if (rewardProgressBar != null)
                rewardProgressBar.setVisibility(View.GONE);

            Toast.makeText(activity11, "Failed to load video. Please try again later.",Toast.LENGTH_LONG).show();
            awaitingRewardedAd = false;
        }
    }

    @Override
    public void onRewardedVideoCompleted() {
        Log.i("MoreFrameOptFragment_NEW", "onRewardedVideoCompleted");
    }

    @Override
    public void onRewardedVideoAdLoaded() {
        Log.i("MoreFrameOptFragment_NEW", "onRewardedVideoAdLoaded");
        // Shows the video as soon as it loads if the user pressed watch-video while it was still
        // loading.
        if (awaitingRewardedAd) {
            if (rewardProgressBar != null)
                rewardProgressBar.setVisibility(View.GONE);
            AdManager.getInstance().showRewardedAd(MoreFrameOptFragment.this);
        }
    }

    @Override
    public void onRewardedVideoAdOpened() {
        Log.i("MoreFrameOptFragment_NEW", "onRewardedVideoAdOpened");
        // Clearing both flags at open drops any reward from an earlier video and stops a later
        // load from reopening one automatically.
        rewardGranted = false;
        awaitingRewardedAd = false;
    }

    @Override
    public void onRewardedVideoStarted() {
        Log.i("MoreFrameOptFragment_NEW", "onRewardedVideoStarted");
    }

    /**
     * Unlocks the frame on the current page, then hides the reward spinner and closes the purchase
     * dialog; if the current page is not a MoreFrameFragment, nothing changes, not even the
     * dialog.
     */
    private void applyRewardResult(boolean isApply) {
        if (adapter != null) {
            Fragment f = adapter.getCurrentFragment();
            if (f != null && f instanceof MoreFrameFragment) {
                ((MoreFrameFragment) f).onFrameUnlocked(isApply);

                if (rewardProgressBar != null)
                    rewardProgressBar.setVisibility(View.GONE);

                if (purchaseDialog != null)
                    purchaseDialog.dismiss();
            }
        }
    }


    /**
     * Builds the dialog that offers sign-up or a rewarded video for a locked frame. Every failure
     * is caught and printed, so the dialog may simply not appear.
     */
    public void showPurchaseDialog() {
        try {
            if (purchaseDialog != null && purchaseDialog.isShowing()) {
                return;
            }
            View view = LayoutInflater.from(activity11).inflate(R.layout.dialog_purchase_frame, null);
            RelativeLayout layoutWatchVideo = view.findViewById(R.id.btnWatchVideo);
            LinearLayout btnPurchase = view.findViewById(R.id.btnPurchase);
            ImageView btnClose = view.findViewById(R.id.btnClose);
            ProgressBar bannerProgressBar = view.findViewById(R.id.bannerProgressBar);
            // Replaced on each new dialog, so reward callbacks always update the spinner of the
            // latest dialog.
            rewardProgressBar = view.findViewById(R.id.progressRewardRetry);
            ImageView imgWallpaper = view.findViewById(R.id.imgWallpaper);
            TextView txtTerms = view.findViewById(R.id.txtTerms);

            String termsText = getString(R.string.terms_n_cond_frame);
            SpannableString workingTermsText = new SpannableString(termsText);
            if (workingTermsText.length() > 0) {
                try {
                    workingTermsText.setSpan(new ForegroundColorSpan(Color.RED), termsText.indexOf("*Note:"), 6, 0);
                    // Highlights the seven characters of "1 frame" in the accent color. If a
                    // marker phrase is missing, indexOf gives -1 and setSpan throws, which falls
                    // back to the plain text.
                    workingTermsText.setSpan(new ForegroundColorSpan(ContextCompat.getColor(activity11, R.color.colorAccent)), termsText.indexOf("1 frame"), termsText.indexOf("1 frame") + 7, 0);
                    txtTerms.setText(workingTermsText);
                } catch (Exception e) {
                    txtTerms.setText(termsText);
                    e.printStackTrace();
                }
            } else {
                txtTerms.setText(termsText);
            }

            AlertDialog.Builder appDialogBuilder = new AlertDialog.Builder(activity11);
            appDialogBuilder.setView(view);
            this.purchaseDialog = appDialogBuilder.create();
            this.purchaseDialog.show();
            if (this.purchaseDialog.getWindow() != null) {
                // A transparent window background lets the inflated layout's own shape show.
                this.purchaseDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
            }
            this.purchaseDialog.setCanceledOnTouchOutside(false);

            btnClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    purchaseDialog.dismiss();
                }
            });

            // Sign-up is opened through the current page; when no page is current, the tap does
            // nothing and the dialog stays open.
            btnPurchase.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.e("MoreFrameOptFragment_NEW", "Launch purchase flow");
                    // Show sign in screen.
                    if (adapter != null) {
                        Fragment f = adapter.getCurrentFragment();
                        if (f != null && f instanceof MoreFrameFragment) {
                            ((MoreFrameFragment) f).openSignUpScreen();
                            purchaseDialog.dismiss();
                        }
                    }
                }
            });

            layoutWatchVideo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Shows a loaded video at once; otherwise it marks the user as waiting, shows
                    // the spinner and starts a load unless one has finished since the check.
                    // onRewardedVideoAdLoaded or onRewardedVideoAdFailedToLoad ends the wait.
                    if (NetworkUtils.isNetworkAvailable()) {
                        try {
                            boolean isLoaded = AdManager.getInstance().isRewardedAdLoaded();
                            if (isLoaded) {
                                Log.i("MoreFrameOptFragment_NEW", " showRewardedAd");
                                AdManager.getInstance().showRewardedAd(MoreFrameOptFragment.this);
                            } else {
                                // Wait for video to get loaded.
                                awaitingRewardedAd = true;
                                if (rewardProgressBar != null)
                                    rewardProgressBar.setVisibility(View.VISIBLE);

                                if (!AdManager.getInstance().isRewardedAdLoaded())
                                    AdManager.getInstance().loadRewardedAd();
                            }
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    } else {
                        // Without a network, only a Snackbar anchored to the close button is
                        // shown.
                        Snackbar.make(btnClose, "No internet connection.", Snackbar.LENGTH_LONG).show();
                    }
                }
            });

        } catch (Throwable ex) {
            ex.printStackTrace();
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results go to the current page only when it is a ResultFragment; other pages never
        // receive them.
        if (adapter != null) {
            Fragment f = adapter.getCurrentFragment();
            if (f != null) {
                if (f instanceof ResultFragment) {
                    f.onActivityResult(requestCode, resultCode, data);
                }
            }
        }
    }

    @Override
    public void onDetach() {
        // Detaches the adapter if onDestroyView has not already done so; that method sets
        // viewPager to null, which makes this a no-op.
        super.onDetach();

        if (adapter != null) {
            if (viewPager != null) {
                viewPager.setAdapter(null);
                viewPager = null;
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Paired with addListener in onCreateView, so ad callbacks stop reaching a fragment
        // without views.
        AdManager.getInstance().removeListener(this);

        if (pulseAnimation != null) {
            pulseAnimation.stop();
            pulseAnimation = null;
        }

        // Removing the adapter makes the pager release its child pages before the view is gone;
        // the adapter itself is kept for the next view.
        if (adapter != null) {
            if (viewPager != null) {
                viewPager.setAdapter(null);
                viewPager = null;
            }
        }
    }

    /**
     * Keeps pages and tab titles in two parallel lists with matching indexes, plus the page last
     * made primary. FragmentStatePagerAdapter saves and restores the state of pages that leave the
     * offscreen window.
     */
    public class FramePagerAdapter extends FragmentStatePagerAdapter {
        private final ArrayList<Fragment> fragments = new ArrayList<>();
        private final ArrayList<String> titles = new ArrayList<>();
        private Fragment selectedFragment;

        public FramePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Null until setPrimaryItem has been called for a page.
         */
        public Fragment getCurrentFragment() {
            return selectedFragment;
        }


        @Override
        public Fragment getItem(int position) {
            // Returns the pre-built instance for the position; the base adapter calls this only
            // when it has no live fragment for that position.
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        public void addFragment(Fragment fragment, String title) {
            // Page and title are always added together so the same index refers to both.
            fragments.add(fragment);
            titles.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }

        // Remembers the fragment handed in here as the current one.
        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            // Remembered only when the object changes, which makes repeated calls for the same
            // page cheap.
            if (getCurrentFragment() != object) {
                selectedFragment = ((Fragment) object);
            }

            // The base adapter still receives every call so it can update the primary page's
            // visibility hints.
            super.setPrimaryItem(container, position, object);
        }

        /**
         * Clears the tabs, views and both lists, then sets the adapter again so the pager discards
         * its old pages. selectedFragment is not cleared, so getCurrentFragment can return an old
         * page until setPrimaryItem runs again.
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
