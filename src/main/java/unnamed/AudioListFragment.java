/*
 * Shows one audio catalog as a paged list fetched from a remote API, marks the items already
 * stored in the local audio database, and lets the user preview a stored item or download a new
 * one. Setup runs through onCreate (arguments, DAO, ad handler) and onViewCreated, which builds
 * the adapter and calls refreshView, which clears the list and asks loadPage for page 1. loadPage
 * posts a JSON request with the session token; the reply passes through filterUniqueItems, is
 * appended to responseArrayList (the list handed to the adapter), and the adapter is given the
 * next page number and told whether more exist. When the adapter asks for another page, onLoadMore
 * appends a null footer entry that hidePageLoadView takes off again when a reply or an error
 * arrives. Downloads go through PRDownloader into the secondary path with a progress dialog, and a
 * finished download is written to the DAO through the shared music object.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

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
import com.downloader.Status;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements LoadMoreListener so the adapter can call onLoadMore on this fragment directly; the
 * registration happens at the end of setupAdapter.
 */
public class AudioListFragment extends BaseFragment implements LoadMoreListener {
    private AlertDialog dialog;
    /**
     * Id of the latest PRDownloader request, 0 until the first download starts;
     * downloadSelectedFile reads it to allow one download at a time, and the dialog's Cancel
     * button reads it to stop that request.
     */
    private int downloadId;
    /**
     * Assigned by showDownloadingDialog each time the dialog is built and null before that;
     * updateDownloadProgress does nothing while either view is null.
     */
    private ProgressBar exportProgressBar;
    private TextView exportProgressText;
    private AudioDao audioDAO;
    /**
     * One entity object reused for every download: toMusicEntity overwrites its fields, and a
     * completed download passes it to audioDAO and writes the returned row id back into it.
     */
    private MusicItem2 music;
    private AdvertiseHandler advertiseHandler;
    private FrameLayout frameLayout;
    private ImageView btnBottomTop;

    private View layoutEmptyView;
    private View layoutErrorView;

    private int selectOpt;

    private int categoryId;
    private String categoryName;

    private RecyclerView recyclerCategoryView;
    private SwipeRefreshLayout swipeRefresh;
    private ArrayList<Object> adsList = null;

    // Adapter For Download Recycler View
    MusicListAdapter categoryMusicListAdapter;
    /**
     * Rows shown by the list, in order, passed to the adapter; each change here is followed by a
     * matching notify call. During a page load its last entry can be a null placeholder for the
     * loading footer.
     */
    private ArrayList<MusicItem> responseArrayList = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The entity, the DAO and the ad handler are created only while the activity is alive, so
        // they can stay null; onCreateView checks advertiseHandler for that case.
        if(AppUtils.isContextAlive(baseActivity)) {
            music = new MusicItem2();
            audioDAO = new AudioDao(baseActivity);
            advertiseHandler = new AdvertiseHandler(baseActivity);
        }

        Bundle bundle = this.getArguments();
        if (bundle != null) {
            // The category id becomes the catalog id of every page request, and the category name
            // sets the toolbar title and is part of every download file name.
            selectOpt = bundle.getInt("audio_opt");
            categoryId = bundle.getInt("CATEGORY_ID_PASS");
            categoryName = bundle.getString("CATEGORY_NAME_PASS");

            Log.i("AudioListFragment", "onCreate(): ID:" + categoryId + " NAME: " + categoryName);
            setToolbarTitle(categoryName);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_download_musiclist_category, container, false);
        layoutEmptyView = view.findViewById(R.id.layoutEmptyViewCategory);
        layoutErrorView = view.findViewById(R.id.layoutErrorView);
        swipeRefresh = view.findViewById(R.id.swipeRefresh);
        btnBottomTop = view.findViewById(R.id.btnBottomTop);
        recyclerCategoryView = view.findViewById(R.id.recyclerCategoryMusicList);
        frameLayout=view.findViewById(R.id.bannerAdView);

        // Loads the banner into the bannerAdView frame each time the view is created.
        if (advertiseHandler != null){
            Log.i("AudioListFragment", "onViewCreated: advertiseHandler ");
            advertiseHandler.loadBannerAd(frameLayout, baseActivity, getString(R.string.banner_ad1), true, false, null);
        }

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if(AppUtils.isContextAlive(baseActivity)) {
            swipeRefresh.setColorSchemeColors(
                    ContextCompat.getColor(baseActivity, R.color.colorStart),
                    ContextCompat.getColor(baseActivity, R.color.colorAccent),
                    ContextCompat.getColor(baseActivity, R.color.colorEnd));
        }
        // Pull-to-refresh is enabled only while SessionManager reports a login; this is read once,
        // when the view is created.
        swipeRefresh.setEnabled(SessionManager.getInstance().isLoggedIn());
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshView();
            }
        });

        // Tapping the error view retries from page 1 by the same path as a pull-to-refresh.
        layoutErrorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("AudioListFragment", "[onClick] ");
                refreshView();
            }
        });
        hideErrorView();

        // The adapter must exist before refreshView runs, because loadPage calls setHasMore on it
        // before sending the request.
        setupAdapter();
        refreshView();
    }

    /**
     * Clears the rows, creates the adapter on responseArrayList with a vertical layout, and
     * registers the item, page-append and load-more callbacks; it runs once per created view.
     */
    private void setupAdapter() {
        responseArrayList.clear();
        LinearLayoutManager llm = new LinearLayoutManager(baseActivity, LinearLayoutManager.VERTICAL, false);
        recyclerCategoryView.setLayoutManager(llm);

        categoryMusicListAdapter = new MusicListAdapter(baseActivity, recyclerCategoryView, responseArrayList, categoryName);
        recyclerCategoryView.setAdapter(categoryMusicListAdapter);

        categoryMusicListAdapter.setMusicClickListener(new ActionCallback() {
            // Debounce flag shared by both click callbacks: a tap clears it and a posted runnable
            // sets it back 500 ms later, so a second tap within that time on either action is
            // ignored.
            boolean clickEnabled = true;
            @Override
            public void onDownloadEvent(int position, String audioUri, String title,boolean isDownloaded,String duration) {
                if (clickEnabled) {
                    Log.i("AudioListFragment", "[onItemClick] bottomDialogPlayDownloadFragment "+clickEnabled);
                    clickEnabled = false;
                    Log.i("AudioListFragment", "Call Item Adapter");

                    Log.i("AudioListFragment", "ITEM CLICK IN DOWNLOADED FRAGMENT URl: " + audioUri + " TITLE: " + title + "TIME: " + TimeFormatUtils.formatDuration(duration));
                    AudioPreviewDialog previewDialog = new AudioPreviewDialog();
                    try {
                        if (AppUtils.isContextAlive(baseActivity)) {
                            // The preview dialog gets the item's URI, title, duration and
                            // downloaded state, with trimming turned on; it is shown only while
                            // the activity is alive.
                            Bundle args = new Bundle();
                            args.putString("FILE_URI", audioUri);
                            args.putString("FILE_TITLE", title);
                            args.putBoolean("FILE_IS_DOWNLOAD", isDownloaded);
                            args.putBoolean("TRIMMER_ENABLE", true);
                            args.putString("FILE_TIME", duration);
                            previewDialog.setArguments(args);
                            previewDialog.show(baseActivity.getSupportFragmentManager(), previewDialog.getTag());
                        } else {
                            Log.e("AudioListFragment", "not found() not open");
                        }

                    } catch (Exception e) {
                        Log.e("AudioListFragment", " Audio Picker Couldn't start editor (music)");
                    }
                }
                // Posted whether or not the tap was handled, so the flag is re-armed 500 ms after
                // every call.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        clickEnabled = true;
                    }
                }, 500);
            }

            @Override
            public void onActionObject(int position, Object object) {
                if(clickEnabled) {
                    Log.i("AudioListFragment", "[onItemClick]startAudioEditor "+clickEnabled);
                    clickEnabled = false;
                    // The adapter passes the tapped row's MusicItem as a plain Object.
                    MusicItem musicItem = (MusicItem) object;
                // A stored item rebuilds its local path from the same file name used when it was
                // downloaded; items missing a title, duration or file URL, or with no category
                // name, are skipped. logAudioEditorStart only logs, so nothing opens here.
                if (musicItem.isDownloaded()) {
                    Log.i("AudioListFragment", "is Downloaded already");
                    if ((musicItem.getTitle() != null) && (musicItem.getDuration() != null) && (musicItem.getAudioFile() != null) && (categoryName != null)) {
                        Log.i("AudioListFragment", "onItemClick : TITLE: " + musicItem.getTitle() + " TIME: " + musicItem.getDuration() + "URl: " + musicItem.getAudioFile());
                        String path = AppConstants.getSecondaryPath();
                        Log.i("AudioListFragment", "onItemClick: path "+path);
                        String filename = buildDownloadFileName(musicItem.getAudioFile(), musicItem.getTitle(), categoryName);
                        String audioPath = MediaFileUtils2.getFilePath(path + File.separator + filename);
                        logAudioEditorStart(audioPath, musicItem.getTitle(), musicItem.getDuration());

                    }
                } else { //start downloading
                    // Items not yet stored start a download; the position is kept so that row can
                    // be redrawn when the download completes.
                    downloadSelectedFile(musicItem, position);
                    Log.i("AudioListFragment", "ITEM CLICk:" + position + " ITEm URl: " + musicItem.getAudioFile());

                }
                }
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        clickEnabled = true;
                    }
                }, 500);

            }

            @Override
            public void onActionResult(int position, Boolean isFavourite) {

            }
        });


        categoryMusicListAdapter.setPageAppendListener(new ValueCallback() {
            @Override
            public void onIndexChanged(int index) {
                Log.i("AudioListFragment", "onPageAppendClick : " + index);
                // Posted to the RecyclerView's queue so the list change runs after the current
                // event instead of inside it.
                recyclerCategoryView.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Log.i("AudioListFragment", "List Size : " + responseArrayList.size());
                            // Drops the current last row before onLoadMore appends the null
                            // footer; on an empty list the remove throws, and the catch then skips
                            // the onLoadMore call as well.
                            responseArrayList.remove(responseArrayList.size() - 1);
                            categoryMusicListAdapter.notifyItemRemoved(responseArrayList.size());
                            //add loading progress view
                            onLoadMore(index, true);

                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    }
                });
            }

            @Override
            public void onVisibilityChanged(boolean flag) {
                Log.e("AudioListFragment", "showBottomToTop isShow : " + flag);
            }
        });
        categoryMusicListAdapter.setLoadMoreListener(this);

    }

    /**
     * Writes the duration to the log and opens no screen.
     */
    private void logAudioEditorStart(String url, String title, String time) {

        Log.i("AudioListFragment", "[startAudioEditor] Duration: "+time);

    }

    @Override
    public void onLoadMore(int page, Boolean isLoading) {
        // The footer is added through post, so it lands after the synchronous loadPage call below
        // has already run its removePageIndicator.
        recyclerCategoryView.post(new Runnable() {
            @Override
            public void run() {
                // A null entry is the loading-footer placeholder. hidePageLoadView removes it
                // when a response or error arrives.
                try {
                    //add loading progress view
                    responseArrayList.add(null);
                    categoryMusicListAdapter.notifyItemInserted(responseArrayList.size() - 1);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        });
        // With isLoading false, no request is sent and a second posted runnable takes off the last
        // row; posts run in order, so that row is the null footer just added.
        if (isLoading) {
            //load more data
            Log.e("AudioListFragment", "Load More -> ");
            loadPage(page, false);
        } else {
            Log.i("AudioListFragment", "Do nothing");
            recyclerCategoryView.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        //remove loading progress view
                        responseArrayList.remove(responseArrayList.size() - 1);
                        categoryMusicListAdapter.notifyItemRemoved(responseArrayList.size());
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Empties the list and reloads from page 1 with the refresh spinner shown; the first load,
     * pull-to-refresh and the error view all come through here.
     */
    private void refreshView() {
        responseArrayList.clear();
        if (categoryMusicListAdapter != null) categoryMusicListAdapter.notifyDataSetChanged();
        Log.i("AudioListFragment", "[refreshView] ");
        loadPage(1, true);
    }


    // Load More Page Item ID wise Music List
    private void loadPage(final Integer page, final Boolean isRefreshing) {
        // Removes a leftover row whose image id is -11 at the last or second-to-last position
        // before the new page is requested.
        removePageIndicator();
        final String token = SessionManager.getInstance().getSessionToken();
        Log.i("AudioListFragment", "[getAllCategory]  token: ***");

        // Without a stored token no request is made; the toast appears only while the fragment is
        // attached.
        if (token == null || token.length() == 0) {
            if (AppUtils.isContextAlive(baseActivity) && isAdded()) {
                Toast.makeText(baseActivity, "Session Expired", Toast.LENGTH_LONG).show();
            }
            return;
        }

        AudioRequest request = new AudioRequest();
        request.setPage(page);
        request.setCatalogId(categoryId);
        // Each page asks for 10 items.
        request.setItemCount(10);
        String jsonString = new Gson().toJson(request, AudioRequest.class);
        // The spinner shows for a refresh or for the first page into an empty list; later pages
        // use the null footer instead.
        if ((isRefreshing || (page == 1 && responseArrayList.size() == 0))) showRefreshing();
        // Turned off while the request is in flight; the reply turns it back on only when the
        // server reports a next page, and an error leaves it off.
        categoryMusicListAdapter.setHasMore(false);

        //Call api
        Log.i("AudioListFragment", "TOKEN: ***");
        Map<String, String> headers = new HashMap<>();
        // The session token travels as a bearer Authorization header; the JSON body holds the
        // page, catalog id and item count.
        headers.put("Authorization", "Bearer " + token);
        Log.i("AudioListFragment", "API_TO_CALL: https://api.audio-catalog.example/api/public/api/getAudioByCatalogId\tRequest: \n" + jsonString);
        final GsonRequest apiRequest = new GsonRequest<>(Request.Method.POST, "https://api.audio-catalog.example/api/public/api/getAudioByCatalogId", jsonString, MusicResponse.class, headers, new Response.Listener<MusicResponse>() {
            @Override
            public void onResponse(MusicResponse response) {
                // The footer, spinner, -11 row and error view are cleared before the attach check,
                // so they go away even when the reply is then dropped.
                hidePageLoadView();
                removePageIndicator();
                hideErrorView();
                //if the activity is gone or the fragment is detached do nothing.
                if (baseActivity == null || !isAdded()) {
                    Log.e("AudioListFragment", "Activity Getting Null. ");
                    return;
                }
                // A reply is used only when the response, its inner object and its next-page flag
                // are all non-null; otherwise the list and the empty view stay as they are.
                if (null != response && null != response.getResponse() && null != response.getResponse().getIsNextPage()) {
                    if (response.getResponse().getMusicArrayList().size() > 0) {
                        categoryMusicListAdapter.finishLoading();

                        // Marks stored items and, for later pages, drops items already listed; see
                        // filterUniqueItems.
                        ArrayList<MusicItem> uniqueList = new ArrayList<>(filterUniqueItems(response.getResponse().getMusicArrayList()));
                        Log.i("AudioListFragment", "uniqueList()" + uniqueList);
                        if (page == 1) {
                                if (uniqueList.size() > 0) {
                                    Log.i("AudioListFragment", "First Page Load : " + uniqueList.size());
                                    responseArrayList.addAll(uniqueList);
                                    // The range starts at the old size: with 10 rows and 8 new
                                    // unique items the list grows to 18, and rows 10 to 17 are
                                    // announced.
                                    categoryMusicListAdapter.notifyItemRangeInserted(responseArrayList.size() - uniqueList.size(), uniqueList.size());
                                } else {
                                    Log.i("AudioListFragment", "Offline Page Load. ");
                                }
                        } else {
                            responseArrayList.addAll(uniqueList);
                            categoryMusicListAdapter.notifyItemRangeInserted(responseArrayList.size() - uniqueList.size(), uniqueList.size());
                        }
                    }
                    //has more page
                    if (response.getResponse().getIsNextPage()) {
                        Log.i("AudioListFragment", "Has more data");
                        // Gives the adapter the next page number and allows loading more again.
                        categoryMusicListAdapter.setPage(page + 1);
                        categoryMusicListAdapter.setHasMore(true);
                    } else {
                        categoryMusicListAdapter.setHasMore(false);
                    }
                    // Runs only after a usable reply; errors use the error view instead.
                    showEmptyViewIfEmpty();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Errors that arrive after the activity is gone or the fragment is detached are
                // ignored entirely.
                if (!AppUtils.isContextAlive(baseActivity) || !isAdded()) return;

                if (error instanceof ApiError) {
                    ApiError apiError = (ApiError) error;
                    boolean isShow = true;
                    Log.e("AudioListFragment", "Status Code: " + apiError.getCode());
                    switch (apiError.getCode()) {
                        case 400:
                            // A 400 status sets result code 66666 and finishes the host activity;
                            // the snackbar below still follows, because isShow stays true.
                            baseActivity.setResult(66666);
                            baseActivity.finish();
                            break;
                        case 401:
                            // A 401 carrying an error cause stores that cause as the new session
                            // token and repeats the same page request; no snackbar is shown for
                            // 401 in either branch.
                            String errCause = apiError.getErrCause();
                            if (errCause != null && !errCause.isEmpty()) {
                                SessionManager.getInstance().setSessionToken(errCause);
                                loadPage(page, isRefreshing);
                            } else {
                                hidePageLoadView();
                            }
                            isShow = false;
                            break;
                        default:
                            break;
                    }
                    if (isShow) {
                        //hide recyclerview's page loader
                        hidePageLoadView();
                        //show volley error
                        Log.e("AudioListFragment", "isShow() getAudioByCategory Response:" + apiError.getMessage());
                        // Snackbar with the server's message for any status other than 401.
                        Snackbar snackbar = Snackbar.make(recyclerCategoryView, error.getMessage(), Snackbar.LENGTH_LONG);
                        snackbar.show();
                    }
                } else {
                    //hide recyclerview's page loader
                    removePageIndicator();
                    hidePageLoadView();
                    // Other Volley errors are turned into a message by ErrorMessages.
                    String errMsg = ErrorMessages.getErrorMessage(error, baseActivity);
                    Log.e("AudioListFragment", "hidePageLoadView() getAudioByCategory Response:" + errMsg);
                    Snackbar snackbar = Snackbar.make(recyclerCategoryView, errMsg, Snackbar.LENGTH_LONG);
                    snackbar.show();
                }
                Log.i("AudioListFragment", " responseArrayList.size() " + responseArrayList.size());
                // The error view appears only when no rows remain, so a failed later page keeps
                // the rows already shown.
                showErrorViewIfEmpty();
            }
        });
        apiRequest.addParam("AUDIO_PICKER", "https://api.audio-catalog.example/api/public/api/getAudioByCatalogId");
        apiRequest.addParam("REQUEST_JSON", jsonString);
        apiRequest.setShouldCache(true);
        // Caching stays on, but the stored entry for this cache key is marked for refresh with
        // fullExpire false, so the request still goes to the network.
        RequestQueueManager.getInstance(baseActivity.getApplicationContext()).getRequestQueue().getCache().invalidate(apiRequest.getCacheKey(), false);
        // The timeout comes from AppConfig.REQUEST_TIMEOUT; the retry count and backoff are
        // Volley's defaults.
        apiRequest.setRetryPolicy(new DefaultRetryPolicy(AppConfig.REQUEST_TIMEOUT, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestQueueManager.getInstance(baseActivity).addToRequestQueue(apiRequest);
    }



    /**
     * Returns the items to append. With an empty list (the first page) every item is kept;
     * otherwise an item is dropped when its image id equals that of any row already listed. In
     * both paths an item is marked downloaded when its download file name equals the one built
     * from a stored audio's URL and title. Stored audios are read from audioDAO on each call, and
     * each item is compared against every one of them.
     */
    private ArrayList<MusicItem> filterUniqueItems(ArrayList<MusicItem> musicItems) {
        ArrayList<MusicItem> uniqueList = new ArrayList<>();
        List<MusicItem2> musicList = audioDAO.getAllAudios();
        Log.i("AudioListFragment", "newDownloadList()" + musicList.toString());

        if (responseArrayList.size() == 0) {
            uniqueList.clear();
            for (MusicItem musicItem : musicItems) {
                if (musicItem != null) {
                    // The stored side is built with this screen's categoryName too, so only the
                    // title and the URL file name decide a match, whatever category the audio was
                    // saved under.
                    for (MusicItem2 music : musicList) {
                            if (music != null && musicItem.getAudioFile() != null && musicItem.getTitle() != null) {
                                String filename = buildDownloadFileName(musicItem.getAudioFile(), musicItem.getTitle(), categoryName);
                                String musicTitle = buildDownloadFileName(music.getUrl(), music.getTitle(), categoryName);
                                if (filename.equals(musicTitle)) {
                                    musicItem.setDownloaded(true);
                                    Log.i("AudioListFragment", "MUSIC DOWNLOAD : " + filename);
                                    Log.i("AudioListFragment", "MUSIC DOWNLOAD : " + musicTitle);
                                }
                            }
                    }
                }
            }
            // Every item of the first page is kept, including repeats within the page, since
            // duplicates are checked only against rows already listed.
            uniqueList.addAll(musicItems);
        } else {
            // The caller already passes a non-empty list, but this path returns an empty result on
            // null or empty input.
            if (musicItems == null || musicItems.size() == 0) return uniqueList;
            for (MusicItem musicItem : musicItems) {
                int imgId = musicItem.getImgId();
                Log.i("AudioListFragment", "getUniqueJsonList() DATA: " + musicItem.toString());
                boolean isDuplicate = false;
                for (MusicItem myData : responseArrayList) {
                    //in the older list find the current imgId
                    if (myData != null && myData.getImgId() != null && myData.getImgId() == imgId) {
                        isDuplicate = true;
                    }
                }
                if (!isDuplicate) {
                    MusicItem myData = musicItem;
                            if (myData != null){
                                for (MusicItem2 music : musicList) {
                                if (music != null && myData.getAudioFile() != null && myData.getTitle() != null) {
                                    String myDataTitle = buildDownloadFileName(myData.getAudioFile(), myData.getTitle(), categoryName);
                                    String musicTitle = buildDownloadFileName(music.getUrl(), music.getTitle(), categoryName);
                                    if (myDataTitle.equals(musicTitle)) {
                                        myData.setDownloaded(true);
                                        Log.i("AudioListFragment", "MUSIC DOWNLOAD : " + myDataTitle);
                                        Log.i("AudioListFragment", "MUSIC DOWNLOAD : " + musicTitle);
                                    }
                                }
                            }
                        }
                    uniqueList.add(musicItem);
                }
            }
        }
        return uniqueList;
    }

    /**
     * Stops the spinner and removes one null footer when it is the last row; a footer in any other
     * position, or a second one, stays.
     */
    private void hidePageLoadView() {
        hideRefreshing();
        if (responseArrayList.size() > 0) {
            if (responseArrayList.get(responseArrayList.size() - 1) == null) {
                try {
                    responseArrayList.remove(responseArrayList.size() - 1);

                    categoryMusicListAdapter.notifyItemRemoved(responseArrayList.size());
                    Log.e("AudioListFragment", "Remove Page Indicator.");
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * Removes at most one row with image id -11, checking the last row first and then the one
     * before it. In the second case, with 5 rows and the row at index 3, removal leaves 4 rows,
     * and index 3 (the new size minus 1) is announced.
     */
    private void removePageIndicator() {
        try {
            if (responseArrayList.size() > 0 && (responseArrayList.get(responseArrayList.size() - 1) != null) && responseArrayList.get(responseArrayList.size() - 1).getImgId() != null && responseArrayList.get(responseArrayList.size() - 1).getImgId() == -11) {
                responseArrayList.remove(responseArrayList.size() - 1);
                categoryMusicListAdapter.notifyItemRemoved(responseArrayList.size());
                Log.e("AudioListFragment", "Remove Page Indicator from last position.");
            } else if (responseArrayList.size() > 1 && (responseArrayList.get(responseArrayList.size() - 2) != null) && responseArrayList.get(responseArrayList.size() - 2).getImgId() != null && responseArrayList.get(responseArrayList.size() - 2).getImgId() == -11) {
                responseArrayList.remove(responseArrayList.size() - 2);
                categoryMusicListAdapter.notifyItemRemoved(responseArrayList.size() - 1);
                Log.e("AudioListFragment", "Remove Page Indicator from second last position.");
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }


    private void hideRefreshing() {
        swipeRefresh.setRefreshing(false);
    }

    private void showRefreshing() {
        swipeRefresh.setRefreshing(true);
    }


    private void hideErrorView() {
        layoutErrorView.setVisibility(View.GONE);
    }


    /**
     * Only ever shows the error view; hideErrorView, called on each reply, hides it again.
     */
    private void showErrorViewIfEmpty() {
        if (responseArrayList == null || responseArrayList.size() == 0) {
            layoutErrorView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Toggles the empty view both ways after each usable reply.
     */
    private void showEmptyViewIfEmpty() {
        if (responseArrayList == null || responseArrayList.size() == 0) {
            layoutEmptyView.setVisibility(View.VISIBLE);
        } else {
            layoutEmptyView.setVisibility(View.GONE);
        }
    }

    /**
     * The name built here is both the downloaded file name and the key for matching stored audios
     * in filterUniqueItems, so both sides must go through this method; MusicListAdapter builds the
     * same name. Only spaces are replaced: title "Soft Rain", category "Lo Fi" and a URL ending in
     * "a.mp3" give "Soft_Rain_Lo_Fi_a.mp3". Title and category must be non-null.
     */
    private String buildDownloadFileName(String url, String title, String category) {
        String filename, format, musicTitle, categoryname;
        format = MediaFileUtils2.getFileName(url);
        musicTitle = title.replace(" ", "_");
        categoryname = category.replace(" ", "_");
        filename = musicTitle + "_" + categoryname + "_" + format;
        Log.i("AudioListFragment", "FILE NAME: --> " + filename);
        return filename;
    }

    /**
     * Checks free space and the target path, then starts a PRDownloader request into the secondary
     * path under the built file name, with progress shown in a dialog. On completion the row is
     * marked downloaded, stored in the DAO and redrawn at its position.
     */
    private void downloadSelectedFile(final MusicItem musicItem, final int position) {
        String url = musicItem.getAudioFile();
        final String name = musicItem.getTitle();
        final String fileName = buildDownloadFileName(url, name, categoryName);
        final String path = AppConstants.getSecondaryPath();
        Double size = musicItem.getSize();
        //check the space available for download the file;
        Log.i("AudioListFragment", "[downloadSelectedFile]  file size:"+size);
        Log.i("AudioListFragment", "[downloadSelectedFile] size: "+size);
        Log.i("AudioListFragment", "[downloadSelectedFile] path: "+path);
        Log.i("AudioListFragment", "[downloadSelectedFile] filename: "+name);

        // Compares the free storage reported by MediaFileUtils2 with the item's size directly,
        // with no unit conversion here, so both must use the same unit.
        long space = MediaFileUtils2.getAvailableStorage();
        Log.i("AudioListFragment", "[downloadSelectedFile] availableStorage"+space);
        if (space < size) {
            if (AppUtils.isContextAlive(baseActivity)) {
                Toast.makeText(baseActivity, "Not Enough Space", Toast.LENGTH_LONG).show();
                return;
            }
        }
        // The title and URL name become part of the file name, so a name that resolves outside
        // path, for example through "..", is refused here before anything is written.
        if (!isInsideFolder(path, fileName)) {
            Log.e("AudioListFragment", "[downloadSelectedFile] file name resolves outside download folder: " + fileName);
            return;
        }
        Log.i("AudioListFragment", "downloadSelectedFile() url: " + url + " path: " + path + " file name: " + name + " position: " + position);
        Log.i("AudioListFragment", "[downloadSelectedFile] getStatus:"+PRDownloader.getStatus(downloadId));
        // A new request starts only when the previous id is neither running nor queued; taps
        // during a download do nothing and show no message.
        if (PRDownloader.getStatus(downloadId) != Status.RUNNING && PRDownloader.getStatus(downloadId) != Status.QUEUED) {
            // The dialog is shown before downloadId is replaced, but its Cancel button reads the
            // field when pressed, so it stops the new request.
            showDownloadingDialog();
            downloadId = PRDownloader.download(url, path, fileName).build().setOnStartOrResumeListener(new OnStartOrResumeListener() {
                @Override
                public void onStartOrResume() {
                    Log.e("AudioListFragment", "PRDownloader onStartOrResume");
                }
            }).setOnPauseListener(new OnPauseListener() {
                @Override
                public void onPause() {
                    Log.e("AudioListFragment", "PRDownloader onPause");
                }
            }).setOnCancelListener(new OnCancelListener() {
                @Override
                public void onCancel() {
                    Log.i("AudioListFragment", "Cancel");
                    // Cancel from the dialog button ends here and only closes the dialog.
                    dismissDownloadDialog();
                }
            }).setOnProgressListener(new OnProgressListener() {
                @Override
                public void onProgress(Progress progress) {
                    // Percent in integer math: 2,500,000 of 10,000,000 bytes gives 25.
                    int percent = (int) (progress.currentBytes * 100 / progress.totalBytes);
                    updateDownloadProgress(percent);
                }
            }).start(new OnDownloadListener() {
                @Override
                public void onDownloadComplete() {
                    String pathLast = MediaFileUtils2.getFilePath(path + File.separator + fileName);
                        dismissDownloadDialog();
                        Log.i("AudioListFragment", "Audio saved at:"+pathLast);
                        musicItem.setDownloaded(true);
                        // When music already exists, the toMusicEntity call inside this log line
                        // is what copies the item's title, tag, local path, duration and URL into
                        // it before it is passed to insertAudio.
                        Log.i("AudioListFragment", "data user" + new Gson().toJson(toMusicEntity(musicItem), MusicItem2.class));
                        // The row id from insertAudio is parsed to int and stored back on the
                        // same shared music object, which is reused for every later download.
                        music.setId(Integer.parseInt(audioDAO.insertAudio(music)));
                        Log.i("AudioListFragment", "OnDownloadListener");
                        // Redraws the row at the position captured at the tap so it shows as
                        // downloaded.
                        categoryMusicListAdapter.notifyItemChanged(position);

                }

                @Override
                public void onError(Error error) {
                    if (dialog != null) {
                        dismissDownloadDialog();
                        updateDownloadProgress(0);
                    }
                    Log.e("AudioListFragment", " PRDownloader onError  is From Local : " + error);
                    Log.e("AudioListFragment", " PRDownloader onError  is From Local : " + error.isServerError());
                    // Only connection and server errors show a toast; other download errors are
                    // only logged.
                    if (error.isConnectionError()) {
                        if (AppUtils.isContextAlive(baseActivity)) {
                            Log.e("AudioListFragment", "No internet connection");
                            Toast.makeText(baseActivity, getString(R.string.obaudiopicker_err_no_internet), Toast.LENGTH_LONG).show();
                        }
                    } else if (error.isServerError()) {
                        if (AppUtils.isContextAlive(baseActivity)) {
                            Log.e("AudioListFragment", "We are unable to connect with server. Please try again !");
                            Toast.makeText(baseActivity, getString(R.string.obaudiopicker_err_server_enable), Toast.LENGTH_LONG).show();
                        }
                    }
                }
            });
        }
    }

    /**
     * Tells whether folder/name, once resolved, lies inside folder. A name that points into a
     * subfolder of folder also passes.
     */
    private static boolean isInsideFolder(String folder, String name) {
        try {
            File base = new File(folder).getCanonicalFile();
            // Both sides are canonical, so "." and ".." parts and symbolic links are resolved
            // before any parent is compared.
            File parent = new File(base, name).getCanonicalFile().getParentFile();
            // Walks up from the file's parent: with base /a/b, "x.mp3" gives parent /a/b and true,
            // while "../c.mp3" resolves to /a/c.mp3, whose parents /a and / never equal base, so
            // false.
            while (parent != null) {
                if (parent.equals(base)) return true;
                parent = parent.getParentFile();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * A value of 0 switches the bar to indeterminate, the state the dialog starts in; other values
     * show a determinate bar and the percent text.
     */
    private void updateDownloadProgress(int progress) {
        if (exportProgressBar != null && exportProgressText != null) {
            exportProgressBar.setProgress(progress);
            if (progress == 0) exportProgressBar.setIndeterminate(true);
            else exportProgressBar.setIndeterminate(false);
            exportProgressText.setText(progress + "%");
        }
    }

    private void dismissDownloadDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    //Show Downloading dialog
    private void showDownloadingDialog() {
        // Builds the download dialog, keeps its bar and text for updateDownloadProgress, and
        // stores the shown dialog in the dialog field for the dismiss and onDestroy paths; any
        // failure while building is caught and no dialog appears.
        if (AppUtils.isContextAlive(baseActivity)) {
            try {
                View view = getLayoutInflater().inflate(R.layout.obaudiopicker_dialog_download, null);
                LinearLayout layNativeView = (LinearLayout) view.findViewById(R.id.layNativeView);
                exportProgressBar = (ProgressBar) view.findViewById(R.id.progressBar);
                exportProgressText = (TextView) view.findViewById(R.id.txtProgress);
                exportProgressBar.setIndeterminate(true);


                AlertDialog.Builder builder;
                // On Lollipop and later the dialog uses the light Material alert theme.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    builder = new AlertDialog.Builder(baseActivity, android.R.style.Theme_Material_Light_Dialog_Alert);
                } else {
                    builder = new AlertDialog.Builder(baseActivity);
                }
                // The native ad block is loaded only when no purchase is recorded; loadNativeAd
                // hides it again until an ad arrives.
                if (!SessionManager.getInstance().isPurchased()) {
                    Log.i("AudioListFragment", "[showDownloadingDialog] ");
                    loadNativeAd((FrameLayout) view.findViewById(R.id.fl_adplaceholder), layNativeView);
                } else layNativeView.setVisibility(View.GONE);
                // Back presses and outside taps cannot close it; it closes through the Cancel
                // button, download cancel, completion or error.
                builder.setCancelable(false);
                builder.setView(view);
                builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Log.i("AudioListFragment", "CANCEL BUTTON: " + which);
                        // Stops the current request by its id.
                        PRDownloader.cancel(downloadId);
                    }
                });
                dialog = builder.show();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Requests one unified native ad and makes layNativeView visible only once the ad is bound;
     * the block stays hidden when ads are off, a purchase is recorded, the ad unit string is empty
     * or loading fails.
     */
    private void loadNativeAd(final FrameLayout adFrameLayout, final LinearLayout layNativeView) {
        if (getActivity() == null || !isAdded() || adFrameLayout == null) return;
        try {
            String adUnitId = getString(R.string.obaudiopicker_native_ad);
            if (adUnitId != null && adUnitId.length() > 0) {
                //Show Admob Ads if enabled and the user is not premium.
                if (SessionManager.getInstance().isAdsEnabled() && !SessionManager.getInstance().isPurchased()) {
                    Log.i("AudioListFragment", "[refreshAd] native Ad" + SessionManager.getInstance().isAdsEnabled());
                    AdLoader.Builder builder = new AdLoader.Builder(baseActivity, adUnitId);

                    // Hidden until onUnifiedNativeAdLoaded fills the frame, so no empty block
                    // shows while the ad loads.
                    layNativeView.setVisibility(View.GONE);

                    //1 Load Resource
                    builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                        @Override
                        public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                            Log.e("AudioListFragment", "UnifiedNativeAdView onUnifiedNativeAdLoaded()");
                            try {
                                // The ad layout is inflated and filled, then replaces whatever the
                                // frame held.
                                UnifiedNativeAdView adView = (UnifiedNativeAdView) getLayoutInflater().inflate(R.layout.ad_content_native, null);
                                populateNativeAdView(unifiedNativeAd, adView);
                                adFrameLayout.removeAllViews();
                                adFrameLayout.addView(adView);
                                layNativeView.setVisibility(View.VISIBLE);
                            } catch (Throwable e) {
                                e.printStackTrace();
                            }
                        }
                    });

                    //2 Set Options
                    VideoOptions videoOptions = new VideoOptions.Builder()
                            .setStartMuted(true)
                            .build();
                    NativeAdOptions adOptions = new NativeAdOptions.Builder()
                            .setVideoOptions(videoOptions)
                            .build();
                    builder.withNativeAdOptions(adOptions);


                    //3 Setup Ad Listener
                    builder.withAdListener(new AdListener() {
                        @Override
                        public void onAdFailedToLoad(int errorCode) {
                            Log.e("AudioListFragment", "UnifiedNativeAdView onAdFailedToLoad():" + errorCode);
                            // No fill hides the block and a network error shows a toast; other
                            // codes are only logged, and the block stays hidden from before.
                            switch (errorCode) {
                                case AdRequest.ERROR_CODE_NO_FILL:
                                    layNativeView.setVisibility(View.GONE);
                                    Log.i("AudioListFragment", "[onAdFailedToLoad] -->ERROR_CODE_NO_FILL ");
                                    break;
                                case AdRequest.ERROR_CODE_NETWORK_ERROR:
                                    Toast.makeText(getActivity(), R.string.obaudiopicker_err_no_internet, Toast.LENGTH_SHORT).show();
                                    Log.i("AudioListFragment", "onAdFailedToLoad()-> ERROR_CODE_NETWORK_ERROR");
                                    break;
                            }
                        }

                        @Override
                        public void onAdLoaded() {
                            super.onAdLoaded();
                            Log.i("AudioListFragment", "UnifiedNativeAdView onAdLoaded()");
                        }
                    }).build().loadAd(new AdvertiseHandler(getActivity()).buildAdRequest());
                } else {
                    layNativeView.setVisibility(View.GONE);
                }
            } else {
                layNativeView.setVisibility(View.GONE);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

        /**
         * Binds one loaded ad into its view. Video ads use the media view and hide the image;
         * other ads show their first image. Icon, price, store and stars become INVISIBLE when
         * missing, keeping their space, while a missing advertiser is GONE. setNativeAd comes
         * last, after every asset view is registered and filled.
         */
        private void populateNativeAdView(final UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {
            VideoController vc = nativeAd.getVideoController();
            vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
                @Override
                public void onVideoEnd() {
                    super.onVideoEnd();
                }
            });
            MediaView mediaView = (MediaView) adView.findViewById(R.id.ad_media);
            ImageView mainImage = (ImageView) adView.findViewById(R.id.ad_image);
            ProgressBar progressBar = (ProgressBar) adView.findViewById(R.id.progressBar);
            ProgressBar progressBarBanner = (ProgressBar) adView.findViewById(R.id.progressBarBanner);

            // Both loading bars inside the ad layout are hidden once content is bound.
            progressBarBanner.setVisibility(View.GONE);
            if (vc.hasVideoContent()) {
                adView.setMediaView(mediaView);
                mainImage.setVisibility(View.GONE);
            } else {
                adView.setImageView(mainImage);
                mediaView.setVisibility(View.GONE);
                List<NativeAd.Image> images = nativeAd.getImages();
                mainImage.setImageDrawable(images.get(0).getDrawable());
            }
            adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
            adView.setBodyView(adView.findViewById(R.id.ad_body));
            adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
            adView.setIconView(adView.findViewById(R.id.ad_app_icon));
            adView.setPriceView(adView.findViewById(R.id.ad_price));
            adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
            adView.setStoreView(adView.findViewById(R.id.ad_store));
            adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));

            ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
            ((TextView) adView.getBodyView()).setText(nativeAd.getBody());

            ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
            progressBar.setVisibility(View.GONE);

            if (nativeAd.getIcon() == null) {
                adView.getIconView().setVisibility(View.INVISIBLE);
            } else {
                ((ImageView) adView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());
                adView.getIconView().setVisibility(View.VISIBLE);
            }

            if (nativeAd.getPrice() == null) {
                adView.getPriceView().setVisibility(View.INVISIBLE);
            } else {
                adView.getPriceView().setVisibility(View.VISIBLE);
                ((TextView) adView.getPriceView()).setText(nativeAd.getPrice());
            }

            if (nativeAd.getStore() == null) {
                adView.getStoreView().setVisibility(View.INVISIBLE);
            } else {
                adView.getStoreView().setVisibility(View.VISIBLE);
                ((ImageView) adView.getStoreView()).setImageResource(R.drawable.obaudiopicker_ic_google_play);
            }
            if (nativeAd.getStarRating() == null) {
                adView.getStarRatingView().setVisibility(View.INVISIBLE);
            } else {
                ((RatingBar) adView.getStarRatingView()).setRating(nativeAd.getStarRating().floatValue());
                adView.getStarRatingView().setVisibility(View.VISIBLE);
            }

            if (nativeAd.getAdvertiser() == null) {
                adView.getAdvertiserView().setVisibility(View.GONE);
            } else {
                ((TextView) adView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
                adView.getAdvertiserView().setVisibility(View.VISIBLE);
            }
            adView.setNativeAd(nativeAd);
    }

    /**
     * Fills the shared music object from the item (title, tag as album name, full local path under
     * the secondary path, duration and URL) and returns it. When music is null, a new empty object
     * is created and returned without these fields.
     */
    private MusicItem2 toMusicEntity(MusicItem musicItem) {
        if (music == null) {
            music = new MusicItem2();
        } else {
            music.setTitle(musicItem.getTitle());
            music.setAlbum_name(musicItem.getTag());
            //add filename
            String filter = buildDownloadFileName(musicItem.getAudioFile(), musicItem.getTitle(), categoryName);
            StringBuilder location = new StringBuilder();
            location.append(AppConstants.getSecondaryPath())
                    .append(File.separator)
                    .append(filter);
            String path = location.toString();

            music.setData(path);
            music.setDuration(musicItem.getDuration());
            music.setUrl(musicItem.getAudioFile());
        }
        return music;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels all PRDownloader requests and then closes the dialog, so a download started here
        // ends with the fragment.
        PRDownloader.cancelAll();
        if (dialog != null) {
            dismissDownloadDialog();
        }
    }
}
