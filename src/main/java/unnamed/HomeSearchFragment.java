/*
 * Shows the list of featured categories from a local database cache and refreshes it from a remote
 * catalog endpoint. onViewCreated builds the adapter over the shared categories list and fills it
 * from the cache; swipe refresh and a tap on the error view call fetchCatalog. When no session
 * token is stored, fetchCatalog first runs guestLogin, which stores a token and calls fetchCatalog
 * again. A successful response writes the featured categories into the database, and
 * appendNewCategories then reloads the cache and appends only the catalog ids not yet shown.
 * Tapping a row opens that catalog by id, and the search bar opens the search screen.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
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
import com.ui.activity.BusinessCardMainActivity;
import com.ui.activity.HomeFeaturedSearchActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import androidx.core.content.ContextCompat;

/**
 * Screen listing the featured categories.
 * Clicking a category opens its catalog.
 */
public class HomeSearchFragment extends DefaultFragment implements View.OnClickListener, ItemClickListener {

    private final static String TAG = "HomeSearchFragment";
    LinearLayout searchLayout;
    private RecyclerView categoryRecycler;
    private SwipeRefreshLayout swipeRefresh;
    private RelativeLayout errorView;
    private RelativeLayout emptyView;
    private ProgressBar errorProgressBar;
    private CategoryAdapter categoryAdapter;

    /**
     * Stays null when onCreate finds the host activity not alive; loadCachedCategories then
     * returns an empty list and onCatalogLoaded stores nothing.
     */
    private SyncDao categoryDAO;
    private DatabaseUtils contentDAO;
    private Activity hostActivity;
    /**
     * Shared with the adapter and grown in place; the notify calls in populateCategories and
     * appendNewCategories report its changes to the adapter.
     */
    private ArrayList<Category> categories = new ArrayList<>();
    /**
     * Read by buildGradientDrawables together with endColors at the same index to form one
     * gradient per pair.
     */
    private ArrayList<String> startColors = new ArrayList<>();
    private ArrayList<String> endColors = new ArrayList<>();

    //Sub category id sent with the catalog request
    private int subCategoryId = 0;
    /**
     * on attach to context
     *
     * @param context context
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Log.e(TAG,"******   onAttach   *******");
        // Copies the activity held by the superclass, so the host is known before onCreate builds
        // the DAOs from it.
        hostActivity = activity;
        // The resource must hold a plain integer, or Integer.valueOf throws NumberFormatException
        // while the fragment attaches.
        subCategoryId = Integer.valueOf(getString(R.string.sticker_sub_cat_id));
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both DAOs are built here and nowhere else, so a host that is not alive at this point
        // leaves them null for the fragment's whole life.
        if (AppUtils.isContextAlive(hostActivity)) {
            categoryDAO = new SyncDao(hostActivity);
            contentDAO = new DatabaseUtils(hostActivity);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_category_search_list, container, false);
        searchLayout = view.findViewById(R.id.laySearch);
        categoryRecycler = view.findViewById(R.id.listAllCategory);
        emptyView = view.findViewById(R.id.emptyView);
        swipeRefresh = view.findViewById(R.id.swipeRefresh);
        // Pull-to-refresh is switched off here, so the refresh listener set in onViewCreated
        // cannot run from a pull while it stays off.
        swipeRefresh.setEnabled(false);
        errorView = view.findViewById(R.id.errorView);
        TextView labelError = view.findViewById(R.id.labelError);
        errorProgressBar = view.findViewById(R.id.errorProgressBar);
        labelError.setText(String.format(getString(R.string.err_error_list),getString(R.string.app_name)));
        // Uses the application context, so the layout manager holds no reference to the activity.
        LinearLayoutManager layoutManager = new LinearLayoutManager(hostActivity.getApplicationContext());
        categoryRecycler.setLayoutManager(layoutManager);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        searchLayout.setOnClickListener(this);
        swipeRefresh.setColorSchemeColors(ContextCompat.getColor(hostActivity, R.color.colorStart),
                ContextCompat.getColor(hostActivity, R.color.colorAccent), ContextCompat.getColor(hostActivity, R.color.colorEnd));
        // A refresh passes true, so fetchCatalog shows the refresh spinner, and onCatalogLoaded or
        // onCatalogError stops it.
        swipeRefresh.setOnRefreshListener(() -> reloadCategories());

        // A tap on the error view retries the load without the spinner; showErrorView or
        // hideErrorView later hides the progress bar shown in onErrorViewClick.
        errorView.setOnClickListener(v -> onErrorViewClick(v));
        // setupAdapter has to run first because populateCategories calls notify methods on
        // categoryAdapter.
        setupAdapter();
        populateCategories();
    }


    private void reloadCategories() {
        refreshCatalog();
    }

    private void onErrorViewClick(View v) {
        errorProgressBar.setVisibility(View.VISIBLE);
        fetchCatalog(false);
    }



    @Override
    public void onResume() {
        super.onResume();

    }

    private void openSearchScreen() {
        // isAdded is checked as well, because startActivity on a fragment that is not attached
        // throws.
        if (AppUtils.isContextAlive(hostActivity) && isAdded()) {
            Intent intent = new Intent(hostActivity, HomeFeaturedSearchActivity.class);
            startActivity(intent);
        }
    }

    @Override
    public void onClick(View view) {
        int btnId = view.getId();
        switch (btnId) {
            case R.id.laySearch:
                openSearchScreen();
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.e(TAG, "onDestroyView: ");
        // categoryRecycler becomes null here, so any later code that touches it has to check for
        // null first.
        releaseAdapter();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.e(TAG, "onDestroy: ");
        // Also clears hostActivity, so callbacks that arrive later fail the
        // AppUtils.isContextAlive checks on the host.
        releaseViews();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        Log.e(TAG, "onDetach: ");
        releaseViews();
    }

    private void releaseAdapter() {
        if(categoryAdapter != null && categoryRecycler != null) {
            categoryRecycler.setAdapter(null);
            categoryRecycler = null;
        }
    }

    private void releaseViews() {
        if(hostActivity!=null) {
            hostActivity =null;
        }

        if(categoryAdapter != null && categoryRecycler != null) {
            categoryRecycler.setAdapter(null);
            categoryRecycler = null;
        }
    }

    /**
     * Fills the list from the database alone, with no network call. For example, 5 cached rows
     * give a list of 5 with the error view hidden, and an empty cache leaves the list empty and
     * shows the tap-to-retry error view.
     */
    private void populateCategories(){
        categories.clear();
        // loadCachedCategories returns a new list on each call, so nothing can change it while it
        // is being copied here.
        ArrayList<Category> existingList = new ArrayList(loadCachedCategories());

        if (existingList.size() > 0) {
            categories.addAll(existingList);
            categoryAdapter.notifyItemInserted(categoryAdapter.getItemCount());
            categoryAdapter.refreshFilter();
            hideErrorView();
            emptyView.setVisibility(View.GONE);
            categoryRecycler.setVisibility(View.VISIBLE);
        }else {
            showErrorView();
        }
    }

    private void refreshCatalog() {
        fetchCatalog(true);
    }


    private void stopRefreshing() {
        swipeRefresh.setRefreshing(false);
    }

    private void startRefreshing() {
        swipeRefresh.setRefreshing(true);
    }


    public void fetchCatalog(boolean isRefreshing) {
        try{
            // An empty token counts as missing; guestLogin is called with mode 0, so its success
            // path calls this method again with the same isRefreshing flag.
            String token = SessionManager.getInstance().getSessionToken();
            if (token == null || token.length() == 0) {
                guestLogin(0, isRefreshing);
                return;
            }
            if(isRefreshing) {
                startRefreshing();
            }
            String API_TO_CALL = "https://api.catalog.example/api/public/api/getCatalogBySubCategoryIdWithLastSyncTime";

            CatalogRequest catalogRequest = new CatalogRequest();

            catalogRequest.setSubCategoryId(subCategoryId);
            // The request body has only the sub category id read from resources in onAttach and
            // the stored last sync time, serialized to JSON by Gson.
            catalogRequest.setLastSyncTime(SessionManager.getInstance().getLastSyncTime());
            String request = new Gson().toJson(catalogRequest, CatalogRequest.class);

            Log.i(TAG, "TOKEN: [hidden]");



            Map<String, String> headers = new HashMap<>();
            // The session token travels as a Bearer Authorization header; onCatalogError can
            // replace the token when the server answers 401.
            headers.put("Authorization", "Bearer " + token);

            Log.i(TAG, "API_TO_CALL: " + API_TO_CALL + "\tRequest: \n" + request);
            GsonRequest featureCategoryReq = new GsonRequest<>(Request.Method.POST,
                    API_TO_CALL,
                    request,
                    CatalogResponse2.class,
                    headers,
                    response -> onCatalogLoaded(response),
                    error -> onCatalogError(isRefreshing,error));
            // The request is queued only while the host is alive; otherwise neither callback runs.
            if (AppUtils.isContextAlive(hostActivity)) {
                // Caching is off so each call reaches the server, and the retry policy uses the
                // app timeout with Volley's default retry count and backoff multiplier.
                featureCategoryReq.setShouldCache(false);
                featureCategoryReq.setRetryPolicy(new DefaultRetryPolicy(AppConfig.REQUEST_TIMEOUT, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                RequestQueueManager.getInstance(hostActivity.getApplicationContext()).addToRequestQueue(featureCategoryReq);
            }
        }catch (Throwable e){
            e.printStackTrace();
        }
    }

    private void onCatalogLoaded(CatalogResponse2 response) {
        // The spinner stops before any check, so an empty, null or late response still ends the
        // refresh animation.
        stopRefreshing();
        if(AppUtils.isContextAlive(hostActivity) && isAdded()){
            if (response != null && response.getData()!=null) {
                if(response.getData().getCategoryList()!=null) {
                    if (response.getData().getCategoryList().size() > 0) {
                        Log.i(TAG, "Category List :" + response.getData().getCategoryList().size());
                        List<Category> categoryList = response.getData().getCategoryList();
                        for (Category category : categoryList) {

                            // Featured categories are updated if already stored, otherwise added
                            if(category.getIsFeatured() == 1){
                                if (contentDAO != null && categoryDAO != null) {
                                    // Upserts by the sync_catalog_id column: the catalog id
                                    // becomes a long for the lookup, and an existing row is
                                    // updated while a missing one is inserted.
                                    if (contentDAO.isRowExistWithLong(BusinessCardContentProvider.CATALOG_CONTENT_URI, null, "sync_catalog_id", Long.valueOf(category.getCatalogId().intValue()))) {
                                        categoryDAO.updateCategory(category);
                                    } else {
                                        categoryDAO.addCategory(category);
                                    }
                                }
                            }

                        }

                    } else {
                        Log.e(TAG, "Sample List size getting 0");
                    }
                }else {
                    Log.e(TAG, "List Getting Null. ");
                }

            } else {
                Log.e(TAG, "Response Getting Null. ");
            }
        }else {
            Log.e(TAG, "Activity Getting Null. ");
        }

        if(categories==null && categories.size()<1){
            errorProgressBar.setVisibility(View.GONE);
        }
        // Runs after every branch above, even a null response or a host that is gone, so the list
        // is always re-read from the cache.
        appendNewCategories();
    }

    /**
     * A 400 starts a guest login and retry, while the error UI is still shown. A 401 with a token
     * in the error cause only retries with it and leaves the UI as is. Any other code shows the
     * snackbar and the error view.
     */
    private void onCatalogError(boolean isRefreshing, VolleyError error) {
        // Stays true unless a 401 carries a token; in that case the retry takes over and the error
        // UI is left unchanged.
        boolean shouldUpdateUI = true;
        if (AppUtils.isContextAlive(hostActivity)&& isAdded()) {
            // Errors that are not ApiError, such as timeouts or a lost connection, take the else
            // branch with the generic no-internet message.
            if (error instanceof ApiError) {
                ApiError apiError = (ApiError) error;
                Log.e(TAG, "Status Code: " + apiError.getCode());
                switch (apiError.getCode()) {
                    case 400:
                        guestLogin(0, isRefreshing);
                        break;

                    case 401:
                        // a new session token may be delivered in the error cause
                        String token = apiError.getErrCause();
                        // With no token in the cause, nothing is retried and the error is shown.
                        if (token != null && !token.isEmpty()) {
                            SessionManager.getInstance().setSessionToken(token);
                            fetchCatalog(isRefreshing);
                            shouldUpdateUI = false;
                        }
                        break;
                }
                if (shouldUpdateUI) {
                    Log.e(TAG, "getAllCategory Response:" + apiError.getMessage());
                    if (errorView != null) {
                        // The snackbar shows the server's message from the error and is anchored
                        // on the error view.
                        Snackbar.make(errorView, error.getMessage(), Snackbar.LENGTH_LONG).show();
                    }

                    Log.i(TAG, "[onErrorResponse] categoryList is Show : " + categories.size());
                    stopRefreshing();
                    showErrorView();
                }
            } else {
                Log.e(TAG, "getAllCategory Response:" + ErrorMessages.getErrorMessage(error, hostActivity));
                if (errorView != null) {
                    Snackbar.make(errorView, getString(R.string.err_no_internet_categories), Snackbar.LENGTH_LONG).show();
                }

                Log.i(TAG, "[onErrorResponse] categoryList: " + categories.size());
                stopRefreshing();
                showErrorView();
            }
        }
    }

    /**
     * Reloads the whole cache but appends only the ids not already listed, so earlier rows keep
     * their positions.
     */
    private void appendNewCategories() {
        final ArrayList<Category> categoryList = filterNewCategories(loadCachedCategories());
        if (categoryList.size() > 0) {
            categories.addAll(categoryList);
            // Example: 3 rows shown and 2 new ones added make 5, so the inserted range starts at 5
            // - 2 = 3 with a count of 2.
            categoryAdapter.notifyItemRangeInserted(categories.size() - categoryList.size(), categoryList.size());
            categoryAdapter.refreshFilter();

            hideErrorView();
            if (emptyView != null && categoryRecycler != null) {
                emptyView.setVisibility(View.GONE);
                categoryRecycler.setVisibility(View.VISIBLE);
            }
        } else {
            // With nothing new, showErrorView still keeps the list on screen when 2 or more
            // categories are already shown.
            showErrorView();
        }
    }


    // Returns only the categories whose catalog id is not shown yet
    private ArrayList<Category> filterNewCategories(ArrayList<Category> loadedcategories) {
        ArrayList<Category> updatedCategoryList = new ArrayList<>();

        ArrayList<Category> oldCategoryList = new ArrayList<>();
        // Compares against a snapshot of the list shown now, so rows appended later in this same
        // pass are not checked against each other.
        oldCategoryList.addAll(categories);
        boolean isExist;

        Log.i(TAG, "categoryList size: " + categories.size());

        for (Category category : loadedcategories) {
            isExist = false;
            int id = category.getCatalogId();

            for (Category existingCategories : oldCategoryList) {
                // getCatalogId is compared with the int id, so the check is numeric; null entries
                // in the shown list are skipped.
                if (existingCategories != null && existingCategories.getCatalogId() == id) {
                    isExist = true;
                }
            }

            Log.i(TAG, "Catalog_id: " + category.getCatalogId());

            if (!isExist) {
                updatedCategoryList.add(category);
            }
        }

        return updatedCategoryList;
    }


    /**
     * mode 0 makes a successful login call fetchCatalog again; both callers in this file pass 0.
     */
    private void guestLogin(final int mode, final boolean isRefreshing) {
        try{
            String API_TO_CALL = "https://api.catalog.example/api/public/api/doLoginForGuest";
            // The login body is an empty JSON object and no headers are sent, because no token
            // exists yet.
            String request = "{}";
            Log.i(TAG, "API_TO_CALL: " + API_TO_CALL + "\nRequest:" + request);
            GsonRequest guestLoginRequest = new GsonRequest<>(Request.Method.POST,
                    API_TO_CALL,
                    request,
                    GuestLoginResponse.class,
                    null,
                    new Response.Listener<GuestLoginResponse>() {
                        @Override
                        public void onResponse(GuestLoginResponse response) {
                            String token = response.getResponse() != null ? response.getResponse().getSessionToken() : null;
                            Log.i(TAG, "doGuestLoginRequest Response Token : [hidden]");
                            // A missing or empty token stores nothing and starts no retry.
                            if (token != null && token.length() > 0) {
                                SessionManager.getInstance().setSessionToken(response.getResponse().getSessionToken());
                                if (mode == 0) {
                                    fetchCatalog(isRefreshing);
                                }
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Log.e(TAG, "doGuestLoginRequest Response:" + error.getMessage());
                            if(AppUtils.isContextAlive(hostActivity)){
                                ErrorMessages.getErrorMessage(error, hostActivity);
                                if (categoryRecycler != null) {
                                    // Unlike onCatalogError, this snackbar is anchored on the
                                    // list, so no snackbar shows once the list has been released.
                                    Snackbar.make(categoryRecycler, getString(R.string.err_no_internet_categories), Snackbar.LENGTH_LONG).show();
                                }
                                stopRefreshing();
                                showErrorView();
                            }
                        }
                    });

            if (AppUtils.isContextAlive(hostActivity)) {
                guestLoginRequest.setShouldCache(false);
                guestLoginRequest.setRetryPolicy(new DefaultRetryPolicy(AppConfig.REQUEST_TIMEOUT, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                RequestQueueManager.getInstance(hostActivity.getApplicationContext()).addToRequestQueue(guestLoginRequest);
            }
        }catch (Throwable e){
            e.printStackTrace();
        }

    }

    private ArrayList<Category> loadCachedCategories() {
        ArrayList<Category> existingCategories = new ArrayList<>();

        // A null DAO yields an empty list, which callers treat the same as an empty cache.
        if (categoryDAO != null) {
            existingCategories.clear();
            existingCategories.addAll(categoryDAO.getAllCategories());
            Log.i(TAG, "Total Category : " + existingCategories.size());
        }

        return existingCategories;
    }

    private ArrayList<GradientDrawable> buildGradientDrawables() {
        ArrayList<GradientDrawable> gradientList = new ArrayList<>();

        // Each call appends to the color fields, and the loop reads only the first
        // startColors.size() entries of each list; endColors therefore needs at least as many
        // entries as startColors.
        startColors.add("#d62739");
        startColors.add("#2fa544");
        startColors.add("#f6586f");
        startColors.add("#754fa4");
        startColors.add("#ff4b1f");
        startColors.add("#87791f");
        startColors.add("#2f70ff");
        startColors.add("#ca3268");
        startColors.add("#9224d1");
        startColors.add("#0c00e8");
        startColors.add("#ff132f");
        startColors.add("#662400");
        startColors.add("#d0ba34");
        startColors.add("#515151");

        endColors.add("#ed5565");
        endColors.add("#18f356");
        endColors.add("#f090fb");
        endColors.add("#677dea");
        endColors.add("#ff9067");
        endColors.add("#a79626");
        endColors.add("#48bdff");
        endColors.add("#ff5586");
        endColors.add("#d28afc");
        endColors.add("#8f89ff");
        endColors.add("#ff947a");
        endColors.add("#ffa766");
        endColors.add("#e2d584");
        endColors.add("#b3b3b3");

        for (int i = 0; i < startColors.size(); i++) {
            GradientDrawable gradient = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
                    new int[]{Color.parseColor(startColors.get(i)), Color.parseColor(endColors.get(i))});
            gradientList.add(gradient);
        }

        return gradientList;
    }

    private void setupAdapter() {
        // The adapter gets the shared categories list and the gradient list built just now.
        categoryAdapter = new CategoryAdapter(hostActivity, categories, buildGradientDrawables());
        categoryAdapter.setOnItemClickListener(this);

        categoryRecycler.setAdapter(categoryAdapter);
    }


    private void openCatalog(int catalogId){
        try{
            if (AppUtils.isContextAlive(hostActivity)) {
                Intent intent = new Intent(hostActivity, BusinessCardMainActivity.class);
                // BusinessCardMainActivity receives the chosen catalog as the int extra
                // "catalog_id".
                intent.putExtra("catalog_id",catalogId);
                startActivity(intent);
            }
        }catch (Throwable e){
            e.printStackTrace();
        }
    }


    private void showErrorView() {
        Log.i(TAG, " showErrorView : " + categories.size());
        // With 2 or more categories shown, the error view stays hidden. With 0 or 1, the error
        // view replaces the empty view, and its progress bar is hidden so the view is ready to be
        // tapped again.
        if (categories != null && categories.size() >=2) {

            hideErrorView();
        } else {
            if (errorView != null && errorProgressBar!=null && emptyView !=null) {
                errorView.setVisibility(View.VISIBLE);
                errorProgressBar.setVisibility(View.GONE);
                emptyView.setVisibility(View.GONE);
            }
        }
    }


    private void hideErrorView() {
        Log.i(TAG, "hideErrorView: ");
        // Does nothing once the host is gone or the fragment is detached.
        if (AppUtils.isContextAlive(hostActivity) && isAdded()) {
            if (errorView != null && errorProgressBar != null) {
                errorView.setVisibility(View.GONE);
                errorProgressBar.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onItemClick(int position, Object item) {
        try{
            // A non-Category item throws ClassCastException here, which the catch prints and
            // swallows, so nothing opens.
            Category category =(Category)item;

            openCatalog(category.getCatalogId());
        }catch (Throwable e){
            e.printStackTrace();
        }

    }

    @Override
    public void onItemClick(int position) {

    }

    @Override
    public void onItemClick(int position, String item) {

    }

    @Override
    public void onItemClick(View view, int position) {

    }

    /**
     * true shows the empty view in place of the list and false brings the list back; no change is
     * made after the views are released.
     */
    @Override
    public void onItemChecked(int position, Boolean isChecked) {
        Log.i(TAG, "isChecked : " + isChecked);
        if (emptyView != null && categoryRecycler != null) {
            if (isChecked) {
                emptyView.setVisibility(View.VISIBLE);
                categoryRecycler.setVisibility(View.GONE);
            } else {
                emptyView.setVisibility(View.GONE);
                categoryRecycler.setVisibility(View.VISIBLE);
            }
        }
    }
}
