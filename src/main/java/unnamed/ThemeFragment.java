/*
 * Shows a horizontal list of video themes and decides, on each tap, whether the tapped theme may
 * be applied. Purchased theme names are read from a PurchaseDao and given to the adapter. A free
 * theme, an ad-free purchase or an already purchased theme is applied at once. Otherwise the
 * activity's purchase dialog opens when a reward is available, or else the purchase screen starts.
 * makeFreeTemplate records the selected theme as purchased, and applyTheme refreshes its item and
 * reports the choice through BackgroundListener.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.core.database.providers.BusinessCardContentProvider;
import com.digitalmarketing.slideshowmakes.R;
import com.ui.activity.BaseFragmentActivity;
import com.ui.videoeditor.activity.VideoEditorActivity;

import java.util.ArrayList;
import java.util.Date;

public class ThemeFragment extends DefaultFragment {


    private String themeName;
    private RecyclerView recyclerView;
    private TextView emptyView;
    private BackgroundListener callback;
    /**
     * Set on each click and read later by applyTheme and makeFreeTemplate. makeFreeTemplate
     * dereferences selectedTheme, so a click must have stored a theme first.
     */
    private int selectedPos;
    private ThemeType selectedTheme;
    private ThemeAdapter adapter;
    private final String TAG = "ThemeFragment";
    private PurchaseDao purchasedStore;
    private int pageIndex = 0;
    private ArrayList<BgImage> themeItems = new ArrayList<>();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement BackgroundListener, or this cast throws on attach.
        callback = (BackgroundListener) context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created in onCreate so the DAO exists before setupList runs from onViewCreated.
        purchasedStore = new PurchaseDao(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_video_theme, container, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.listAllTheme);
        emptyView = (TextView) view.findViewById(R.id.emptyView);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        setupList();
    }

    private void setupList() {
        emptyView.setVisibility(View.GONE);

        // The adapter gets the purchased names at creation. applyTheme later passes a fresh list
        // when an item is refreshed.
        adapter = new ThemeAdapter(activity, new GlideImageLoader(activity), purchasedStore.getAllThemeNames());

        adapter.setOnItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(int position, String query) {

            }

            @Override
            public void onItemClick(View view, int position) {
            }

            @Override
            public void onItemClick(int position) {

            }

            @Override
            public void onItemClick(int position, Object object) {
                // Only this overload acts, and it ignores null objects and any object that is not
                // a ThemeType.
                if (object == null)
                    return;
                if (object instanceof ThemeType) {
                    ThemeType themeType = ((ThemeType) object);
                    themeName = themeType.findThemeNameFromType();
                    Log.i(TAG, "onItemClick: mThemeName: " + themeName);

                    boolean isPro = false;

                    Log.i(TAG, "onItemClick:themeType.getType():  " + themeType.getType());

                    // The type selects which theme object holds the pro flag: 0 is getThemes, 1 is
                    // getThemes3D and 2 is getThemenone. Any other type leaves isPro false, so the
                    // theme is applied as free. The getThemeDrawable results are not used.
                    switch (themeType.getType()) {

                        case 0: {
                            isPro = themeType.getThemes().isPro();
                            themeType.getThemes().getThemeDrawable();
                            break;
                        }
                        case 1: {
                            isPro = themeType.getThemes3D().isPro();
                            themeType.getThemes3D().getThemeDrawable();
                            break;
                        }
                        case 2: {
                            isPro = themeType.getThemenone().isPro();
                            themeType.getThemenone().getThemeDrawable();
                            break;
                        }

                    }
                    boolean isPurchased = false;
                    ArrayList<String> purchasedThemes = purchasedStore.getAllThemeNames();
                    // Purchases are matched by name, so findThemeNameFromType must return the same
                    // string that was stored on insert.
                    if (purchasedThemes != null && purchasedThemes.contains(themeName))
                        isPurchased = true;

                    boolean isRewardAvailable = isRewardAvailable();

                    Log.i(TAG, "itemView Click: isPro: " + isPro + "\nselected Theme: " + themeName + "\nisPurchasedAdFree: " + SessionManager.getInstance().isPurchased()
                            + "\nisPurchased Theme list: " + purchasedThemes + "\nisPurchased: " + isPurchased
                            + "\nisRewardAvailable: " + isRewardAvailable);
                    selectedPos = position;
                    Log.i(TAG, "onItemClick: selectedPos: " + selectedPos);
                    selectedTheme = themeType;
                    Log.i(TAG, "onItemClick: ThemeType " + themeType.toString());

                    // Checks run in this order: free, then ad-free purchase, then per-theme
                    // purchase, then reward. The reward branch casts the host to
                    // VideoEditorActivity.
                    if (!isPro) {
                        applyTheme();
                    } else if (SessionManager.getInstance().isPurchased())
                        applyTheme();
                    else if (isPurchased)
                        applyTheme();
                    else if (isRewardAvailable) {
                        ((VideoEditorActivity) activity).showPurchaseDialog();
                    } else
                        gotoPurchaseScreen();


                }
            }

            @Override
            public void onItemChecked(int path, Boolean isChecked) {
            }
        });
        // The current effect index from SlideShowUtility is used as the adapter position to scroll
        // to.
        int currentEffectIndex = SlideShowUtility.getInstance().getEffectIndex();

        Log.e(TAG, "ThemeFragment: Theme selected @ " + currentEffectIndex);
        recyclerView.setAdapter(adapter);
        recyclerView.scrollToPosition(currentEffectIndex);
    }

    /**
     * A stored date of "0" means no reward has been taken, so one is available. Otherwise the
     * stored date must be strictly before today under the same format: stored yesterday gives
     * true, stored today gives false. A parse failure leaves the result false.
     */
    private boolean isRewardAvailable() {
        boolean isRewardAvailable = false;
        String rewardDate = SessionManager.getInstance().getRewardDate();
        if (!rewardDate.equals("0")) {
            try {
                Date dateTime = AppUtils.DATE_FORMAT.parse(rewardDate);
                Date currentTime = AppUtils.DATE_FORMAT.parse(AppUtils.getCurrentDate());
                isRewardAvailable = dateTime.before(currentTime);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        } else {
            isRewardAvailable = true;
        }
        Log.i(TAG, "isTodayRewardAvailable() ==> " + isRewardAvailable);
        return isRewardAvailable;
    }

    public void makeFreeTemplate() {
        Log.i(TAG, "[makeFreeTemplate] ");
        // Storing today's date first makes isRewardAvailable return false for the rest of the day.
        SessionManager.getInstance().setRewardDate(AppUtils.getCurrentDate());
        String themeName = selectedTheme.findThemeNameFromType();
        // Looks for an existing row with this theme name, so repeated rewards do not insert
        // duplicates.
        boolean isRowExist = new DatabaseUtils(activity).isRowExistWithString(BusinessCardContentProvider.CONTENT_URI_PURCHASE_THEME, new String[]{"theme_name"}, "theme_name", themeName);
        Log.e(TAG, "makeFreeTemplate: isRowExist: " + isRowExist);
        if (!isRowExist)
            purchasedStore.insertTheme(themeName);
        applyTheme();
    }

    public void applyTheme() {
        Log.i(TAG, "[applyTheme] selectedPos: " + selectedPos);
        if (adapter != null) {
            // Refreshes the tapped item with the current purchased list, so a newly unlocked theme
            // shows its new state.
            adapter.refreshItem(selectedPos, purchasedStore.getAllThemeNames());
        }

        if (callback != null) {
            Log.i(TAG, "onThemeChange Current: " + selectedPos + "\tthemeType : " + selectedTheme + "\tmThemeName+: " + themeName);
            callback.onThemeChanged(selectedTheme, selectedPos, themeName);
        }
    }

    public void gotoPurchaseScreen() {
        Log.i(TAG, "[gotoPurchaseScreen] ");
        Intent intent = new Intent(activity, BaseFragmentActivity.class);
        // This value is passed under EXTRA_FRAGMENT_SIGNUP, and BaseFragmentActivity decides what
        // it opens.
        int gotoStep = 4;
        intent.putExtra("EXTRA_FRAGMENT_SIGNUP", gotoStep);
        startActivity(intent);

    }
}
