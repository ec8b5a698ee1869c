/*
 * Template search screen: until a term is committed it shows a fixed set of tag chips, and once a
 * tag, the search icon or the keyboard's search action sets categoryName, it lists matching cards
 * fetched page by page from a remote catalog endpoint. performSearch clears the list and calls
 * requestCards, which queues a Volley request whose reply goes to onSearchResponse or
 * onSearchError. A missing token or a 400 reply first fetches a guest token and then repeats the
 * same page. cardItems is shared by every path and holds cards plus null footer rows and -11
 * marker rows, and each change to it is followed by an adapter notify call on the UI thread.
 * Paging runs through the adapter's hasMore flag, its page number and the onLoadMore callback, and
 * a card tap opens either the purchase screen or the editor.
 */
package com.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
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
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.digitalmarketing.slideshowmakes.R;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import unnamed.AdvertiseHandler;
import unnamed.AppConfig;
import unnamed.GuestLoginResponse;
import unnamed.CatalogRequest;
import unnamed.SearchResponse;
import unnamed.TemplateJson;
import unnamed.SessionManager;
import unnamed.ApiError;
import unnamed.RequestQueueManager;
import unnamed.ErrorMessages;
import unnamed.GlideImageLoader;
import unnamed.AdTracker;
import unnamed.SearchResultAdapter;
import unnamed.TagAdapter;
import unnamed.LoadMoreListener;
import unnamed.ValueCallback;
import unnamed.ItemClickListener;
import unnamed.GsonRequest;
import unnamed.AppUtils;
import unnamed.KeyboardUtils;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

/**
 * Implements View.OnClickListener for the more-apps, back and search-icon buttons. It also
 * implements LoadMoreListener, so the card adapter can ask for the next page through onLoadMore.
 */
public class HomeFeaturedSearchActivity extends AppCompatActivity implements View.OnClickListener, LoadMoreListener {

    private static String logTag = "HomeFeaturedSearchActivity";
    private ImageView btnMoreApp, btnBack, icSearch, imageViewClose;
    /**
     * Handle of the endless pulse on the more-apps button, kept so onDestroy can stop it.
     */
    private YoYo.YoYoString pulseAnimation;
    private EditText searchInput;
    private FrameLayout bannerAdView;
    private ImageView btnBottomTop;
    private Activity activity;
    /**
     * The committed search term, not the live text of searchInput. It is sent as the search
     * category and compared with each reply's request, so stale results are dropped. It is also
     * compared with new input, so the same term is not searched twice. Empty means tag mode.
     */
    private String categoryName = "";
    private RecyclerView cardList;
    private SwipeRefreshLayout swipeRefresh;
    /**
     * Backing rows of the card list. Besides cards it can hold a null footer row added by
     * onLoadMore and a row with json id -11 added by addLoadingIndicator. On page 1 it can also
     * hold a message row built with -20. Every change here is followed by a matching notify call
     * on cardAdapter.
     */
    private ArrayList<TemplateJson> cardItems = new ArrayList<>();
    private SearchResultAdapter cardAdapter;
    private AdvertiseHandler adHelper;
    private RelativeLayout errorView;
    private ProgressBar errorProgressBar;
    private TextView labelPopularTags, labelResult;
    private RecyclerView tagList;
    private ArrayList<String> tagNames = new ArrayList<>();
    private TagAdapter tagAdapter;
    private Gson gson;
    /**
     * Card last tapped in the result list. gotoEditScreen reads it, and it stays set after the
     * purchase screen is opened.
     */
    private TemplateJson selectedCard = null;
    private int subCategoryId = 0;
    /**
     * Purchase state seen at creation or at the last onResume; onResume compares it with the
     * session to detect a change.
     */
    private boolean isPurchased = false;

    private ArrayList<String> savedTags = new ArrayList<String>();
    private ArrayList<String> recentSearches = new ArrayList<String>();
    /**
     * Never reassigned in this class, so the editor is always started with portrait orientation.
     */
    private int orientation = AppConfig.ORIENTATION_PORTRAIT;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e(logTag, "onCreate: ");

        setContentView(R.layout.activity_home_featured_search);

        // Every setup step sits in one try block. An exception in any step, such as
        // Integer.valueOf on a non-numeric sticker_sub_cat_id resource, skips all the steps after
        // it and leaves later views without listeners.
        try {

            btnMoreApp = findViewById(R.id.btnMoreApp);
            btnBack = findViewById(R.id.btnback);
            searchInput = findViewById(R.id.searchIP);
            btnBottomTop = findViewById(R.id.btnBottomTop);

            cardList = findViewById(R.id.listAllImgByCat);
            swipeRefresh = findViewById(R.id.swipeRefresh);


            icSearch = findViewById(R.id.ic_search);
            imageViewClose = findViewById(R.id.imageViewClose);

            // Turns off only the pull gesture. The spinner is still shown and hidden from code
            // through startRefreshing and stopRefreshing, and setRefreshing does not call the
            // refresh listener.
            swipeRefresh.setEnabled(false);

            errorView = findViewById(R.id.errorView);
            TextView labelError = findViewById(R.id.labelError);
            errorProgressBar = findViewById(R.id.errorProgressBar);
            labelError.setText(String.format(getString(R.string.err_error_list), getString(R.string.app_name)));

            tagList = findViewById(R.id.listTag);
            labelPopularTags = findViewById(R.id.labelPopularTags);
            labelResult = findViewById(R.id.labelResult);
            bannerAdView = findViewById(R.id.bannerAdView);

            btnMoreApp.setOnClickListener(this);
            btnBack.setOnClickListener(this);
            icSearch.setOnClickListener(this);


            gson = new Gson();
            adHelper = new AdvertiseHandler(this);
            activity = this;
            // Snapshot compared in onResume, so a purchase made on another screen is picked up on
            // return.
            isPurchased = SessionManager.getInstance().isPurchased();

            // The banner loads only for users who have not purchased; hideBanner in onResume
            // covers a purchase made later.
            if (!SessionManager.getInstance().isPurchased()) {
                loadBannerAd();
            }

            imageViewClose.setVisibility(View.GONE);
            subCategoryId = Integer.valueOf(getString(R.string.sticker_sub_cat_id));

            // Tapping the retry view shows its progress bar and reruns the committed term. The
            // reply paths hide the bar again through hideErrorView or showErrorView.
            errorView.setOnClickListener(me -> {
                errorProgressBar.setVisibility(View.VISIBLE);
                performSearch();
            });


            btnBottomTop.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cardList.scrollToPosition(0);
                }
            });

            swipeRefresh.setColorSchemeColors(ContextCompat.getColor(activity, R.color.colorStart),
                    ContextCompat.getColor(activity, R.color.colorAccent),
                    ContextCompat.getColor(activity, R.color.colorEnd));

            swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    Log.i(logTag, "onRefresh: categoryName " + categoryName);
                    performSearch();
                }
            });

            searchInput.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    searchInput.setSelection(searchInput.getText().length());
                }
            });

            // Clearing the text fires the watcher below, which switches back to tag mode and
            // empties categoryName.
            imageViewClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int val = searchInput.getText().length();
                    if (val > 0) {
                        searchInput.getText().clear();
                        imageViewClose.setVisibility(View.GONE);
                    }
                }
            });

            searchInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

                    // Any edit hides the back-to-top button; the adapter's visibility callback
                    // shows it again when it reports visible.
                    if (btnBottomTop.getVisibility() != View.GONE) {
                        btnBottomTop.setVisibility(View.GONE);
                    }

                    // The trimmed text decides the mode: whitespace-only input counts as empty, so
                    // it returns to the tags and forgets the committed term. Typing a non-empty
                    // term does not search by itself; only the IME search action, the search icon
                    // or a tag does.
                    String searchText = searchInput.getText().toString().trim();
                    if (searchText.equals("") || searchText.isEmpty()) {
                        setTagMode(true);
                        categoryName = "";
                        imageViewClose.setVisibility(View.GONE);
                        errorView.setVisibility(View.GONE);
                    } else {
                        imageViewClose.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void afterTextChanged(Editable editable) {

                    // Uses the untrimmed length. For input of only spaces, onTextChanged hides the
                    // close icon, and this method, which runs afterwards, shows it again.
                    int val = editable.length();
                    if (val > 0 && searchInput.getText().length() > 0) {
                        imageViewClose.setVisibility(View.VISIBLE);
                    } else {
                        imageViewClose.setVisibility(View.GONE);

                    }
                }
            });

            searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {

                    // Only the IME search action is consumed, and returning true marks it handled
                    // even when nothing is searched. Input equal to categoryName is ignored, so
                    // pressing search twice on the same term does not reload.
                    if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                        if (AppUtils.isContextAlive(activity)) {

                            String searchText = searchInput.getText().toString().trim();

                            if (searchText.isEmpty() || searchText.length() <= 0) {
                                imageViewClose.setVisibility(View.VISIBLE);
                            } else if (!searchText.equals(categoryName)) {
                                KeyboardUtils.hideKeyboard(activity);
                                categoryName = searchText;
                                performSearch();

                            }
                        }
                        return true;
                    }
                    return false;
                }
            });

            try {
                // Repeats without end until onDestroy stops it. A failure here is only logged, so
                // setup continues.
                pulseAnimation = YoYo.with(Techniques.Pulse).duration(700).repeat(YoYo.INFINITE).playOn(btnMoreApp);
            } catch (Throwable e) {
                e.printStackTrace();
            }

            // Order matters. setupCardList creates cardAdapter before any search can run, and
            // setTagMode(true) then starts the screen with the tags shown and the result list
            // hidden.
            setupCardList();
            setupTags();
            setTagMode(true);


        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Switches between the tag side (label and tag list) and the result side (result label, card
     * list and its refresh container), with one side visible at a time. Only the tag views are
     * null-checked, so the result views must already be bound.
     */
    private void setTagMode(boolean isTag) {
        if (labelPopularTags != null && tagList != null) {
            if (isTag) {
                labelPopularTags.setVisibility(View.VISIBLE);
                tagList.setVisibility(View.VISIBLE);

                labelResult.setVisibility(View.GONE);
                cardList.setVisibility(View.GONE);
                swipeRefresh.setVisibility(View.GONE);

            } else {
                labelPopularTags.setVisibility(View.GONE);
                tagList.setVisibility(View.GONE);

                labelResult.setVisibility(View.VISIBLE);
                cardList.setVisibility(View.VISIBLE);
                swipeRefresh.setVisibility(View.VISIBLE);

            }
        }
    }

    /**
     * Builds the vertical result list on top of cardItems and wires the adapter's card click,
     * page-append and load-more callbacks. Clearing cardItems first makes the adapter start with
     * an empty list.
     */
    private void setupCardList() {

        cardItems.clear();

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity, RecyclerView.VERTICAL, false);
        cardList.setLayoutManager(linearLayoutManager);

        cardAdapter = new SearchResultAdapter(activity, cardList,
                new GlideImageLoader(activity.getApplicationContext()),
                cardItems);

        cardList.setAdapter(cardAdapter);

        cardAdapter.setOnItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(int pos) {
            }

            @Override
            public void onItemClick(int pos, String cat_name) {
            }

            @Override
            public void onItemChecked(int pos, Boolean purchased) {

            }

            // Only this Object overload reacts. A tapped TemplateJson is stored in selectedCard
            // before being routed.
            @Override
            public void onItemClick(int pos, Object object) {
                try {
                    if (object != null && object instanceof TemplateJson) {
                        Log.i(logTag, "Card Click -> " + object.toString());
                        TemplateJson templateJson = (TemplateJson) object;
                        if (templateJson != null) {
                            selectedCard = templateJson;

                            // A card with isFree 0 opens BaseFragmentActivity unless the session
                            // says purchased. Every other card goes straight to gotoEditScreen.
                            if (selectedCard.getIsFree() == 0 && !SessionManager.getInstance().isPurchased()) {

                                // payment
                                Intent intent = new Intent(activity, BaseFragmentActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putString("come_from", "pro_card");
                                intent.putExtra("bundle", bundle);
                                intent.putExtra("EXTRA_FRAGMENT_SIGNUP", 4);
                                startActivity(intent);

                            } else {
                                gotoEditScreen();
                            }

                        } else {
                            Log.e(logTag, "Selected Json is null");
                        }
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onItemClick(View view, int position) {
            }
        });

        cardAdapter.setPageAppendListener(new ValueCallback() {
            @Override
            public void onIndexChanged(int page) {
                Log.i(logTag, "onPageAppendClick : " + page);
                // Posted so the row change runs outside the adapter's current callback. The last
                // row is dropped first, then onLoadMore adds a fresh null footer and requests the
                // page. With an empty list, remove(-1) throws and the catch only logs it, so no
                // page is requested.
                cardList.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Log.i(logTag, "List Size : " + cardItems.size());
                            cardItems.remove(cardItems.size() - 1);
                            cardAdapter.notifyItemRemoved(cardItems.size());
                            onLoadMore(page, true);
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    }
                });
            }

            @Override
            public void onVisibilityChanged(boolean visible) {
                // Checking the current state first avoids setting the same visibility again on
                // every report.
                if (visible) {
                    if (btnBottomTop.getVisibility() != View.VISIBLE) {
                        btnBottomTop.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (btnBottomTop.getVisibility() != View.GONE) {
                        btnBottomTop.setVisibility(View.GONE);
                    }
                }
            }
        });

        // The adapter calls onLoadMore below when it wants the next page. requestCards switches
        // hasMore off while a request is pending.
        cardAdapter.setLoadMoreListener(this);
    }

    /**
     * Fills a fixed list of 15 tag names and shows them as chips; tapping one searches for it.
     * Runs only while the activity is alive.
     */
    private void setupTags() {
        if (AppUtils.isContextAlive(activity)) {
            labelPopularTags.setVisibility(View.VISIBLE);
            tagList.setVisibility(View.VISIBLE);

            tagNames.clear();
            tagNames.add("Presentation");
            tagNames.add("Advertising");
            tagNames.add("Invitation");
            tagNames.add("Products");
            tagNames.add("Event");
            tagNames.add("Fashion");
            tagNames.add("Fitness");
            tagNames.add("Food");
            tagNames.add("Tutorial");
            tagNames.add("Services");
            tagNames.add("Festivals");
            tagNames.add("Music");
            tagNames.add("Technology");
            tagNames.add("Healthcare");
            tagNames.add("Vehicle");

            tagAdapter = new TagAdapter(activity, tagNames);
            tagAdapter.setItemClickListener(new ItemClickListener() {
                @Override
                public void onItemClick(int pos) {

                }

                @Override
                public void onItemClick(int pos, String cat_name) {
                    Log.i(logTag, "onItemClick: position " + pos);
                    // Unlike the search icon and the IME path, a tag tap does not skip a term
                    // equal to categoryName, so tapping the current tag reloads it. setText also
                    // fires the watcher, which shows the close icon.
                    categoryName = cat_name;
                    searchInput.setText(categoryName);
                    searchInput.setSelection(searchInput.getText().length());
                    KeyboardUtils.hideKeyboard(HomeFeaturedSearchActivity.this);
                    performSearch();
                }

                @Override
                public void onItemChecked(int pos, Boolean purchased) {

                }

                @Override
                public void onItemClick(int pos, Object object) {

                }

                @Override
                public void onItemClick(View view, int position) {

                }
            });

            // Row direction with wrapping lets tags of different widths flow onto several lines.
            FlexboxLayoutManager layoutManager = new FlexboxLayoutManager(activity);
            layoutManager.setFlexDirection(FlexDirection.ROW);
            layoutManager.setFlexWrap(FlexWrap.WRAP);

            tagList.setLayoutManager(layoutManager);
            tagList.setAdapter(tagAdapter);

        }

    }

    /**
     * Starts a search for categoryName from page 1. Writing categoryName back into the field keeps
     * the field and the committed term equal. Because that fires the watcher, an empty term also
     * clears categoryName and shows the tags. The list is cleared before the request, so
     * filterNewCards on page 1 keeps every result.
     */
    private void performSearch() {

        searchInput.setText(categoryName);
        searchInput.setSelection(searchInput.getText().length());
        cardItems.clear();
        if (cardAdapter != null) {
            cardAdapter.notifyDataSetChanged();
        }
        String searchText = searchInput.getText().toString().trim();

        if (searchText.equals("") || searchText.isEmpty()) {
            setTagMode(true);
            // Clears whitespace-only text so the field ends truly empty.
            searchInput.setText("");
        } else {
            setTagMode(false);
            requestCards(1, true);
        }
        searchInput.setSelection(searchInput.getText().length());

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Requests one page of results for categoryName. Without a session token it fetches a guest
     * token first, and onGuestLoginResponse calls this method again. The response callback
     * receives the same CatalogRequest object, so a reply for an older term can be told apart.
     */
    private void requestCards(Integer pageNo, Boolean shouldShowLoading) {
        Log.i(logTag, "getAllSampleBySearch: " + pageNo);

        // A leftover -11 row from an earlier empty or failed page is taken off before the new
        // request.
        removeLoadingIndicator();

        // The spinner shows for a new search, where performSearch passes true, and for page 1 on
        // an empty list. onLoadMore passes false, so later pages show no spinner.
        if (shouldShowLoading || (pageNo == 1 && cardItems.size() == 0)) {
            startRefreshing();
        }

        String sessionToken = SessionManager.getInstance().getSessionToken();
        if (sessionToken != null && sessionToken.length() != 0) {

            // The request always sends platform 1.
            final int platform = 1;

            CatalogRequest catalogRequest = new CatalogRequest();
            catalogRequest.setSubCategoryId(Integer.valueOf(getString(R.string.sticker_sub_cat_id)));
            catalogRequest.setPlatform(platform);
            catalogRequest.setSearchCategory(categoryName);
            catalogRequest.setPage(pageNo);
            // NO. of item fetch from server for each loading.
            catalogRequest.setItemCount(Integer.valueOf(10));
            String reqStr = gson.toJson(catalogRequest, CatalogRequest.class);

            // Paging stays off while this request is pending; onSearchResponse turns it back on
            // only when the server reports a next page.
            if (cardAdapter != null) {
                cardAdapter.setHasMore(false);
            }

            String url = "https://templates.example/api" + "/public/api/searchCardsWithZipBySubCategoryId";
            // Create request header
            Map<String, String> httpHeader = new HashMap<>();
            // The token travels as a Bearer header; a 401 reply may carry a replacement, handled
            // in onSearchError.
            httpHeader.put("Authorization", "Bearer " + sessionToken);

            Log.i(logTag, "API_TO_CALL: " + url + "\t" +
                    "Request: \n" + reqStr);
            GsonRequest<SearchResponse> req = new GsonRequest<SearchResponse>(
                    Request.Method.POST, url, reqStr, SearchResponse.class, httpHeader,
                    response -> HomeFeaturedSearchActivity.this.onSearchResponse(catalogRequest, pageNo, response),
                    error -> HomeFeaturedSearchActivity.this.onSearchError(pageNo, shouldShowLoading, error));

            // If the activity is no longer alive, the request is built but not queued.
            if (AppUtils.isContextAlive(activity)) {

                req.addParam("api_name", url);
                req.addParam("request_json", reqStr);

                // Caching stays on, but invalidate with fullExpire false expires the entry only
                // softly. Volley may then deliver a cached copy first and the network reply after
                // it, so onSearchResponse can run twice for one request. filterNewCards drops the
                // repeated cards the second time.
                req.setShouldCache(true);

                // Remove the cached entry
                RequestQueueManager.getInstance(activity.getApplicationContext())
                        .getRequestQueue().getCache().invalidate(req.getCacheKey(), false);
                // The timeout comes from AppConfig; the retry count and backoff are Volley
                // defaults.
                req.setRetryPolicy(new DefaultRetryPolicy(AppConfig.REQUEST_TIMEOUT,
                        DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy
                        .DEFAULT_BACKOFF_MULT));

                RequestQueueManager.getInstance(activity.getApplicationContext()).addToRequestQueue(req);

            }

        } else {
            //Get Guest Token
            requestGuestLogin(pageNo, shouldShowLoading);
        }
    }

    /**
     * Applies one page of results. Footer rows, -11 rows and the error view are cleared first,
     * whatever the outcome. The page is used only while the activity is alive and the request's
     * category still equals categoryName, so a late reply for an older term is dropped.
     */
    private void onSearchResponse(CatalogRequest request, Integer pageNo, SearchResponse searchResponse) {
        removeFooterItem();
        removeLoadingIndicator();

        hideErrorView();

        if (AppUtils.isContextAlive(activity) && request.getSearchCategory().equals(categoryName)) {

            // A reply missing the data object, the next-page flag or the code is ignored. Paging
            // stays off because requestCards already set hasMore to false.
            if (searchResponse == null || searchResponse.getSearchDataResponse() == null ||
                    searchResponse.getSearchDataResponse().getIsNextPage() == null || searchResponse.getCode() == null) {
                return;
            }
            if (searchResponse.getSearchDataResponse().getResult() == null || searchResponse.getSearchDataResponse().getResult().size() <= 0) {
                handleEmptyPage(pageNo, searchResponse.getSearchDataResponse().getIsNextPage());
            } else {
                ArrayList<TemplateJson> dataList;

                cardAdapter.finishLoading();

                ArrayList<TemplateJson> result = searchResponse.getSearchDataResponse().getResult();
                // Cards already in the list are dropped by json id, so a repeated delivery or
                // overlapping pages never add the same card twice.
                dataList = new ArrayList<>(filterNewCards(result));

                // On page 1, a reply with code 427 and a non-empty message puts a message row
                // built with -20 before the cards. Example: 10 new cards with that code on an
                // empty list give 11 rows and notifyItemRangeInserted(0, 11).
                if (pageNo == 1) {
                    if (dataList.size() > 0) {
                        Log.i(logTag, "First Page Load : " + dataList.size());
                        int insertStart = cardItems.size();
                        if (searchResponse.getCode() == 427
                                && !searchResponse.getMessage().isEmpty()) {
                            cardItems.add(new TemplateJson(searchResponse.getMessage(), -20));
                        }
                        cardItems.addAll(dataList);
                        cardAdapter.notifyItemRangeInserted(insertStart, cardItems.size() - insertStart);
                    } else {
                        // If every card of page 1 is already shown, the page is treated as empty;
                        // the retry view appears only when the list has no rows.
                        Log.i(logTag, "Offline Page Load. ");
                        handleEmptyPage(pageNo, searchResponse.getSearchDataResponse().getIsNextPage());
                    }
                } else {
                    // Later pages append after the existing rows. Example: 10 rows plus 8 new
                    // cards give insertStart 10, and 8 inserted rows are reported.
                    int insertStart = cardItems.size();
                    cardItems.addAll(dataList);
                    cardAdapter.notifyItemRangeInserted(insertStart, cardItems.size() - insertStart);
                }
            }

            if (cardAdapter != null) {
                // The adapter's next page is pageNo + 1. A page 2 reply with more data sets page 3
                // and lets onLoadMore fire again.
                if (searchResponse.getSearchDataResponse().getIsNextPage()) {
                    Log.i(logTag, "Has more data");
                    cardAdapter.setPage(pageNo + 1);
                    cardAdapter.setHasMore(true);
                } else {
                    cardAdapter.setHasMore(false);
                }
            }
        } else {
            Log.e(logTag, "Activity Getting Null. ");
        }
    }

    /**
     * Turns a failed search into user feedback. Errors that are not ApiError give the no-internet
     * snackbar and an empty page with isNextPage true, which appends a -11 row.
     */
    private void onSearchError(Integer pageNo, Boolean shouldShowLoading, VolleyError volleyError) {
        if (AppUtils.isContextAlive(activity)) {
            if (!(volleyError instanceof ApiError)) {
                // The mapped text goes only to the log; the snackbar uses a fixed string.
                String errorMessage = ErrorMessages.getErrorMessage(volleyError, activity);
                Log.e(logTag, "getAllSample Response:" + errorMessage);
                showSnackbar(getString(R.string.err_no_internet_templates));
                handleEmptyPage(pageNo, true);
            } else {
                ApiError apiErr = (ApiError) volleyError;
                Log.e(logTag, "Status Code:" + apiErr.getCode());
                boolean shouldLog = true;
                switch (apiErr.getCode()) {

                    // A 400 starts a guest login that repeats this page. Because shouldLog stays
                    // true, the snackbar and empty-page handling below also run right away.
                    case 400:
                        requestGuestLogin(pageNo, shouldShowLoading);
                        break;

                    // For 401, errCause holds the replacement session token. A missing or empty
                    // cause only takes down the spinner and footer, with no retry and no snackbar.
                    case 401:
                        String errorCause = apiErr.getErrCause();
                        if (errorCause != null && !errorCause.isEmpty()) {
                            SessionManager.getInstance().setSessionToken(errorCause);
                            requestCards(pageNo, shouldShowLoading);
                        } else {
                            removeFooterItem();
                        }
                        // Clearing shouldLog keeps a 401 from also showing the error snackbar and
                        // the empty-page handling.
                        shouldLog = false;
                        break;

                }
                // Reached for 400 and any code without its own case: the server message is shown
                // and the page is handled as empty with more to come.
                if (shouldLog) {
                    Log.e(logTag, "getAllSample Response:" + apiErr.getMessage());
                    showSnackbar(volleyError.getMessage());
                    handleEmptyPage(pageNo, true);
                }
            }
        }
    }

    /**
     * Fetches a guest session token with an empty JSON object as the body and no headers. The
     * reply goes to onGuestLoginResponse together with the page and loading flag to retry. Caching
     * is off, so each call reaches the server.
     */
    private void requestGuestLogin(final int pageNo, final Boolean shouldShowLoading) {
        final String url = "https://templates.example/api" + "/public/api/doLoginForGuest";

        final String reqStr = "{}";

        Log.i(logTag, "API_TO_CALL: " + url + "\n" +
                "Request:" + reqStr);
        GsonRequest<GuestLoginResponse> request = new GsonRequest<GuestLoginResponse>(
                Request.Method.POST, url, reqStr,
                GuestLoginResponse.class, null,
                response -> HomeFeaturedSearchActivity.this.onGuestLoginResponse(pageNo, shouldShowLoading, response),
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On failure the retry view is hidden, then the empty-page path runs with
                        // isNextPage true. On page 1 with no cards that shows the retry view again
                        // and appends a -11 row.
                        Log.e(logTag, "doGuestLoginRequest Response:" + error.getMessage());

                        if (AppUtils.isContextAlive(HomeFeaturedSearchActivity.this)) {
                            ErrorMessages.getErrorMessage(error, HomeFeaturedSearchActivity.this.activity);
                            hideErrorView();
                            handleEmptyPage(pageNo, true);
                            showSnackbar(getString(R.string.err_no_internet_templates));
                        }

                    }
                });

        if (AppUtils.isContextAlive(activity)) {
            request.setShouldCache(false);
            request.setRetryPolicy(new DefaultRetryPolicy(
                    AppConfig.REQUEST_TIMEOUT,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

            RequestQueueManager.getInstance(activity).addToRequestQueue(request);
        }
    }

    /**
     * A non-empty token is stored and the original page request is repeated, which now finds the
     * token. A missing or empty token stops the spinner and shows the retry view when the list has
     * no cards.
     */
    private void onGuestLoginResponse(int pageNo, Boolean shouldShowLoading, GuestLoginResponse guestLoginResponse) {
        if (AppUtils.isContextAlive(activity)) {
            if (guestLoginResponse != null && guestLoginResponse.getResponse() != null
                    && guestLoginResponse.getResponse().getSessionToken() != null) {
                String newToken = guestLoginResponse.getResponse().getSessionToken();
                if ((newToken != null) && newToken.length() > 0) {
                    SessionManager.getInstance().setSessionToken(guestLoginResponse.getResponse().getSessionToken());
                    requestCards(pageNo, shouldShowLoading);
                } else {
                    stopRefreshing();
                    showErrorView();

                }
            } else {
                stopRefreshing();
                showErrorView();

            }
        }
    }

    /**
     * Returns the cards of a new page whose json id is not yet in cardItems. Example: ids 5 and 7
     * are shown and the page brings 7 and 9, so the result holds only 9. With an empty list every
     * card is kept without checks. Cards repeated inside the same page are not compared with each
     * other, so both stay.
     */
    private ArrayList<TemplateJson> filterNewCards(ArrayList<TemplateJson> filteredCard) {
        ArrayList<TemplateJson> supplimentCardList = new ArrayList();
        boolean isFound;
        if (cardItems.size() == 0) {
            // fill card item
            supplimentCardList.clear();
            supplimentCardList.addAll(filteredCard);
        } else if (filteredCard != null && filteredCard.size() != 0) {
            for (TemplateJson newTemplateJson : filteredCard) {
                isFound = false;
                int newCardId = newTemplateJson.getJsonId();
                for (TemplateJson usedTemplateJson : cardItems) {
                    // Null footer rows and rows without an id are skipped. Comparing an Integer
                    // with an int unboxes it, so values are compared, not references.
                    if (usedTemplateJson != null) {
                        if (usedTemplateJson.getJsonId() != null) {
                            if (usedTemplateJson.getJsonId() == newCardId) {
                                isFound = true;
                            }
                        }
                    }
                }
                if (!isFound) {
                    supplimentCardList.add(newTemplateJson);
                }
            }

        }
        return supplimentCardList;
    }

    /**
     * Handles a page that added no cards or failed. Footer and -11 rows are removed first, and on
     * page 1 with no cards the retry view is shown. When more may follow, a -11 row is appended at
     * the end.
     */
    private void handleEmptyPage(int pageNo, boolean isNextPage) {

        removeFooterItem();
        removeLoadingIndicator();

        if (pageNo == 1) {

            if (cardItems == null || cardItems.size() == 0) {
                ArrayList<TemplateJson> offlineCardList = new ArrayList<>();
                if (offlineCardList.size() > 0) {
                    cardItems.addAll(offlineCardList);
                    cardAdapter.notifyItemInserted(cardAdapter.getItemCount());
                } else {
                    showErrorView();
                }
            }
        }

        if (isNextPage) {
            addLoadingIndicator();
        }
    }

    /**
     * Stops the spinner in every case and removes the null row that onLoadMore appended, but only
     * when it is last. Example: 6 rows become 5, and notifyItemRemoved(5) names the old last
     * index.
     */
    private void removeFooterItem() {
        stopRefreshing();
        if (cardItems.size() > 0) {
            TemplateJson lastItem = cardItems.get(cardItems.size() - 1);
            if (lastItem == null) {
                try {
                    cardItems.remove(cardItems.size() - 1);
                    cardAdapter.notifyItemRemoved(cardItems.size());
                    Log.e(logTag, "Remove Page Indicator.");
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void showSnackbar(String msg) {
        if (errorView != null) {
            Snackbar.make(errorView, msg, Snackbar.LENGTH_LONG).show();
        }
    }

    /**
     * Shows the retry view only when no cards are listed. With cards present, a failure leaves the
     * list in place and the view hidden.
     */
    private void showErrorView() {


        if (cardItems != null && cardItems.size() != 0) {
            // If there are cards, hide the error view.
            hideErrorView();
        } else if (errorView != null && errorProgressBar != null) { // If there are no cards, show retry screen
            errorView.setVisibility(View.VISIBLE);
            errorProgressBar.setVisibility(View.GONE);
        }
    }

    private void hideErrorView() {
        if (errorView != null && errorProgressBar != null) {
            errorView.setVisibility(View.GONE);
            errorProgressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Appends one -11 row unless the last row already is one or is the null footer. && binds
     * tighter than ||, so an empty list always gets the row. Posting runs it after row changes
     * already queued on the list, and any exception is only logged.
     */
    private void addLoadingIndicator() {
        cardAdapter.finishLoading();
        cardList.post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (cardItems.size() == 0 || cardItems.get(cardItems.size() - 1) != null &&
                            cardItems.get(cardItems.size() - 1).getJsonId().intValue() != -11) {
                        cardItems.add(new TemplateJson(-11));
                        cardAdapter.notifyItemInserted(cardItems.size() - 1);
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Removes one -11 row from the end, or from the second-last position when the null footer was
     * appended after it. Example: rows a, b, -11, null lose index 2, leaving 3 rows, and
     * notifyItemRemoved(2) reports the change.
     */
    private void removeLoadingIndicator() {
        try {
            if (cardItems.size() > 0 && cardItems.get(cardItems.size() - 1) != null && cardItems.get(cardItems.size() - 1).getJsonId() != null &&
                    cardItems.get(cardItems.size() - 1).getJsonId().intValue() == -11) {
                cardItems.remove(cardItems.size() - 1);
                cardAdapter.notifyItemRemoved(cardItems.size());
                Log.e(logTag, "Remove Page Indicator from last position.");
            } else if (cardItems.size() > 1) {
                if (cardItems.get(cardItems.size() - 2) != null && cardItems.get(cardItems.size() - 2).getJsonId() != null &&
                        cardItems.get(cardItems.size() - 2).getJsonId().intValue() == -11) {
                    cardItems.remove(cardItems.size() - 2);
                    cardAdapter.notifyItemRemoved(cardItems.size() - 1);
                    Log.e(logTag, "Remove Page Indicator from second last position.");
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the editor for selectedCard. A card marked offline is passed whole as JSON with json
     * id 0. Any other card is passed by its json id with an empty JSON string.
     */
    public void gotoEditScreen() {
        Log.i(logTag, "gotoEditScreen: search");

        if (selectedCard != null) {

            if (selectedCard.getIsOffline() == 1) {

                openEditor(1, 0, gson.toJson(selectedCard, TemplateJson.class),
                        selectedCard.getSampleImg(), selectedCard.getWidth(),
                        selectedCard.getHeight(), selectedCard.getVideoFile(), selectedCard.getZipFile());
            } else {
                Log.e(logTag, "Download json from Server");
                openEditor(0, selectedCard.getJsonId(), "", selectedCard.getSampleImg(),
                        selectedCard.getWidth(), selectedCard.getHeight(), selectedCard.getVideoFile(), selectedCard.getZipFile());
            }

        } else {
            Log.e(logTag, "Selected item json object getting null");
        }
    }

    /**
     * Packs the template values into extras and starts EditActivity, but only while the activity
     * is alive. A start failure is only logged.
     */
    public void openEditor(int isOffline, int jsonId, String jsonStrObj, String sampleImg,
                           float width, float height, String sample_video_zipfile, String sample_resource_zipfile) {
        Log.e(logTag, "is_offline : " + isOffline);
        Log.e(logTag, "json_id : " + jsonId);
        Log.e(logTag, "jsonListObj : " + jsonStrObj);
        Log.e(logTag, "sample_img : " + sampleImg);
        Log.e(logTag, "sample_width : " + width);
        Log.e(logTag, "sample_height : " + height);
        Log.e(logTag, "sample_video_zipfile : " + sample_video_zipfile);
        Log.e(logTag, "sample_resource_zipfile : " + sample_resource_zipfile);

        try {
            if (AppUtils.isContextAlive(activity)) {
                Intent intent = new Intent(activity, EditActivity.class);
                intent.putExtra("orientation", orientation);
                intent.putExtra("is_offline", isOffline);
                intent.putExtra("json_id", jsonId);
                intent.putExtra("json_obj", jsonStrObj);
                intent.putExtra("sample_img", sampleImg);
                intent.putExtra("sample_width", width);
                intent.putExtra("sample_height", height);
                intent.putExtra("sample_video_file", sample_video_zipfile);
                intent.putExtra("sample_zip_file", sample_resource_zipfile);
                startActivity(intent);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private void stopRefreshing() {
        if (swipeRefresh != null) {
            swipeRefresh.setRefreshing(false);
        }
    }

    private void startRefreshing() {
        if (swipeRefresh != null) {
            swipeRefresh.setRefreshing(true);
        }
    }

    /**
     * Loads the banner into bannerAdView through AdvertiseHandler with the banner_ad1 string
     * resource.
     */
    private void loadBannerAd() {
        if (adHelper != null) {
            Log.i(logTag, "onViewCreated: advertiseHandler ");
            adHelper.loadBannerAd(bannerAdView, this, getString(R.string.banner_ad1), true, true, null);
        }
    }

    /**
     * INVISIBLE keeps the more-apps button's space in the header, while the banner leaves the
     * layout with GONE.
     */
    private void hideBanner() {
        if (btnMoreApp != null) {
            btnMoreApp.setVisibility(View.INVISIBLE);
        }

        if (bannerAdView != null) {
            bannerAdView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        Log.e(logTag, "onResume: ");
        // A purchase made elsewhere hides the ads here.
        if (SessionManager.getInstance().isPurchased()) {
            hideBanner();
        }

        // Restoring categoryName discards any uncommitted typing and fires the watcher, so an
        // empty term shows the tags.
        searchInput.setText(categoryName);
        searchInput.setSelection(searchInput.getText().length()); // 커서 위치 설정

        Log.i(logTag, "onResume: :)  isPurchase : " + isPurchased + " CheckIsPurchase : " + SessionManager.getInstance().isPurchased());
        // When the purchase state changed while the screen was away, every row is rebound. The
        // stored flag is updated, so this runs once per change.
        if ((SessionManager.getInstance().isPurchased() != isPurchased)) {
            isPurchased = SessionManager.getInstance().isPurchased();

            if (cardAdapter != null) {
                cardAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {


            case R.id.btnMoreApp:
                AdTracker.getInstance().showMoreApps(this);
                break;

            case R.id.btnback:

                // finishAfterTransition exists from API 21 on; older devices just finish.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    finishAfterTransition();
                } else {
                    finish();
                }

                break;

            case R.id.ic_search:
                Log.i(logTag, "onClick:categoryName " + categoryName);
                if (AppUtils.isContextAlive(activity)) {

                    String searchText = searchInput.getText().toString().trim();


                    // Same rule as the IME search action: empty text or the current term does
                    // nothing. Any other text becomes categoryName and is searched from page 1.
                    if (!searchText.isEmpty() && searchText.length() > 0 && !searchText.equals(categoryName)) {
                        KeyboardUtils.hideKeyboard(activity);
                        categoryName = searchText;
                        performSearch();

                    }
                }
                break;


            default:

                break;
        }

    }


    /**
     * Adds a null footer row, then fetches the given page without the spinner. When
     * hasMore is false, the footer is taken off again right away.
     */
    @Override
    public void onLoadMore(final int page, final Boolean hasMore) {
        // The null row is posted, so it is added after requestCards below has already run but
        // before the reply is handled. The reply's removeFooterItem then takes it off.
        cardList.post(new Runnable() {
            @Override
            public void run() {
                try {
                    cardItems.add(null);
                    cardAdapter.notifyItemInserted(cardItems.size() - 1);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        });

        if (hasMore) {
            Log.e(logTag, "Load More -> ");
            requestCards(page, false);
        } else {
            Log.i(logTag, "Do nothing");
            // Remove progress item
            cardList.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        cardItems.remove(cardItems.size() - 1);
                        cardAdapter.notifyItemRemoved(cardItems.size());
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            });
        }

    }

    /**
     * Drops view and adapter references. Setting each RecyclerView's adapter to null detaches it
     * from its adapter first.
     */
    private void releaseViews() {
        if (btnMoreApp != null) {
            btnMoreApp = null;
        }

        if (btnBottomTop != null) {
            btnBottomTop = null;
        }

        if (searchInput != null) {
            searchInput = null;
        }


        if (btnBack != null) {
            btnBack.setOnClickListener(null);
            btnBack = null;
        }


        if (cardList != null) {
            cardList.setAdapter(null);
            cardList = null;
        }

        if (tagList != null) {
            tagList.setAdapter(null);
            tagList = null;
        }


        if (cardAdapter != null) {
            cardAdapter = null;
        }
        if (tagAdapter != null) {
            tagAdapter = null;
        }
    }

    /**
     * Clears the shared lists and drops the ad helper reference.
     */
    private void releaseData() {
        if (logTag != null) {
            logTag = null;
        }
        if (adHelper != null) {
            adHelper = null;
        }


        if (cardItems != null) {
            cardItems.clear();
        }

        if (savedTags != null) {
            savedTags.clear();
        }

        if (recentSearches != null) {
            recentSearches.clear();
        }

        if (tagNames != null) {
            tagNames.clear();
        }
    }


    @Override
    public void onDestroy() {
        // The endless pulse is stopped before super.onDestroy, so it does not keep animating a
        // view of a closed screen. Views and data are released afterwards.
        if (pulseAnimation != null) {
            pulseAnimation.stop(true);
            pulseAnimation = null;
        }
        super.onDestroy();
        Log.e(logTag, "onDestroy: ");
        releaseViews();
        releaseData();
    }
}
