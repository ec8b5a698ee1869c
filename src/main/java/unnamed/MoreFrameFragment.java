/*
 * Lists the images of one catalog in a grid, lets the user pick one, and downloads the chosen
 * image to local storage before passing its path on. loadFrames posts the catalog id with the
 * session token through Volley, logging in as a guest first when there is no token. Replies are
 * merged into frameList, the list the adapter was built with, and the error and empty views follow
 * its size. A tap is locked out for 500 ms, then either downloads the frame at once when the
 * catalog or item is free, or asks the parent fragment for a purchase dialog. onItemClick sets
 * selectedFrame and selectedFrameId, which downloadFrame and onFrameUnlocked read later, so it
 * must run before either of them.
 */
package unnamed;

import android.app.Activity;
import android.app.ProgressDialog;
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

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.digitalmarketing.slideshowmakes.R;
import com.downloader.Error;
import unnamed.OnCancelListener;
import unnamed.OnDownloadListener;
import unnamed.OnPauseListener;
import unnamed.OnProgressListener;
import com.downloader.OnStartOrResumeListener;
import com.downloader.PRDownloader;
import com.downloader.Progress;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.ui.activity.BaseFragmentActivity;
import com.ui.videoeditor.activity.FrameActivityPortrait;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Receives item taps from MoreFrameAdapter through ItemClickListener; only the (int, Object)
 * overload does any work.
 */
public class MoreFrameFragment extends DefaultFragment implements ItemClickListener {

    private static final String TAG = "MoreFrameFragment_NEW";
    /**
     * Catalog whose images are requested. It is 0 when the fragment has no arguments, and
     * canUseFrame looks it up in freeImageIds.
     */
    private int catalogId;
    private TextView progressIndicator;
    private RelativeLayout errorView;
    private RelativeLayout emptyView;
    private ProgressBar errorProgressBar;
    private CatalogOptions callback;
    private RecyclerView recyclerView;
    /**
     * Set in onAttach from the inherited activity field. The Volley callbacks, the result intent
     * and the sign-up intent use it as their context.
     */
    private Activity activity10;

    private MoreFrameAdapter adapter;
    private DatabaseUtils localDataStore;
    private ProgressDialog downloadDialog;

    /**
     * Stays empty until a download completes, and returnSelectedFrame does nothing while it is
     * blank.
     */
    String selectedImagePath = "";
    /**
     * Item last accepted by onItemClick; downloadFrame reads its compressed image URL.
     */
    BgImage selectedFrame;

    private PurchaseDao freeFrameStore;
    /**
     * Catalog ids read from freeFrameStore in onViewCreated. It stays null when there were no
     * arguments, because freeFrameStore is then never created.
     */
    ArrayList<Integer> freeImageIds;

    private StorageHelper storageHelper;

    /**
     * Passed to the adapter's constructor and appended to only by addNewFrames. Its size decides
     * which of the error and empty views is shown.
     */
    private ArrayList<BgImage> frameList = new ArrayList<>();


    int pageNumber = 1;
    /**
     * Starts from the "is_free" argument. onResume can only turn it from false to true, because
     * canUseFrame returns true whenever it is already true.
     */
    boolean isFree = false;

    private int downloadId = 0;
    /**
     * Holds the adapter position of the last tap as text; isFreeImage and onFrameUnlocked compare
     * it with image ids.
     */
    String selectedFrameId = "";
    private Handler handler;
    private Runnable clickResetTask;
    /**
     * True for 500 ms after an accepted tap; while it is set, onItemClick returns at once.
     */
    private boolean clickInProgress;


    public void setCallback(CatalogOptions catalogOpetionCallback) {
        this.callback = catalogOpetionCallback;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Copies the inherited activity reference so the callbacks can test it with
        // AppUtils.isContextAlive.
        activity10 = activity;
    }

    /**
     * <p>
     * method is called when the fragment is first created. Get the catalog id using
     * fragment argument.
     *
     * @param savedInstanceState saved instance bundle
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built here because downloadFrame later needs its storage directory and file-exists
        // check.
        this.storageHelper = new StorageHelper(activity);
        SlideShowUtility.init(activity);
        Bundle args = getArguments();
        // Without arguments, catalogId stays 0, isFree stays false, and freeFrameStore and
        // localDataStore stay null.
        if (args != null) {
            catalogId = args.getInt("catalog_id");
            this.freeFrameStore = new PurchaseDao(activity10);
            isFree = args.getBoolean("is_free");
            localDataStore = new DatabaseUtils(activity10);
        }
        // Created without a looper argument, so it posts to the thread running onCreate, which is
        // the main thread for fragment callbacks.
        this.handler = new Handler();
        // Clears the tap lock when onItemClick posts it with a 500 ms delay.
        this.clickResetTask = new Runnable() {
            @Override
            public void run() {
                clickInProgress = false;
            }
        };
    }


    /**
     * <p>Called to have the fragment instantiate its user interface view.
     *
     * @param inflater           layout inflater
     * @param container          container viewgroup
     * @param savedInstanceState Bundle object
     * @return current view
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        // Passing false leaves attaching the view to the fragment manager.
        View rootView = inflater.inflate(R.layout.more_frame_list, container, false);
        this.recyclerView = rootView.findViewById(R.id.listAllBg);
        this.progressIndicator = rootView.findViewById(R.id.txtProgressIndicator);

        this.errorView = rootView.findViewById(R.id.errorView);
        this.emptyView = rootView.findViewById(R.id.emptyView);
        this.errorProgressBar = rootView.findViewById(R.id.errorProgressBar);

        TextView errorMessageView = rootView.findViewById(R.id.labelError);
        // Fills the app name into the formatted error text.
        errorMessageView.setText(String.format(getString(R.string.err_error_list), getString(R.string.app_name)));
        return rootView;
    }

    /**
     * <p>
     * Called immediately after onCreateView(LayoutInflater, ViewGroup, Bundle) has returned,
     * but before any saved state has been restored in to the view.
     *
     * @param view               view
     * @param savedInstanceState bundle object.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Guarded because freeFrameStore exists only when arguments were given.
        if (freeFrameStore != null) {
            freeImageIds = new ArrayList<>(freeFrameStore.getPurchasedCatalogIds());
        }
        // A tap on the error view shows its spinner and sends the request again. updateErrorView
        // hides the spinner once the reply arrives.
        this.errorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                errorProgressBar.setVisibility(View.VISIBLE);
                loadFrames();
            }
        });

        // The adapter is built with frameList itself, so addNewFrames only has to append to it and
        // report the inserted range.
        adapter = new MoreFrameAdapter(activity10, new GlideImageLoader(activity10), frameList);
        adapter.setProUser(isFree);
        adapter.setItemClickListener(this);
        recyclerView.setAdapter(adapter);
        // Starts the first request; the reply fills the list and sets which views are visible.
        loadFrames();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Only delegates to the superclass.
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Checks again on each resume, so an unlock gained while this fragment was in the
        // background shows without reloading.
        boolean canUse = canUseFrame(catalogId, isFree);
        if (canUse != isFree) {
            isFree = canUse;
            Bundle args = getArguments();
            if (args != null) {
                // Writes the new flag back to the arguments, so onCreate reads it if the fragment
                // is created again.
                args.putBoolean("is_free", isFree);
            }

            if (adapter != null) {
                adapter.setProUser(isFree);
                // A full refresh is used because the flag can change how every item is drawn.
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Returns true when the catalog is free or a user is logged in. Otherwise it returns whether
     * catId is in freeImageIds, and false when that list is null or empty. Example: not free,
     * logged out, freeImageIds [3, 7], catId 7 gives true.
     */
    private boolean canUseFrame(int catId, boolean isCurrFree) {
        if (isCurrFree || (SessionManager.getInstance().isLoggedIn())) {
            return true;
        } else if (freeImageIds != null && freeImageIds.size() > 0) {
            return freeImageIds.contains(catId);
        }
        return false;
    }

    /**
     * Matches imageId as a string against the frame ids stored in the session. Example: stored
     * {"12", "40"} and imageId "40" give true; a null or empty array gives false.
     */
    private boolean isFreeImage(String imageId) {
        String[] freeImages = SessionManager.getInstance().getStoredFrameIds();
        if (freeImages != null && freeImages.length > 0) {
            List<String> freeImageList = new ArrayList<>();
            Collections.addAll(freeImageList, freeImages);
            if (freeImageList.size() > 0) {
                return freeImageList.contains(imageId);
            }
        }
        return false;
    }

    /**
     * Plays the grid layout animation on the frame list.
     */
    private void playLayoutAnimation() {
        // Loads the from-bottom grid animation and schedules it for the next layout pass, after
        // items have been inserted.
        LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(recyclerView.getContext(),
                R.anim.grid_layout_animation_from_bottom);

        recyclerView.setLayoutAnimation(controller);
        recyclerView.scheduleLayoutAnimation();
    }

    /**
     * Requests the images of the catalog, logging in as guest first when there is no session token.
     */
    private void loadFrames() {
        // A null or empty token starts a guest login instead. That login calls loadFrames again
        // once it has stored a token.
        String sessionValue = SessionManager.getInstance().getSessionToken();
        if (sessionValue == null || sessionValue.length() == 0) {
            loginAsGuest();
            return;
        }
        CatalogRequest catalogRequest = new CatalogRequest();
        catalogRequest.setCatalogId(catalogId);
        Gson gson = new Gson();
        // The JSON request body holds only the catalog id.
        String data = gson.toJson(catalogRequest, CatalogRequest.class);
        Map<String, String> header = new HashMap<>();
        // Sent as a bearer token; a 401 reply can replace it in the error listener.
        header.put("Authorization", "Bearer " + sessionValue);
        showProgressIndicator();
        GsonRequest<ImagesResponse> imageRequest = new GsonRequest<>(Request.Method.POST, "https://api.frames.example/api/public/api/getImagesByCatalogId", data, ImagesResponse.class, header,
                new Response.Listener<ImagesResponse>() {
                    @Override
                    public void onResponse(ImagesResponse responseObject) {
                        handleImagesResponse(responseObject);
                    }

                    /**
                     * <p> This method will handle the response into UI
                     *
                     * @param responseObject response object.
                     */
                    private void handleImagesResponse(ImagesResponse responseObject) {
                        // The indicator is hidden before the alive check, so it is cleared even if
                        // the screen is closing.
                        hideProgressIndicator();
                        // Leaves the views untouched once the activity is gone or the fragment is
                        // detached.
                        if (!AppUtils.isContextAlive(activity10) || !MoreFrameFragment.this.isAdded()) {
                            return;
                        }
                        if (responseObject.getResponse() != null && responseObject.getResponse().getImageList() != null && (responseObject.getResponse().getImageList().size() > 0)) {
                            // The count is read before frameList grows. Example: 10 items listed
                            // and a reply of 6 with 2 already present notifies an insert of 4 at
                            // position 10.
                            int insertStart = adapter.getItemCount();
                            int addedCount = addNewFrames(responseObject.getResponse().getImageList());
                            if (addedCount > 0) {
                                adapter.notifyItemRangeInserted(insertStart, addedCount);
                                playLayoutAnimation();
                            }
                        }

                        // With items present, updateErrorView and showEmptyView together hide the
                        // error view, the empty view and the spinner. An empty list shows the
                        // empty view.
                        if (frameList.size() > 0) {
                            Log.i(TAG, "onResponse: if stickerImgList.size() > 0");
                            updateErrorView();
                            showEmptyView();

                        } else {
                            Log.e(TAG, "else Empty list");
                            if (frameList.size() == 0) {
                                showEmptyView();
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Returns before touching views after the fragment has left its activity.
                        if (!AppUtils.isContextAlive(activity10) || !MoreFrameFragment.this.isAdded()) {
                            return;
                        }
                        hideProgressIndicator();
                        if (error instanceof ApiError) {
                            ApiError apiError = (ApiError) error;
                            boolean showToast = true;
                            switch (apiError.getCode()) {
                                // A 401 may carry a replacement token in its cause; only a
                                // non-empty token is stored and the request sent again, with the
                                // error view hidden while that retry runs.
                                case 401:
                                    // store the token carried by the error and retry
                                    String authKey = apiError.getErrCause();
                                    if (authKey != null && !authKey.isEmpty()) {
                                        SessionManager.getInstance().setSessionToken(authKey);
                                        loadFrames();
                                        showToast = false;
                                    }
                                    break;
                                // A 400 starts a guest login, which calls loadFrames again on
                                // success. showToast stays true, so the error view is also
                                // updated.
                                case 400:
                                    loginAsGuest();
                                    break;
                            }
                            // showToast only decides whether updateErrorView runs. Codes other
                            // than 401 and 400 leave it true.
                            if (showToast) {
                                updateErrorView();
                            }
                        } else {
                            // Errors that are not ApiError go to ErrorMessages with the activity
                            // context before the error view is updated.
                            ErrorMessages.getErrorMessage(error, activity10);
                            updateErrorView();
                        }
                    }
                });

        // The request is queued only while the activity is alive and the fragment is added.
        if (AppUtils.isContextAlive(activity10) && this.isAdded()) {
            // Adds the endpoint name and request JSON as request parameters on the GsonRequest.
            imageRequest.addParam("api_name", "https://api.frames.example/api/public/api/getImagesByCatalogId");
            imageRequest.addParam("request_json", data);
            imageRequest.setShouldCache(true);
            // Volley's invalidate with fullExpire false soft-expires the cached entry. Such an
            // entry can be delivered and then refreshed from the network, so the listener may run
            // twice; addNewFrames skips ids already listed.
            RequestQueueManager.getInstance(activity10.getApplicationContext()).getRequestQueue().getCache().invalidate(imageRequest.getCacheKey(), false);
            // Allows one retry after the configured timeout, using Volley's default backoff
            // multiplier.
            imageRequest.setRetryPolicy(new DefaultRetryPolicy(AppConfig.REQUEST_TIMEOUT, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            RequestQueueManager.getInstance(activity10.getApplicationContext()).addToRequestQueue(imageRequest);
        }

    }

    private void loginAsGuest() {
        // Posts an empty JSON object with no extra headers, since no session token exists yet.
        GsonRequest<GuestLoginResponse> loginRequest = new GsonRequest<>(Request.Method.POST, "https://api.frames.example/api/public/api/doLoginForGuest", "{}", GuestLoginResponse.class, null,
                new Response.Listener<GuestLoginResponse>() {
                    @Override
                    public void onResponse(GuestLoginResponse responseObject) {
                        handleLoginResponse(responseObject);
                    }

                    private void handleLoginResponse(GuestLoginResponse guestObject) {
                        String token = guestObject.getResponse() != null ? guestObject.getResponse().getSessionToken() : null;
                        // Only a non-empty token is stored and followed by a new loadFrames. An
                        // empty or missing token ends the chain without changing any view.
                        if (MoreFrameFragment.this.isAdded() && token != null && token.length() > 0) {
                            SessionManager.getInstance().setSessionToken(guestObject.getResponse().getSessionToken());
                            loadFrames();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (!AppUtils.isContextAlive(activity10) || !MoreFrameFragment.this.isAdded()) {
                            return;
                        }
                        // A failed guest login shows the error view only while the list is empty.
                        // Tapping that view runs loadFrames, which tries the login again.
                        ErrorMessages.getErrorMessage(error, activity10);
                        updateErrorView();
                    }
                });
        if (AppUtils.isContextAlive(activity10) && this.isAdded()) {
            loginRequest.setShouldCache(false);
            loginRequest.setRetryPolicy(new DefaultRetryPolicy(AppConfig.REQUEST_TIMEOUT, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            RequestQueueManager.getInstance(activity10.getApplicationContext()).addToRequestQueue(loginRequest);
        }
    }

    /**
     * Marks free frames and appends the frames not yet in the list.
     *
     * @return number of frames added
     */
    private int addNewFrames(ArrayList<BgImage> newFrameList) {
        // Each incoming frame has its free flag set from isFreeImage, then is compared with a copy
        // of the list taken before the loop. Frames whose id is already in that copy are dropped.
        // The return value is the count appended, used for the insert range.
        int addedItemCount = 0;
        int imageId;
        boolean isFree;
        ArrayList<BgImage> uniqueList = new ArrayList<>();
        uniqueList.addAll(frameList);
        for (BgImage newSticker : newFrameList) {
            isFree = isFreeImage(String.valueOf(newSticker.getImgId()));
            // Set on every incoming frame, including those dropped as duplicates.
            newSticker.setIsFree(isFree ? 1 : 0);
            imageId = newSticker.getImgId();
            boolean exists = false;
            for (BgImage categoryPagerModel : uniqueList) {
                if (categoryPagerModel != null && categoryPagerModel.getImgId().intValue() == imageId) {
                    exists = true;
                }
            }
            if (!exists) {
                frameList.add(newSticker);
                addedItemCount++;
            }
        }
        return addedItemCount;
    }

    private void hideProgressIndicator() {
        progressIndicator.setVisibility(View.GONE);
    }

    /**
     * dismiss progress dialog
     */
    private void dismissDownloadDialog() {
        // Nulling the field after dismissing makes the next showProgress build a fresh dialog.
        if (downloadDialog != null) {
            downloadDialog.dismiss();
            downloadDialog = null;
        }
    }

    /**
     * @param message message shown in the progress dialog
     */
    private void showProgress(String message) {
        // Creates and shows the dialog when none exists, shows it again if hidden, and otherwise
        // only replaces the message.
        if (downloadDialog == null) {
            downloadDialog = new ProgressDialog(getContext());
            downloadDialog.setMessage(message);
            downloadDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            downloadDialog.setIndeterminate(true);
            // The dialog cannot be cancelled by the user; it closes through dismissDownloadDialog or
            // the lifecycle callbacks.
            downloadDialog.setCancelable(false);
            downloadDialog.show();
        } else if (!downloadDialog.isShowing()) {
            downloadDialog.setMessage(message);
            downloadDialog.show();
        } else {
            downloadDialog.setMessage(message);
        }
    }

    private void showProgressIndicator() {
        progressIndicator.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the error view when the frame list is empty.
     */
    private void updateErrorView() {
        // The error view appears only when nothing is listed. Once items exist, all three views
        // are hidden, so a failed refresh leaves the grid in view.
        if ((frameList == null) || (frameList.size() == 0)) { // if list is empty

            this.errorView.setVisibility(View.VISIBLE);
            this.errorProgressBar.setVisibility(View.GONE);
            this.emptyView.setVisibility(View.GONE);
        } else { // if list is not empty
            this.errorView.setVisibility(View.GONE);
            this.emptyView.setVisibility(View.GONE);
            this.errorProgressBar.setVisibility(View.GONE);
        }
    }

    /**
     * <p> This method will show the empty view
     */
    private void showEmptyView() {
        Log.i(TAG, "showEmptyView: stickerImgList.size() " + frameList.size());
        // An empty list shows the empty view and hides the error view; otherwise the empty view,
        // error view and spinner are all hidden.
        if (frameList == null || frameList.size() == 0) { // if loaded image list is empty
            Log.i(TAG, "showEmptyView: Empty list");
            this.emptyView.setVisibility(View.VISIBLE);
            this.errorView.setVisibility(View.GONE);
        } else {  // if data list is not empty
            Log.i(TAG, "showEmptyView: not Empty list");
            emptyView.setVisibility(View.GONE);
            this.errorView.setVisibility(View.GONE);
            this.errorProgressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Ends the activity with RESULT_OK and the selected path under "img_path". It returns without
     * doing anything when the activity is gone or no path has been set.
     */
    public void returnSelectedFrame() {
        if (!AppUtils.isContextAlive(activity10)) {
            return;
        }
        if (selectedImagePath == null || selectedImagePath.trim().isEmpty()) {
            return;
        }
        Intent returnIntent = new Intent(activity10, FrameActivityPortrait.class);
        returnIntent.putExtra("img_path", selectedImagePath);
        activity10.setResult(Activity.RESULT_OK, returnIntent);
        activity10.finish();
    }


    /**
     * Finds MoreFrameOptFragment in the activity's fragment manager by a tag equal to its class
     * name, and asks it to show its item-click ad. It only logs when that fragment is not found.
     */
    private void switchToTab() {
        if (!AppUtils.isContextAlive(getActivity()) || !isAdded()) {
            Log.e(TAG, "cannot change tab its null...");
            return;
        }
        Fragment parent = getActivity().getSupportFragmentManager().findFragmentByTag(MoreFrameOptFragment.class.getName());
        if (parent != null && (parent instanceof MoreFrameOptFragment)) {
            MoreFrameOptFragment frameOptFragment = (MoreFrameOptFragment) parent;
            frameOptFragment.showItemClickAd();
        } else {
            Log.e(TAG, "cannot change tab its null...");
        }
    }

    @Override
    public void onItemClick(int position, Object object) {
        // Example: taps at 0 ms and 300 ms give one action; a tap at 600 ms is accepted again
        // after the reset task clears the flag at 500 ms.
        if (!clickInProgress) {
            clickInProgress = true;
            if (this.handler != null && this.clickResetTask != null) {
                this.handler.postDelayed(clickResetTask, 500);
            }
        } else {
            return;
        }
        selectedFrame = (BgImage) object;
        // The frame's image id is kept as text; isFreeImage below and onFrameUnlocked both read
        // this value.
        selectedFrameId = String.valueOf(position);
        // The whole catalog being free, or this id being among the session's free frames, allows
        // the download without a purchase.
        if (isFree || isFreeImage(selectedFrameId)) {
            downloadFrame(false);
        } else {
            // Otherwise the parent fragment is asked for the purchase dialog. A purchase later
            // reaches onFrameUnlocked, which downloads the same selectedFrame.
            MoreFrameOptFragment parent = (MoreFrameOptFragment) getParentFragment();
            if (parent != null && (parent instanceof MoreFrameOptFragment)) {
                MoreFrameOptFragment frameOptFragment = parent;
                frameOptFragment.showPurchaseDialog();
            }
        }
    }

    /**
     * Downloads the selected frame's compressed image into the app's frames folder unless it is
     * already there. It then stores the local file URI as the selected frame path. hideParent true
     * ends the activity with the result; false hands over to the parent fragment.
     */
    private void downloadFrame(final boolean hideParent) {
        final String fileUrl = selectedFrame.getCompressedImg();
        final String dirPath = storageHelper.getStorageDirectory() + "/MarketingVideoMaker/frames";
        if (fileUrl != null) {
            final String fileName = MediaFileUtils2.getFileName(fileUrl);
            // A file already on disk skips the download and goes straight to switchToTab, whatever
            // hideParent is.
            if (!storageHelper.isFileExists(dirPath + "/" + fileName)) {
                showProgress(getString(R.string.msg_frame_download_from_server));
                downloadId = PRDownloader.download(fileUrl, dirPath, fileName)
                        .build()
                        .setOnStartOrResumeListener(new OnStartOrResumeListener() {
                            @Override
                            public void onStartOrResume() {
                                Log.e(TAG, " PRDownloader onStartOrResume");
                            }
                        })
                        .setOnPauseListener(new OnPauseListener() {
                            @Override
                            public void onPause() {
                                Log.e(TAG, " PRDownloader onPause");
                            }
                        })
                        .setOnCancelListener(new OnCancelListener() {
                            @Override
                            public void onCancel() {
                                Log.e(TAG, " PRDownloader onCancel");
                            }
                        })
                        .setOnProgressListener(new OnProgressListener() {
                            @Override
                            public void onProgress(Progress progress) {
                                // Converts bytes to a whole percent. Example: 512 of 2048 bytes
                                // gives 25.
                                int prog = (int) ((progress.currentBytes * 100) / progress.totalBytes);
                                updateDownloadProgress(prog);
                            }
                        })
                        .start(new OnDownloadListener() {
                            @Override
                            public void onDownloadComplete() {
                                // The local file is turned into a file URI and kept as the
                                // selected frame path for the slideshow.
                                String path = MediaFileUtils2.toFileUri(dirPath + "/" + fileName);
                                // selectedImagePath receives the remote URL, not the local path;
                                // returnSelectedFrame returns it as the "img_path" extra.
                                selectedImagePath = fileUrl;
                                SlideShowUtility.getInstance().setSelectedFramePath(path);
                                dismissDownloadDialog();
                                // hideParent comes from onFrameUnlocked's byAd; a plain tap passes
                                // false.
                                if (!hideParent) {
                                    switchToTab();
                                } else {
                                    returnSelectedFrame();
                                }
                            }

                            // The dialog is always closed. A snackbar appears only for connection
                            // or server errors; other failures are only logged.
                            @Override
                            public void onError(Error error) {
                                dismissDownloadDialog();
                                Log.e(TAG, " PRDownloader onError ");
                                if (error.isConnectionError()) {
                                    Log.e(TAG, "No internet connection");
                                    showSnackbar("No internet connection");
                                } else if (error.isServerError()) {
                                    Log.e(TAG, "We are unable to connect with server. Please try again !");
                                    showSnackbar("We are unable to connect with server. Please try again !");
                                }
                            }
                        });
            } else {
                String path = MediaFileUtils2.toFileUri(dirPath + "/" + fileName);
                SlideShowUtility.getInstance().setSelectedFramePath(path);
                switchToTab();
            }
        }
    }

    /**
     * Anchored to the grid, so nothing is shown once onDestroyView has released it or the activity
     * is gone.
     */
    private void showSnackbar(String msg) {
        if (recyclerView == null) {
            return;
        }
        if (!AppUtils.isContextAlive(activity10)) {
            return;
        }
        Snackbar snackbar = Snackbar.make(recyclerView, msg, Snackbar.LENGTH_SHORT);

        snackbar.show();
    }

    /**
     * Opens BaseFragmentActivity with a sign-up fragment extra and "background" as its origin.
     */
    public void openSignUpScreen() {
        // show sign up screen
        Intent i = new Intent(activity10, BaseFragmentActivity.class);
        i.putExtra("EXTRA_FRAGMENT_SIGNUP", 4);
        i.putExtra("come_from", "background");
        startActivity(i);
    }

    /**
     * Left empty; taps arrive through onItemClick(int, Object).
     */
    @Override
    public void onItemClick(View view, int position) {

    }

    @Override
    public void onItemClick(int position) {

    }

    @Override
    public void onItemClick(int position, String item) {

    }

    @Override
    public void onItemChecked(int position, Boolean object) {

    }

    /**
     * A value of 0 keeps the dialog indeterminate, and any other value switches it to determinate.
     * Nothing changes unless the dialog is showing.
     */
    public void updateDownloadProgress(int prog) {
        if (downloadDialog != null && downloadDialog.isShowing()) {
            if (prog == 0) {
                downloadDialog.setIndeterminate(true);
            } else {
                downloadDialog.setIndeterminate(false);
            }
            downloadDialog.setProgress(prog);
        }
    }

    /**
     * Adds selectedFrameId to the session's free frames and marks the matching listed frame free.
     * It then downloads the selected frame, with byAd passed as hideParent. None of this runs
     * before the adapter exists.
     */
    public void onFrameUnlocked(boolean byAd) {
        String id = selectedFrameId;
        SessionManager.getInstance().addFreeFrame(id);
        if (adapter != null) {
            for (BgImage frame : frameList) {
                // Parses selectedFrameId as an integer and compares it with each frame's image id;
                // the first match is marked free.
                if (Integer.valueOf(selectedFrameId).equals(frame.getImgId())) {
                    frame.setIsFree(1);
                    break;
                }
            }
            downloadFrame(byAd);
            // The refresh redraws the item now marked free.
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroy() {
        // Dismisses a still-open download dialog so it does not outlive the fragment.
        super.onDestroy();
        if (this.downloadDialog != null) {
            downloadDialog.dismiss();
            downloadDialog = null;
        }
    }

    /**
     * Releases the list adapter and the dialog, and unlinks the handler. After this, onItemClick
     * no longer posts the reset.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        // Detaching the adapter lets the list release its view holders.
        if (adapter != null && recyclerView != null) {
            recyclerView.setAdapter(null);
            recyclerView = null;
        }

        if (this.downloadDialog != null) {
            downloadDialog.dismiss();
            downloadDialog = null;
        }

        // Removes any pending reset and releases the handler and task.
        if (this.handler != null && this.clickResetTask != null) {
            handler.removeCallbacks(clickResetTask);
            handler = null;
            clickResetTask = null;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (this.downloadDialog != null) {
            downloadDialog.dismiss();
            downloadDialog = null;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the adapter from the view being destroyed; onViewCreated builds a new adapter
        // if the view is created again.
        if (adapter != null && recyclerView != null) {
            recyclerView.setAdapter(null);
            recyclerView = null;
        }
        // Removing the pending reset keeps clickResetTask from running after the view is gone;
        // the tap flag is cleared so a recreated view accepts taps.
        if (this.handler != null && this.clickResetTask != null) {
            handler.removeCallbacks(clickResetTask);
        }
        clickInProgress = false;
    }


}
