/*
 * Loads one catalog's stickers from the server into a grid and hands the chosen one back.
 * fetchStickers posts the catalog id with the stored session token. When there is no token,
 * guestLogin gets one and calls fetchStickers again. A 401 that carries a new token retries at
 * once. mergeStickers appends unseen images to stickerList, which the adapter shares, and
 * showState then picks the list, empty or error view. The view fields are cleared in onDestroyView
 * and hostActivity in onDetach, so each network callback checks both before it touches them.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.digitalmarketing.slideshowmakes.R;
import com.google.gson.Gson;
import com.ui.activity.BaseFragmentActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * One sticker catalog, a page of StickerOptFragment (arguments catalog_id, orientation, is_free).
 * A free or unlocked sticker goes back to the editor as the host's result "img_path"; a locked
 * one opens the parent's purchase dialog, which unlocks it by a rewarded video or a purchase.
 */
public class CatalogFragment extends DefaultFragment implements ItemClickListener {

    private static final String TAG = "CatalogFragment";
    private static final String API_IMAGES = "https://api.backend.example/api/public/api/getImagesByCatalogId";
    private static final String API_LOGIN = "https://api.backend.example/api/public/api/doLoginForGuest";

    private CatalogOptions listener;
    private Activity hostActivity;
    private RecyclerView recyclerView;
    private RelativeLayout emptyView, errorView;
    private TextView progressIndicator;
    private BackgroundListAdapter adapter;
    /**
     * Passed to the adapter by reference, so a merge followed by notifyDataSetChanged shows the
     * new rows. showState reads its emptiness, and the list is kept across retries.
     */
    private final ArrayList<BgImage> stickerList = new ArrayList<>();
    private int catalogId;
    /**
     * Defaults to 1 when the argument is absent, and goes back unchanged in the result intent.
     */
    private int orientation = 1;
    private boolean isFree = false;
    /**
     * Both selection fields are set only by onItemClick. Until a tap they stay empty, so
     * dismissHiddenProgress and applyRewardedSticker return without doing anything.
     */
    private String selectedImagePath = "";
    private String selectedImgId = "";

    public void setListener(CatalogOptions listener) {
        this.listener = listener;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Copies the activity field inherited from DefaultFragment. The request callbacks and
        // dismissHiddenProgress use it, and onDetach clears it.
        hostActivity = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Without arguments catalogId stays 0, and that is the id sent.
            catalogId = bundle.getInt("catalog_id");
            orientation = bundle.getInt("orientation", 1);
            // A reported purchase makes the whole catalog count as free. A missing is_free key
            // reads as false.
            isFree = bundle.getBoolean("is_free") || SessionManager.getInstance().isPurchased();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.background_list_new, container, false);
        recyclerView = view.findViewById(R.id.listAllBg);
        progressIndicator = view.findViewById(R.id.txtProgressIndicator);
        errorView = view.findViewById(R.id.errorView);
        emptyView = view.findViewById(R.id.emptyView);
        ((TextView) view.findViewById(R.id.labelError)).setText(String.format(getString(R.string.err_error_list), getString(R.string.app_name)));
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A tap on the error view runs the whole fetch again, including a guest login if there is
        // still no token.
        errorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fetchStickers();
            }
        });
        adapter = new BackgroundListAdapter(hostActivity, new GlideImageLoader(hostActivity.getApplicationContext()), stickerList);
        // The catalog-wide free flag is given to the adapter before any data arrives.
        adapter.setFreeMode(isFree);
        adapter.setItemClickListener(this);
        recyclerView.setAdapter(adapter);
        fetchStickers();
    }

    private void fetchStickers() {
        String token = SessionManager.getInstance().getSessionToken();
        // A null or empty token sends control to guestLogin, whose success calls this method
        // again, so the image request is only built once a token exists.
        if (token == null || token.length() == 0) {
            guestLogin();
            return;
        }
        CatalogRequest catalogRequest = new CatalogRequest();
        catalogRequest.setCatalogId(catalogId);
        // Only catalogId is set, and Gson's default settings leave the other null fields out of
        // the JSON.
        String request = new Gson().toJson(catalogRequest, CatalogRequest.class);
        // progressIndicator is null after onDestroyView, so a retry from a late callback skips it.
        if (progressIndicator != null) {
            progressIndicator.setVisibility(View.VISIBLE);
        }
        Map<String, String> headers = new HashMap<>();
        headers.put("Authorization", "Bearer " + token);
        GsonRequest<ImagesResponse> apiRequest = new GsonRequest<>(Request.Method.POST, API_IMAGES, request,
                ImagesResponse.class, headers, new Response.Listener<ImagesResponse>() {
            @Override
            public void onResponse(ImagesResponse response) {
                // The reply can come after the fragment is detached or its view is destroyed.
                // adapter is null after onDestroyView.
                if (!AppUtils.isContextAlive(hostActivity) || !isAdded() || adapter == null) return;
                // A reply without data or without a list still ends loading, and showState(false)
                // then shows the empty view if nothing is listed.
                if (response.getResponse() != null && response.getResponse().getImageList() != null) {
                    mergeStickers(response.getResponse().getImageList());
                    adapter.notifyDataSetChanged();
                }
                showState(false);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (!AppUtils.isContextAlive(hostActivity) || !isAdded()) return;
                if (error instanceof ApiError) {
                    ApiError apiError = (ApiError) error;
                    // A 401 carries a new token in its cause; a 400 asks for a guest login.
                    if (apiError.getCode() == 401) {
                        // If the 401 cause is null or empty, control falls through to the log and
                        // the error view, as it does for any other error.
                        String newToken = apiError.getErrCause();
                        if (newToken != null && !newToken.isEmpty()) {
                            SessionManager.getInstance().setSessionToken(newToken);
                            fetchStickers();
                            return;
                        }
                    } else if (apiError.getCode() == 400) {
                        guestLogin();
                        return;
                    }
                }
                Log.e(TAG, "getImagesByCatalogId: " + ErrorMessages.getErrorMessage(error, hostActivity));
                showState(true);
            }
        });
        // Caching is off so each open asks the server. The timeout comes from AppConfig, with
        // Volley's default retry count and backoff.
        apiRequest.setShouldCache(false);
        apiRequest.setRetryPolicy(new DefaultRetryPolicy(AppConfig.REQUEST_TIMEOUT,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Queued through RequestQueueManager on the application context, not the activity.
        RequestQueueManager.getInstance(hostActivity.getApplicationContext()).addToRequestQueue(apiRequest);
    }

    private void guestLogin() {
        // Posts an empty JSON object, with no extra headers.
        GsonRequest<GuestLoginResponse> loginRequest = new GsonRequest<>(Request.Method.POST, API_LOGIN, "{}",
                GuestLoginResponse.class, null, new Response.Listener<GuestLoginResponse>() {
            @Override
            public void onResponse(GuestLoginResponse response) {
                if (!AppUtils.isContextAlive(hostActivity) || !isAdded()) return;
                // The token is read only when the reply has a data object, and otherwise stays
                // null.
                String token = response.getResponse() == null ? null : response.getResponse().getSessionToken();
                // A non-empty token is stored and the image fetch runs again. Otherwise, or on a
                // network error, the error view shows if nothing is listed.
                if (token != null && token.length() > 0) {
                    SessionManager.getInstance().setSessionToken(token);
                    fetchStickers();
                } else {
                    showState(true);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (AppUtils.isContextAlive(hostActivity) && isAdded()) {
                    showState(true);
                }
            }
        });
        loginRequest.setShouldCache(false);
        RequestQueueManager.getInstance(hostActivity.getApplicationContext()).addToRequestQueue(loginRequest);
    }

    /**
     * Adds the stickers not yet listed; those unlocked one by one are marked free.
     */
    private void mergeStickers(ArrayList<BgImage> images) {
        for (BgImage image : images) {
            // The per-image unlock list overrides the server flag. For example, if the server
            // sends is_free 0 for id 42 and the stored ids contain "42", the flag becomes 1. The
            // id is compared as a string.
            image.setIsFree(isPurchasedImage(String.valueOf(image.getImgId())) ? 1 : image.getIsFree());
            boolean exists = false;
            for (BgImage old : stickerList) {
                // Duplicates are found by imgId. An old row with a null id never matches. Example:
                // with ids 5 and 6 listed, a reply of 6 and 7 adds only 7.
                if (old.getImgId() != null && old.getImgId().equals(image.getImgId())) {
                    exists = true;
                }
            }
            if (!exists) {
                stickerList.add(image);
            }
        }
    }

    private void showState(boolean failed) {
        // After onDestroyView the views are null and there is nothing to update.
        if (progressIndicator == null) return;
        progressIndicator.setVisibility(View.GONE);
        boolean empty = stickerList.isEmpty();
        // The error view shows only on failure with nothing listed, and the empty view only on
        // success with nothing listed. With rows already shown, both are hidden, even after a
        // failed retry.
        errorView.setVisibility(failed && empty ? View.VISIBLE : View.GONE);
        emptyView.setVisibility(!failed && empty ? View.VISIBLE : View.GONE);
    }

    private boolean isPurchasedImage(String imgId) {
        String[] ids = SessionManager.getInstance().getPurchasedImageIds();
        // Returns false when no ids are stored. Otherwise it needs an exact string match.
        return ids != null && Arrays.asList(ids).contains(imgId);
    }

    private StickerOptFragment getOptFragment() {
        // The parent is tried first, for when this page sits inside StickerOptFragment. Next the
        // activity's fragment manager is searched under the class-name tag, and null comes back if
        // neither is found.
        Fragment parent = getParentFragment();
        if (parent instanceof StickerOptFragment) {
            return (StickerOptFragment) parent;
        }
        if (getActivity() != null) {
            Fragment frg = getActivity().getSupportFragmentManager().findFragmentByTag(StickerOptFragment.class.getName());
            if (frg instanceof StickerOptFragment) {
                return (StickerOptFragment) frg;
            }
        }
        return null;
    }

    @Override
    public void onItemClick(int imgId, String path) {
        selectedImagePath = path;
        selectedImgId = String.valueOf(imgId);
        // A sticker is unlocked if the whole catalog is free or purchased, or if this one id was
        // unlocked alone.
        boolean unlocked = isFree || isPurchasedImage(selectedImgId);
        StickerOptFragment optFragment = getOptFragment();
        if (optFragment == null) {
            // With no StickerOptFragment, an unlocked sticker returns directly and a locked tap
            // does nothing.
            if (unlocked) dismissHiddenProgress();
        } else if (unlocked) {
            // The parent shows its interstitial to unpaid users, then hands back through
            // dismissHiddenProgress.
            optFragment.dismissHiddenProgress();
        } else {
            optFragment.showPurchaseDialog();
        }
    }

    /**
     * Returns the chosen sticker to the host's caller and closes the host.
     */
    public void dismissHiddenProgress() {
        // Needs a live host and a non-blank path. Before any tap the path is "", so nothing
        // happens.
        if (!AppUtils.isContextAlive(hostActivity) || selectedImagePath == null || selectedImagePath.trim().isEmpty()) {
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("img_path", selectedImagePath);
        intent.putExtra("orientation", orientation);
        // The result goes to whoever started the host activity, and finish closes the host.
        hostActivity.setResult(Activity.RESULT_OK, intent);
        hostActivity.finish();
    }

    /**
     * The rewarded video was watched: the chosen sticker is unlocked for good and returned.
     */
    public void applyRewardedSticker() {
        // Needs a prior tap. The stored id makes isPurchasedImage true for it from now on, both on
        // later taps and in later merges.
        if (selectedImgId.isEmpty()) return;
        SessionManager.getInstance().addPurchasedImage(selectedImgId);
        dismissHiddenProgress();
    }

    /**
     * Opens the purchase screen, telling it which kind of sticker (1 graphics, 2 shapes, 3 text
     * art) led there.
     */
    public void purchaseItem(int logoStickerType) {
        if (!AppUtils.isContextAlive(hostActivity)) return;
        String[] kinds = {"sticker", "graphics", "shapes", "text_art"};
        Intent intent = new Intent(hostActivity, BaseFragmentActivity.class);
        Bundle bundle = new Bundle();
        // Type 1 maps to graphics, 2 to shapes and 3 to text_art. Type 0, negatives and anything
        // from 4 up fall back to "sticker", so 5 becomes "sticker".
        bundle.putString("come_from", logoStickerType > 0 && logoStickerType < kinds.length ? kinds[logoStickerType] : kinds[0]);
        intent.putExtra("bundle", bundle);
        intent.putExtra("EXTRA_FRAGMENT_SIGNUP", 4);
        startActivity(intent);
    }

    /**
     * These ItemClickListener callbacks are left empty. Only onItemClick(int, String) acts here.
     */
    @Override
    public void onItemClick(int position) {
    }

    @Override
    public void onItemClick(int position, Object obj) {
    }

    @Override
    public void onItemClick(View view, int position) {
    }

    @Override
    public void onItemChecked(int position, Boolean isChecked) {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (recyclerView != null) {
            // The adapter is detached before the references are dropped. Late network callbacks
            // then find adapter and progressIndicator null and skip view work.
            recyclerView.setAdapter(null);
        }
        adapter = null;
        recyclerView = null;
        progressIndicator = null;
        errorView = null;
        emptyView = null;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // After detach the request callbacks test hostActivity through AppUtils.isContextAlive
        // before using it.
        hostActivity = null;
        listener = null;
    }
}
