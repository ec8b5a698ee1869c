/*
 * Shows one catalog's background images in a grid fetched from a backend, and hands the picked
 * image's path back to the host activity. onCreate reads the catalog id, orientation and free flag
 * from the arguments. onViewCreated binds an adapter to the shared backgroundList and calls
 * fetchImages; when no session token exists, fetchImages calls guestLogin instead, and that calls
 * fetchImages again once a token arrives. Responses are merged into backgroundList without
 * repeating ids, and the size of that list decides whether the empty or error overlay shows. An
 * item click either calls dismissHiddenProgress on the BackgroundOptFragment found by tag, or asks
 * the parent fragment for a purchase dialog.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Cache;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.digitalmarketing.slideshowmakes.R;
import com.google.gson.Gson;
import com.ui.activity.BaseFragmentActivity;
import com.ui.imageeditor.background.BackgroundActivityLandscape;
import com.ui.imageeditor.background.BackgroundActivityPortrait;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Each fragment instance serves one catalog id, and the adapter reports clicks back to it as the
 * ItemClickListener.
 */
public class BackgroundFragment extends DefaultFragment implements ItemClickListener {
    private RecyclerView recyclerView;
    private RelativeLayout emptyView, errorView;
    private ProgressBar errorProgressBar;
    private PurchaseDao purchaseHelper;
    private TextView progressIndicator;
    private Handler uiHandler;
    /**
     * unlockClickRunnable and clickLocked form a click debounce: onItemClick sets the lock and
     * posts the runnable on uiHandler to clear it 500 ms later.
     */
    private Runnable unlockClickRunnable;
    private boolean clickLocked;

    private BackgroundListAdapter adapter;
    /**
     * Set by onItemClick; dismissHiddenProgress does nothing while this is blank, so the activity
     * only finishes after a path was picked.
     */
    String selectedImagePath = "";

    /**
     * The adapter receives this same list instance, so mergeImages appends to what the grid shows,
     * and releaseResources empties it for both.
     */
    private ArrayList<BgImage> backgroundList = new ArrayList<>();
    private CatalogOptions listener;
    private DatabaseUtils imageStorage;
    private int catalogId;
    /**
     * A value of 1 picks the portrait activity class in dismissHiddenProgress, and any other value
     * picks landscape; getInt returns 0 for a missing key, so arguments without "orientation" lead
     * to landscape.
     */
    int orientation = 1;
    /**
     * Read from the arguments, then only raised to true by onResume, which also writes it back
     * into the arguments.
     */
    boolean isFree = false;
    String selectedImgId = "";

    /**
     * Snapshot of the purchased catalog ids, taken in onViewCreated and consulted only by
     * isUnlocked.
     */
    ArrayList<Integer> purchasedIds;

    public void setListener(CatalogOptions listener) {
        this.listener = listener;
    }

    private Activity hostActivity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.hostActivity = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both helpers and the handler are built here from the host reference that onAttach
        // stored, which the fragment lifecycle runs before onCreate.
        purchaseHelper = new PurchaseDao(hostActivity);
        imageStorage = new DatabaseUtils(hostActivity);
        uiHandler = new Handler();
        unlockClickRunnable = new Runnable() {
            @Override
            public void run() {
                clickLocked = false;
            }
        };

        // Without arguments the field defaults stay (orientation 1, not free, id 0); with
        // arguments, missing keys read as 0 or false.
        Bundle bundle = getArguments();
        if (bundle != null) {
            catalogId = bundle.getInt("catalog_id");
            orientation = bundle.getInt("orientation");
            isFree = bundle.getBoolean("is_free");
            Log.i("BackgroundFragment_NEW", "catalog_id : " + catalogId + " Orientation : " +
                    orientation + " isFreeCatalog : " + isFree);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.background_list_new, container, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.listAllBg);
        progressIndicator = (TextView) view.findViewById(R.id.txtProgressIndicator);
        errorView = (RelativeLayout) view.findViewById(R.id.errorView);
        emptyView = (RelativeLayout) view.findViewById(R.id.emptyView);
        errorProgressBar = (ProgressBar) view.findViewById(R.id.errorProgressBar);

        TextView textError = (TextView) view.findViewById(R.id.labelError);
        String labelError = getString(R.string.err_error_list);
        String appName = getString(R.string.app_name);
        // The error label is a format string that takes the app name as its argument.
        textError.setText(String.format(labelError, appName));
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The copy stays null when purchaseHelper is missing, and isUnlocked then treats the
        // catalog as not purchased.
        if (purchaseHelper != null) {
            purchasedIds = new ArrayList<>(purchaseHelper.getPurchasedCatalogIds());
        }

        // Tapping the error overlay shows its spinner and runs the same fetch again.
        errorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                errorProgressBar.setVisibility(View.VISIBLE);
                fetchImages();
            }
        });
        // The adapter shares backgroundList, so later merges only need a notify call to show up.
        adapter = new BackgroundListAdapter(
                hostActivity,
                new GlideImageLoader(hostActivity.getApplicationContext()),
                backgroundList
        );
        adapter.setFreeMode(isFree);
        adapter.setItemClickListener(this);
        recyclerView.setAdapter(adapter);

        Log.i("BackgroundFragment_NEW", "get All Sticker by Id :" + catalogId);
        fetchImages();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Log.i("BackgroundFragment_NEW", "isVisibleToUser; " + isVisibleToUser + "-> " + catalogId);
        Log.i("BackgroundFragment_NEW", "isVisibleToUser; " + isVisibleToUser + "-> " + catalogId);
    }

    @Override
    public void onResume() {
        super.onResume();
        // isUnlocked returns true whenever isFree is already true, so this can only move a locked
        // catalog to free, for example when the user has logged in or bought it since the last
        // resume. The arguments are updated so a recreated fragment reads the new value, and the
        // adapter redraws in free mode.
        boolean isPurchase = isUnlocked(catalogId, isFree);
        Log.i("BackgroundFragment_NEW", "onResume: :)  isPurchase : " + isFree +
                " CheckIsPurchase : " + isPurchase);
        if (isPurchase != isFree) {
            isFree = isPurchase;
            Bundle bundle = getArguments();
            if (bundle != null) {
                bundle.putBoolean("is_free", isFree);
            }
            if (adapter != null) {
                adapter.setFreeMode(isFree);
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Checks run in order: free catalog or logged-in session, then membership in the purchased id
     * snapshot; a null or empty snapshot means locked.
     */
    private boolean isUnlocked(int catalogId, boolean freeMode) {
        if (freeMode || SessionManager.getInstance().isLoggedIn()) {
            return true;
        }
        if (purchasedIds != null && purchasedIds.size() > 0) {
            return purchasedIds.contains(catalogId);
        }
        return false;
    }

    private void runLayoutAnimation() {
        Log.i("BackgroundFragment_NEW", " runLayoutAnimation ");
        // Plays the bottom-up grid animation on the next layout pass; it runs after each response
        // that added items.
        final Context context = recyclerView.getContext();
        final LayoutAnimationController controller =
                AnimationUtils.loadLayoutAnimation(context, R.anim.grid_layout_animation_from_bottom);

        recyclerView.setLayoutAnimation(controller);
        recyclerView.scheduleLayoutAnimation();
    }

    private void fetchImages() {
        // With no token, no request is sent; guestLogin gets a token and calls back into this
        // method.
        String token = SessionManager.getInstance().getSessionToken();
        if (token == null || token.length() == 0) {
            guestLogin();
            return;
        }

        CatalogRequest catalogRequest = new CatalogRequest();
        catalogRequest.setCatalogId(catalogId);

        Gson gson = new Gson();
        String request = gson.toJson(catalogRequest, CatalogRequest.class);

        String API_TO_CALL = "https://backend.example/api/public/api/getImagesByCatalogId";

        Log.i("BackgroundFragment_NEW", "API_TO_CALL: " + API_TO_CALL + "\tRequest: \n" + request);

        // Hidden again by hideProgress in both response listeners.
        showProgressIndicator();

        Map<String, String> headers = new HashMap<>();
        headers.put("Authorization", "Bearer " + token);

        GsonRequest<ImagesResponse> stringApiRequest =
                new GsonRequest<ImagesResponse>(Request.Method.POST, API_TO_CALL, request,
                        ImagesResponse.class, headers,
                        new Response.Listener<ImagesResponse>() {
                            @Override
                            public void onResponse(ImagesResponse response) {
                                if (response.getResponse() != null && response.getResponse().getImageList() != null) {
                                    Log.i("BackgroundFragment_NEW", " bgImageByCat Response : " + response.getResponse().getImageList().size());
                                }
                                hideProgress();
                                // The progress text is hidden before this liveness check, but the
                                // list and overlays are only touched while the fragment is still
                                // added.
                                if (!AppUtils.isContextAlive(hostActivity) || !isAdded()) return;

                                if (response.getResponse() != null && response.getResponse().getImageList() != null && response.getResponse().getImageList().size() > 0) {
                                    Log.i("BackgroundFragment_NEW", "Data found");
                                    // New items are appended at the end, so the inserted range
                                    // starts at the new count minus the added count: 10 items held
                                    // plus a response of 15 with 10 known ids adds 5, giving a
                                    // range starting at 10 with length 5.
                                    int newItemsCount = mergeImages(response.getResponse().getImageList());
                                    if (newItemsCount > 0) {
                                        adapter.notifyItemRangeInserted(adapter.getItemCount() - newItemsCount, newItemsCount);
                                        runLayoutAnimation();
                                    }
                                }
                                // With items present, both update methods hide every overlay; with
                                // none, updateEmptyView shows the empty overlay.
                                if (backgroundList.size() > 0) {
                                    updateErrorView();
                                    updateEmptyView();
                                } else {
                                    Log.e("BackgroundFragment_NEW", "Empty list");
                                    if (backgroundList.size() == 0) {
                                        updateEmptyView();
                                    }
                                }
                            }
                        },
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                Log.e("BackgroundFragment_NEW", "Response:" + error.getMessage());
                                // Unlike the success path, this returns before hiding the progress
                                // text when the fragment is gone.
                                if (!AppUtils.isContextAlive(hostActivity) || !isAdded()) return;

                                hideProgress();
                                boolean showError = true;
                                if (error instanceof ApiError) {
                                    ApiError apiError = (ApiError) error;
                                    Log.e("BackgroundFragment_NEW", "Status Code: " +
                                            apiError.getCode());
                                    // 401 refetches and shows no error only when the error cause
                                    // gives a replacement token. 400 starts guest
                                    // login but still shows the error view until that succeeds.
                                    // Any other code shows the error view.
                                    switch (apiError.getCode()) {
                                        case 401:
                                            String token = apiError.getErrCause();
                                            if (token != null && !token.isEmpty()) {
                                                SessionManager.getInstance().setSessionToken(token);
                                                // The new token is stored first, so the repeated
                                                // fetch sends it in its Authorization header.
                                                fetchImages();
                                                showError = false;
                                            }
                                            break;
                                        case 400:
                                            guestLogin();
                                            break;
                                    }
                                    if (showError) {
                                        Log.e("BackgroundFragment_NEW", "getAllBgImageRequest Response:" + apiError.getMessage());
                                        updateErrorView();
                                    }
                                } else {
                                    // Errors that are not ApiError, such as timeouts or network
                                    // failures, always end in the error overlay when the list is
                                    // empty.
                                    Log.e("BackgroundFragment_NEW", "getAllBgImageRequest Response:" + ErrorMessages.getErrorMessage(error, hostActivity));
                                    updateErrorView();
                                }
                            }
                        });

        if (AppUtils.isContextAlive(hostActivity) && isAdded()) {
            stringApiRequest.addParam("api_name", API_TO_CALL);
            stringApiRequest.addParam("request_json", request);

            // Volley's invalidate with fullExpire false keeps the cached entry but marks it for
            // refresh, so a cached response can be delivered before the network one; the id check
            // in mergeImages keeps the second delivery from duplicating items.
            stringApiRequest.setShouldCache(true);
            Cache cache = RequestQueueManager
                    .getInstance(hostActivity.getApplicationContext())
                    .getRequestQueue()
                    .getCache();
            cache.invalidate(stringApiRequest.getCacheKey(), false);

            // The timeout comes from AppConfig, with Volley's default retry count and backoff
            // multiplier.
            stringApiRequest.setRetryPolicy(new DefaultRetryPolicy(AppConfig.REQUEST_TIMEOUT.intValue(),
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            RequestQueueManager.getInstance(hostActivity.getApplicationContext()).
                    addToRequestQueue(stringApiRequest);
        }
    }

    private void guestLogin() {
        String API_TO_CALL = "https://backend.example/api/public/api/doLoginForGuest";
        Log.i("BackgroundFragment_NEW", "API_TO_CALL: " + API_TO_CALL +
                "\nRequest:" + "{}");

        // The guest login sends an empty JSON object and no extra headers.
        GsonRequest<GuestLoginResponse> stringApiRequest =
                new GsonRequest<GuestLoginResponse>(Request.Method.POST, API_TO_CALL, "{}",
                        GuestLoginResponse.class, null,
                        new Response.Listener<GuestLoginResponse>() {
                            @Override
                            public void onResponse(GuestLoginResponse loginResponse) {
                                if (!AppUtils.isContextAlive(hostActivity) || !isAdded()) return;
                                String token = loginResponse.getResponse() != null ? loginResponse.getResponse().getSessionToken() : null;

                                // An empty or missing token leaves the screen as it is, with
                                // neither a retry nor an error overlay.
                                if (token != null && token.length() > 0) {
                                    SessionManager.getInstance().setSessionToken(loginResponse.getResponse().getSessionToken());
                                    fetchImages();
                                }
                            }
                        },
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                Log.e("BackgroundFragment_NEW", "doGuestLoginRequest Response:" + error.getMessage());
                                if (!AppUtils.isContextAlive(hostActivity) || !isAdded()) return;

                                ErrorMessages.getErrorMessage(error, hostActivity);
                                // Shows the error overlay only if no images are held yet;
                                // otherwise updateErrorView hides all overlays.
                                updateErrorView();
                            }
                        });

        if (AppUtils.isContextAlive(hostActivity) && isAdded()) {
            // Not cached, so every guest login goes to the network.
            stringApiRequest.setShouldCache(false);
            stringApiRequest.setRetryPolicy(new DefaultRetryPolicy(AppConfig.REQUEST_TIMEOUT.intValue(),
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            RequestQueueManager.getInstance(hostActivity.getApplicationContext()).addToRequestQueue(stringApiRequest);
        }
    }

    private int mergeImages(ArrayList<BgImage> imageList) {
        // New items are compared only against this snapshot of the list as it stood before the
        // loop, so an id repeated inside one response is added each time it appears.
        ArrayList<BgImage> existingItems = new ArrayList<>();
        existingItems.addAll(backgroundList);
        Log.i("BackgroundFragment_NEW", "CatalogDetailList size: " + backgroundList.size());

        // add newly added items from the list.
        int addedItemsCount = 0;
        for (BgImage newItem : imageList) {
            // Every incoming item is flagged 1 when its id is in the session's purchased image ids
            // and 0 otherwise, including items dropped as duplicates.
            newItem.setIsFree(isPurchasedImage(String.valueOf(newItem.getImgId())) ? 1 : 0);
            boolean exists = false;
            int newItemId = newItem.getImgId();
            // The scan keeps going after a match; cost grows with list size times response size.
            for (BgImage existingItem : existingItems) {
                if (existingItem != null && existingItem.getImgId() == newItemId) {
                    exists = true;
                }
            }
            if (!exists) {
                backgroundList.add(newItem);
                addedItemsCount++;
            }
        }
        return addedItemsCount;
    }

    private void hideProgress() {
        if (progressIndicator != null) {
            progressIndicator.setVisibility(View.GONE);
        }
    }

    private void showProgressIndicator() {
        if (progressIndicator != null) {
            progressIndicator.setVisibility(View.VISIBLE);
        }
    }

    private void updateErrorView() {
        // After clearViews these views are null, so late network callbacks return here without
        // touching the layout.
        if (errorView == null || errorProgressBar == null || emptyView == null) {
            return;
        }
        // An empty list shows the error overlay and hides the spinner and empty overlay; a
        // non-empty list hides all three.
        if (backgroundList == null || backgroundList.size() == 0) {
            errorView.setVisibility(View.VISIBLE);
            errorProgressBar.setVisibility(View.GONE);
            emptyView.setVisibility(View.GONE);
        } else {
            errorView.setVisibility(View.GONE);
            emptyView.setVisibility(View.GONE);
            errorProgressBar.setVisibility(View.GONE);
        }
    }

    private void updateEmptyView() {
        if (emptyView == null || errorView == null || errorProgressBar == null) {
            return;
        }
        // Unlike updateErrorView, the empty branch leaves the spinner's visibility unchanged.
        if (backgroundList != null && backgroundList.size() != 0) {
            emptyView.setVisibility(View.GONE);
            errorView.setVisibility(View.GONE);
            errorProgressBar.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
            errorView.setVisibility(View.GONE);
        }
    }

    /**
     * Sets the selected image path as result on the parent activity and finishes it.
     */
    public void dismissHiddenProgress() {
        // Nothing happens once the host is gone or no path has been chosen.
        if (!AppUtils.isContextAlive(hostActivity)) {
            return;
        }
        if (selectedImagePath == null || selectedImagePath.trim().isEmpty()) {
            return;
        }

        if (orientation == 1) {
            // set image path to Bg-list Activity.
            Intent intent = new Intent(hostActivity, BackgroundActivityPortrait.class);
            intent.putExtra("img_path", selectedImagePath);
            intent.putExtra("orientation", orientation);
            // The result is set before finish so the caller receives the path and orientation in
            // its result.
            hostActivity.setResult(Activity.RESULT_OK, intent);
            hostActivity.finish();
        } else {
            // set image path to Bg-list Activity.
            Intent intent = new Intent(hostActivity, BackgroundActivityLandscape.class);
            intent.putExtra("img_path", selectedImagePath);
            intent.putExtra("orientation", orientation);
            hostActivity.setResult(Activity.RESULT_OK, intent);
            hostActivity.finish();
        }
    }

    private void goToTabFragment() {
        // Looks up the sibling BackgroundOptFragment by its class name tag in the activity's
        // fragment manager and lets it call dismissHiddenProgress.
        if (AppUtils.isContextAlive(getActivity()) && isAdded()) {
            Fragment frg = getActivity().getSupportFragmentManager()
                    .findFragmentByTag(BackgroundOptFragment.class.getName());
            if (frg != null && frg instanceof BackgroundOptFragment) {
                BackgroundOptFragment backgroundOptFragment = (BackgroundOptFragment) frg;
                backgroundOptFragment.dismissHiddenProgress();
            } else {
                Log.e("BackgroundFragment_NEW", "cannot change tab its null...");
            }
        } else {
            Log.e("BackgroundFragment_NEW", "cannot change tab its null...");
        }
    }

    @Override
    public void onItemClick(int position) {

    }

    @Override
    public void onItemClick(int position, String path) {
        // Debounce: a second tap 200 ms after the first is ignored, and a tap 600 ms after it is
        // handled, because the unlock runs at 500 ms.
        if (clickLocked) {
            return;
        }
        clickLocked = true;
        if (uiHandler != null && unlockClickRunnable != null) {
            uiHandler.postDelayed(unlockClickRunnable, 500L);
        }
        selectedImagePath = path;
        // The position, as text, becomes the id checked against the purchased image ids here and
        // recorded later by markPurchased.
        selectedImgId = String.valueOf(position);
        // Free catalogs and purchased images go straight to selection; anything else asks the
        // parent fragment to show its purchase dialog.
        if (isFree || isPurchasedImage(selectedImgId)) {
            goToTabFragment();
        } else {
            BackgroundOptFragment parentFragment = (BackgroundOptFragment) getParentFragment();
            if (parentFragment != null && parentFragment instanceof BackgroundOptFragment) {
                Log.i("BackgroundFragment_NEW", "[onItemClick] Open Purchase dialog");
                parentFragment.showPurchaseDialog();
            }
        }
    }

    @Override
    public void onItemClick(int position, Object obj) {

    }

    @Override
    public void onItemClick(View view, int position) {

    }

    @Override
    public void onItemChecked(int pos, Boolean isCheck) {

    }

    public void openSignupScreen() {
        // Starts BaseFragmentActivity with the origin tag "background" nested in a bundle under
        // the key "bundle", plus the EXTRA_FRAGMENT_SIGNUP extra.
        Intent intent = new Intent(hostActivity, BaseFragmentActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("come_from", "background");
        intent.putExtra("bundle", bundle);
        intent.putExtra("EXTRA_FRAGMENT_SIGNUP", 4);
        startActivity(intent);
    }

    public void markPurchased() {
        // Expects selectedImgId to be set by onItemClick, because the loop below parses it with
        // Integer.valueOf for each item it compares.
        SessionManager.getInstance().addPurchasedImage(selectedImgId);
        if (adapter != null) {
            for (BgImage image : backgroundList) {
                if (Integer.valueOf(selectedImgId).equals(image.getImgId())) {
                    // Only the first item with that id is flagged as free before the grid redraws.
                    image.setIsFree(1);
                    break;
                }
            }
            adapter.notifyDataSetChanged();
        }
        // After recording the purchase it finishes the activity with the selected path, as a free
        // pick would.
        dismissHiddenProgress();
    }

    private boolean isPurchasedImage(String itemId) {
        // Matching uses string equality against the session's stored ids; a null or empty array
        // means nothing is purchased.
        String[] purchasedIds = SessionManager.getInstance().getPurchasedImageIds();
        if (purchasedIds != null && purchasedIds.length > 0) {
            List<String> purchasedList = new ArrayList<>();
            Collections.addAll(purchasedList, purchasedIds);

            if (purchasedList.size() > 0) {
                return purchasedList.contains(itemId);
            }
        }
        return false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.e("BackgroundFragment_NEW", "onDestroyView: ");
        // Only view references are dropped here; data and helpers live until onDestroy or
        // onDetach.
        clearViews();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.e("BackgroundFragment_NEW", "onDestroy: ");
        // onDestroy and onDetach both call releaseResources; on the second call the fields are
        // already null and only the list clear repeats.
        releaseResources();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        Log.e("BackgroundFragment_NEW", "onDetach: ");
        releaseResources();
    }

    private void clearViews() {
        if (recyclerView != null) {
            // Detaching the adapter and clearing its listeners stops the RecyclerView and adapter
            // from holding this fragment after its view is gone.
            recyclerView.setAdapter(null);
            recyclerView = null;
        }

        if (adapter != null) {
            adapter.setItemClickListener(null);
            adapter.setListener(null);
            adapter = null;
        }

        if (emptyView != null) {
            emptyView = null;
        }

        if (errorView != null) {
            // The retry click listener is removed before the reference is dropped, so the view no
            // longer points back to this fragment.
            errorView.setOnClickListener(null);
            errorView = null;
        }

        if (errorProgressBar != null) {
            errorProgressBar = null;
        }

        if (progressIndicator != null) {
            progressIndicator = null;
        }
    }

    private void releaseResources() {
        if (hostActivity != null) {
            hostActivity = null;
        }
        if (uiHandler != null && unlockClickRunnable != null) {
            // Removing the pending unlock keeps it from running on a released fragment;
            // clickLocked is not reset here.
            uiHandler.removeCallbacks(unlockClickRunnable);
            uiHandler = null;
            unlockClickRunnable = null;
        }
        if (imageStorage != null) {
            imageStorage = null;
        }
        if (purchaseHelper != null) {
            purchaseHelper = null;
        }

        if (listener != null) {
            listener = null;
        }
        if (backgroundList != null) {
            // Clearing also empties the adapter's data, since both hold the same list instance.
            backgroundList.clear();
        }
    }
}
