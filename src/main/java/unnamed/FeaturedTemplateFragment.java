/*
 * Shows a vertical list of featured template samples fetched page by page from a remote API, above
 * a horizontal strip of categories kept in a local database. onViewCreated builds both lists and
 * then calls loadCategories and refreshView. refreshView asks loadFeaturedSamples for page 1,
 * which falls back to guestLoginRequest when no session token is stored; that request calls
 * loadFeaturedSamples again once it has a token. The samples list is shared with the adapter and
 * also holds marker rows: a trailing null is the loading footer and a SampleJson with json id -11
 * is the page indicator, so each add or remove is paired with an adapter notify call. A sample tap
 * either opens the pro signup screen or asks the host activity for an ad, and
 * dismissHiddenProgress and saveFreeProSample later act on the remembered selectedSample.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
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

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.core.database.providers.BusinessCardContentProvider;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.ui.activity.BaseFragmentActivity;
import com.ui.activity.BusinessCardMainActivity;
import com.ui.activity.EditActivity;
import com.ui.activity.NEWBusinessCardMainActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import androidx.core.content.ContextCompat;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.Priority;

public class FeaturedTemplateFragment extends DefaultFragment implements LoadMoreListener, ItemClickListener {
    /**
     * Set in onAttach and used as the Context for the DAOs, the image loader, intents and the
     * liveness checks that guard view updates and network requests.
     */
    private Activity hostActivity;
    private RecyclerView imageListView;
    private CategoryImageAdapter templateAdapter;
    private RelativeLayout errorView;
    private ProgressBar errorProgressBar;
    private SwipeRefreshLayout swipeRefresh;
    /**
     * Backing list for templateAdapter; besides real samples it may hold a null loading footer at
     * the end and a json id -11 page indicator at the end or one before the end.
     */
    private ArrayList<SampleJson> samples = new ArrayList<>();
    /**
     * Purchased sample ids read from proSampleRepository and handed to the adapter; they are
     * refilled in place with clear and addAll in onViewCreated and saveFreeProSample rather than
     * reassigned.
     */
    private ArrayList<String> sampleIds = new ArrayList<>();
    private SyncDao categoryRepository;
    private PurchaseDao proSampleRepository;
    private ImageLoader imageLoader;
    /**
     * The last tapped sample that passed the type check in the sample click listener;
     * dismissHiddenProgress and saveFreeProSample read it later.
     */
    private SampleJson selectedSample;
    private ImageView scrollToTopButton;
    /**
     * Not changed in this class; it is only forwarded as the "orientation" extra when the editor
     * is started.
     */
    private int orientation = AppConfig.ORIENTATION_PORTRAIT;
    private HomeCategoryAdapter categoryAdapter;
    private RecyclerView categoryList;
    private DatabaseUtils dbHelper;
    /**
     * Backing list for categoryAdapter; it is cleared and refilled from the repository, never from
     * the network response directly.
     */
    private ArrayList<Category> categories = new ArrayList<>();
    /**
     * buildGradientColors appends its colors here on each call without clearing, so the list grows
     * if the category list is set up again.
     */
    private ArrayList<String> colorHexList = new ArrayList<>();
    /**
     * True for 500 ms after an accepted sample tap; taps that arrive while it is true are dropped
     * by the click listener.
     */
    private boolean clickLocked;
    /**
     * Created in onCreate and nulled in onDetach or onDestroy; the click listener checks it for
     * null before posting the unlock task.
     */
    private Handler handler;
    private Runnable clickResetTask;

    /**
     * Stores the host activity before onCreate runs, because onCreate builds its repositories and
     * image loader from hostActivity.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Log.e("HomeFeaturedFragmentNEW", "******   onAttach   *******");
        hostActivity = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        categoryRepository = new SyncDao(hostActivity);
        proSampleRepository = new PurchaseDao(hostActivity);
        imageLoader = new GlideImageLoader(hostActivity);
        dbHelper = new DatabaseUtils(hostActivity);
        // A Handler created without arguments binds to the looper of the calling thread; it is
        // only used to run clickResetTask after the tap debounce delay.
        handler = new Handler();
        // Clears the tap lock so the next sample tap is accepted; it is posted with a 500 ms delay
        // by the sample click listener.
        clickResetTask = new Runnable() {
            @Override
            public void run() {
                clickLocked = false;
            }
        };
    }

    /**
     * Only forwards to the superclass; showSnackbar reads the resulting hint through
     * getUserVisibleHint.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * Inflates the layout and keeps references to the two lists, the swipe layout, the
     * scroll-to-top button and the error view parts that the rest of the class updates.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(com.digitalmarketing.slideshowmakes.R.layout.fragment_features_img_list, container, false);
        this.imageListView = view.findViewById(com.digitalmarketing.slideshowmakes.R.id.listAllImgByCat);
        this.categoryList = view.findViewById(com.digitalmarketing.slideshowmakes.R.id.recylerCategoryList);
        this.swipeRefresh = view.findViewById(com.digitalmarketing.slideshowmakes.R.id.swipeRefresh);
        // The pull gesture is disabled, so the spinner only appears through the setRefreshing
        // calls in startRefreshing and stopRefreshing.
        this.swipeRefresh.setEnabled(false);
        this.scrollToTopButton = view.findViewById(com.digitalmarketing.slideshowmakes.R.id.btnBottomTop);
        this.errorView = view.findViewById(com.digitalmarketing.slideshowmakes.R.id.errorView);
        TextView labelError = view.findViewById(com.digitalmarketing.slideshowmakes.R.id.labelError);
        this.errorProgressBar = view.findViewById(com.digitalmarketing.slideshowmakes.R.id.errorProgressBar);
        // The error label is built from a format string whose single argument is the app name.
        labelError.setText(String.format(getString(com.digitalmarketing.slideshowmakes.R.string.err_error_list), new Object[]{getString(com.digitalmarketing.slideshowmakes.R.string.app_name)}));
        this.errorView.setVisibility(View.GONE);
        return view;
    }

    /**
     * Reads the purchased ids, wires the listeners, then builds both adapters before loading,
     * because loadCategories and refreshView notify those adapters.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.errorView.setVisibility(View.GONE);
        // Purchased ids are loaded before setupSampleList so the adapter is created with the
        // current list.
        if (this.proSampleRepository != null) {
            this.sampleIds.clear();
            this.sampleIds.addAll(this.proSampleRepository.getAllSampleIds());
        }
        // Resource colors are read only while the host is alive and the fragment is added, since
        // getColor needs a live context.
        if (AppUtils.isContextAlive(this.hostActivity) && isAdded()) {
            swipeRefresh.setColorSchemeColors(
                    ContextCompat.getColor(this.hostActivity, com.digitalmarketing.slideshowmakes.R.color.colorStart),
                    ContextCompat.getColor(this.hostActivity, com.digitalmarketing.slideshowmakes.R.color.colorAccent),
                    ContextCompat.getColor(this.hostActivity, com.digitalmarketing.slideshowmakes.R.color.colorEnd));
        }
        this.swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshView();
            }
        });
        this.scrollToTopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FeaturedTemplateFragment.this.imageListView.scrollToPosition(0);
            }
        });
        // Tapping the error screen shows its progress bar and restarts the page 1 load;
        // hideErrorView hides the bar again when a response arrives.
        this.errorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FeaturedTemplateFragment.this.errorProgressBar.setVisibility(View.VISIBLE);
                refreshView();
            }
        });
        // Order matters: loadCategories dereferences categoryAdapter without a null check, and
        // refreshView notifies templateAdapter, so both setup calls must come first.
        setupSampleList();
        setupCategoryList();
        loadCategories();
        refreshView();
    }

    /**
     * Builds the horizontal category strip over the shared categories list; clicks on a category
     * come back to this fragment's onItemClick(int, Object), which opens the catalog. If the host
     * is not alive nothing is created and categoryAdapter stays null.
     */
    private void setupCategoryList() {
        if (AppUtils.isContextAlive(this.hostActivity) && isAdded()) {
            this.categories.clear();
            LinearLayoutManager llmCAtegory = new LinearLayoutManager(this.hostActivity, LinearLayoutManager.HORIZONTAL, false);
            this.categoryList.setLayoutManager(llmCAtegory);
            this.categoryAdapter = new HomeCategoryAdapter(this.hostActivity, this.categories, buildGradientColors());
            this.categoryAdapter.setOnItemClickListener(this);
            this.categoryList.setAdapter(this.categoryAdapter);
        }
    }

    /**
     * Converts the fixed hex strings to ARGB ints with Color.parseColor; a six-digit value gets
     * full alpha, so "#0061C8" becomes 0xFF0061C8. The result is handed to the category adapter.
     */
    private ArrayList<Integer> buildGradientColors() {
        Log.i("HomeFeaturedFragmentNEW", "[gradientList] ");
        ArrayList<Integer> gradientList = new ArrayList<>();
        this.colorHexList.add("#0061C8");
        this.colorHexList.add("#ff1beb");
        this.colorHexList.add("#4cb5ff");
        this.colorHexList.add("#f9472a");
        this.colorHexList.add("#01FFFF");
        this.colorHexList.add("#62d51d");
        this.colorHexList.add("#ff3094");
        this.colorHexList.add("#ffd600");
        this.colorHexList.add("#1801ff");
        this.colorHexList.add("#af5a00");
        this.colorHexList.add("#ffa2ab");
        this.colorHexList.add("#ff6556");
        this.colorHexList.add("#645917");
        this.colorHexList.add("#b3b3b3");
        // Iterates over the whole of colorHexList, so on a second call the 14 colors appear twice
        // in the returned list.
        for (int i = 0; i < this.colorHexList.size(); i++) {
            gradientList.add(Color.parseColor(this.colorHexList.get(i)));
        }
        return gradientList;
    }

    /**
     * Builds the vertical sample list over the shared samples and sampleIds lists and registers
     * three callbacks: item clicks, page append and visibility, and load more.
     */
    private void setupSampleList() {
        if (AppUtils.isContextAlive(this.hostActivity) && isAdded()) {
            this.samples.clear();
            LinearLayoutManager llmSample = new LinearLayoutManager(this.hostActivity, RecyclerView.VERTICAL, false);
            this.imageListView.setLayoutManager(llmSample);
            this.templateAdapter = new CategoryImageAdapter(this.hostActivity, this.imageListView, new GlideImageLoader(this.hostActivity), this.samples, this.sampleIds);
            this.imageListView.setAdapter(this.templateAdapter);
            this.templateAdapter.setOnItemClickListener(new ItemClickListener() {
                @Override
                public void onItemClick(int position) {

                }

                @Override
                public void onItemClick(View view, int position) {

                }

                @Override
                public void onItemClick(int position, String jsonData) {

                }

                // Debounced tap handler: the first tap sets the lock and posts its reset 500 ms
                // later. For taps at 0, 200 and 600 ms, the 200 ms tap is dropped and the 600 ms
                // tap is accepted.
                @Override
                public void onItemClick(int position, Object sampleObj) {
                    Log.i("HomeFeaturedFragmentNEW", "[onItemClick] Call back");
                    try {
                        if (!clickLocked) {
                            // Ignore further clicks for a short time
                            clickLocked = true;
                            if (handler != null && clickResetTask != null) {
                                handler.postDelayed(clickResetTask, 500L);
                            }
                            // Marker rows are a null footer or a -11 indicator; only a SampleJson
                            // reaches the branch that updates selectedSample.
                            if (sampleObj != null && (sampleObj instanceof SampleJson)) {
                                Log.i("HomeFeaturedFragmentNEW", "Card Click -> " + sampleObj.toString());
                                SampleJson _selectedSample = (SampleJson) sampleObj;
                                if (_selectedSample == null) {
                                    Log.e("HomeFeaturedFragmentNEW", "Selected Json is null");
                                    return;
                                }
                                FeaturedTemplateFragment.this.selectedSample = _selectedSample;
                                if (AppUtils.isContextAlive(FeaturedTemplateFragment.this.hostActivity) && FeaturedTemplateFragment.this.isAdded()) {
                                    // A sample with isFree 0 goes to the pro signup screen unless
                                    // the session is already purchased; anything else asks the
                                    // host activity to show its ad. The cast requires the host to
                                    // be a NEWBusinessCardMainActivity, and a ClassCastException
                                    // would land in the Throwable catch below.
                                    if (_selectedSample.getIsFree().intValue() == 0 && !SessionManager.getInstance().isPurchased()) {
                                        FeaturedTemplateFragment.this.openProSignup();
                                    } else {
                                        Log.i("HomeFeaturedFragmentNEW", "[onItemClick] showItemClickAd");
                                        ((NEWBusinessCardMainActivity) FeaturedTemplateFragment.this.hostActivity).showItemClickAd();
                                    }
                                }
                            }
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onItemChecked(int position, Boolean isChecked) {

                }
            });
            // Page append callback: posted to the list so the row removal happens outside the
            // current layout pass. It drops whatever row is last and then calls onLoadMore for the
            // given page index with hasMore true.
            this.templateAdapter.setPageAppendListener(new ValueCallback() {
                @Override
                public void onIndexChanged(int index) {
                    Log.i("HomeFeaturedFragmentNEW", "onPageAppendClick : " + index);
                    FeaturedTemplateFragment.this.imageListView.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Log.i("HomeFeaturedFragmentNEW", "List Size : " + FeaturedTemplateFragment.this.samples.size());
                                // With samples [a, b, indicator] this removes the indicator,
                                // notifies removal at position 2, and onLoadMore then appends the
                                // null footer and requests the page. On an empty list the removal
                                // throws and is caught.
                                FeaturedTemplateFragment.this.samples.remove(FeaturedTemplateFragment.this.samples.size() - 1);
                                FeaturedTemplateFragment.this.templateAdapter.notifyItemRemoved(FeaturedTemplateFragment.this.samples.size());
                                FeaturedTemplateFragment.this.onLoadMore(index, Boolean.valueOf(true));
                            } catch (Throwable e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }

                // Shows or hides the scroll-to-top button; the visibility checks skip
                // setVisibility when the button is already in the wanted state.
                @Override
                public void onVisibilityChanged(boolean isVisible) {
                    if (isVisible) {
                        if (FeaturedTemplateFragment.this.scrollToTopButton.getVisibility() != View.VISIBLE) {
                            FeaturedTemplateFragment.this.scrollToTopButton.setVisibility(View.VISIBLE);
                        }
                    } else if (FeaturedTemplateFragment.this.scrollToTopButton.getVisibility() != View.GONE) {
                        FeaturedTemplateFragment.this.scrollToTopButton.setVisibility(View.GONE);
                    }
                }
            });
            // Scroll-driven page requests from the adapter arrive at this fragment's onLoadMore.
            this.templateAdapter.setLoadMoreListener(this);
        }
    }

    /**
     * Appends the null loading footer through a post, then either fetches the page or, when
     * hasMore is false, posts a second runnable that removes the last row again.
     */
    @Override
    public void onLoadMore(final int page, Boolean hasMore) {
        // Posted runnables run in the order they were queued, so when hasMore is false the footer
        // add always runs before the removal below.
        this.imageListView.post(new Runnable() {
            @Override
            public void run() {
                try {
                    FeaturedTemplateFragment.this.samples.add(null);
                    FeaturedTemplateFragment.this.templateAdapter.notifyItemInserted(FeaturedTemplateFragment.this.samples.size() - 1);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        });
        if (hasMore.booleanValue()) {
            Log.e("HomeFeaturedFragmentNEW", "Load More -> ");
            // refresh is false here, so loadFeaturedSamples only starts the spinner for page 1 on
            // an empty list; the null footer is removed by hideLoadingFooter when the response
            // arrives.
            loadFeaturedSamples(Integer.valueOf(page), Boolean.valueOf(false));
            return;
        }
        Log.i("HomeFeaturedFragmentNEW", "Do nothing");
        this.imageListView.post(new Runnable() {
            @Override
            public void run() {
                try {
                    FeaturedTemplateFragment.this.samples.remove(FeaturedTemplateFragment.this.samples.size() - 1);
                    FeaturedTemplateFragment.this.templateAdapter.notifyItemRemoved(FeaturedTemplateFragment.this.samples.size());
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Clears the shown samples and notifies the adapter before fetching, so it never binds
     * positions from the old list, then loads page 1 with refresh true, which starts the spinner.
     */
    private void refreshView() {
        Log.i("HomeFeaturedFragmentNEW", "[refreshView] ");
        this.samples.clear();
        if (this.templateAdapter != null) {
            this.templateAdapter.notifyDataSetChanged();
        }
        loadFeaturedSamples(Integer.valueOf(1), Boolean.valueOf(true));
    }

    /**
     * Fills the category strip from the local database so it appears before any network reply. If
     * the database has no categories, showErrorView is called; it only shows the error screen when
     * no samples are displayed either.
     */
    private void loadCategories() {
        categories.clear();
        ArrayList<Category> offlineFeatureCategory = new ArrayList(loadCategoryList());
        if (offlineFeatureCategory.size() > 0) {
            categories.addAll(offlineFeatureCategory);
            categoryAdapter.notifyItemInserted(categoryAdapter.getItemCount());
            categoryAdapter.refreshFilter();
            hideErrorView();
        } else {
            showErrorView();
        }
    }

    /**
     * Requests a guest session with an empty JSON body and no extra headers. On success the token
     * is stored in SessionManager and loadFeaturedSamples is called again with the same page and
     * refresh flag.
     */
    private void guestLoginRequest(final int page, final Boolean refresh) {
        Log.i("HomeFeaturedFragmentNEW", "API_TO_CALL: https://api.templates.example/api/public/api/doLoginForGuest\nRequest:{}");
        GsonRequest volleyRequest = new GsonRequest(
                Request.Method.POST,
                "https://api.templates.example/api/public/api/doLoginForGuest",
                "{}",
                GuestLoginResponse.class,
                null,
                new Response.Listener<GuestLoginResponse>() {
                    @Override
                    public void onResponse(GuestLoginResponse response) {
                        handleGuestLogin(response);
                    }

                    public void handleGuestLogin(GuestLoginResponse response) {
                        if (AppUtils.isContextAlive(FeaturedTemplateFragment.this.hostActivity) && FeaturedTemplateFragment.this.isAdded()) {
                            // A missing response, inner response or token stops the spinner and
                            // shows the error screen rather than retrying.
                            if (response == null || response.getResponse() == null || response.getResponse().getSessionToken() == null) {
                                FeaturedTemplateFragment.this.stopRefreshing();
                                FeaturedTemplateFragment.this.showErrorView();
                                return;
                            }
                            String sessionToken = response.getResponse().getSessionToken();
                            Log.i("HomeFeaturedFragmentNEW", "doGuestLoginRequest Response Token received");
                            // An empty token string is handled the same way as a missing one,
                            // since loadFeaturedSamples only treats a non-empty token as a
                            // session.
                            if (sessionToken == null || sessionToken.length() <= 0) {
                                FeaturedTemplateFragment.this.stopRefreshing();
                                FeaturedTemplateFragment.this.showErrorView();
                                return;
                            }
                            SessionManager.getInstance().setSessionToken(response.getResponse().getSessionToken());
                            FeaturedTemplateFragment.this.loadFeaturedSamples(Integer.valueOf(page), refresh);
                        } else {
                            Log.e("HomeFeaturedFragmentNEW", "Activity Getting Null. ");
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e("HomeFeaturedFragmentNEW", "doGuestLoginRequest Response:" + error.getMessage());
                        // On a network failure the error screen is hidden and handleEmptyResult is
                        // called with hasMore true, which leaves a page indicator row so the user
                        // can ask for the page again. The snackbar follows.
                        if (AppUtils.isContextAlive(FeaturedTemplateFragment.this.hostActivity) && FeaturedTemplateFragment.this.isAdded()) {
                            ErrorMessages.getErrorMessage(error, FeaturedTemplateFragment.this.hostActivity);
                            FeaturedTemplateFragment.this.hideErrorView();
                            FeaturedTemplateFragment.this.handleEmptyResult(page, true);
                            FeaturedTemplateFragment.this.showSnackbar(FeaturedTemplateFragment.this.getString(com.digitalmarketing.slideshowmakes.R.string.err_no_internet_templates));
                        }
                    }
                });
        // The request is queued only while the fragment is attached; caching is off so each call
        // reaches the server, with AppConfig.REQUEST_TIMEOUT as the timeout and Volley's default
        // retry count and backoff.
        if (AppUtils.isContextAlive(this.hostActivity) && isAdded()) {
            volleyRequest.setShouldCache(false);
            volleyRequest.setRetryPolicy(new DefaultRetryPolicy(AppConfig.REQUEST_TIMEOUT.intValue(), DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            RequestQueueManager.getInstance(hostActivity).addToRequestQueue(volleyRequest);
        }
    }

    /**
     * Loads one page of featured samples plus the category list when a session token exists,
     * otherwise starts a guest login that calls back into this method. Responses update the sample
     * list, the paging state in the adapter and the stored categories.
     */
    private void loadFeaturedSamples(Integer page, Boolean refresh) {
        try {
            Log.i("HomeFeaturedFragmentNEW", "[getFeatureTemplateWithCategory] ");
            // A stale page indicator from an earlier failed load is removed before the new request
            // so it does not stay between old and new rows.
            removePageIndicator();
            String _token = SessionManager.getInstance().getSessionToken();
            if (_token != null && _token.length() != 0) {
                CatalogRequest catalogRequest = new CatalogRequest();
                // The sub-category id comes from a string resource parsed with Integer.valueOf; a
                // non-numeric value throws NumberFormatException, which the catch at the end of
                // this method absorbs, so nothing is requested.
                catalogRequest.setSubCategoryId(Integer.valueOf(getString(com.digitalmarketing.slideshowmakes.R.string.sticker_sub_cat_id)));
                catalogRequest.setPlatform(Integer.valueOf(1));
                catalogRequest.setLastSyncTime("0");
                catalogRequest.setPage(page);
                // Each page asks for 10 samples starting at the given page number, with
                // lastSyncTime "0".
                catalogRequest.setItemCount(Integer.valueOf(10));
                String requestString = new Gson().toJson(catalogRequest, CatalogRequest.class);
                // The spinner is started for explicit refreshes and for a first page requested on
                // an empty list, but not for later pages, which show the null footer instead.
                if (refresh.booleanValue() || (page.intValue() == 1 && this.samples.size() == 0)) {
                    startRefreshing();
                }
                // Paging is switched off until the response decides it again in the isNextPage
                // branch below.
                if (this.templateAdapter != null) {
                    this.templateAdapter.setHasMore(Boolean.valueOf(false));
                }
                Log.i("HomeFeaturedFragmentNEW", "TOKEN: [redacted]");
                Map headers = new HashMap();
                Log.i("HomeFeaturedFragmentNEW", "API_TO_CALL: https://api.templates.example/api/public/api/getFeaturedSamplesWithCatalogsForIos\tRequest: \n" + requestString);
                // The stored session token is sent as a Bearer Authorization header; an expired
                // token leads to the 401 branch of the error listener.
                headers.put("Authorization", "Bearer " + _token);
                GsonRequest volleyRequest = new GsonRequest(
                        Request.Method.POST,
                        "https://api.templates.example/api/public/api/getFeaturedSamplesWithCatalogsForIos",
                        requestString,
                        FeaturedSamplesResponse.class,
                        headers,
                        new Response.Listener<FeaturedSamplesResponse>() {
                            @Override
                            public void onResponse(FeaturedSamplesResponse featuredSamplesResponse) {
                                handleSamples(featuredSamplesResponse);
                            }

                            // Footer, page indicator and error screen are cleared first, even when
                            // the fragment is no longer added. The rest runs only when the
                            // response, its data and its isNextPage flag are all present.
                            public void handleSamples(FeaturedSamplesResponse response) {
                                FeaturedTemplateFragment.this.hideLoadingFooter();
                                FeaturedTemplateFragment.this.removePageIndicator();
                                FeaturedTemplateFragment.this.hideErrorView();
                                if (AppUtils.isContextAlive(FeaturedTemplateFragment.this.hostActivity) && FeaturedTemplateFragment.this.isAdded()) {
                                    if (response != null && response.getData() != null && response.getData().getIsNextPage() != null) {
                                        // A response with an empty sample list goes to
                                        // handleEmptyResult, which may show the error screen on
                                        // page 1 and adds the page indicator when the server
                                        // reports another page.
                                        if (response.getData() == null || response.getData().getSampleList().size() <= 0) {
                                            FeaturedTemplateFragment.this.handleEmptyResult(page.intValue(), response.getData().getIsNextPage().booleanValue());
                                        } else {
                                            FeaturedTemplateFragment.this.templateAdapter.finishLoading();
                                            Log.i("HomeFeaturedFragmentNEW", "Sample List Size:" + response.getData().getSampleList().size());

                                            // Only samples whose json id is not already shown are
                                            // kept; see filterNewSamples.
                                            ArrayList<SampleJson> newSamples = new ArrayList(FeaturedTemplateFragment.this.filterNewSamples(response.getData().getSampleList()));
                                            // On page 1 an empty filtered list goes to
                                            // handleEmptyResult; later pages append whatever is
                                            // left, even nothing, in which case the range insert
                                            // has a count of 0.
                                            if (page.intValue() == 1) {
                                                if (newSamples.size() > 0) {
                                                    Log.i("HomeFeaturedFragmentNEW", "First Page Load : " + newSamples.size());
                                                    FeaturedTemplateFragment.this.samples.addAll(newSamples);
                                                    // Range start is the list size after the append
                                                    // minus the count: with 10 rows shown and 4 new,
                                                    // samples grows to 14 and rows 10 to 13 are reported
                                                    // inserted.
                                                    FeaturedTemplateFragment.this.templateAdapter.notifyItemRangeInserted(FeaturedTemplateFragment.this.samples.size() - newSamples.size(), newSamples.size());
                                                } else {
                                                    Log.i("HomeFeaturedFragmentNEW", "Offline Page Load. ");
                                                    FeaturedTemplateFragment.this.handleEmptyResult(page.intValue(), response.getData().getIsNextPage().booleanValue());
                                                }
                                            } else {
                                                FeaturedTemplateFragment.this.samples.addAll(newSamples);
                                                FeaturedTemplateFragment.this.templateAdapter.notifyItemRangeInserted(FeaturedTemplateFragment.this.samples.size() - newSamples.size(), newSamples.size());
                                            }
                                        }
                                        // When another page exists the adapter is told the next
                                        // page number, so after loading page 2 the next scroll
                                        // request asks for page 3.
                                        if (response.getData().getIsNextPage().booleanValue()) {
                                            Log.i("HomeFeaturedFragmentNEW", "Has more data");
                                            FeaturedTemplateFragment.this.templateAdapter.setCurrentPage(Integer.valueOf(page.intValue() + 1));
                                            FeaturedTemplateFragment.this.templateAdapter.setHasMore(Boolean.valueOf(true));
                                        } else {
                                            FeaturedTemplateFragment.this.templateAdapter.setHasMore(Boolean.valueOf(false));
                                        }
                                        if (response.getData().getCategoryList() == null || response.getData().getCategoryList().size() <= 0) {
                                            Log.e("HomeFeaturedFragmentNEW", "getCategoryList is NULL !! ");
                                        } else {
                                            Log.i("HomeFeaturedFragmentNEW", "Category List :" + response.getData().getCategoryList().size());
                                            // Only categories with isFeatured 1 are stored; a row
                                            // with the same sync_catalog_id is updated, otherwise
                                            // a new one is added. Nothing is stored when dbHelper
                                            // or the repository is null.
                                            for (Category category : response.getData().getCategoryList()) {
                                                if (category.getIsFeatured().intValue() == 1) {
                                                    if (FeaturedTemplateFragment.this.dbHelper != null && FeaturedTemplateFragment.this.categoryRepository != null) {
                                                        if (FeaturedTemplateFragment.this.dbHelper.isRowExistWithLong(BusinessCardContentProvider.CATALOG_CONTENT_URI, null, "sync_catalog_id", Long.valueOf(category.getCatalogId().intValue()))) {
                                                            FeaturedTemplateFragment.this.categoryRepository.updateCategory(category);
                                                        } else {
                                                            FeaturedTemplateFragment.this.categoryRepository.addCategory(category);
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                        // The strip is rebuilt from the database rather than from
                                        // the response, so it keeps stored categories that this
                                        // response did not include.
                                        FeaturedTemplateFragment.this.categories.clear();
                                         ArrayList<Category> _categoryList = new ArrayList(FeaturedTemplateFragment.this.loadCategoryList());
                                            FeaturedTemplateFragment.this.categories.addAll(_categoryList);
                                            for (Category category : FeaturedTemplateFragment.this.categories) {
                                                Log.i("HomeFeaturedFragmentNEW", "onResponse:categoryList->  " + category.toString());
                                            }
                                            FeaturedTemplateFragment.this.categoryAdapter.notifyDataSetChanged();
                                            // The strip is made visible again because
                                            // showErrorView hides it.
                                            FeaturedTemplateFragment.this.categoryList.setVisibility(View.VISIBLE);

                                    }
                                } else {
                                    Log.e("HomeFeaturedFragmentNEW", "Activity Getting Null. ");
                                }
                            }
                        },
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                // Error handling only touches views while the host is alive and
                                // the fragment is added; otherwise the error is just logged.
                                if (AppUtils.isContextAlive(FeaturedTemplateFragment.this.hostActivity) && FeaturedTemplateFragment.this.isAdded()) {
                                    if (error instanceof ApiError) {
                                        ApiError exception = (ApiError) error;
                                        Log.e("HomeFeaturedFragmentNEW", "Status Code: " + exception.getCode());
                                        boolean canShowToastMessage = true;
                                        // 400 triggers a new guest login and still falls through
                                        // to the snackbar and indicator below. 401 is silent: a
                                        // token carried in the error's cause replaces the session
                                        // token and the same page is requested again. Without such
                                        // a token only the spinner and footer are removed.
                                        switch (exception.getCode()) {
                                            case 400:
                                                guestLoginRequest(page, refresh);
                                                break;
                                            case 401:
                                                canShowToastMessage = false;
                                                String token = exception.getErrCause();
                                                if (token != null && !token.isEmpty()) {
                                                    SessionManager.getInstance().setSessionToken(token);
                                                    loadFeaturedSamples(page, refresh);
                                                    break;
                                                }
                                                FeaturedTemplateFragment.this.hideLoadingFooter();
                                                break;
                                        }
                                        if (canShowToastMessage) {
                                            Log.e("HomeFeaturedFragmentNEW", "getFeatureTemplateWithCategory Response:" + exception.getMessage());
                                            FeaturedTemplateFragment.this.showSnackbar(FeaturedTemplateFragment.this.getString(com.digitalmarketing.slideshowmakes.R.string.err_no_internet_templates));
                                            FeaturedTemplateFragment.this.handleEmptyResult(page.intValue(), true);
                                            return;
                                        }
                                        return;
                                    }
                                    // For a non-ApiError failure the message from ErrorMessages is
                                    // only logged; the user sees the generic snackbar, and
                                    // handleEmptyResult leaves a page indicator for retrying the
                                    // same page.
                                    Log.e("HomeFeaturedFragmentNEW", "getFeatureTemplateWithCategory Response:" + ErrorMessages.getErrorMessage(error, FeaturedTemplateFragment.this.hostActivity));
                                    FeaturedTemplateFragment.this.showSnackbar(FeaturedTemplateFragment.this.getString(com.digitalmarketing.slideshowmakes.R.string.err_no_internet_templates));
                                    FeaturedTemplateFragment.this.handleEmptyResult(page.intValue(), true);
                                    return;
                                }
                                Log.e("HomeFeaturedFragmentNEW", "Activity Getting Null. ");
                            }
                        });

                // Queued with the same timeout, retry and no-cache settings as the guest login
                // request, and only while the fragment is attached.
                if (AppUtils.isContextAlive(hostActivity) && isAdded()) {
                    volleyRequest.setShouldCache(false);
                    volleyRequest.setRetryPolicy(new DefaultRetryPolicy(AppConfig.REQUEST_TIMEOUT.intValue(), DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                    RequestQueueManager.getInstance(getActivity()).addToRequestQueue(volleyRequest);
                }

            } else {
                // Without a token a guest login is made first; its success handler stores a token
                // and calls this method again with the same arguments.
                Log.i("HomeFeaturedFragmentNEW", "[getFeatureTemplateWithCategory] ");
                guestLoginRequest(page.intValue(), refresh);
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    private void onPageLoadDone() {
    }

    /**
     * Returns the incoming samples whose json id matches no row already in samples; null marker
     * rows and rows without an id are skipped in the comparison. With shown ids {5, 7} and
     * incoming {7, 9}, the result is [9] and the image of sample 9 starts caching.
     */
    private ArrayList<SampleJson> filterNewSamples(ArrayList<SampleJson> _samples) {
        ArrayList<SampleJson> uniqueSamples = new ArrayList<>();
        // When nothing is shown the whole incoming list is returned as is, without the duplicate
        // check and without image caching.
        if (this.samples.size() == 0) {
            uniqueSamples.clear();
            uniqueSamples.addAll(_samples);
        } else if (_samples != null && _samples.size() != 0) {
            for (SampleJson obj : _samples) {
                int isFind = 0;
                int sampleId = obj.getJsonId().intValue();
                // Each incoming sample is compared with every shown row, so the cost grows with
                // the product of the two sizes; duplicates inside the incoming list itself are all
                // kept.
                for (SampleJson element : this.samples) {
                    if (element != null && element.getJsonId() != null && element.getJsonId().intValue() == sampleId) {
                        isFind = 1;
                    }
                }
                if (isFind == 0) {
                    uniqueSamples.add(obj);
                    cacheImage(obj.getSampleImage());
                }
            }
            return uniqueSamples;
        }
        return uniqueSamples;
    }

    /**
     * Ends the adapter's loading state and then, in a posted runnable, appends one page indicator
     * row. With [a, b] the result is [a, b, indicator]; [a, b, indicator] is left as is, and so is
     * a list ending in the null footer, since the last row must be non-null.
     */
    private void showPageIndicator() {
        this.templateAdapter.finishLoading();
        this.imageListView.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // A sample with json id -11 stands for the page indicator row
                    if (FeaturedTemplateFragment.this.samples.size() == 0 || (FeaturedTemplateFragment.this.samples.get(FeaturedTemplateFragment.this.samples.size() - 1) != null && ((SampleJson) FeaturedTemplateFragment.this.samples.get(FeaturedTemplateFragment.this.samples.size() - 1)).getJsonId().intValue() != -11)) {
                        FeaturedTemplateFragment.this.samples.add(new SampleJson(-11));
                        FeaturedTemplateFragment.this.templateAdapter.notifyItemInserted(FeaturedTemplateFragment.this.samples.size() - 1);
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Stops the spinner and removes the trailing null footer added by onLoadMore; a list ending in
     * a real sample or the indicator is left unchanged.
     */
    private void hideLoadingFooter() {
        stopRefreshing();
        if (this.samples.size() > 0 && this.samples.get(this.samples.size() - 1) == null) {
            try {
                this.samples.remove(this.samples.size() - 1);
                this.templateAdapter.notifyItemRemoved(this.samples.size());
                Log.e("HomeFeaturedFragmentNEW", "Remove Page Indicator.");
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Removes the -11 indicator when it is the last row, or when it is one before the last, which
     * happens when onLoadMore has appended a null footer after it. With [a, indicator, null] the
     * row at index 1 is removed and position 1 is notified, leaving [a, null].
     */
    private void removePageIndicator() {
        try {
            if (this.samples.size() > 0 && this.samples.get(this.samples.size() - 1) != null && this.samples.get(this.samples.size() - 1).getJsonId() != null && this.samples.get(this.samples.size() - 1).getJsonId().intValue() == -11) {
                this.samples.remove(this.samples.size() - 1);
                this.templateAdapter.notifyItemRemoved(this.samples.size());
                Log.e("HomeFeaturedFragmentNEW", "Remove Page Indicator from last position.");
            } else if (this.samples.size() > 1 && this.samples.get(this.samples.size() - 2) != null && this.samples.get(this.samples.size() - 2).getJsonId() != null && this.samples.get(this.samples.size() - 2).getJsonId().intValue() == -11) {
                this.samples.remove(this.samples.size() - 2);
                this.templateAdapter.notifyItemRemoved(this.samples.size() - 1);
                Log.e("HomeFeaturedFragmentNEW", "Remove Page Indicator from second last position.");
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Stops the swipe spinner; hideLoadingFooter and the guest login failure path call it.
     */
    private void stopRefreshing() {
        this.swipeRefresh.setRefreshing(false);
    }

    /**
     * Shows the swipe spinner even though the pull gesture is disabled; loadFeaturedSamples starts
     * it for refreshes and first pages.
     */
    private void startRefreshing() {
        this.swipeRefresh.setRefreshing(true);
    }

    /**
     * The error screen is shown only when no samples are displayed; with any row present,
     * including a marker row, it hides the error screen instead. Showing it also hides the
     * category strip and the retry progress bar.
     */
    private void showErrorView() {
        Log.i("HomeFeaturedFragmentNEW", "[showErrorView] ");
        if (this.samples != null && this.samples.size() != 0) {
            hideErrorView();
            return;
        }
        this.errorView.setVisibility(View.VISIBLE);
        this.errorProgressBar.setVisibility(View.GONE);
        this.categoryList.setVisibility(View.GONE);

    }

    /**
     * Does nothing before onCreateView has set the three views. It leaves the category strip's
     * visibility unchanged, so callers that need the strip back set it themselves.
     */
    private void hideErrorView() {
        if (!(this.errorView == null || this.errorProgressBar == null || this.categoryList == null)) {
            this.errorView.setVisibility(View.GONE);
            this.errorProgressBar.setVisibility(View.GONE);
        }
    }

    /**
     * A snackbar is shown only while the fragment reports itself visible to the user, and it is
     * anchored on the sample list.
     */
    private void showSnackbar(String message) {
        if (getUserVisibleHint() && this.imageListView != null) {
            Snackbar.make(this.imageListView, message, Snackbar.LENGTH_LONG).show();
        }
    }

    /**
     * Shared handler for a page with no new samples or a failed load: it clears the footer and
     * indicator, shows the error screen on page 1 when no samples are displayed, and adds a page
     * indicator when hasMore is true. The indicator is added through a post, so it lands after the
     * synchronous removals above.
     */
    private void handleEmptyResult(int page, boolean hasMore) {
        hideLoadingFooter();
        removePageIndicator();
        if (page == 1) {
            if (this.samples == null || this.samples.size() == 0) {
                ArrayList<SampleJson> offlineData = new ArrayList();
                if (offlineData.size() > 0) {
                    this.samples.addAll(offlineData);
                    this.templateAdapter.notifyItemInserted(this.templateAdapter.getItemCount());
                    onPageLoadDone();
                } else {
                    showErrorView();
                }
            }
        }
        if (hasMore) {
            showPageIndicator();
        }
    }

    /**
     * Returns a new list filled from the repository, or an empty list when the repository is null,
     * so callers can clear their own list before adding.
     */
    private ArrayList<Category> loadCategoryList() {
        ArrayList<Category> categoryList = new ArrayList();
        if (this.categoryRepository != null) {
            categoryList.clear();
            categoryList.addAll(this.categoryRepository.getAllCategories());
        }
        return categoryList;
    }

    /**
     * Category strip callback: the clicked object is cast to Category and its catalog id is
     * opened; a wrong type or a null id is caught and only logged.
     */
    @Override
    public void onItemClick(final int position, final Object obj) {
        try {
            openCatalog(((Category) obj).getCatalogId().intValue());
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts BusinessCardMainActivity with the catalog id under the "catalog_id" extra, only while
     * the host activity is alive.
     */
    private void openCatalog(int catalogId) {
        try {
            if (AppUtils.isContextAlive(this.hostActivity)) {
               Intent it = new Intent(this.hostActivity, BusinessCardMainActivity.class);
               it.putExtra("catalog_id", catalogId);
               startActivity(it);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Checked hides the category strip and unchecked shows it.
     */
    @Override
    public void onItemChecked(final int position, final Boolean isChecked) {
        Log.i("HomeFeaturedFragmentNEW", "isChecked : " + isChecked);
        if (isChecked.booleanValue()) {
            this.categoryList.setVisibility(View.GONE);
        } else {
            this.categoryList.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Opens the editor for selectedSample. Its isOffline value is first replaced by the one from a
     * newly constructed SlideShowJson, and that value picks the branch: 1 sends the sample
     * serialized by Gson as TemplateJson with json id 0, anything else sends the json id with an
     * empty JSON string. Nothing happens when no sample was selected.
     */
    public void dismissHiddenProgress() {
        SlideShowJson slideShowJson1 = new SlideShowJson();
        Log.i("HomeFeaturedFragmentNEW", "[gotoEditScreen] ");
        if (this.selectedSample != null) {
            this.selectedSample.setIsOffline(slideShowJson1.getIsOffline());
            Log.i("HomeFeaturedFragmentNEW", "[gotoEditScreen]sampleJson: " + this.selectedSample.getIsOffline());
            if (this.selectedSample.getIsOffline().intValue() == 1) {
                Log.i("HomeFeaturedFragmentNEW", "[gotoEditScreen] IsOffline");
                // Width and height go through intValue before being widened to the float
                // parameters, so any fraction is dropped: 540.7 arrives as 540.0.
                openEditor(1, 0, new Gson().toJson(this.selectedSample, TemplateJson.class), this.selectedSample.getSampleImage(), this.selectedSample.getWidth().intValue(), this.selectedSample.getHeight().intValue(), this.selectedSample.getVideoFile(), this.selectedSample.getZipFile());
                return;
            }
            Log.i("HomeFeaturedFragmentNEW", "[gotoEditScreen] isOnline");
            Log.e("HomeFeaturedFragmentNEW", "Download json from Server");
            openEditor(0, this.selectedSample.getJsonId().intValue(), "", this.selectedSample.getSampleImage(), this.selectedSample.getWidth().intValue(), this.selectedSample.getHeight().intValue(), this.selectedSample.getVideoFile(), this.selectedSample.getZipFile());
            return;
        }
        Log.i("HomeFeaturedFragmentNEW", "Selected item json object getting null");
    }

    /**
     * Logs each value and starts EditActivity with them as extras under the names the editor
     * reads; it does nothing once the fragment is detached, and a failure to start is caught and
     * only logged.
     */
    public void openEditor(int isOffline, int jsonId, String jsonString, String sample_img, float width, float height, String video, String sampleZipFile) {
        Log.e("HomeFeaturedFragmentNEW", "is_offline : " + isOffline);
        Log.e("HomeFeaturedFragmentNEW", "json_id : " + jsonId);
        Log.e("HomeFeaturedFragmentNEW", "jsonListObj : " + jsonString);
        Log.e("HomeFeaturedFragmentNEW", "sample_img : " + sample_img);
        Log.e("HomeFeaturedFragmentNEW", "sample_width : " + width);
        Log.e("HomeFeaturedFragmentNEW", "sample_height : " + height);
        Log.e("HomeFeaturedFragmentNEW", "sample_video_file : " + video);
        Log.e("HomeFeaturedFragmentNEW", "sample_zip_file : " + sampleZipFile);
        try {
            if (AppUtils.isContextAlive(this.hostActivity) && isAdded()) {
                Intent it = new Intent(this.hostActivity, EditActivity.class);
                it.putExtra("orientation", this.orientation);
                it.putExtra("is_offline", isOffline);
                it.putExtra("json_id", jsonId);
                it.putExtra("json_obj", jsonString);
                it.putExtra("sample_img", sample_img);
                it.putExtra("sample_width", width);
                it.putExtra("sample_height", height);
                it.putExtra("sample_video_file", video);
                it.putExtra("sample_zip_file", sampleZipFile);
                startActivity(it);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    /**
     * Prefetches a sample image through the image loader so it is cached before its row is shown.
     * The loader is recreated when null, but only while the host is alive. Both Glide listener
     * methods return false, which in Glide means the event is not consumed and the target still
     * receives it; the target only logs success.
     */
    private void cacheImage(String imgUrl) {
        Log.e("HomeFeaturedFragmentNEW", "CacheImage()");
        if (this.imageLoader == null) {
            if (AppUtils.isContextAlive(this.hostActivity) && isAdded()) {
                this.imageLoader = new GlideImageLoader(this.hostActivity);
            } else {
                return;
            }
        }
        this.imageLoader.loadImage(imgUrl, new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(GlideException exception, Object model, Target<Drawable> target, boolean isFirstResource) {
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                return false;
            }
        }, new SimpleTarget<Drawable>() {
            @Override
            public void onResourceReady(Drawable result, Transition<? super Drawable> imageTransition) {
                Log.i("HomeFeaturedFragmentNEW", "Cache Image Successfully.");
            }
        }, false, Priority.NORMAL);
    }

    /**
     * Returns true when the caller passes hasPro or the session is purchased. Otherwise it looks
     * the id up in the repository's purchased ids and returns false when the repository is null or
     * the list is empty. saveFreeProSample only logs the result.
     */
    private boolean isSampleAccessible(int jsonId, boolean hasPro) {
        if (hasPro || SessionManager.getInstance().isPurchased()) {
            return true;
        }
        if (this.proSampleRepository == null) {
            return false;
        }
        ArrayList<String> purchaseSampleIds = new ArrayList(this.proSampleRepository.getAllSampleIds());
        if (purchaseSampleIds.size() > 0) {
            return purchaseSampleIds.contains(jsonId);
        }
        return false;
    }

    /**
     * Starts BaseFragmentActivity with a nested Bundle under the "bundle" extra, carrying
     * "come_from" set to "pro_card", plus the EXTRA_FRAGMENT_SIGNUP selector value.
     */
    public void openProSignup() {
        Intent intent = new Intent(this.hostActivity, BaseFragmentActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("come_from", "pro_card");
        intent.putExtra("bundle", bundle);
        intent.putExtra("EXTRA_FRAGMENT_SIGNUP", 4);
        startActivity(intent);
    }

    /**
     * Records selectedSample in the purchase items table, inserting a row or updating the one with
     * the same sample_id. It then stores today's date as the last free sample date, refreshes
     * sampleIds so the adapter can redraw the rows, and opens the editor through
     * dismissHiddenProgress. It does nothing unless the repository, dbHelper, selectedSample and
     * its json id are all present.
     */
    public void saveFreeProSample() {
        if (this.proSampleRepository != null && this.dbHelper != null && this.selectedSample != null && this.selectedSample.getJsonId() != null) {
            Log.i("HomeFeaturedFragmentNEW", "[freeProSample] ");
            boolean isInsert = this.dbHelper.isRowExistWithInt(BusinessCardContentProvider.CONTENT_URI_PURCHASE_ITEMS, null, "sample_id", this.selectedSample.getJsonId().intValue());
            if (isInsert) {
                Log.i("HomeFeaturedFragmentNEW", "[freeProSample] Update" + this.selectedSample.getJsonId());
                this.proSampleRepository.updateSampleData(this.selectedSample.getJsonId().intValue());
            } else {
                Log.i("HomeFeaturedFragmentNEW", "[freeProSample] Insert" + this.selectedSample.getJsonId());
                this.proSampleRepository.insertPurchaseItem(this.selectedSample);
            }
            SessionManager.getInstance().setLastFreeSampleDate(AppUtils.getCurrentDate());
            this.sampleIds.clear();
            this.sampleIds.addAll(this.proSampleRepository.getAllSampleIds());
            if (this.templateAdapter != null) {
                this.templateAdapter.notifyDataSetChanged();
            }
            // hasPro is false only for samples with isFree 0; it feeds isSampleAccessible, whose
            // result is only logged.
            boolean hasPro = true;
            if (this.selectedSample.getIsFree().intValue() == 0) {
                hasPro = false;
            }
            Log.i("HomeFeaturedFragmentNEW", "[freeProSample] " + isSampleAccessible(this.selectedSample.getJsonId().intValue(), hasPro));
            dismissHiddenProgress();
        }
    }

    /**
     * Redraws the sample rows on resume when the session is purchased, so rows reflect a purchase
     * made while the fragment was paused.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (SessionManager.getInstance().isPurchased() && this.templateAdapter != null) {
            this.templateAdapter.notifyDataSetChanged();
        }
    }

    /**
     * This (int) click variant and the two below do nothing; only onItemClick(int, Object) and
     * onItemChecked act in this fragment.
     */
    @Override
    public void onItemClick(int position) {

    }

    @Override
    public void onItemClick(View view, int position) {

    }

    @Override
    public void onItemClick(int position, String jsonData) {

    }


    /**
     * Detaches the sample adapter from its list and drops the pending tap-unlock task. It then
     * nulls handler, so the click listener's null check stops it from posting again.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        Log.i("HomeFeaturedFragmentNEW", "[onDetach] ");
        if (this.templateAdapter != null && this.imageListView != null) {
            this.imageListView.setAdapter(null);
            this.templateAdapter = null;
        }
        if (this.handler != null && this.clickResetTask != null) {
            this.handler.removeCallbacks(this.clickResetTask);
            this.handler = null;
            this.clickResetTask = null;
        }
    }

    /**
     * onDestroy runs before onDetach in the fragment lifecycle, so it normally does this cleanup
     * first, and the same checks in onDetach then find the fields already null.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i("HomeFeaturedFragmentNEW", "[onDestroy] ");
        if (this.templateAdapter != null && this.imageListView != null) {
            this.imageListView.setAdapter(null);
            this.templateAdapter = null;
        }
        if (this.handler != null && this.clickResetTask != null) {
            this.handler.removeCallbacks(this.clickResetTask);
            this.handler = null;
            this.clickResetTask = null;
        }
    }

}
