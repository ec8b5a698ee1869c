/*
 * Shows the user's saved slideshow designs in a two-column grid and opens a chosen one in
 * EditActivity, with an interstitial ad shown first for users who have not purchased. Loading
 * starts in onViewCreated through requestStoragePermissions. Once both storage permissions are
 * granted, LoadDesignsTask reads every record from reEditDao off the main thread, flags which
 * cards have an existing sample video, and hands the list to a new MyDraftAdapter2. A card click
 * records the card in pendingItem and runs showItemClickAd. That either navigates at once or
 * starts adTimer, whose finish shows the ad; the ad's close handler then navigates through
 * gotoNextScreen. Returning from EditActivity or from the app settings screen triggers a new
 * permission check and so a reload of the list.
 */
package unnamed;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.cardview.widget.CardView;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.digitalmarketing.slideshowmakes.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;
import com.google.gson.Gson;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.DexterError;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.PermissionRequestErrorListener;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.ui.activity.EditActivity;
import com.ui.activity.FullScreenActivity;

import java.util.ArrayList;
import java.util.List;
import androidx.appcompat.app.AlertDialog;

/**
 * Acts as the click listener for the create-design card and implements ItemClickListener, but the
 * adapter built in showLoadedCards gets its own anonymous listener instead of this fragment.
 */
public class HomeMyDesignFragment extends DefaultFragment implements View.OnClickListener, ItemClickListener {

    private RecyclerView imageRecycler;
    private CardView createDesignCard;
    private RelativeLayout emptyView;
    private ReEditDao reEditDao;
    private NestedScrollView scrollView;
    /**
     * Non-null only after a load has produced at least one card; onResume uses this to decide
     * whether to reload, and onDetach and onDestroy reset it to null.
     */
    private MyDraftAdapter2 adapter;
    /**
     * Either the last clicked card whose aspect X, aspect Y and re-edit id were all set, or the
     * card EditActivity sent back; read by openSelectedDesign.
     */
    private SlideShowJson selectedJson;

    // Ad-related fields
    private Object pendingItem;
    private AdvertiseHandler advertiseHandler;
    /**
     * Created only for non-purchasing users in onViewCreated, so it stays null in purchased
     * sessions.
     */
    private InterstitialAd interstitialAd;
    /**
     * Like interstitialAd, this is only created when ads are enabled, which is why every timer
     * helper checks it for null.
     */
    private CountdownTimer adTimer;
    /**
     * Request code matched in onActivityResult for the EditActivity result; the app settings
     * screen uses request code 1 instead.
     */
    private final int editRequestCode = 4256;
    /**
     * Grid position of the last clicked card, -1 until a card is clicked; onActivityResult reloads
     * only once it is set.
     */
    int selectedIndex = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both helpers are built from the inherited activity reference before any view exists, so
        // onViewCreated can start loading right away.
        reEditDao = new ReEditDao(activity);
        advertiseHandler = new AdvertiseHandler(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_draft, container, false);
        createDesignCard = (CardView) view.findViewById(R.id.layoutCreateOwnDesign);
        emptyView = (RelativeLayout) view.findViewById(R.id.emptyView);
        imageRecycler = (RecyclerView) view.findViewById(R.id.listAllImage);
        // Scrolling is left to the enclosing NestedScrollView, so the grid grows with its content
        // instead of scrolling on its own.
        imageRecycler.setNestedScrollingEnabled(false);
        scrollView = (NestedScrollView) view.findViewById(R.id.nsdMydesign);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        createDesignCard.setOnClickListener(this);
        // With a purchase, adTimer and interstitialAd stay null and showItemClickAd navigates
        // directly.
        if (!SessionManager.getInstance().isPurchased()) {
            // Ad- related code
            createAdTimer();
            loadInterstitialAd();
            Log.i(HomeMyDesignFragment.class.getSimpleName(), "[onViewCreated] ");
        }

        if (reEditDao != null) {
            Log.i(HomeMyDesignFragment.class.getSimpleName(), "[onViewCreated] reEditDAO");
            // First load of the list; the grid is only filled if the permission check grants both
            // permissions.
            requestStoragePermissions();
        }
    }

    @Override
    public void onClick(View v) {
        // Only the create-own-design card is handled: it moves the host's ViewPager to the page at
        // index 1, and any error is printed rather than thrown.
        switch (v.getId()) {
            case R.id.layoutCreateOwnDesign:
                Log.i(HomeMyDesignFragment.class.getSimpleName(), "[onClick] layoutCreateOwnDesign");
                try {
                    if (AppUtils.isContextAlive(activity)) {
                        ViewPager viewPager = activity.findViewById(R.id.viewpager);
                        if (viewPager != null) {
                            viewPager.setCurrentItem(1);
                        } else {
                            Log.i(HomeMyDesignFragment.class.getSimpleName(), "[onClick] ViewPager null");
                        }
                    } else {
                        Log.i(HomeMyDesignFragment.class.getSimpleName(), "[onClick] BaseActivity Null");
                    }
                } catch (Throwable ex) {
                    ex.printStackTrace();
                }
                break;
        }
    }

    /**
     * Runs on LoadDesignsTask's background thread and returns a new list in input order. The cards
     * are the same instances and are flagged in place. Example: three cards whose sample paths are
     * an existing file, an empty string and a missing file come back flagged true, false and
     * false.
     */
    private ArrayList<SlideShowJson> filterMyDesignCards(final ArrayList<SlideShowJson> cardsJsonList) {

        // marks each card by whether its sample video file exists; all cards are kept.
        final ArrayList<SlideShowJson> filteredJsonList = new ArrayList<>();

        for (SlideShowJson listObj : cardsJsonList) {

            Log.i(HomeMyDesignFragment.class.getSimpleName(), "[filterMyDesignCards] Match!!");
            // The null and empty checks come first, so createValidFile is only called with a
            // non-empty path.
            if (listObj.getSampleVideo() != null && !listObj.getSampleVideo().isEmpty() &&
                    MediaFileUtils2.createValidFile(listObj.getSampleVideo()).exists()) {
                Log.i(HomeMyDesignFragment.class.getSimpleName(), "[filterMyDesignCards] listObj:" + listObj.getSampleVideo());
                listObj.setPreviewOriginall(true);
                filteredJsonList.add(listObj);

            } else {
                Log.e(HomeMyDesignFragment.class.getSimpleName(), "MyDesignSample Card Not Available !!.");
                listObj.setPreviewOriginall(false);
                filteredJsonList.add(listObj);
            }

        }
        return filteredJsonList;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Ad- related code
        pauseAdTimer();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Ad- related code
        resumeAdTimer();
        // Reloads only after an earlier load has built the adapter; the first load comes from
        // onViewCreated, not from here.
        if(adapter!=null) {
            requestStoragePermissions();
            Log.i(HomeMyDesignFragment.class.getSimpleName(), "[onResume]  HomeMyDesignFragment");
        }
    }

    /**
     * Does nothing if the activity is no longer alive. Each check that grants both permissions
     * starts a new LoadDesignsTask, so every call site also acts as a refresh of the grid.
     */
    private void requestStoragePermissions() {
        if (AppUtils.isContextAlive(activity)) {
            Dexter.withActivity(activity)
                    .withPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .withListener(new MultiplePermissionsListener() {
                        @Override
                        public void onPermissionsChecked(MultiplePermissionsReport report) {

                            // The granted case and the permanently-denied case are tested
                            // separately; a denial that is not permanent does neither and leaves
                            // the list as it was.
                            if (report.areAllPermissionsGranted()) {
                                Log.i(HomeMyDesignFragment.class.getSimpleName(), "onPermissionsChecked: IF");
                                // The layout manager is replaced before the task starts, so the
                                // grid has one by the time the adapter is set.
                                GridLayoutManager gridLayoutManager = new GridLayoutManager(activity, 2, GridLayoutManager.VERTICAL, false);
                                imageRecycler.setLayoutManager(gridLayoutManager);
                                new LoadDesignsTask().execute();
                            }

                            if (report.isAnyPermissionPermanentlyDenied()) {
                                Log.i(HomeMyDesignFragment.class.getSimpleName(), "onPermissionsChecked: DENIED");
                                showPermissionDialog();
                            }

                        }

                        @Override
                        public void onPermissionRationaleShouldBeShown(List<PermissionRequest> list
                                , PermissionToken token) {
                            // Continues the request directly, so the system prompt appears without
                            // an in-app explanation first.
                            token.continuePermissionRequest();
                        }

                    })
                    .withErrorListener(new PermissionRequestErrorListener() {
                        @Override
                        public void onError(DexterError error) {
                            Log.i(HomeMyDesignFragment.class.getSimpleName(), "onError: Error ");
                        }
                    })
                    .onSameThread()
                    .check();
        }
    }

    /**
     * Shows progress before loading, reads and flags the saved designs in the background, then
     * builds the grid on the main thread.
     */
    class LoadDesignsTask extends AsyncTask<Void, Void, ArrayList<SlideShowJson>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // This progress is hidden by hideAllDialogs in showLoadedCards, whatever the load
            // returned.
            showProgress();
        }

        @Override
        protected ArrayList<SlideShowJson> doInBackground(Void... params) {
            // Both the database read and the file-existence checks run here, off the main thread.
            return filterMyDesignCards(reEditDao.getAllJsonData());
        }

        @Override
        protected void onPostExecute(ArrayList<SlideShowJson> cards) {
            super.onPostExecute(cards);
            showLoadedCards(cards);
        }

        /**
         * A null or empty list, or an activity that is no longer alive, shows the empty view
         * instead of the grid.
         */
        protected void showLoadedCards(final ArrayList<SlideShowJson> cards) {
            showList();
            hideAllDialogs();
            if (cards != null && cards.size() > 0 && AppUtils.isContextAlive(activity)) {
                showList();
                // Each load builds a new adapter with its own click listener, replacing the one
                // from any earlier load.
                adapter = new MyDraftAdapter2(activity, cards,2);
                adapter.setClickListener(new ItemClickListener() {
                    @Override
                    public void onItemChecked(int position, Boolean isChecked) {
                        // Checks the list captured when this listener was created, showing the
                        // grid while it has items and the empty view once it has none.
                        if (cards != null && cards.size() > 0) {
                            showList();
                        } else {
                            showEmptyView();
                        }
                    }

                    @Override
                    public void onItemClick(View view, int position) {

                    }

                    @Override
                    public void onItemClick(int position) {

                    }

                    @Override
                    public void onItemClick(int position, String path) {
                        // Opens the given path in FullScreenActivity under the img_path extra.
                        Log.i(HomeMyDesignFragment.class.getSimpleName(), "onItemClick: path to Del: " + path);
                        Intent intent = new Intent(activity, FullScreenActivity.class);
                        intent.putExtra("img_path", path);
                        startActivity(intent);
                    }

                    @Override
                    public void onItemClick(int position, Object itemSelected) {
                        // A null item, or one that is not a SlideShowJson, leaves pendingItem and
                        // selectedIndex unchanged while showItemClickAd still runs. Navigation
                        // then uses the card from an earlier click, or does nothing if there was
                        // none.
                        boolean goForAd = itemSelected != null;
                        if (goForAd) {
                            if (itemSelected instanceof SlideShowJson) {
                                selectedIndex = position;
                                pendingItem = itemSelected;
                                final SlideShowJson selectedItem = (SlideShowJson) itemSelected;
                                // selectedJson is only updated when both aspect values and the
                                // re-edit id are present, while pendingItem is set regardless, so
                                // gotoNextScreen can open a card that openSelectedDesign would
                                // skip.
                                boolean nullEx = selectedItem != null && selectedItem.getVideoAspectY() != null
                                        && selectedItem.getVideoAspectX() != null && selectedItem.getReEdit_Id() != null;
                                if (nullEx) {
                                    selectedJson = selectedItem;

                                    Log.i(HomeMyDesignFragment.class.getSimpleName(), "[onItemClick] selectedJsonListObj" + selectedJson.toStringForDisplay());
                                    Log.i(HomeMyDesignFragment.class.getSimpleName(), "[onItemClick]getVideoAspectX: " + selectedJson.getVideoAspectX());
                                    Log.i(HomeMyDesignFragment.class.getSimpleName(), "[onItemClick]getVideoAspectY: " + selectedJson.getVideoAspectY());
                                    Log.i(HomeMyDesignFragment.class.getSimpleName(), "[onItemClick]getReEdit_Id: " + selectedJson.getReEdit_Id());
                                }
                            }

                        }
                         // Runs after the card is recorded, so the ad flow and gotoNextScreen see
                         // the new pendingItem.
                         showItemClickAd();
                    }

                });
                // sets the adapter //
                imageRecycler.setAdapter(adapter);
            } else {
                showEmptyView();
            }
        }
    }

    /**
     * showList and showEmptyView always leave exactly one of the grid and the empty view visible.
     */
    private void showList() {
        imageRecycler.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
    }

    private void showEmptyView() {
        imageRecycler.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
    }

    /**
     * Shown only when a permission was permanently denied; the positive button leads to this app's
     * settings page, where the user can grant it by hand.
     */
    private void showPermissionDialog() {

        if (AppUtils.isContextAlive(activity)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle("Need Permissions !");
            builder.setMessage("This app needs permission to use this feature. You can grant them in app settings.");
            builder.setPositiveButton("GOTO SETTINGS", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                    openAppSettings();
                }
            });
            builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });
            builder.show();
        }
    }

    private void openAppSettings() {
        if (AppUtils.isContextAlive(activity)) {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
            intent.setData(uri);
            // Request code 1 brings the user back through onActivityResult, which checks the
            // permissions again and loads the list if they are now granted.
            startActivityForResult(intent, 1);
        }
    }

    /**
     * Opens selectedJson rather than pendingItem, with the same argument rules as gotoNextScreen;
     * logs an error and does nothing if no card has been selected.
     */
    public void openSelectedDesign(){
        if (selectedJson != null) {
            Log.i(HomeMyDesignFragment.class.getSimpleName(), "[gotoEdit] " + selectedJson.toStringForDisplay());
            openEditActivity(1, 0, new Gson().toJson(selectedJson, SlideShowJson.class), selectedJson.getReEdit_Id() != null ? selectedJson.getReEdit_Id() : -1,
                    selectedJson.getImageSequence().get(0).getSampleImg(), selectedJson.getWidth(), selectedJson.getHeight());
        } else {
            Log.e(HomeMyDesignFragment.class.getSimpleName(), "Selected item json object getting null");
        }
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.i(HomeMyDesignFragment.class.getSimpleName(), "[onActivityResult] Result Code: " + resultCode + "-->Request Code: " + requestCode);
        // Code 1 is the return from the settings page; editRequestCode is the return from
        // EditActivity.
        switch (requestCode) {
            case 1:
                requestStoragePermissions();
                break;

            case editRequestCode: // editActivity

                if (resultCode == Activity.RESULT_OK) {
                    if (data != null) {
                        // On RESULT_OK with the selected_json_obj extra, selectedJson is replaced
                        // by the object EditActivity sent back; any other result leaves it
                        // unchanged.
                        if (data.hasExtra("selected_json_obj")) {
                            selectedJson = new SlideShowJson();
                            if (selectedJson != null) {
                                selectedJson = (SlideShowJson) data.getSerializableExtra("selected_json_obj");
                                Log.e(HomeMyDesignFragment.class.getSimpleName(), "-------slideShowJson()-------" + selectedJson.toStringForDisplay());
                                // Reloads the grid only after a card has been clicked in this
                                // fragment.
                                if(adapter!=null && selectedIndex != -1){
                                    Log.i(HomeMyDesignFragment.class.getSimpleName(), "[onActivityResult] " + selectedIndex);
                                    requestStoragePermissions();
                                }
                            }
                        }
                    }
                }

                break;
        }
    }

    /**
     * Opens EditActivity with the given design data and waits for its result.
     */
    public void openEditActivity(final int isOffline, final int jsonId, final String jsonData, final int reEditId,
                                 final String sample_img, final float sample_width, final float sample_height) {
        // Both callers pass 1 for isOffline and 0 for jsonId; the width and height travel as float
        // extras.
        Log.e(HomeMyDesignFragment.class.getSimpleName(), "is_offline : " + isOffline);
        Log.e(HomeMyDesignFragment.class.getSimpleName(), "json_id : " + jsonId);
        Log.e(HomeMyDesignFragment.class.getSimpleName(), "jsonData : " + jsonData);
        Log.e(HomeMyDesignFragment.class.getSimpleName(), "reedit_id : " + reEditId);
        Log.e(HomeMyDesignFragment.class.getSimpleName(), "sample_img : " + sample_img);
        Log.e(HomeMyDesignFragment.class.getSimpleName(), "sample_width : " + sample_width);
        Log.e(HomeMyDesignFragment.class.getSimpleName(), "sample_height : " + sample_height);
        try {
            if (AppUtils.isContextAlive(activity)) {
                Intent editIntent = new Intent(activity, EditActivity.class);
                editIntent.putExtra("is_offline", isOffline);
                editIntent.putExtra("json_id", jsonId);
                editIntent.putExtra("video_json", jsonData);
                editIntent.putExtra("re_edit_id", reEditId);
                editIntent.putExtra("sample_img", sample_img);
                editIntent.putExtra("sample_width", sample_width);
                editIntent.putExtra("sample_height", sample_height);
                // The result returns to onActivityResult under editRequestCode; any exception from
                // building or starting the intent is printed and swallowed, so a failed launch
                // leaves the user on this screen.
                startActivityForResult(editIntent, editRequestCode);
            }
        } catch (Throwable ex) {
            ex.printStackTrace();
        }

    }


    /**
     * The fragment's own ItemClickListener methods are empty; grid clicks go to the anonymous
     * listener set in showLoadedCards.
     */
    @Override
    public void onItemChecked(final int position, final Boolean isChecked) {

    }

    @Override
    public void onItemClick(int position) {

    }

    @Override
    public void onItemClick(int position, Object itemSelected) {

    }

    @Override
    public void onItemClick(View view, int position) {

    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing the adapter means onResume will not reload until the next successful load sets
        // it again; the null check makes the same step in onDestroy a no-op if it already ran
        // here.
        if (adapter != null && imageRecycler != null) {
            imageRecycler.setAdapter(null);
            adapter = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (adapter != null && imageRecycler != null) {
            imageRecycler.setAdapter(null);
            adapter = null;
        }
    }

    /**
     * Behaves like the path click in the adapter's listener: opens the image path full screen.
     */
    @Override
    public void onItemClick(int position, String path) {
        Log.i(HomeMyDesignFragment.class.getSimpleName(), "onItemClick: path to Del: " + path);
        Intent intent = new Intent(activity, FullScreenActivity.class);
        intent.putExtra("img_path", path);
        startActivity(intent);
    }

    /**
     * Three outcomes. Purchased users navigate at once. With an ad ready, a loading message shows,
     * the countdown starts, and navigation waits for the ad to close. With no ad ready, a new load
     * is requested and navigation happens at once without an ad.
     */
    private void showItemClickAd() {
        Log.i(HomeMyDesignFragment.class.getSimpleName(), "[showItemClickAd] ");
        if (SessionManager.getInstance().isPurchased()) {
            gotoNextScreen();
        } else {
            if (isInterstitialLoaded()) {
                showProgressWithMessageRes(R.string.loading_ad);
                startAdTimer();
            } else {
                requestNewInterstitial();
                Log.e(HomeMyDesignFragment.class.getSimpleName(), "mInterstitialAd not loaded yet");
                gotoNextScreen();
            }
        }

    }


    private void createAdTimer() {
        // onTick only logs. onFinish shows the ad, whose listener dismisses the progress when it
        // opens and navigates when it closes. If interstitialAd is null at finish, only the
        // progress is dismissed and no navigation follows.
        adTimer = new CountdownTimer(2000, 1000, true) {
            @Override
            public void onTick(long millisUntilFinished) {
                Log.i(HomeMyDesignFragment.class.getSimpleName(), "onTick: millisUntilFinished " + millisUntilFinished);
            }

            @Override
            public void onFinish() {
                if (interstitialAd != null) {
                    Log.i(HomeMyDesignFragment.class.getSimpleName(), "run: mInterstitialAd");
                    interstitialAd.show();
                } else {
                    dismissProgress();
                }

            }
        };
    }

    /**
     * The null check matters because adTimer is never created for purchased users.
     */
    private void startAdTimer() {
        if (adTimer != null) {
            adTimer.start();
        }
    }

    private void pauseAdTimer() {
        if (adTimer != null) {
            adTimer.pause();
        }
    }

    private void resumeAdTimer() {
        if (adTimer != null) {
            adTimer.resume();
        }
    }

    /**
     * Does nothing until a card has been clicked; the cast holds because pendingItem is only ever
     * assigned a SlideShowJson.
     */
    private void gotoNextScreen() {
        Log.i(HomeMyDesignFragment.class.getSimpleName(), "[gotoNextScreen] ");
        if (pendingItem != null) {
            // Serializes pendingItem and takes the re-edit id, sample image and size from the
            // same card. A null re-edit id is sent as -1,
            // and the image sequence must hold at least one entry.
            final SlideShowJson pendingJson = (SlideShowJson) pendingItem;
            openEditActivity(1, 0, new Gson().toJson(pendingJson, SlideShowJson.class), pendingJson.getReEdit_Id() != null ? pendingJson.getReEdit_Id() : -1,
                    pendingJson.getImageSequence().get(0).getSampleImg(), pendingJson.getWidth(), pendingJson.getHeight());
        }
    }

    /**
     * Here We will load Interstitial Ad on Card Click
     */
    private void loadInterstitialAd() {
        Log.i(HomeMyDesignFragment.class.getSimpleName(), "[loadInterstitialAd] ");
        // The ad unit id is set before the first load request, and that request is sent before the
        // listener below is attached.
        interstitialAd = new InterstitialAd(activity);
        interstitialAd.setAdUnitId(getString(R.string.interstitial_ad1_card_click));
        requestNewInterstitial();
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                Log.i(HomeMyDesignFragment.class.getSimpleName(), "mInterstitialAd - onAdClosed()");
                // Requests the next ad before navigating, so a later card click can find one
                // already loaded.
                requestNewInterstitial();
                gotoNextScreen();
            }

            @Override
            public void onAdFailedToLoad(int i) {
                // A failed load is only logged; the next click then takes the not-loaded branch of
                // showItemClickAd, which requests again and navigates without an ad.
                super.onAdFailedToLoad(i);
                Log.i(HomeMyDesignFragment.class.getSimpleName(), "mInterstitialAd - onAdFailedToLoad()");
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
                Log.i(HomeMyDesignFragment.class.getSimpleName(), "mInterstitialAd - onAdLeftApplication()");
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                Log.i(HomeMyDesignFragment.class.getSimpleName(), "mInterstitialAd - onAdOpened()");
                // Removes the loading message shown by showItemClickAd once the ad covers the
                // screen.
                dismissProgress();
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                Log.i(HomeMyDesignFragment.class.getSimpleName(), "mInterstitialAd - onAdLoaded()");
            }
        });
    }

    /**
     * Request For Ad Request
     */
    private void requestNewInterstitial() {
        Log.i(HomeMyDesignFragment.class.getSimpleName(), "[requestNewInterstitial] ");
        // Skipped while a load is already running, so repeated calls from clicks and ad closes do
        // not start overlapping requests.
        if (interstitialAd != null && !interstitialAd.isLoading() && advertiseHandler != null) {
            interstitialAd.loadAd(advertiseHandler.buildAdRequest());
        }
    }

    /**
     * Check Is Interstitial Ad Loaded?
     *
     * @return is ad loaded
     */
    private boolean isInterstitialLoaded() {
        Log.i(HomeMyDesignFragment.class.getSimpleName(), "[isInterstitialLoaded] ");
        // False when no ad object exists, which sends a non-purchasing user down the no-ad branch
        // of showItemClickAd.
        return interstitialAd != null && interstitialAd.isLoaded();
    }

}
