/*
 * Shows one catalog's sample templates as a vertical, paged list, fetched from a server with
 * Volley using Gson-encoded requests. onCreate reads the arguments and builds the stores, then
 * onViewCreated wires the views, setupList builds the adapter and refresh requests page 1.
 * fetchSamples needs a session token: without one, doGuestLogin obtains a token and calls back in.
 * sampleList is shared with the adapter and can end in a null loading row or a SampleJson(-11)
 * indicator, which the helper methods add and remove. A click records selectedSample; the host
 * activity later calls saveAndOpenEditor or gotoEditScreen to open EditActivity.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
import com.digitalmarketing.slideshowmakes.R;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.ui.activity.BaseFragmentActivity;
import com.ui.activity.BusinessCardMainActivity;
import com.ui.activity.EditActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import androidx.core.content.ContextCompat;

/**
 * Display list of sample jsons from server
 */
public class CatalogImageListFragment extends DefaultFragment implements LoadMoreListener {

    /**
     * Created in onCreate. It is used only to post resetClickRunnable, which ends the click lock.
     */
    private Handler handler;
    private RecyclerView recyclerView;
    /**
     * setupList passes it sampleList and savedJsonIds. Every change to sampleList here is followed
     * by the matching notify call, so the positions the adapter sees stay in step with the list.
     */
    private CategoryImageAdapter sampleAdapter;

    private SwipeRefreshLayout swipeRefresh;
    private ImageView scrollToTopButton;
    private Activity hostActivity;
    /**
     * Rows for the adapter. Besides real samples it can hold a null loading row, added by
     * onLoadMore and removed by removeProgressItem, and a SampleJson(-11) indicator managed by
     * addLoadingIndicator and removePageIndicator.
     */
    private ArrayList<SampleJson> sampleList = new ArrayList<>();
    /**
     * Ids from sampleJsonStore.getAllSampleIds(). They are reloaded in onViewCreated and after
     * saveAndOpenEditor stores a sample, and the adapter gets them at construction.
     */
    private ArrayList<String> savedJsonIds = new ArrayList<>();

    private int catalogId;
    private int isFeatured;
    /**
     * Read from the arguments and sent to EditActivity as the "orientation" extra.
     */
    private int orientation = AppConfig.ORIENTATION_PORTRAIT;

    /**
     * The JSON string handed to newInstance as sampleListJson. The offline paths parse it into
     * ImageJsonListResponse.
     */
    private String bgImageRes;
    private ImageLoader imageLoader;
    private PurchaseDao sampleJsonStore;
    private Runnable resetClickRunnable;
   /**
    * Set when the server reports no next page or offline rows are appended, and cleared by
    * refresh. loadOfflineSamples does nothing once it is true.
    */
   private boolean endReached = false;
    /**
     * Click debounce flag. The item click handler sets it, and resetClickRunnable clears it 500 ms
     * later.
     */
    private boolean itemClickLocked;

    /**
     * The item most recently accepted by the click handler. saveAndOpenEditor and gotoEditScreen
     * read it when the host activity calls them.
     */
    private SampleJson selectedSample;
    private DatabaseUtils localSampleDao;



    /**
     * Shown by updateErrorView when a failure leaves the list empty. Tapping it shows
     * errorProgressBar and refetches page 1.
     */
    private RelativeLayout errorView;
    private ProgressBar errorProgressBar;


    /**
     * Puts the four values in the arguments Bundle under the keys onCreate reads back. Because
     * they live in the arguments, they are still there when the fragment is recreated.
     */
    public static CatalogImageListFragment newInstance(String sampleListJson, int orientation, int catalogId, int isFeatured) {
        CatalogImageListFragment fragment = new CatalogImageListFragment();

        Bundle args = new Bundle();
        args.putString("bg_image_res", sampleListJson);
        args.putInt("orientation", orientation);
        args.putInt("catalog_id", catalogId);
        args.putInt("is_featured", isFeatured);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Log.e("CategoryImageListFrgNew", "******   onAttach   *******");
        // Assigns the inherited activity field, not the context argument; onCreate builds its
        // stores from hostActivity, so this must run first.
        hostActivity = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These stores are built from hostActivity, which onAttach set; in the fragment lifecycle
        // onAttach runs before onCreate.
        sampleJsonStore = new PurchaseDao(hostActivity);
        imageLoader = new GlideImageLoader(hostActivity);
        localSampleDao=new DatabaseUtils(hostActivity);
        // Without arguments, catalogId stays 0 and orientation stays at the portrait default.
        Bundle bundle = getArguments();
        if (bundle != null) {
            this.bgImageRes = bundle.getString("bg_image_res");
            orientation = bundle.getInt("orientation", AppConfig.ORIENTATION_PORTRAIT);
            catalogId = bundle.getInt("catalog_id");
            isFeatured = bundle.getInt("is_featured");
        }

        // The no-argument Handler binds to the calling thread's Looper, so resetClickRunnable runs
        // on the thread that ran onCreate.
        handler = new Handler();

        resetClickRunnable = new Runnable() {
            @Override
            public void run() {
                itemClickLocked = false;
            }
        };
    }

    /**
     * Only forwards to super. showSnackbar reads the hint back with getUserVisibleHint.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_sample_img_list, container, false);
        recyclerView = rootView.findViewById(R.id.listAllImgByCat);
        swipeRefresh = rootView.findViewById(R.id.swipeRefresh);
        // The swipe gesture is disabled, so swipeRefresh serves only as the spinner driven by
        // startRefreshing and stopRefreshing.
        swipeRefresh.setEnabled(false);
        scrollToTopButton = rootView.findViewById(R.id.btnBottomTop);
        errorView = rootView.findViewById(R.id.errorView);
        TextView errorMsgLabel = rootView.findViewById(R.id.labelError);
        errorProgressBar = rootView.findViewById(R.id.errorProgressBar);
        // The app name is formatted into the placeholder of the err_error_list string.
        errorMsgLabel.setText(String.format(getString(R.string.err_error_list), getString(R.string.app_name)));
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Saved ids are loaded before setupList, so the adapter is built with the current set.
        if (sampleJsonStore != null) {
            this.savedJsonIds.clear();
            this.savedJsonIds.addAll(sampleJsonStore.getAllSampleIds());
        }
        if (AppUtils.isContextAlive(hostActivity) && isAdded()) {
            swipeRefresh.setColorSchemeColors(ContextCompat.getColor(hostActivity, R.color.colorStart),ContextCompat.getColor(hostActivity, R.color.colorAccent),ContextCompat.getColor(hostActivity, R.color.colorEnd));
        }
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });

        scrollToTopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recyclerView.scrollToPosition(0);
            }
        });

        // The retry taps refresh, which clears the list and asks for page 1 again.
        errorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                errorProgressBar.setVisibility(View.VISIBLE);
                refresh();
            }
        });

        // setupList must come first: the response path of fetchSamples calls sampleAdapter without
        // a null check.
        setupList();
        refresh();

    }

    /**
     * Setup listing view
     */
    private void setupList() {
        // If the host is gone or the fragment is not added, sampleAdapter is left null and no
        // listeners are installed.
        if(AppUtils.isContextAlive(hostActivity) && isAdded()) {
            sampleList.clear();

            LinearLayoutManager layoutManager = new LinearLayoutManager(hostActivity, LinearLayoutManager.VERTICAL, false);
            recyclerView.setLayoutManager(layoutManager);
            // The adapter gets its own GlideImageLoader instance, separate from the imageLoader
            // field that cacheImage uses.
            sampleAdapter = new CategoryImageAdapter(hostActivity, recyclerView, new GlideImageLoader(hostActivity), sampleList, savedJsonIds);
            recyclerView.setAdapter(sampleAdapter);
            // Of the listener's overloads, only onItemClick(int, Object) does anything.
            sampleAdapter.setOnItemClickListener(new ItemClickListener() {
                @Override
                public void onItemClick(int position) {

                }

                @Override
                @SuppressLint("LongLogTag")
                public void onItemClick(int position, Object sampleObject) {
                    try {
                        // The first click sets the lock and schedules its release 500 ms later;
                        // clicks in between are dropped. Example: taps at 0 ms and 300 ms give one
                        // action, and a tap at 600 ms is accepted again.
                        if (!itemClickLocked) {
                            itemClickLocked = true;
                            if (handler != null && resetClickRunnable != null) {
                                handler.postDelayed(resetClickRunnable, 500);
                            }
                            // Objects that are not SampleJson are ignored, but they still take the
                            // lock until it resets.
                            if (sampleObject != null && sampleObject instanceof SampleJson) {
                                Log.i("CategoryImageListFrgNew", "Card Click -> " + sampleObject.toString());
                                SampleJson selectedJson = (SampleJson) sampleObject;
                                if (selectedJson != null) {
                                    selectedSample = selectedJson;
                                    if (AppUtils.isContextAlive(hostActivity) && isAdded()) {
                                        // A sample with isFree 0 sends a non-purchasing user to
                                        // pro signup. Any other case casts the host to
                                        // BusinessCardMainActivity and calls showAdThenEdit, which
                                        // depends on selectedSample being set just above.
                                        if (selectedJson.getIsFree() == 0 && !SessionManager.getInstance().isPurchased()) {
                                            openProSignup();
                                        } else {
                                            ((BusinessCardMainActivity) hostActivity).showAdThenEdit();
                                        }
                                    }
                                } else {
                                    Log.e("CategoryImageListFrgNew", "Selected Json is null");
                                }
                            }
                        }

                    } catch (Throwable ex) {
                        // Any failure here, including a failed cast, is only printed; the lock
                        // still clears when resetClickRunnable fires.
                        ex.printStackTrace();
                    }

                }

                @Override
                public void onItemClick(View view, int position) {

                }

                @Override
                public void onItemClick(int position, String tag) {

                }

                @Override
                public void onItemChecked(int position, Boolean value) {

                }

            });


            // When the adapter reports a page index, the change is posted to the RecyclerView. The
            // last row is dropped and onLoadMore fetches that page, outside the adapter callback
            // that reported it.
            sampleAdapter.setPageAppendListener(new ValueCallback() {
                @Override
                public void onIndexChanged(final int index) {
                    Log.i("CategoryImageListFrgNew", "onPageAppendClick : " + index);
                    recyclerView.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Log.i("CategoryImageListFrgNew", "List Size : " + sampleList.size());
                                // Removes whatever row is last. On an empty list, remove(-1)
                                // throws and the catch below swallows it, so onLoadMore is
                                // skipped.
                                sampleList.remove(sampleList.size() - 1);
                                // After the removal, size() equals the old last index. Example: 11
                                // rows, index 10 is removed, size becomes 10, and position 10 is
                                // reported.
                                sampleAdapter.notifyItemRemoved(sampleList.size());
                                onLoadMore(index, true);
                            } catch (Throwable ex) {
                                ex.printStackTrace();
                            }

                        }
                    });

                }

                @Override
                public void onVisibilityChanged(boolean isVisible) {
                    // Shows or hides the scroll-to-top button. The visibility checks skip calls
                    // that would not change anything.
                    if (isVisible) {
                        if (scrollToTopButton.getVisibility() != View.VISIBLE) {
                            scrollToTopButton.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (scrollToTopButton.getVisibility() != View.GONE) {
                            scrollToTopButton.setVisibility(View.GONE);
                        }
                    }

                }
            });

            sampleAdapter.setLoadMoreListener(this);
        }
    }

    /**
     * Triggered when load more clicked
     *
     * @param currentPage -> Current page number
     */
    @SuppressLint("LongLogTag")
    @Override
    public void onLoadMore(final int currentPage, Boolean isInitialLoad) {
        // Always posts a null loading row first. With isInitialLoad true, the request goes out at
        // once, before the posted insertion runs; the response then removes the null row through
        // removeProgressItem.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                try {
                    sampleList.add(null);
                    // The new row is at the last index, size() - 1.
                    sampleAdapter.notifyItemInserted(sampleList.size() - 1);
                } catch (Throwable ex) {
                    ex.printStackTrace();
                }

            }
        });

        if (isInitialLoad) {
            Log.e("CategoryImageListFrgNew", "Load More -> ");
            fetchSamples(currentPage, false);
        } else {
            Log.i("CategoryImageListFrgNew", "Do nothing");
            // This removal is posted after the insertion above, so the queue runs them in order:
            // the loading row appears and is then taken away.
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        sampleList.remove(sampleList.size() - 1);
                        sampleAdapter.notifyItemRemoved(sampleList.size());
                    } catch (Throwable ex) {
                        ex.printStackTrace();
                    }

                }
            });
        }

    }

    /**
     * Refresh the list first time
     */
    private void refresh() {
        // The whole list is replaced, so notifyDataSetChanged is used. Page 1 is then fetched into
        // an empty list, which makes fetchSamples show the spinner.
        sampleList.clear();
        endReached = false;
        if (sampleAdapter != null) {
            sampleAdapter.notifyDataSetChanged();
        }

        fetchSamples(1, false);
    }

    /**
     * POSTs an empty JSON object with no auth header. Only a non-empty session token is stored and
     * triggers a retry of fetchSamples with the same page and flag. A response without one starts
     * nothing further.
     */
    private void doGuestLogin(final int pageIndex, final Boolean currentStatus) {
        String apiToCall = "https://api.example/api/public/api/doLoginForGuest";
        String requestJson = "{}";
        Log.i("CategoryImageListFrgNew", "API_TO_CALL: " + apiToCall + "\nRequest:" + requestJson);
        GsonRequest<GuestLoginResponse> volleyRequest = new GsonRequest<>(Request.Method.POST, apiToCall,
                requestJson, GuestLoginResponse.class, null, new Response.Listener<GuestLoginResponse>() {

            @Override
            public void onResponse(GuestLoginResponse guestLoginResponse) {
                String token = null;
                if (guestLoginResponse != null && guestLoginResponse.getResponse() != null
                        && guestLoginResponse.getResponse().getSessionToken() != null
                        && AppUtils.isContextAlive(hostActivity) && isAdded()) {
                    token = guestLoginResponse.getResponse().getSessionToken();
                    Log.i("CategoryImageListFrgNew", "doGuestLoginRequest Response Token received");
                    if (token != null && token.length() > 0) {
                        SessionManager.getInstance().setSessionToken(guestLoginResponse.getResponse().getSessionToken());
                        fetchSamples(pageIndex, currentStatus);
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure, the error is passed to ErrorMessages and its result is not used.
                // appendOfflineData(pageIndex, true) then adds the retry indicator, and a
                // no-internet snackbar follows.
                Log.e("CategoryImageListFrgNew", "doGuestLoginRequest Response:" + error.getMessage());
                if (AppUtils.isContextAlive(hostActivity) && isAdded()) {
                    ErrorMessages.getErrorMessage(error, hostActivity);
                    appendOfflineData(pageIndex, true);
                    showSnackbar(getString(R.string.err_no_internet_templates));
                }
            }

        });

        if (AppUtils.isContextAlive(hostActivity) && isAdded()) {
            // The login response is not cached. The timeout comes from AppConfig, with Volley's
            // default retry count and backoff multiplier.
            volleyRequest.setShouldCache(false);
            volleyRequest.setRetryPolicy(new DefaultRetryPolicy(AppConfig.REQUEST_TIMEOUT,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            RequestQueueManager.getInstance(hostActivity).addToRequestQueue(volleyRequest);
        }

    }

    /**
     * Requests one page of samples for catalogId. It needs a token, adjusts the spinner and the
     * adapter's hasMore flag, and merges the response into sampleList. A server error or failed
     * request falls back to appendOfflineData.
     */
    private void fetchSamples(final Integer pageIndex, final Boolean currentStatus) {
        // Any -11 indicator left by an earlier failure is cleared before the new attempt.
        removePageIndicator();
        String TOKEN = SessionManager.getInstance().getSessionToken();
        // A null or empty token goes through doGuestLogin, which calls back here once a token is
        // stored.
        if (TOKEN != null && TOKEN.length() != 0) {
            final CatalogRequest sampleReq = new CatalogRequest();
            sampleReq.setPage(pageIndex);
            // Ten items per page, platform 1 and lastSyncTime "0". The sub-category id comes from
            // a string resource; Integer.valueOf throws NumberFormatException if that resource is
            // not numeric.
            sampleReq.setItemCount(10);
            sampleReq.setPlatform(1);
            sampleReq.setCatalogId(catalogId);
            sampleReq.setSubCategoryId(Integer.valueOf(getString(R.string.sticker_sub_cat_id)));
            sampleReq.setLastSyncTime("0");
            Gson gson = new Gson();
            String requestJson = gson.toJson(sampleReq, CatalogRequest.class);
            // The spinner shows when currentStatus is true or when page 1 loads into an empty
            // list. Example: refresh gives page 1 with 0 rows and shows the spinner; page 2 from
            // onLoadMore passes false and relies on the loading row instead.
            if (currentStatus || (pageIndex == 1 && sampleList.size() == 0)) {
                startRefreshing();
            }
            if(sampleAdapter!=null) {
                // hasMore stays false while the request is in flight. It is set back to true only
                // when a response reports a next page.
                sampleAdapter.setHasMore(false);
            }
            Log.i("CategoryImageListFrgNew", "TOKEN: available");
            Map<String, String> headers = new HashMap<>();
            headers.put("Authorization", "Bearer " + TOKEN);
            String apiToCall = "https://api.example/api/public/api/getJsonSampleDataByCatalogId";
            Log.i("CategoryImageListFrgNew","API_TO_CALL: " + apiToCall +"\tRequest: \n" + requestJson);
            GsonRequest<SampleListResponse> volleyRequest = new GsonRequest<>(Request.Method.POST, apiToCall,
                    requestJson, SampleListResponse.class, headers, new Response.Listener<SampleListResponse>() {
                @Override
                public void onResponse(SampleListResponse sampleJsonResponse) {
                    // The loading row, the indicator and the error panel are cleared first, before
                    // the attachment check.
                    removeProgressItem();
                    removePageIndicator();
                    hideErrorView();
                    if (AppUtils.isContextAlive(hostActivity) && isAdded()) {
                        // Nothing is appended unless data and isNextPage are present. If they are
                        // missing, hasMore keeps the false value set above.
                        if (sampleJsonResponse != null && sampleJsonResponse.getData() != null && sampleJsonResponse.getData().getIsNextPage() != null) {
                            if(sampleJsonResponse.getData().getSampleList()!=null && sampleJsonResponse.getData().getSampleList().size()>0) {

                                sampleAdapter.finishLoading();
                                Log.i("CategoryImageListFrgNew", "Sample List Size:" + sampleJsonResponse.getData().getSampleList().size());
                                Log.i("CategoryImageListFrgNew", "Sample List Data:" + sampleJsonResponse.getData().getSampleList().toString());
                                // Removes samples whose jsonId is already listed. uniqueList is a
                                // copy of the result.
                                ArrayList<SampleJson> templateList = filterNewSamples(sampleJsonResponse.getData().getSampleList());
                                ArrayList<SampleJson> uniqueList = new ArrayList<>(templateList);
                                // On page 1, new items are appended, or the offline data is tried
                                // when none are new. Later pages are appended as they come, even
                                // with a count of 0.
                                if (pageIndex == 1) {
                                    if (uniqueList.size() > 0) {
                                        Log.i("CategoryImageListFrgNew", "First Page Load : " + uniqueList.size());
                                        Log.i("CategoryImageListFrgNew", "[uniqueList] " + uniqueList.toString());
                                        sampleList.addAll(uniqueList);
                                        Log.i("CategoryImageListFrgNew", "[onResponse]sampleJsonList:  " + sampleList.toString());
                                        // The start position is the old size. Example: an empty
                                        // list gets 10 new items, so the call is
                                        // notifyItemRangeInserted(0, 10).
                                        sampleAdapter.notifyItemRangeInserted(sampleList.size() - uniqueList.size(), uniqueList.size());
                                    } else {
                                        Log.i("CategoryImageListFrgNew", "Offline Page Load. ");
                                        appendOfflineData(pageIndex, sampleJsonResponse.getData().getIsNextPage());
                                    }
                                } else {
                                    sampleList.addAll(uniqueList);
                                    sampleAdapter.notifyItemRangeInserted(sampleList.size() - uniqueList.size(), uniqueList.size());
                                }
                            }else{
                                // An empty server page falls back to offline data. The server's
                                // isNextPage decides whether the retry indicator is added.
                                appendOfflineData(pageIndex, sampleJsonResponse.getData().getIsNextPage());
                            }

                            // isNextPage is unboxed here. When it is true, the adapter is told the
                            // next page, for example 4 after page 3. When it is false,
                            // loadOfflineSamples runs while endReached is still false, and
                            // endReached is set afterwards.
                            if (sampleJsonResponse.getData().getIsNextPage()) {
                                Log.i("CategoryImageListFrgNew", "Has more data");
                                sampleAdapter.setCurrentPage(pageIndex + 1);
                                sampleAdapter.setHasMore(true);
                            } else {
                                sampleAdapter.setHasMore(false);
                                loadOfflineSamples();
                                endReached = true;
                            }
                        }
                    }else{
                        Log.e("CategoryImageListFrgNew", "Activity Getting Null. ");
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if (AppUtils.isContextAlive(hostActivity) && isAdded()) {
                        // 1 means show a snackbar and fall back to offline data; 0 skips both.
                        int errorCode = 1;
                        if (error instanceof ApiError) {
                            ApiError apiError = (ApiError) error;
                            Log.e("CategoryImageListFrgNew", "Status Code: " + apiError.getCode());
                            switch (apiError.getCode()) {
                                case 400:
                                    // A 400 starts a guest login for the same page. errorCode
                                    // stays 1, so the snackbar and offline fallback also happen
                                    // right away.
                                    doGuestLogin(pageIndex, currentStatus);
                                    break;

                                // A 401 carries a replacement token in errCause, which is stored
                                // before the same page is retried. errorCode 0 suppresses the
                                // snackbar and offline append. If errCause is empty, only the
                                // spinner and footer are removed for this request.
                                case 401:
                                    String newToken = apiError.getErrCause();
                                    if (newToken != null && !newToken.isEmpty()) {
                                        SessionManager.getInstance().setSessionToken(newToken);
                                        fetchSamples(pageIndex, currentStatus);
                                    } else {
                                        removeProgressItem();
                                    }
                                    errorCode = 0;
                                    break;
                                default:
                                    errorCode = 1;
                            }
                            if (errorCode != 0) {
                                Log.e("CategoryImageListFrgNew", "getAllSample Response:" + apiError.getMessage());
                                showSnackbar(error.getMessage());
                                appendOfflineData(pageIndex, true);
                            }
                        } else {
                            // Errors other than ApiError, such as network failures or timeouts,
                            // get the generic no-internet snackbar and the offline fallback with
                            // the retry indicator.
                            Log.e("CategoryImageListFrgNew", "getAllSample Response:" + ErrorMessages.getErrorMessage(error, hostActivity));
                            showSnackbar(getString(R.string.err_no_internet_templates));
                            appendOfflineData(pageIndex, true);
                        }
                    }
                }

            });
            if(AppUtils.isContextAlive(hostActivity) && isAdded()) {
                // The extra params go only to GsonRequest. Caching is on, but the stored entry for
                // this key is invalidated with fullExpire false, which in Volley soft-expires it
                // instead of deleting it.
                volleyRequest.addParam("api_name", apiToCall);
                volleyRequest.addParam("request_json", requestJson);
                volleyRequest.setShouldCache(true);
                // A soft-expired entry can be delivered before the network result, so onResponse
                // may run twice for one request. filterNewSamples then drops ids that are already
                // listed.
                RequestQueueManager.getInstance(hostActivity).getRequestQueue().getCache().invalidate(volleyRequest.getCacheKey(), false);
                volleyRequest.setRetryPolicy(new DefaultRetryPolicy(AppConfig.REQUEST_TIMEOUT,
                        DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                        DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                RequestQueueManager.getInstance(hostActivity).addToRequestQueue(volleyRequest);
            }
        } else {
            doGuestLogin(pageIndex, currentStatus);
        }

    }


    /**
     * Returns the items from newJsonList whose jsonId is not already in sampleList. Against an
     * empty list everything is returned unchecked and no images are cached. Example: listed ids
     * {5, 6} and incoming {6, 7} give [7], and 7's preview image is prefetched.
     */
    private ArrayList<SampleJson> filterNewSamples(ArrayList<SampleJson> newJsonList) {
        ArrayList<SampleJson> tempList = new ArrayList<>();
        if (sampleList.size() == 0) {
            tempList.clear();
            tempList.addAll(newJsonList);
        } else {
            if (newJsonList != null && newJsonList.size() != 0) {
                for (SampleJson json : newJsonList) {
                    int json_id = json.getJsonId();
                    boolean existsInList = false;
                    for (SampleJson obj : sampleList) {
                        // Null rows are skipped. The -11 indicator is compared like any other id.
                        if (obj != null && obj.getJsonId() != null && obj.getJsonId().equals(json_id)) {
                            existsInList = true;
                        }
                    }

                    if (!existsInList) {
                        Log.i("CategoryImageListFrgNew", "[getUniqueJsonList] newJsonList: " + newJsonList.toString());
                        tempList.add(json);

                        Log.i("CategoryImageListFrgNew", "[getUniqueJsonList] TempList: " + tempList.toString());

                        // Only new items with a non-empty preview URL are prefetched.
                        if (json.getSampleImage() != null && json.getSampleImage().length() > 0)
                            cacheImage(json.getSampleImage());
                    }

                }//End of For Loop
            }
        }
        return tempList;
    }

    /**
     * Calls finishLoading on the adapter and then posts the indicator insertion. The indicator is
     * added only if the list is empty or its last row is a non-null sample other than -11. A
     * trailing null loading row therefore blocks it, and it is never added twice.
     */
    private void addLoadingIndicator() {
        sampleAdapter.finishLoading();
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // -11 marks the page indicator item
                    if (sampleList.size() == 0 || (sampleList.get(sampleList.size() - 1) != null &&
                            sampleList.get(sampleList.size() - 1).getJsonId() != -11)) {
                        sampleList.add(new SampleJson(-11));
                        sampleAdapter.notifyItemInserted(sampleList.size() - 1);
                    }
                } catch (Throwable ex) {
                    ex.printStackTrace();
                }
            }
        });
    }

    /**
     * Stops the spinner and removes a trailing null loading row. The -11 indicator is left in
     * place.
     */
    private void removeProgressItem() {
        stopRefreshing();
        if (sampleList.size() > 0 && sampleList.get(sampleList.size() - 1) == null) {
            try {
                sampleList.remove(sampleList.size() - 1);
                sampleAdapter.notifyItemRemoved(sampleList.size());
                Log.e("CategoryImageListFrgNew", "Remove Page Indicator.");
            } catch (Throwable ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Removes a -11 indicator found last, or second to last when a loading row follows it.
     * Example: [a, b, -11, null] has size 4; index 2 is removed, the size drops to 3, and position
     * 2 (size - 1) is reported.
     */
    private void removePageIndicator() {
        try {
            if (sampleList.size() > 0) {
                if (sampleList.get(sampleList.size() - 1) != null &&
                        sampleList.get(sampleList.size() - 1).getJsonId() != null &&
                        sampleList.get(sampleList.size() - 1).getJsonId() == -11) {
                    sampleList.remove(sampleList.size() - 1);
                    sampleAdapter.notifyItemRemoved(sampleList.size());
                    Log.e("CategoryImageListFrgNew", "Remove Page Indicator.");
                } else if (sampleList.size() > 1) {
                    if (sampleList.get(sampleList.size() - 2) != null &&
                            sampleList.get(sampleList.size() - 2).getJsonId() != null &&
                            sampleList.get(sampleList.size() - 2).getJsonId() == -11) {
                        sampleList.remove(sampleList.size() - 2);
                        sampleAdapter.notifyItemRemoved(sampleList.size() - 1);
                        Log.e("CategoryImageListFrgNew", "Remove Page Indicator from second last position.");
                    }
                }

            }
        } catch (Throwable ex) {
            ex.printStackTrace();
        }
    }


    private void stopRefreshing() {
        swipeRefresh.setRefreshing(false);
    }

    private void startRefreshing() {
        swipeRefresh.setRefreshing(true);
    }

    private void updateErrorView() {
        // The error panel is shown only when there are no rows to display. Its progress bar is
        // hidden either way.
        if (sampleList == null || sampleList.size() == 0) {
            errorView.setVisibility(View.VISIBLE);
            errorProgressBar.setVisibility(View.GONE);
        } else {
            hideErrorView();
        }
    }

    private void hideErrorView() {
         errorView.setVisibility(View.GONE);
         errorProgressBar.setVisibility(View.GONE);
    }

    /**
     * Fallback after a failed or empty fetch. It clears the loading row and indicator, then looks
     * for offline rows only on page 1 with an empty list, appending them and setting endReached or
     * else showing the error panel. A true currentStatus adds the retry indicator.
     */
    private void appendOfflineData(int pageIndex, boolean currentStatus) {
        removeProgressItem();
        removePageIndicator();
        if (pageIndex == 1) {
            if (sampleList == null || sampleList.size() == 0) {

            //Look For Offline Templates

                ArrayList<SampleJson> localData = new ArrayList<>();
                ImageJsonListResponse jsonListResponse = new Gson().fromJson(bgImageRes, ImageJsonListResponse.class);
                if (localData.size() > 0) {
                    Log.i("CategoryImageListFrgNew", "[appendOfflineData] Local Data: " + localData.toString());
                    Log.i("CategoryImageListFrgNew", "[appendOfflineData] Local size: " + localData.size());
                    sampleList.addAll(localData);
                    sampleAdapter.notifyItemInserted(sampleAdapter.getItemCount());
                    endReached = true;
                } else {
                    updateErrorView();
                }
            }
        }

        // Failed requests pass true. Server responses pass their isNextPage flag.
        if (currentStatus)
            addLoadingIndicator();
    }

    /**
     * Clears the loading row and indicator after the last server page. Offline rows are appended,
     * and endReached set, only while endReached is false.
     */
    private void loadOfflineSamples() {
        removeProgressItem();
        removePageIndicator();
        if (!endReached) {
            ArrayList<SampleJson> localData = new ArrayList<>();
            //Look For Offline Templates
            ImageJsonListResponse jsonListResponse = new Gson().fromJson(bgImageRes, ImageJsonListResponse.class);

            if (localData.size() > 0) {
                sampleList.addAll(localData);
                sampleAdapter.notifyItemInserted(sampleAdapter.getItemCount());
                endReached = true;
            }
        }

    }

    /**
     * Called by the host activity once it is done with the ad. The isOffline value comes from a
     * new SlideShowJson. A value of 1 opens the editor with the sample serialized as JSON; any
     * other value passes only its jsonId with an empty JSON string.
     */
    public void gotoEditScreen() {

        SlideShowJson jsonNewObj=new SlideShowJson();
        if (selectedSample != null) {
            selectedSample.setIsOffline(jsonNewObj.getIsOffline());
            Log.i("CategoryImageListFrgNew", "[gotoEditScreen]sampleJson:not null "+selectedSample.getIsOffline());
            if (selectedSample.getIsOffline() == 1) {
                Gson gson = new Gson();
                // Gson serializes it with the declared type TemplateJson, using the fields
                // TemplateJson declares.
                String jsonObj = gson.toJson(selectedSample, TemplateJson.class);
                startEditActivity(1, 0, jsonObj, selectedSample.getSampleImage(), selectedSample.getWidth(), selectedSample.getHeight(), selectedSample.getVideoFile(), selectedSample.getZipFile());
            } else {

                Log.e("CategoryImageListFrgNew", "Download json from Server");
                startEditActivity(0, selectedSample.getJsonId(), "", selectedSample.getSampleImage(), selectedSample.getWidth(), selectedSample.getHeight(), selectedSample.getVideoFile(), selectedSample.getZipFile());
            }
        } else {
            Log.e("CategoryImageListFrgNew", "Selected item json object getting null");
        }
    }

    /**
     * Packs the template data into EditActivity extras, keyed by name. The launch happens only
     * while the host is alive and the fragment is added, and any failure is only printed.
     */
    public void startEditActivity(int fromLocal, int json_id, String jsonListObj, String sample_img, float sample_width, float sample_height, String sample_video_file, String sample_zip_file) {
        Log.e("CategoryImageListFrgNew", "is_offline : " + fromLocal);
        Log.e("CategoryImageListFrgNew", "json_id : " + json_id);
        Log.e("CategoryImageListFrgNew", "jsonListObj : " + jsonListObj);
        Log.e("CategoryImageListFrgNew", "sample_img : " + sample_img);
        Log.e("CategoryImageListFrgNew", "sample_width : " + sample_width);
        Log.e("CategoryImageListFrgNew", "sample_height : " + sample_height);
        Log.e("CategoryImageListFrgNew", "sample_video_file : " + sample_video_file);
        Log.e("CategoryImageListFrgNew", "sample_zip_file : " + sample_zip_file);

        try {
            if(AppUtils.isContextAlive(hostActivity) && isAdded()) {
                Intent intent = new Intent(hostActivity, EditActivity.class);
                intent.putExtra("orientation", orientation);
                intent.putExtra("is_offline", fromLocal);
                intent.putExtra("json_id", json_id);
                intent.putExtra("json_obj", jsonListObj);
                intent.putExtra("sample_img", sample_img);
                intent.putExtra("sample_width", sample_width);
                intent.putExtra("sample_height", sample_height);
                intent.putExtra("sample_video_file", sample_video_file);
                intent.putExtra("sample_zip_file", sample_zip_file);
                startActivity(intent);
            }
        } catch (Throwable ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Prefetches a preview image through imageLoader, creating the loader if it is missing. When
     * the fragment is detached it returns without loading.
     */
    private void cacheImage(String samplePreviewImg) {
        Log.e("CategoryImageListFrgNew", "CacheImage()");

        if(imageLoader==null){
            if(AppUtils.isContextAlive(hostActivity) && isAdded()) {
                imageLoader = new GlideImageLoader(hostActivity);
            }else{
                return;
            }
        }

        imageLoader.loadImage(samplePreviewImg, new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model,
                             Target<Drawable> target, boolean isFirstResource) {
                // In Glide, returning false from a RequestListener lets normal target handling
                // continue.
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target,
                             DataSource dataSource, boolean isFirstResource) {
                return false;
            }
        }, new SimpleTarget<Drawable>() {
            @Override
            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                Log.i("CategoryImageListFrgNew", "Cache Image Successfully.");
            }

        },false, Priority.NORMAL);
    }

    private void showSnackbar(String message) {

        // The snackbar is anchored to recyclerView and shown only while getUserVisibleHint() is
        // true; otherwise the message is just logged.
        if (this.getUserVisibleHint()) {
            Log.i("CategoryImageListFrgNew", "Show SnackBar");
            Snackbar.make(recyclerView, message, Snackbar.LENGTH_LONG).show();
        } else {
            Log.i("CategoryImageListFrgNew", "Hide SnackBar");
        }
    }



    /**
     * Opens BaseFragmentActivity with a nested bundle marking the source as "pro_card" and the
     * EXTRA_FRAGMENT_SIGNUP extra.
     */
    public void openProSignup() {
        Intent i = new Intent(hostActivity, BaseFragmentActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("come_from", "pro_card");
        i.putExtra("bundle", bundle);
        i.putExtra("EXTRA_FRAGMENT_SIGNUP", 4);
        startActivity(i);
    }


    public void saveAndOpenEditor() {
        // Does nothing, not even navigation, unless both stores and selectedSample with its jsonId
        // are present. It updates the row keyed by sample_id if one exists and inserts one
        // otherwise, stamps the last sync date, reloads savedJsonIds and redraws, then opens the
        // editor.
        if (sampleJsonStore != null && localSampleDao!=null && selectedSample != null && selectedSample.getJsonId() != null) {
            if (localSampleDao.isRowExistWithInt(BusinessCardContentProvider.CONTENT_URI_PURCHASE_ITEMS, null, "sample_id", selectedSample.getJsonId())) {
                sampleJsonStore.updateSampleData(selectedSample.getJsonId());
            } else {
                sampleJsonStore.insertPurchaseItem(selectedSample);
            }
            SessionManager.getInstance().setLastSyncDate(AppUtils.getCurrentDate());
            savedJsonIds.clear();
            savedJsonIds.addAll(sampleJsonStore.getAllSampleIds());
            if(sampleAdapter!=null) {
                sampleAdapter.notifyDataSetChanged();
            }
            gotoEditScreen();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // After a purchase, rows are redrawn so the adapter can reflect the new state.
        if (SessionManager.getInstance().isPurchased() && sampleAdapter != null) {
            sampleAdapter.notifyDataSetChanged();
        }
    }


    @Override
    public void onDetach() {
        super.onDetach();

        // Releases the adapter and cancels the pending click reset. onDestroy does the same
        // earlier in the lifecycle, so the null checks make this second pass a no-op.
        if (sampleAdapter != null && recyclerView != null) {
            recyclerView.setAdapter(null);
            sampleAdapter = null;
        }

        if (handler != null && resetClickRunnable != null) {
            handler.removeCallbacks(resetClickRunnable);
            handler = null;
            resetClickRunnable = null;
        }


    }


    @Override
    public void onDestroy() {
        super.onDestroy();

        // Detaching the adapter stops the RecyclerView from using it. Removing the callback keeps
        // the unlock from running after teardown.
        if (sampleAdapter != null && recyclerView != null) {
            recyclerView.setAdapter(null);
            sampleAdapter = null;
        }

        if (handler != null && resetClickRunnable != null) {
            handler.removeCallbacks(resetClickRunnable);
            handler = null;
            resetClickRunnable = null;
        }

    }


}
