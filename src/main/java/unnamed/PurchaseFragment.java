/*
 * Runs a premium upgrade screen that sells either one in-app product or one of three subscription
 * plans; which one depends on whether the PURCHASE_TYPE string resource equals the INAPP resource.
 * onCreate reads product ids and logs an open event, onCreateView binds the views, and
 * onViewCreated sets which buttons show for the chosen mode. onResume connects BillingManager,
 * whose listener callbacks query product details, store them in SessionManager as JSON, and grant
 * or clear premium state. SUBSCRIPTION_TYPE (1, 2 or 3) is the shared selection that drives row
 * highlighting, button text and which product id is bought. The saved purchase JSON in
 * SessionManager records what the user owns, while views are dropped in onDestroyView and other
 * fields in onDestroy and onDetach.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.crashlytics.android.Crashlytics;
import com.digitalmarketing.slideshowmakes.R;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import androidx.core.content.ContextCompat;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.target.Target;

/**
 * A single onClick handles the close button, the three buy/consume buttons, the three plan rows
 * and tempButton, branching on the view id.
 */
public class PurchaseFragment extends BaseFragment implements View.OnClickListener {
    private DecimalFormat decimalFormat;
    /**
     * Serializes SkuDetails and Purchase objects into SessionManager strings and parses them back
     * in updateSubsPrices, updateSubsButton and getSavedPurchaseSku; releaseResources sets it to
     * null and querySubsSkuDetails rebuilds it when needed.
     */
    private Gson gson;
    private static String TAG = "PurchaseAppFragmentRedesign";
    private ImageView btnClose;
    private LinearLayout layOneMonths, laySixMonths, layTwelveMonths;
    private Button btnInAppPurchase, btnConsume, btnSubsPurchase;
    private PremiumAdapter premiumAdapter;
    private RecyclerView listAllPremium;
    private ShimmerFrameLayout shimmerEffect;
    /**
     * Asset-relative image paths for the feature cards; PremiumAdapter keeps this same list
     * instance, so clearing it in releaseViews also empties the adapter's data.
     */
    ArrayList<String> premiumCardList = new ArrayList<>();
    private RelativeLayout viewSubs;
    /**
     * 1 selects the monthly plan, 2 the six-month plan and 3 the twelve-month plan, as mapped by
     * getSubscriptionSku. It starts at 2, so the six-month row is highlighted first; any other
     * value highlights no row and makes getCurrentSubscriptionId return "".
     */
    private int SUBSCRIPTION_TYPE = 2;
    private TextView txtOneMonthCurrency, txtSixMonthCurrency, txtTwelveMonthCurrency;
    private TextView keywordSixMonths, keywordTwelveMonths, txtAppNamePro, txtSubsDescription, txtMonthlyPrice, txtSixMonthlyPrice, txtYearlyPrice;
    private TextView txtOneMonthLabel, txtOneMonthPrice, txtPerMonthLabel;
    private TextView txtSixMonthLabel, txtSixMonthPrice, txtPerSixMonthLabel, txtSixMonthFullPrice;
    private TextView txtTwelveMonthLabel, txtTwelveMonthPrice, txtPerTwelveMonthLabel, txtTwelveMonthFullPrice;
    private TextView tempButton;
    private String appNAME = "CardMaker";
    /**
     * Set only by updateInAppPurchaseButton when an owned in-app purchase is shown; the consume
     * click reads its token and refuses to consume while it is null.
     */
    private Purchase purchaseToConsume = null;
    private BillingManager mBillingManager;
    /**
     * These product ids and type strings stay "" until onCreate fills them from string resources,
     * so nothing may compare against them earlier.
     */
    private String PURCHASE_ID_AD_FREE = "";
    private String MONTHLY_PURCHASE_ID = "";
    private String SIX_MONTHLY_PURCHASE_ID = "";
    private String TWELVE_MONTHLY_PURCHASE_ID = "";
    /**
     * isInAppPurchaseType compares this value with PURCHASE_TYPE_INAPP; any other value, including
     * the SUBS value, selects the subscription path.
     */
    private String PURCHASE_TYPE = "";
    private String PURCHASE_TYPE_INAPP = "";
    private String PURCHASE_TYPE_SUB = "";

    AnalyticsManager analyticsManager;
    private String COME_FROM = "";
    /**
     * Set by logPurchaseButtonClickEvent and cleared by the success or failure logger, so each tap
     * produces at most one success or failure event, and purchases found by background queries log
     * nothing.
     */
    private boolean isPurchaseButtonClick = false;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here, before logScreenOpenEvent at the end of this method, which depends on it.
        analyticsManager = new AnalyticsManager(baseActivity);

        // With no arguments bundle, COME_FROM stays "" and every analytics method below logs
        // nothing.
        Bundle bundle = getArguments();
        if (bundle != null) {
            COME_FROM = bundle.getString("come_from");
        }

        gson = new Gson();
        decimalFormat = new DecimalFormat();
        // Limits any number this formatter renders to at most two decimal places.
        decimalFormat.setMaximumFractionDigits(2);
        setToolbarTitle(R.string.drawer_premium);
        appNAME = getString(R.string.app_name);
        PURCHASE_ID_AD_FREE = getString(R.string.PURCHASE_ID_AD_FREE);
        MONTHLY_PURCHASE_ID = getString(R.string.MONTHLY_PURCHASE_ID);
        SIX_MONTHLY_PURCHASE_ID = getString(R.string.SIX_MONTHLY_PURCHASE_ID);
        TWELVE_MONTHLY_PURCHASE_ID = getString(R.string.TWELVE_MONTHLY_PURCHASE_ID);
        PURCHASE_TYPE = getString(R.string.PURCHASE_TYPE);
        PURCHASE_TYPE_INAPP = getString(R.string.INAPP);
        // The ids and types must be read before onViewCreated runs, because the button layout and
        // setDefaultSelection compare against them.
        PURCHASE_TYPE_SUB = getString(R.string.SUBS);

        logScreenOpenEvent();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = null;

        // Inflated with attachToRoot false because the fragment manager attaches the returned root
        // itself.
        rootView = inflater.inflate(R.layout.fragment_premium_redesign, container, false);
        keywordSixMonths = rootView.findViewById(R.id.keywordSixMonths);
        keywordTwelveMonths = rootView.findViewById(R.id.keywordTwelveMonths);
        layOneMonths = rootView.findViewById(R.id.layOneMonths);
        txtOneMonthPrice = rootView.findViewById(R.id.txtOneMonthPrice);
        txtPerMonthLabel = rootView.findViewById(R.id.txtPerMonthLabel);
        txtOneMonthLabel = rootView.findViewById(R.id.txtOneMonthLabel);
        txtOneMonthLabel = rootView.findViewById(R.id.txtOneMonthLabel);
        txtOneMonthCurrency = rootView.findViewById(R.id.txtOneMonthCurrency);
        laySixMonths = rootView.findViewById(R.id.laySixMonths);
        txtSixMonthFullPrice = rootView.findViewById(R.id.txtSixMonthFullPrice);
        txtSixMonthPrice = rootView.findViewById(R.id.txtSixMonthPrice);
        txtPerSixMonthLabel = rootView.findViewById(R.id.txtPerSixMonthLabel);
        txtSixMonthLabel = rootView.findViewById(R.id.txtSixMonthLabel);
        txtSixMonthCurrency = rootView.findViewById(R.id.txtSixMonthCurrency);
        layTwelveMonths = rootView.findViewById(R.id.layTwelveMonths);
        txtTwelveMonthFullPrice = rootView.findViewById(R.id.txtTwelveMonthFullPrice);
        txtTwelveMonthPrice = rootView.findViewById(R.id.txtTwelveMonthPrice);
        txtPerTwelveMonthLabel = rootView.findViewById(R.id.txtPerTwelveMonthLabel);
        txtTwelveMonthLabel = rootView.findViewById(R.id.txtTwelveMonthLabel);
        txtTwelveMonthCurrency = rootView.findViewById(R.id.txtTwelveMonthCurrency);
        btnInAppPurchase = rootView.findViewById(R.id.btnInAppPurchase);
        btnConsume = rootView.findViewById(R.id.btnConsume);
        btnSubsPurchase = rootView.findViewById(R.id.btnSubsPurchase);
        viewSubs = rootView.findViewById(R.id.viewSubs);
        listAllPremium = rootView.findViewById(R.id.listAllPremium);
        btnClose = rootView.findViewById(R.id.btnClose);
        tempButton = rootView.findViewById(R.id.tempButton);
        shimmerEffect = rootView.findViewById(R.id.shimmer_view_container);
        txtYearlyPrice = rootView.findViewById(R.id.txtYearlyPrice);
        txtSixMonthlyPrice = rootView.findViewById(R.id.txtSixMonthlyPrice);
        txtMonthlyPrice = rootView.findViewById(R.id.txtMonthlyPrice);
        txtAppNamePro = rootView.findViewById(R.id.txtAppNamePro);
        txtSubsDescription = rootView.findViewById(R.id.txtSubsDescription);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Needs listAllPremium, which onCreateView has already bound; each time the view is
        // recreated the list refills, and releaseViews clears the old entries first.
        setupPremiumCards();
        btnClose.setOnClickListener(this);
        layOneMonths.setOnClickListener(this);
        laySixMonths.setOnClickListener(this);
        layTwelveMonths.setOnClickListener(this);
        // The shimmer runs by default; only updateInAppPurchaseButton with a purchase, or
        // updateSubsButton showing the manage text, turns it off.
        shimmerEffect.showShimmer(true);

        // In-app mode shows only the single buy button; subscription mode shows the plan rows and
        // the subscribe button.
        if (isInAppPurchaseType()) {
            btnInAppPurchase.setVisibility(View.VISIBLE);
            btnConsume.setVisibility(View.GONE);
            btnSubsPurchase.setVisibility(View.GONE);
            viewSubs.setVisibility(View.GONE);
            updateBuyButtonText();
        } else {
            btnSubsPurchase.setVisibility(View.VISIBLE);
            viewSubs.setVisibility(View.VISIBLE);
            // Highlights the default plan and sets the button text from any saved purchase, then
            // updateSubsPrices fills prices from the SessionManager cache or from resource
            // defaults before billing replies.
            updateSubscriptionSelection();
            btnInAppPurchase.setVisibility(View.GONE);
            btnConsume.setVisibility(View.GONE);
            updateSubsPrices();
        }
        btnInAppPurchase.setOnClickListener(this);
        btnConsume.setOnClickListener(this);
        btnSubsPurchase.setOnClickListener(this);
        tempButton.setOnClickListener(this);
        // Runs last so that a saved purchase can override the default plan highlight; when nothing
        // is owned it calls resetPurchaseState, which re-applies the mode's button visibility.
        setDefaultSelection();
    }

    /**
     * Each logger builds an event name from a fixed prefix plus COME_FROM and passes the class
     * name as "source"; for example, COME_FROM "home" gives "purchase_screen_open_from_home".
     */
    private void logScreenOpenEvent() {
        if (!COME_FROM.isEmpty()) {
            Bundle bundle = new Bundle();
            bundle.putString("source", PurchaseFragment.class.getName());
            String paramValue = "purchase_screen_open_from_" + COME_FROM;
            analyticsManager.logEventWithTrace(paramValue, bundle);
        }
    }

    private void logPurchaseButtonClickEvent() {
        if (!COME_FROM.isEmpty()) {
            // The flag is set only when COME_FROM is non-empty, so without a source no success or
            // failure event can follow either.
            isPurchaseButtonClick = true;
            Bundle bundle = new Bundle();
            bundle.putString("source", PurchaseFragment.class.getName());
            String paramValue = "purchase_button_click_from_" + COME_FROM;
            analyticsManager.logEventWithTrace(paramValue, bundle);
        }
    }

    private void logPurchaseSuccessEvent() {
        if (!COME_FROM.isEmpty()) {
            // Needs a preceding button click, so purchases reported by the query on resume are not
            // counted as successes.
            if (isPurchaseButtonClick) {
                isPurchaseButtonClick = false;
                Bundle bundle = new Bundle();
                bundle.putString("source", PurchaseFragment.class.getName());
                String paramValue = "purchase_success_from_" + COME_FROM;
                analyticsManager.logEventWithTrace(paramValue, bundle);
            }
        }
    }

    private void logPurchaseFailedEvent() {
        if (!COME_FROM.isEmpty()) {
            // onBillingError calls this for every error code, including user cancel, but it logs
            // only once after each click.
            if (isPurchaseButtonClick) {
                isPurchaseButtonClick = false;
                Bundle bundle = new Bundle();
                bundle.putString("source", PurchaseFragment.class.getName());
                String paramValue = "purchase_failed_from_" + COME_FROM;
                analyticsManager.logEventWithTrace(paramValue, bundle);
            }
        }
    }

    /**
     * Called from the close button just before the activity finishes.
     */
    public void logScreenCloseEvent() {
        if (!COME_FROM.isEmpty()) {
            Bundle bundle = new Bundle();
            bundle.putString("source", PurchaseFragment.class.getName());
            String paramValue = "purchase_screen_close_from_" + COME_FROM;
            analyticsManager.logEventWithTrace(paramValue, bundle);
        }
    }

    /**
     * Compares the saved purchase id with the ad-free id and then with the three plan ids in
     * order. A match on the ad-free id calls updateInAppPurchaseButton(null), which keeps consume
     * hidden, and a plan match selects that plan; for example, a saved six-month id sets
     * SUBSCRIPTION_TYPE to 2. A non-empty id that matches none changes nothing, while an empty id
     * resets the purchase state.
     */
    private void setDefaultSelection() {
        Log.i(TAG, "setDefaultSelectionIfPurchase: ");
        // getSavedPurchaseSku may start a billing recheck as a side effect when the saved JSON
        // lacks an id.
        String purchaseProductId = getSavedPurchaseSku();
        if (!purchaseProductId.isEmpty()) {
            if (PURCHASE_ID_AD_FREE.equals(purchaseProductId)) {
                updateInAppPurchaseButton(null);
            } else if (getSubscriptionSku(1).equals(purchaseProductId)) {
                SUBSCRIPTION_TYPE = 1;
                updateSubscriptionSelection();
            } else if (getSubscriptionSku(2).equals(purchaseProductId)) {
                SUBSCRIPTION_TYPE = 2;
                updateSubscriptionSelection();
            } else if (getSubscriptionSku(3).equals(purchaseProductId)) {
                SUBSCRIPTION_TYPE = 3;
                updateSubscriptionSelection();
            }
        } else {
            resetPurchaseState();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        hideToolbar();
        // Reconnecting or requerying on every resume picks up purchase changes made while the
        // screen was away, such as after returning from the subscription page.
        checkBillingConnection();
    }

    private void checkBillingConnection() {
        // Response code 0 means the billing client is connected and ready
        if (mBillingManager != null && mBillingManager.getResponseCode() == 0) {
            // When the manager is not ready, a fresh one is built instead, and its setup callback
            // queries product details.
            mBillingManager.queryPurchases2();
        } else {
            initBillingManager();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnClose:
                // Logs the close event and finishes only when the activity is still alive, so a
                // tap during teardown does nothing.
                if (AppUtils.isContextAlive(baseActivity)) {
                    logScreenCloseEvent();
                    baseActivity.finish();
                }
                break;
            case R.id.btnConsume:
                // Consume is allowed only with billing enabled, in in-app mode, and while the buy
                // button is hidden, which is the state grantInAppAccess leaves when the product is
                // owned.
                if (AppConfig.isBillingEnabled && btnInAppPurchase.getVisibility() == View.GONE && isInAppPurchaseType()) {
                    if (mBillingManager != null && mBillingManager.getResponseCode() == 0 && purchaseToConsume != null) {
                        showProgressBarWithoutHide();
                        // The progress bar stays up until onConsumed or onBillingError hides it;
                        // onConsumed then resets the state so the buy button returns.
                        mBillingManager.consumePurchase(purchaseToConsume.getPurchaseToken());
                    } else {
                        showSnackbar("Either purchase not initialized or purchaseToConsume is null,please try again");
                        initBillingManager();
                    }
                }
                break;
            case R.id.btnInAppPurchase:
                Log.e(TAG, "Launch InApp purchase flow");
                // The click event is logged only once billing is ready; otherwise the manager is
                // rebuilt and the user must tap again after setup.
                if (mBillingManager != null && mBillingManager.getResponseCode() == 0) {
                    logPurchaseButtonClickEvent();
                    if (isInAppPurchaseType()) {
                        launchAdFreePurchase();
                    }
                } else {
                    initBillingManager();
                }
                break;
            case R.id.btnSubsPurchase:
                Log.e(TAG, "Launch Subs purchase flow");
                // The button's current text acts as the state here: updateSubsButton sets the
                // manage text only when the selected plan is owned and auto-renewing, and that
                // opens the store's subscription page instead of buying.
                if (btnSubsPurchase.getText().equals(getString(R.string.btnManageSubscription))) {
                    // The page is opened for the currently selected plan id and this app's package
                    // name.
                    AppUtils.openUrl(baseActivity, "https://play.google.com/store/account/subscriptions?sku=" + getCurrentSubscriptionId() + "&package=" + baseActivity.getPackageName());
                } else {
                    // Unlike the in-app path, the click event is logged before the readiness
                    // check, so a tap that only rebuilds the manager still sets the click flag.
                    logPurchaseButtonClickEvent();
                    if (mBillingManager != null && mBillingManager.getResponseCode() == 0) {
                        if (!isInAppPurchaseType()) {
                            launchSubscriptionPurchase(getCurrentSubscriptionId());
                        }
                    } else {
                        initBillingManager();
                    }
                }
                break;
            case R.id.layOneMonths:
                // Each plan row changes only the selection; updateSubscriptionSelection then
                // repaints the rows and recomputes the button text for that plan.
                SUBSCRIPTION_TYPE = 1;
                updateSubscriptionSelection();
                break;
            case R.id.laySixMonths:
                SUBSCRIPTION_TYPE = 2;
                updateSubscriptionSelection();
                break;
            case R.id.layTwelveMonths:
                SUBSCRIPTION_TYPE = 3;
                updateSubscriptionSelection();
                break;
            case R.id.tempButton:
                Log.i(TAG, "onClick: tempButton");
                if (mBillingManager != null && mBillingManager.getResponseCode() == 0) {
                    // Reads the manager's cached subscription purchases; if the list is null,
                    // product details are queried again through onBillingSetupFinished.
                    Purchase.PurchasesResult purchaseResult = mBillingManager.getCachedPurchases("subs");
                    Log.i(TAG, "PurchasesResult : " + purchaseResult.getPurchasesList());
                    if (purchaseResult.getPurchasesList() == null) {
                        onBillingSetupFinished();
                    }
                } else {
                    showSnackbar("Either purchase not initialized or purchaseToConsume is null,please try again");
                    initBillingManager();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Update  Subscription plan UI with new colors
     */
    private void updateSubscriptionSelection() {
        // All three rows are first returned to the unselected look, so exactly one row ends up
        // highlighted, or none when SUBSCRIPTION_TYPE is outside 1 to 3.
        resetSubscriptionViews();

        switch (SUBSCRIPTION_TYPE) {
            case 1:
                keywordSixMonths.setVisibility(View.GONE);
                keywordTwelveMonths.setVisibility(View.GONE);
                txtOneMonthLabel.setTextColor(ContextCompat.getColor(baseActivity, R.color.color_blue));
                txtPerMonthLabel.setTextColor(ContextCompat.getColor(baseActivity, R.color.color_price_gray));
                txtOneMonthPrice.setTextColor(ContextCompat.getColor(baseActivity, R.color.color_blue));
                txtOneMonthCurrency.setTextColor(ContextCompat.getColor(baseActivity, R.color.color_blue));
                layOneMonths.setBackground(ContextCompat.getDrawable(baseActivity, R.drawable.border_rect_blue));
                break;
            case 2:
                // Only the six-month and twelve-month rows have a badge; it shows on the selected
                // row and stays hidden for the monthly plan.
                keywordSixMonths.setVisibility(View.VISIBLE);
                keywordTwelveMonths.setVisibility(View.GONE);
                txtSixMonthLabel.setTextColor(ContextCompat.getColor(baseActivity, R.color.color_blue));
                txtPerSixMonthLabel.setTextColor(ContextCompat.getColor(baseActivity, R.color.color_price_gray));
                txtSixMonthPrice.setTextColor(ContextCompat.getColor(baseActivity, R.color.color_price_gray));
                txtSixMonthFullPrice.setTextColor(ContextCompat.getColor(baseActivity, R.color.color_blue));
                txtSixMonthCurrency.setTextColor(ContextCompat.getColor(baseActivity, R.color.color_price_gray));
                laySixMonths.setBackground(ContextCompat.getDrawable(baseActivity, R.drawable.border_rect_blue));
                break;
            case 3:
                keywordSixMonths.setVisibility(View.GONE);
                keywordTwelveMonths.setVisibility(View.VISIBLE);
                txtTwelveMonthLabel.setTextColor(ContextCompat.getColor(baseActivity, R.color.color_blue));
                txtPerTwelveMonthLabel.setTextColor(ContextCompat.getColor(baseActivity, R.color.color_price_gray));
                txtTwelveMonthPrice.setTextColor(ContextCompat.getColor(baseActivity, R.color.color_price_gray));
                txtTwelveMonthFullPrice.setTextColor(ContextCompat.getColor(baseActivity, R.color.color_blue));
                txtTwelveMonthCurrency.setTextColor(ContextCompat.getColor(baseActivity, R.color.color_price_gray));
                layTwelveMonths.setBackground(ContextCompat.getDrawable(baseActivity, R.drawable.border_rect_blue));
                break;
        }
        // Called last so the button text reflects the plan just selected.
        updateSubsButton();
    }

    /**
     * Sets the gray border, black labels and hidden badges for all three rows;
     * updateSubscriptionSelection relies on this before it highlights one row.
     */
    private void resetSubscriptionViews() {
        keywordSixMonths.setVisibility(View.GONE);
        keywordTwelveMonths.setVisibility(View.GONE);
        txtOneMonthLabel.setTextColor(ContextCompat.getColor(baseActivity, R.color.black));
        txtPerMonthLabel.setTextColor(ContextCompat.getColor(baseActivity, R.color.color_price_gray));
        txtOneMonthPrice.setTextColor(ContextCompat.getColor(baseActivity, R.color.black));
        txtOneMonthCurrency.setTextColor(ContextCompat.getColor(baseActivity, R.color.black));
        layOneMonths.setBackground(ContextCompat.getDrawable(baseActivity, R.drawable.border_rect_gray));

        txtSixMonthLabel.setTextColor(ContextCompat.getColor(baseActivity, R.color.black));
        txtPerSixMonthLabel.setTextColor(ContextCompat.getColor(baseActivity, R.color.color_price_gray));
        txtSixMonthPrice.setTextColor(ContextCompat.getColor(baseActivity, R.color.color_price_gray));
        txtSixMonthFullPrice.setTextColor(ContextCompat.getColor(baseActivity, R.color.black));
        txtSixMonthCurrency.setTextColor(ContextCompat.getColor(baseActivity, R.color.color_price_gray));
        txtSixMonthFullPrice.setTextColor(ContextCompat.getColor(baseActivity, R.color.black));
        laySixMonths.setBackground(ContextCompat.getDrawable(baseActivity, R.drawable.border_rect_gray));

        txtTwelveMonthLabel.setTextColor(ContextCompat.getColor(baseActivity, R.color.black));
        txtPerTwelveMonthLabel.setTextColor(ContextCompat.getColor(baseActivity, R.color.color_price_gray));
        txtTwelveMonthPrice.setTextColor(ContextCompat.getColor(baseActivity, R.color.color_price_gray));
        txtTwelveMonthFullPrice.setTextColor(ContextCompat.getColor(baseActivity, R.color.black));
        txtTwelveMonthCurrency.setTextColor(ContextCompat.getColor(baseActivity, R.color.color_price_gray));
        txtTwelveMonthFullPrice.setTextColor(ContextCompat.getColor(baseActivity, R.color.black));
        layTwelveMonths.setBackground(ContextCompat.getDrawable(baseActivity, R.drawable.border_rect_gray));
    }

    private void initBillingManager() {
        // The progress bar is hidden by onPurchasesReady, onConsumed, onBillingError or onDestroy,
        // not by onSetupFinished.
        showProgressBarWithoutHide();
        // This public key string resource is handed to BillingManager when it is built.
        String base64EncodedPublicKey = getString(R.string.PaymentKey);
        mBillingManager = new BillingManager(baseActivity, base64EncodedPublicKey, new BillingManager.BillingListener() {
            @Override
            public void onSetupFinished() {
                Log.i(TAG, "onBillingClientSetupFinished()");
                // After setup, the product details for the current mode are queried.
                onBillingSetupFinished();
            }

            @Override
            public void onConsumed(String purchaseToken, int billingResult) {
                Log.i(TAG, "onConsumeFinished()" + billingResult);
                hideProgressBar();
                showSnackbar("Item consume success");
                // Clears the saved purchase, so the buy button shows again and the product can be
                // bought once more.
                resetPurchaseState();
            }

            @Override
            public void onPurchasesReady(List<Purchase> purchases) {
                hideProgressBar();
                try {
                    // A null or empty list means nothing is owned and the state is reset. A
                    // non-empty list with only unrecognised ids neither grants nor resets
                    // anything.
                    if (purchases != null && purchases.size() > 0) {
                        Log.i(TAG, "onPurchasesUpdated() => " + purchases.size());
                        for (Purchase purchase : purchases) {
                            // Each purchase is matched by product id; when several match, each one
                            // overwrites the saved purchase JSON, so the last match decides what
                            // updateSubsButton reads.
                            if (PURCHASE_ID_AD_FREE.equals(purchase.getSku())) {
                                Log.i(TAG, "onPurchasesUpdated: User has purchased consumable product.");
                                handlePurchaseSuccess(purchase, true);
                            } else if (getSubscriptionSku(1).equals(purchase.getSku())) {
                                Log.i(TAG, "onPurchasesUpdated: User has purchased monthly subs product.");
                                handlePurchaseSuccess(purchase, false);
                            } else if (getSubscriptionSku(2).equals(purchase.getSku())) {
                                Log.i(TAG, "onPurchasesUpdated: User has purchased six monthly subs product.");
                                handlePurchaseSuccess(purchase, false);
                            } else if (getSubscriptionSku(3).equals(purchase.getSku())) {
                                Log.i(TAG, "onPurchasesUpdated: User has purchased twelve monthly product.");
                                handlePurchaseSuccess(purchase, false);
                            }
                        }
                    } else {
                        resetPurchaseState();
                    }
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
            }

            @Override
            public void onBillingError(int errorCode, String errorDesc) {
                hideProgressBar();
                // Logs a failure for every code, including cancel, but only once after a button
                // click.
                logPurchaseFailedEvent();
                switch (errorCode) {
                    case 1:
                        // User cancelled the purchase: nothing to show
                        break;
                    case 7:
                        // Item already owned: grant entitlement to the user
                        handleItemAlreadyOwned();
                        break;
                    default:
                        showSnackbar(errorDesc);
                        break;
                }
            }
        });
    }

    /**
     * Also called from tempButton, so it checks readiness itself rather than assuming setup just
     * finished.
     */
    private void onBillingSetupFinished() {
        Log.e(TAG, "Setup successful. Querying inventory.");
        try {
            // In in-app mode only the ad-free id is queried; otherwise all three plan ids are
            // queried together, so one response can fill every price.
            ArrayList<String> skuList = new ArrayList<String>();
            if (isInAppPurchaseType()) {
                skuList.add(PURCHASE_ID_AD_FREE);
            } else {
                skuList.add(getSubscriptionSku(1));
                skuList.add(getSubscriptionSku(2));
                skuList.add(getSubscriptionSku(3));
            }
            if (mBillingManager == null || mBillingManager.getResponseCode() != 0) {
                Log.e(TAG, "initInAppPayment(): Either mBillingManager is null or billing client not setted up");
                return;
            }

            if (isInAppPurchaseType()) {
                queryInAppSkuDetails(skuList);
            } else {
                querySubsSkuDetails(skuList);
            }
        } catch (IllegalThreadStateException e) {
            try {
                Crashlytics.log(Log.ERROR, appNAME, "Error querying inventory. Another async operation in progress.");
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }

    }

    private void queryInAppSkuDetails(ArrayList<String> skuList) {
        mBillingManager.querySkuDetails("inapp", skuList, new SkuDetailsListener() {
            @Override
            public void onSkuDetailsResponse(int responseCode, List<SkuDetails> skuDetailsList) {
                Log.i(TAG, "Fetched onSkuDetail with responseCode" + responseCode + "\tskuDetailsList; " + skuDetailsList);
                try {
                    // Results are ignored once the activity is gone or the fragment is detached,
                    // because the views may already have been released.
                    if (AppUtils.isContextAlive(baseActivity) && isAdded()) {
                        if (responseCode == 0) {
                            if (skuDetailsList != null && skuDetailsList.size() > 0) {
                                for (SkuDetails skuDetails : skuDetailsList) {
                                    if (skuDetails != null) {
                                        Log.e(TAG, "skuDetails : " + skuDetails);
                                        String productId = skuDetails.getSku();
                                        String price = skuDetails.getPrice();
                                        String price_currency_code = skuDetails.getPriceCurrencyCode();

                                        if (PURCHASE_ID_AD_FREE.equals(productId)) {
                                            Log.e(TAG, "Currant Price : " + price);
                                            Log.e(TAG, "Currant Currency : " + price_currency_code);
                                            // The store's formatted price string is cached in
                                            // SessionManager, where updateBuyButtonText reads it,
                                            // even when this screen is reopened later.
                                            SessionManager.getInstance().setPrice(price);
                                        }
                                    }
                                }
                                // Runs whenever the list is non-empty, even if no entry matched
                                // the ad-free id; the button then shows whatever price was cached
                                // before.
                                updateBuyButtonText();
                            } else {
                                Log.e(TAG, "skuDetailsList is null");
                            }
                        } else {
                            // A non-zero response code is turned into a readable description and
                            // shown in a snackbar.
                            showSnackbar(mBillingManager.getResponseDesc2(responseCode));
                        }
                    }
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
            }
        });
    }

    private void querySubsSkuDetails(ArrayList<String> skuList) {
        mBillingManager.querySkuDetails("subs", skuList, new SkuDetailsListener() {
            @Override
            public void onSkuDetailsResponse(int responseCode, List<SkuDetails> skuDetailsList) {
                Log.i(TAG, "Fetched onSkuDetail with responseCode" + responseCode + "\tskuDetailsList; " + skuDetailsList);
                try {
                    if (AppUtils.isContextAlive(baseActivity) && isAdded()) {
                        if (responseCode == 0) {
                            if (skuDetailsList != null && skuDetailsList.size() > 0) {
                                // Rebuilt because releaseResources may already have set gson to
                                // null.
                                if (gson == null) {
                                    gson = new Gson();
                                }
                                for (SkuDetails skuDetails : skuDetailsList) {
                                    Log.e(TAG, "skuDetails : " + skuDetails);
                                    if (skuDetails != null) {
                                        String productId = skuDetails.getSku();
                                        String price = skuDetails.getPrice();
                                        String price_currency_code = skuDetails.getPriceCurrencyCode();
                                        long price_amount_micros = skuDetails.getPriceAmountMicros();

                                        // Each plan's full SkuDetails is cached as JSON in its own
                                        // SessionManager slot; updateSubsPrices shows real prices
                                        // only once all three slots are filled.
                                        if (getSubscriptionSku(1).equals(productId)) {
                                            float price_per_month = (price_amount_micros / 1000000L);
                                            Log.e(TAG, "MONTHLY Currant Price : " + price);
                                            Log.e(TAG, "MONTHLY Currant price_amount_micros : " + price_amount_micros);
                                            Log.e(TAG, "MONTHLY Currant price_per_month : " + price_per_month);
                                            Log.e(TAG, "MONTHLY Currant Currency : " + price_currency_code);
                                            SessionManager.getInstance().setMonthlyJson(gson.toJson(skuDetails));

                                        } else if (getSubscriptionSku(2).equals(productId)) {
                                            float price_per_month = (price_amount_micros / 1000000L) / 6;
                                            Log.e(TAG, "SIX_MONTHLY Currant Price : " + price);
                                            Log.e(TAG, "SIX_MONTHLY Currant price_amount_micros : " + price_amount_micros);
                                            Log.e(TAG, "SIX_MONTHLY Currant price_per_month : " + price_per_month);
                                            Log.e(TAG, "SIX_MONTHLY Currant Currency : " + price_currency_code);
                                            SessionManager.getInstance().setSixMonthJson(gson.toJson(skuDetails));

                                        } else if (getSubscriptionSku(3).equals(productId)) {
                                            float price_per_month = (price_amount_micros / 1000000L) / 12;
                                            Log.e(TAG, "TWELVE_MONTHLY Currant Price : " + price);
                                            Log.e(TAG, "TWELVE_MONTHLY Currant price_amount_micros : " + price_amount_micros);
                                            Log.e(TAG, "TWELVE_MONTHLY Currant price_per_month : " + price_per_month);
                                            Log.e(TAG, "TWELVE_MONTHLY Currant Currency : " + price_currency_code);
                                            SessionManager.getInstance().setTwelveMonthJson(gson.toJson(skuDetails));
                                        }
                                    }
                                }
                                // Reads the cached JSON back and refreshes every price view in one
                                // pass.
                                updateSubsPrices();
                            } else {
                                Log.e(TAG, "skuDetailsList is null");
                            }
                        } else {
                            showSnackbar(mBillingManager.getResponseDesc2(responseCode));
                        }
                    }
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
            }
        });
    }

    /**
     * Launches the purchase flow for the ad-free in-app product.
     */
    private void launchAdFreePurchase() {
        // The result arrives later through the listener's onPurchasesReady or onBillingError, not
        // as a return value here.
        Log.i(TAG, "Launching purchase flow for Ad free version.");
        try {
            mBillingManager.launchPurchaseFlow(PURCHASE_ID_AD_FREE, "inapp");
        } catch (Throwable throwable) {
            try {
                if (Crashlytics.getInstance() != null) {
                    Crashlytics.logException(throwable);
                    Crashlytics.log(Log.ERROR, appNAME + ": purchaseSubscription", "Error querying inventory. Another async operation in progress.");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            complain("Error launching purchase flow. Another async operation in progress.");
        }
    }

    /**
     * @param sku product id of the subscription to buy
     */
    private void launchSubscriptionPurchase(String sku) {
        // Stops with a dialog before any flow starts when the device reports no subscription
        // support.
        if (!mBillingManager.isSubscriptionSupported()) {
            complain("Subscriptions not supported on your device yet. Sorry!");
            return;
        }

        Log.i(TAG, "Launching purchase flow for Ad free version.");
        try {
            // A non-empty saved id means a purchase is already owned, so that product is replaced
            // through the upgrade flow instead of buying a second subscription; for example,
            // owning the six-month plan and buying the twelve-month one passes the six-month id as
            // oldSku.
            String oldSku = getSavedPurchaseSku();
            if (!oldSku.isEmpty()) {
                // Replace the owned subscription; 1 is the proration mode passed to the billing flow
                mBillingManager.launchUpgradeFlow(sku, oldSku, 1, "subs");
            } else {
                mBillingManager.launchPurchaseFlow(sku, "subs");
            }

        } catch (Throwable throwable) {
            try {
                if (Crashlytics.getInstance() != null) {
                    Crashlytics.logException(throwable);
                    Crashlytics.log(Log.ERROR, appNAME + ": purchaseSubscription", "Error querying inventory. Another async operation in progress.");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            complain("Error launching purchase flow. Another async operation in progress.");
        }
    }

    private void updateBuyButtonText() {
        // Null-checked because a SKU details callback can arrive after releaseViews has cleared
        // the button.
        if (btnInAppPurchase != null) {
            // Puts the cached price into the btn_buy format string.
            btnInAppPurchase.setText(String.format(getString(R.string.btn_buy), SessionManager.getInstance().getPrice()));
        }
    }

    private void updateSubsPrices() {

        try {
            // All three cached JSON strings must be non-empty; if any is missing, every view gets
            // the resource defaults, so real and default prices are never mixed.
            if (!SessionManager.getInstance().getMonthlyJson().isEmpty() && !SessionManager.getInstance().getSixMonthJson().isEmpty() && !SessionManager.getInstance().getTwelveMonthJson().isEmpty()) {

                SkuDetails skuDetailsMonthly = gson.fromJson(SessionManager.getInstance().getMonthlyJson(), SkuDetails.class);
                SkuDetails skuDetailsSixMonthly = gson.fromJson(SessionManager.getInstance().getSixMonthJson(), SkuDetails.class);
                SkuDetails skuDetailsTwelveMonthly = gson.fromJson(SessionManager.getInstance().getTwelveMonthJson(), SkuDetails.class);
                if (skuDetailsMonthly != null && skuDetailsSixMonthly != null && skuDetailsTwelveMonthly != null) {
                    long price_amount_micros_monthly = skuDetailsMonthly.getPriceAmountMicros();
                    long price_amount_micros_six_monthly = skuDetailsSixMonthly.getPriceAmountMicros();
                    long price_amount_micros_twelve_monthly = skuDetailsTwelveMonthly.getPriceAmountMicros();

                    // These per-month values use float division, so fractions survive. For
                    // example, 29,990,000 micros becomes 29.99, divided by 6 gives about 4.998,
                    // and rounding up shows 5; 47,990,000 micros over 12 gives about 3.999, shown
                    // as 4.
                    float price_per_month_six_monthly = (price_amount_micros_six_monthly / 1000000f) / 6f;
                    float price_per_month_twelve_monthly = (price_amount_micros_twelve_monthly / 1000000f) / 12f;

                    txtOneMonthCurrency.setText(skuDetailsMonthly.getPriceCurrencyCode());
                    txtSixMonthCurrency.setText(skuDetailsSixMonthly.getPriceCurrencyCode());
                    txtTwelveMonthCurrency.setText(skuDetailsTwelveMonthly.getPriceCurrencyCode());
                    // The monthly row shows the store's formatted price string as is, while the
                    // six- and twelve-month rows show rounded-up whole-number monthly amounts next
                    // to their full prices.
                    txtOneMonthPrice.setText(String.valueOf(skuDetailsMonthly.getPrice()));
                    txtSixMonthPrice.setText(String.valueOf((int) (Math.ceil(price_per_month_six_monthly))));
                    txtTwelveMonthPrice.setText(String.valueOf((int) (Math.ceil(price_per_month_twelve_monthly))));

                    txtSixMonthFullPrice.setText(skuDetailsSixMonthly.getPrice());
                    txtTwelveMonthFullPrice.setText(skuDetailsTwelveMonthly.getPrice());
                    txtAppNamePro.setText(String.format(getString(R.string.app_name_pro), getString(R.string.app_name)));
                    txtSubsDescription.setText(String.format(getString(R.string.app_subs_description), getString(R.string.app_name)));
                    txtMonthlyPrice.setText(String.format(getString(R.string.app_subs_description_monthly_price), skuDetailsMonthly.getPriceCurrencyCode() + " " + skuDetailsMonthly.getPrice()));
                    txtSixMonthlyPrice.setText(String.format(getString(R.string.app_subs_description_six_monthly_price), skuDetailsSixMonthly.getPriceCurrencyCode() + " " + skuDetailsSixMonthly.getPrice()));
                    txtYearlyPrice.setText(String.format(getString(R.string.app_subs_description_yearly_price), skuDetailsTwelveMonthly.getPriceCurrencyCode() + " " + skuDetailsTwelveMonthly.getPrice()));
                } else {
                    setDefaultPrices();
                }
            } else {
                setDefaultPrices();
            }
        } catch (Throwable t) {
            try {
                Crashlytics.log(Log.ERROR, appNAME, "Error updateSubsPriceByCurrency throw JsonSyntaxException.");
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }
    }

    /**
     * Resource prices used until the store has returned details for all three plans.
     */
    private void setDefaultPrices() {
        try {
            txtOneMonthCurrency.setText(getString(R.string.PRICE_CURRENCY));
            txtSixMonthCurrency.setText(getString(R.string.PRICE_CURRENCY));
            txtTwelveMonthCurrency.setText(getString(R.string.PRICE_CURRENCY));
            txtOneMonthPrice.setText(getString(R.string.MONTHLY_PURCHASE_AMOUNT));
            txtSixMonthPrice.setText(getString(R.string.PER_MONTH_OF_SIX_MONTHLY));
            txtTwelveMonthPrice.setText(getString(R.string.PER_MONTH_OF_TWELVE_MONTHLY));
            txtSixMonthFullPrice.setText(getString(R.string.SIX_MONTHLY_PURCHASE_AMOUNT));
            txtTwelveMonthFullPrice.setText(getString(R.string.TWELVE_MONTHLY_PURCHASE_AMOUNT));
            txtMonthlyPrice.setText(String.format(getString(R.string.app_subs_description_monthly_price), getString(R.string.MONTHLY_PURCHASE_AMOUNT)));
            txtSixMonthlyPrice.setText(String.format(getString(R.string.app_subs_description_six_monthly_price), getString(R.string.SIX_MONTHLY_PURCHASE_AMOUNT)));
            txtYearlyPrice.setText(String.format(getString(R.string.app_subs_description_yearly_price), getString(R.string.TWELVE_MONTHLY_PURCHASE_AMOUNT)));
            txtSubsDescription.setText(String.format(getString(R.string.app_subs_description), getString(R.string.app_name)));
            txtAppNamePro.setText(String.format(getString(R.string.app_name_pro), getString(R.string.app_name)));
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    private void grantInAppAccess(Purchase purchase) {
        // Grant access to in app product.
        SessionManager.getInstance().setPurchased(true);
        // The purchased flag is also copied into AssetSource and LicenseStore, so other parts of
        // the app read the same premium state.
        AssetSource.getInstance().setPremium(SessionManager.getInstance().isPurchased());
        LicenseStore.getInstance().setPremium(SessionManager.getInstance().isPurchased());
        // The buy button must be GONE before the next call, because updateInAppPurchaseButton
        // shows the consume button only in that state.
        btnInAppPurchase.setVisibility(View.GONE);
        updateInAppPurchaseButton(purchase);
    }

    private void grantSubscriptionAccess() {
        // Grant access to subscription based product.
        SessionManager.getInstance().setPurchased(true);
        AssetSource.getInstance().setPremium(SessionManager.getInstance().isPurchased());
        LicenseStore.getInstance().setPremium(SessionManager.getInstance().isPurchased());
        // Repaints the selection so updateSubsButton can show manage or resubscribe for the owned
        // plan, using the purchase JSON that handlePurchaseSuccess saved just before.
        updateSubscriptionSelection();
    }

    private void handleItemAlreadyOwned() {
        if (isInAppPurchaseType()) {
            // No Purchase object exists for an already-owned error, so in-app mode grants access
            // with the consume button hidden.
            grantInAppAccess(null);
        } else {
            // Subscription mode grants access, but the button text comes from whatever purchase
            // JSON was saved earlier.
            grantSubscriptionAccess();
        }
    }

    void complain(String message) {
        try {
            Log.e(TAG, "Showing alert dialog: " + message);
            // The dialog is built first but shown only while the activity is alive and the
            // fragment is attached; otherwise the message goes only to the log.
            ConfirmDialog alertDialog = ConfirmDialog.newInstance("Error", message, "OK", "");
            if (AppUtils.isContextAlive(baseActivity) && isAdded()) {
                ConfirmDialog.show(alertDialog, baseActivity);
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onActivityResult(int requestCode, int responseCode, Intent data) {
        Log.e(TAG, "**onActivityResult() of Fragment**");
        // Only logs and forwards to super; purchase results reach this fragment through the
        // BillingManager listener.
        super.onActivityResult(requestCode, responseCode, data);
    }

    private void showSnackbar(String errorDesc) {
        try {
            // Anchored on btnConsume, so messages are silently dropped once releaseViews has
            // cleared it or the activity is gone.
            if (btnConsume != null && AppUtils.isContextAlive(baseActivity)) {
                Snackbar.make(btnConsume, errorDesc, Snackbar.LENGTH_LONG).show();
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    private void handlePurchaseSuccess(Purchase purchase, boolean isItemPurchase) {
        // With several purchases in one callback, only the first logs a success, because the
        // logger clears the click flag.
        logPurchaseSuccessEvent();
        // Process a purchase.
        Log.e(TAG, purchase.getSku() + " Purchase successful.");
        Log.e(TAG, "Original JSON:" + purchase.getOriginalJson());
        Log.e(TAG, "*************** User Purchase successful  *****************");
        // Saved before access is granted, because the subscription branch's updateSubsButton
        // parses this JSON to pick the button text.
        SessionManager.getInstance().setPurchaseJson(gson.toJson(purchase));
        if (isItemPurchase) {
            grantInAppAccess(purchase);
        } else {
            grantSubscriptionAccess();
        }
    }

    private void resetPurchaseState() {
        Log.e(TAG, "*************** User has not Purchase version *****************");
        // Clearing the JSON and the flag makes getSavedPurchaseSku return "", so the next
        // subscription purchase uses the plain flow instead of the upgrade flow.
        SessionManager.getInstance().setPurchaseJson("");
        SessionManager.getInstance().setPurchased(false);
        if (isInAppPurchaseType()) {
            btnInAppPurchase.setVisibility(View.VISIBLE);
            btnConsume.setVisibility(View.GONE);
            btnSubsPurchase.setVisibility(View.GONE);
            viewSubs.setVisibility(View.GONE);
            if (shimmerEffect != null) {
                shimmerEffect.showShimmer(true);
            }
        } else {
            // With the purchased flag now false, the selection repaint sets the button to the
            // continue text.
            updateSubscriptionSelection();
            btnSubsPurchase.setVisibility(View.VISIBLE);
            viewSubs.setVisibility(View.VISIBLE);
            btnInAppPurchase.setVisibility(View.GONE);
            btnConsume.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the consume button for an owned in-app purchase, or hides it.
     */
    private void updateInAppPurchaseButton(Purchase purchase) {
        Log.e(TAG, "updateInAppPurchaseButton: ");
        // The consume button appears only when billing is enabled, in in-app mode, after the buy
        // button is hidden, and when a Purchase is given; every other case hides it and restarts
        // the shimmer.
        if (AppConfig.isBillingEnabled && btnInAppPurchase.getVisibility() == View.GONE && isInAppPurchaseType()) {
            if (purchase != null) {
                btnConsume.setText(getString(R.string.btnConsume));
                btnConsume.setVisibility(View.VISIBLE);
                purchaseToConsume = purchase;
                if (shimmerEffect != null) {
                    shimmerEffect.hideShimmer();
                }
            } else {
                if (shimmerEffect != null) {
                    shimmerEffect.showShimmer(true);
                }
                btnConsume.setVisibility(View.GONE);
            }
        } else {
            if (shimmerEffect != null) {
                shimmerEffect.showShimmer(true);
            }
            btnConsume.setVisibility(View.GONE);
        }
        // Boolean.parseBoolean yields true only for "true" in any letter case, which hides the
        // subscription views; any other resource value leaves them unchanged.
        if (Boolean.parseBoolean(getString(R.string.IS_PAYMENT_UPGRADED))) {
            viewSubs.setVisibility(View.GONE);
            btnSubsPurchase.setVisibility(View.GONE);
        }
    }

    /**
     * Updates the subscription button text from the saved purchase of the selected plan.
     */
    private void updateSubsButton() {
        String currSubsId = getCurrentSubscriptionId();
        // Not purchased gives the continue text. If the saved id equals the selected plan, the
        // text is manage when auto-renewing and resubscribe otherwise; owning a different plan
        // gives continue, which leads to the upgrade flow. If the JSON parses to null, the text is
        // left unchanged.
        if (SessionManager.getInstance().isPurchased()) {
            Purchase sub = gson.fromJson(SessionManager.getInstance().getPurchaseJson(), Purchase.class);
            if (sub != null) {
                String purchaseSKU = sub.getSku();
                // currSubsId is "" when SUBSCRIPTION_TYPE is outside 1 to 3, so no saved id can
                // match and the continue text is shown.
                if (purchaseSKU != null && !purchaseSKU.isEmpty() && currSubsId.equals(purchaseSKU)) {
                    if (sub.isAutoRenewing()) {
                        if (shimmerEffect != null) {
                            shimmerEffect.hideShimmer();
                        }
                        btnSubsPurchase.setText(getString(R.string.btnManageSubscription));
                    } else {
                        if (shimmerEffect != null) {
                            shimmerEffect.showShimmer(true);
                        }
                        btnSubsPurchase.setText(getString(R.string.btnResubscribe));
                    }
                } else {
                    if (shimmerEffect != null) {
                        shimmerEffect.showShimmer(true);
                    }
                    btnSubsPurchase.setText(getString(R.string.btnContinue));
                }
            } else {
                Log.e(TAG, "USER HAS PURCHASE PRO but Purchase Detail NOT FOUND!");
            }
        } else {
            if (shimmerEffect != null) {
                shimmerEffect.showShimmer(true);
            }
            btnSubsPurchase.setText(getString(R.string.btnContinue));
        }
        // The same resource flag hides the in-app buttons from the subscription side.
        if (Boolean.parseBoolean(getString(R.string.IS_PAYMENT_UPGRADED))) {
            btnInAppPurchase.setVisibility(View.GONE);
            btnConsume.setVisibility(View.GONE);
        }
    }

    private boolean isInAppPurchaseType() {
        // Decides the mode from two string resources, so changing either resource switches the
        // whole screen between the in-app and subscription layouts.
        return PURCHASE_TYPE.equals(PURCHASE_TYPE_INAPP);
    }

    private String getCurrentSubscriptionId() {
        String purchaseId = "";
        // Maps the current selection through the same 1, 2, 3 scheme as getSubscriptionSku; an
        // unknown value returns "".
        switch (SUBSCRIPTION_TYPE) {
            case 1:
                purchaseId = getSubscriptionSku(1);
                break;
            case 2:
                purchaseId = getSubscriptionSku(2);
                break;
            case 3:
                purchaseId = getSubscriptionSku(3);
                break;
        }
        return purchaseId;
    }

    private String getSavedPurchaseSku() {
        String sku = "";
        // Returns an id only when the purchased flag is set and the saved JSON holds a non-empty
        // id; callers treat "" as owning nothing.
        if (SessionManager.getInstance().isPurchased()) {
            Purchase purchase = gson.fromJson(SessionManager.getInstance().getPurchaseJson(), Purchase.class);
            if (purchase != null && purchase.getSku() != null && !purchase.getSku().isEmpty()) {
                sku = purchase.getSku();
            } else {
                // The flag says purchased but no id could be read, so billing is rechecked to
                // refresh the saved purchase, and "" is returned for now.
                checkBillingConnection();
            }
        }
        return sku;
    }

    private String getSubscriptionSku(int subscriptionType) {
        String purchaseId = "";
        // Any value other than 1, 2 or 3 returns "", which equals no non-empty purchase id.
        switch (subscriptionType) {
            case 1:
                purchaseId = MONTHLY_PURCHASE_ID;
                break;
            case 2:
                purchaseId = SIX_MONTHLY_PURCHASE_ID;
                break;
            case 3:
                purchaseId = TWELVE_MONTHLY_PURCHASE_ID;
                break;
        }
        return purchaseId;
    }

    private void setupPremiumCards() {
        // Six paths in a three-column grid give two rows of cards.
        premiumCardList.add("premium_card/img_premium_templates.png");
        premiumCardList.add("premium_card/img_remove_watermark.png");
        premiumCardList.add("premium_card/img_remove_ads.png");
        premiumCardList.add("premium_card/img_unlimited_graphics.png");
        premiumCardList.add("premium_card/img_audio.png");
        premiumCardList.add("premium_card/img_premium_gif.png");
        // The loader uses the application context, so image loading is not tied to this activity.
        premiumAdapter = new PremiumAdapter(new GlideImageLoader(baseActivity.getApplicationContext()), premiumCardList);
        listAllPremium.setLayoutManager(new GridLayoutManager(baseActivity, 3));
        listAllPremium.setAdapter(premiumAdapter);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.e(TAG, "onDestroyView: ");
        // Drops view references and listeners once the view hierarchy is gone, so the fragment
        // does not hold on to destroyed views.
        releaseViews();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Hides any progress bar left up by initBillingManager or a consume request that never got
        // a callback.
        hideProgressBar();
        Log.e(TAG, "Destroying helper.");
        if (mBillingManager != null) {
            // The billing manager belongs to this fragment and is destroyed with it; onResume
            // builds a new one when needed.
            mBillingManager.destroy();
        }
        releaseResources();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        Log.e(TAG, "onDetach: ");
        // releaseResources may already have run in onDestroy; its null checks make this second
        // call do nothing.
        releaseResources();
    }

    private void releaseViews() {
        if (listAllPremium != null) {
            // Detaching the adapter lets the RecyclerView release its item views before the
            // reference is dropped.
            listAllPremium.setAdapter(null);
            listAllPremium = null;
        }
        if (btnClose != null) {
            btnClose.setOnClickListener(null);
            btnClose = null;
        }
        if (premiumAdapter != null) {
            premiumAdapter = null;
        }
        if (premiumCardList != null) {
            // Clearing here keeps the next onViewCreated from adding the six card paths a second
            // time to the same list.
            premiumCardList.clear();
        }
        if (tempButton != null) {
            tempButton.setOnClickListener(null);
            tempButton = null;
        }
        if (layTwelveMonths != null) {
            layTwelveMonths.setOnClickListener(null);
            layTwelveMonths = null;
        }
        if (laySixMonths != null) {
            laySixMonths.setOnClickListener(null);
            laySixMonths = null;
        }
        if (layOneMonths != null) {
            layOneMonths.setOnClickListener(null);
            layOneMonths = null;
        }
        if (txtTwelveMonthLabel != null) {
            txtTwelveMonthLabel = null;
        }
        if (txtPerTwelveMonthLabel != null) {
            txtPerTwelveMonthLabel = null;
        }
        if (txtTwelveMonthPrice != null) {
            txtTwelveMonthPrice = null;
        }
        if (txtTwelveMonthFullPrice != null) {
            txtTwelveMonthFullPrice = null;
        }
        if (txtSixMonthLabel != null) {
            txtSixMonthLabel = null;
        }
        if (txtPerSixMonthLabel != null) {
            txtPerSixMonthLabel = null;
        }
        if (txtSixMonthPrice != null) {
            txtSixMonthPrice = null;
        }
        if (txtSixMonthFullPrice != null) {
            txtSixMonthFullPrice = null;
        }
        if (txtOneMonthLabel != null) {
            txtOneMonthLabel = null;
        }
        if (txtPerMonthLabel != null) {
            txtPerMonthLabel = null;
        }
        if (txtOneMonthPrice != null) {
            txtOneMonthPrice = null;
        }
        if (txtOneMonthCurrency != null) {
            txtOneMonthCurrency = null;
        }
        if (txtSixMonthCurrency != null) {
            txtSixMonthCurrency = null;
        }
        if (txtTwelveMonthCurrency != null) {
            txtTwelveMonthCurrency = null;
        }
        if (keywordTwelveMonths != null) {
            keywordTwelveMonths = null;
        }
        if (keywordSixMonths != null) {
            keywordSixMonths = null;
        }
        if (btnSubsPurchase != null) {
            btnSubsPurchase.setOnClickListener(null);
            btnSubsPurchase = null;
        }
        if (btnInAppPurchase != null) {
            btnInAppPurchase.setOnClickListener(null);
        }
        btnInAppPurchase = null;
        if (btnConsume != null) {
            btnConsume.setOnClickListener(null);
            btnConsume = null;
        }
        if (viewSubs != null) {
            viewSubs = null;
        }

    }

    private void releaseResources() {
        if (gson != null) {
            gson = null;
        }
        if (decimalFormat != null) {
            decimalFormat = null;
        }
        if (purchaseToConsume != null) {
            purchaseToConsume = null;
        }
        if (appNAME != null) {
            appNAME = null;
        }
        if (premiumCardList != null) {
            premiumCardList.clear();
            premiumCardList = null;
        }
        if (shimmerEffect != null) {
            // Calls the shimmer view's own detach hook directly before dropping the reference.
            shimmerEffect.onDetachedFromWindow();
            shimmerEffect = null;
        }
    }

    /**
     * Shows each path in cardUrls as an image card; the list is shared with the fragment, so its
     * size always matches premiumCardList.
     */
    class PremiumAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private ArrayList<String> cardUrls = new ArrayList<>();
        private ImageLoader imageLoader;

        public PremiumAdapter(final ImageLoader imageLoader, final ArrayList<String> cardUrls) {
            this.imageLoader = imageLoader;
            this.cardUrls = cardUrls;
            Log.i("bgImageAdapter", "Premium Card List : " + cardUrls.size());
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_premium, parent, false);
            return new PremiumCardHolder(itemView);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int pos) {
            // Every holder comes from onCreateViewHolder, but the check guards the cast from the
            // generic ViewHolder type.
            if (holder instanceof PremiumAdapter.PremiumCardHolder) {
                PremiumCardHolder cardHolder = (PremiumCardHolder) holder;
                String tempURL = cardUrls.get(pos);
                // An empty or null path skips loading and leaves the holder's image unchanged.
                tempURL = (tempURL != null && tempURL.length() > 0) ? tempURL : null;
                Log.i("bgImageAdapter", "tempURL: " + tempURL);
                if (tempURL != null) {
                    this.imageLoader.load(cardHolder.cardImage, tempURL, new RequestListener<Drawable>() {


                        @Override
                        public boolean onLoadFailed(final GlideException e, final Object model, final Target<Drawable> target, final boolean isFirstResource) {
                            // Returning false lets Glide carry out its usual failure handling on
                            // the target.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(final Drawable resource, final Object model, final Target<Drawable> target, final DataSource dataSource, final boolean isFirstResource) {
                            return false;   // return false if you want Glide to handle everything else.
                        }
                    });
                }
            }
        }

        @Override
        public int getItemCount() {
            return cardUrls.size();
        }

        class PremiumCardHolder extends RecyclerView.ViewHolder {
            private AppCompatImageView cardImage;

            public PremiumCardHolder(final View itemView) {
                super(itemView);
                // The cast expects the premiumCard view in card_premium to be an
                // AppCompatImageView.
                cardImage = (AppCompatImageView) itemView.findViewById(R.id.premiumCard);

            }
        }
    }
}
