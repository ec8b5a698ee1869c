/*
 * Wraps BillingClientHelper for in-app purchases and subscriptions and sends its results to the
 * one BillingListener given by the caller. The constructor starts the connection at once. Each
 * later request (purchase query, purchase flow, SKU details, consume) is wrapped in a Runnable and
 * passed to runWhenConnected, which runs it now or reconnects first and runs it only if setup
 * answers 0. Query results and live purchase updates both end in onPurchasesUpdated, which turns
 * code 0 into onPurchasesReady and any other code into onBillingError with a text from
 * getResponseDesc2.
 */
package unnamed;

import android.app.Activity;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.digitalmarketing.slideshowmakes.R;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class BillingManager implements PurchaseUpdateListener {

    /**
     * Set to null by destroy. Each queued runnable checks for null first, so once the client is
     * dropped those requests do nothing.
     */
    private BillingClientHelper billingClient;
    private final Activity activity;
    private final BillingListener listener;

    /**
     * Tokens already scheduled for consumption, created on the first consume call. Nothing in this
     * class removes entries, so a token is scheduled at most once for the lifetime of the manager.
     */
    private Set<String> pendingConsumeTokens;
    /**
     * True only between a setup callback with code 0 and a disconnect callback; runWhenConnected
     * reads it to decide whether to reconnect first.
     */
    private boolean connected;
    /**
     * Static, so each new manager overwrites the value left by an earlier one.
     */
    private static String billingKey = "";
    /**
     * Label put into Crashlytics messages; the constructor replaces this default with the app_name
     * string resource.
     */
    private String appName = "Video Effect Maker";
    /**
     * Stays -1 until the first setup callback arrives, then holds the last code any setup callback
     * reported.
     */
    private int responseCode = -1;


    public BillingManager(Activity activity, String bKey, BillingListener listener) {
        Log.i(BillingManager.class.getSimpleName(), "Creating Billing client.");
        this.activity = activity;
        this.listener = listener;
        // The manager registers itself as the purchase listener, so purchase results from the
        // client arrive in onPurchasesUpdated.
        billingClient = BillingClientHelper.newBuilder(this.activity).setListener(this).build();
        billingKey = bKey;
        appName = this.activity.getString(R.string.app_name);
        Log.i(BillingManager.class.getSimpleName(), "Starting setup.");

        // Start setup; the runnable runs once setup completes successfully.
        startSetup(new Runnable() {
            @Override
            public void run() {
                // Notifying the listener that billing client is ready
                BillingManager.this.listener.onSetupFinished();
                // IAB is fully set up. Now, let's get an inventory of stuff we own.
                Log.i(BillingManager.class.getSimpleName(), "Setup successful. Querying inventory.");
                // Loads owned items right after a successful connection, so the listener gets
                // onPurchasesReady without asking. If setup fails, only onBillingError is sent and
                // no query runs.
                queryPurchases2();
            }
        });
    }

    public int getResponseCode() {
        return responseCode;
    }

    public boolean isSubscriptionSupported() {
        if (billingClient == null) {
            return false;
        }

        // The helper reports support with 0; any other value counts as unsupported.
        boolean succeeded = billingClient.isFeatureSupported("subscriptions") == 0;
        return succeeded;
    }


    /**
     * Each call starts a new connection attempt. The callback stores the code, marks the manager
     * connected on 0 and runs onSetupSuccess; on any other code it reports the failure to the
     * listener and drops the runnable. A request queued through runWhenConnected is therefore lost
     * when setup fails.
     */
    public void startSetup(final Runnable onSetupSuccess) {
        try {
            if (billingClient == null) {
                return;
            }

            billingClient.startConnection(new SetupListener() {

                @Override
                public void onSetupFinished(int responseCode) {

                    Log.i(BillingManager.class.getSimpleName(), "Setup finished. Response code: " + responseCode);
                    BillingManager.this.responseCode = responseCode;
                    if (responseCode == 0) {
                        connected = true;
                        if (onSetupSuccess != null) {
                            onSetupSuccess.run();
                        }
                    } else {
                        if (listener != null) {
                            listener.onBillingError(responseCode, getResponseDesc2(responseCode));
                        }
                    }

                }

                @Override
                public void onBillingServiceDisconnected() {
                    // Clearing the flag makes the next runWhenConnected call reconnect before it
                    // runs its request.
                    connected = false;
                    Log.e(BillingManager.class.getSimpleName(), "onBillingServiceDisconnected()");
                }
            });
        } catch (Exception e) {
            // Only exceptions thrown while starting the connection are caught here; errors
            // reported through the callback go to the listener instead.
            e.printStackTrace();
        }
    }


    /**
     * Queries owned in-app items and, when supported, subscriptions, merges both into the in-app
     * result list and hands it to onQueryInventoryFinished. The work runs on the calling thread if
     * the manager is already connected, otherwise after a fresh setup succeeds.
     */
    public void queryPurchases2() {

        try {

            Runnable queryToExecute = new Runnable() {
                @Override
                public void run() {

                    long time = System.currentTimeMillis();
                    if (billingClient == null) {
                        return;
                    }
                    // Both queries are synchronous calls on the helper. The elapsed-time logs
                    // measure from the same start time, so the second figure includes the first
                    // query.
                    final Purchase.PurchasesResult purchaseResult = billingClient.queryPurchases("inapp");
                    Log.i(BillingManager.class.getSimpleName(), "Querying purchases elapsed time: " + (System.currentTimeMillis() - time) + "ms");
                    // If there are subscriptions supported, we add subscription rows as well
                    if (isSubscriptionSupported()) {
                        Purchase.PurchasesResult subscriptionResult
                                = billingClient.queryPurchases("subs");
                        Log.i(BillingManager.class.getSimpleName(), "Querying purchases and subscriptions elapsed time: "
                                + (System.currentTimeMillis() - time) + "ms");

                        if (subscriptionResult != null) {

                            Log.i(BillingManager.class.getSimpleName(), "Querying subscriptions result code: "
                                    + subscriptionResult.getResponseCode());

                            if (subscriptionResult.getResponseCode() == 0) {

                                if(subscriptionResult.getPurchasesList() != null){
                                    // Subscription purchases are appended into the in-app result's
                                    // own list, so the listener receives one combined list along
                                    // with the in-app response code.
                                    purchaseResult.getPurchasesList().addAll(subscriptionResult.getPurchasesList());
                                }else{
                                    Log.e(BillingManager.class.getSimpleName(), "subscriptionResult.getPurchasesList() is getting null");

                                    //Send Throwable message
                                    try{
                                        // Crashlytics reporting sits in its own try, so an
                                        // exception from the crash reporter is printed instead of
                                        // stopping the query.
                                        if (Crashlytics.getInstance() != null) {
                                            Crashlytics.logException(new Exception
                                                    (getResponseDesc2(subscriptionResult.getResponseCode())+"\t"+ appName +":subscriptionResult.getPurchasesList() is getting null"));
                                        }
                                    }catch (Exception e){
                                        e.printStackTrace();
                                    }
                                }

                            } else {
                                Log.e(BillingManager.class.getSimpleName(), "queryPurchases() Got an error response trying to query subscription purchases");

                                try{
                                    if (Crashlytics.getInstance() != null) {
                                        Crashlytics.logException(new Exception
                                                (getResponseDesc2(subscriptionResult.getResponseCode())+"\t"+ appName +":queryPurchases() Got an error response trying to query subscription purchases"));
                                    }
                                }catch (Exception e){
                                    e.printStackTrace();
                                }

                            }
                        } else {
                            Log.e(BillingManager.class.getSimpleName(), "subscriptionResult is null");
                        }
                    } else if (purchaseResult.getResponseCode() == 0) {
                        Log.i(BillingManager.class.getSimpleName(), "Skipped subscription purchases query since they are not supported");
                    } else {
                        String errorMessage = "queryPurchases() got an error response code: " + purchaseResult.getResponseCode();
                        Log.e(BillingManager.class.getSimpleName(), errorMessage);

                        try{
                            if (Crashlytics.getInstance() != null) {
                                Crashlytics.logException(new Exception
                                        (getResponseDesc2(purchaseResult.getResponseCode())+"\t"+ appName +":"+errorMessage));
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                    onQueryInventoryFinished(purchaseResult);
                }
            };
            runWhenConnected(queryToExecute);

        } catch (Exception e) {
            e.printStackTrace();
            AppUtils.logError(e);
        }

    }


    /**
     * Rechecks the client because destroy may have run while the query was pending. Only a null
     * client stops delivery here; a failed response code still goes on to onPurchasesUpdated,
     * which turns it into onBillingError.
     */
    private void onQueryInventoryFinished(Purchase.PurchasesResult purchaseResult) {

        Log.e(BillingManager.class.getSimpleName(), "Query inventory finished.");

        // Have we been disposed of in the meantime? If so, quit.
        if (billingClient == null) {
            Log.e(BillingManager.class.getSimpleName(), "Billing client was null or result code ("
                    + purchaseResult.getResponseCode() + ") was bad - quitting");
            return;
        }

        Log.i(BillingManager.class.getSimpleName(), "Query inventory was successful.");
        onPurchasesUpdated(purchaseResult.getResponseCode(), purchaseResult.getPurchasesList());
    }


    public void launchPurchaseFlow(String sku, String itemType) {
        // Passes an empty old SKU and proration -1, so the plain-purchase branch of
        // launchUpgradeFlow is always taken.
        launchUpgradeFlow(sku, "", -1, itemType);
    }

    public void launchUpgradeFlow(final String sku,
                                  final String oldSku,
                                  final int prorationMode,
                                  final String itemType) {

        runWhenConnected(new Runnable() {
            @Override
            public void run() {

                if (billingClient == null) {
                    return;
                }

                Log.i(BillingManager.class.getSimpleName(), "Launching in-app purchase flow. Replace old SKU? "
                        + (oldSku != null && !oldSku.isEmpty()));

                // For example, oldSku "" or prorationMode -1 gives a plain purchase of sku, while
                // oldSku "a", sku "b" and mode 1 build a replace flow. itemType is sent as the
                // payload in both cases.
                BillingFlowParams flowParams;

                // Some sanity checks to make sure we have the correct proration mode
                if (oldSku == null || oldSku.isEmpty() || oldSku.equals(sku)
                        || prorationMode == -1) {
                    flowParams = BillingFlowParams.newBuilder()
                            .setSku(sku)
                            .setPayload(itemType)
                            .build();
                } else {
                    flowParams = BillingFlowParams.newBuilder()
                            .setSku(sku)
                            .setOldSku(oldSku)
                            .setReplaceSkusProrationMode(prorationMode)
                            .setPayload(itemType)
                            .build();
                }

                // The flow opens on the activity given to the constructor; no result is returned
                // from this call.
                billingClient.launchBillingFlow(activity, flowParams);
            }
        });
    }


    /**
     * The parameter listener shadows the manager's field, so the inner callback forwards the raw
     * code and list to the caller's listener. If setup fails, that listener is never called and
     * only the manager's BillingListener hears the error.
     */
    public void querySkuDetails(final String itemType,
                                final List<String> skuList,
                                final SkuDetailsListener listener) {

        Runnable queryRequest = new Runnable() {
            @Override
            public void run() {
                if (billingClient == null) {
                    return;
                }

                SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
                params.setSkusList(skuList).setType(itemType);
                billingClient.querySkuDetailsAsync(params.build(),
                        new SkuDetailsListener() {
                            @Override
                            public void onSkuDetailsResponse(int responseCode, List<SkuDetails> skuDetailsList) {
                                listener.onSkuDetailsResponse(responseCode, skuDetailsList);
                            }
                        });
            }
        };

        runWhenConnected(queryRequest);
    }



    /**
     * Schedules one consume per token: a repeat call with a token already in pendingConsumeTokens
     * returns at once. The outcome reaches BillingListener.onConsumed with the token the client
     * passes back.
     */
    public void consumePurchase(final String token) {

        Log.e(BillingManager.class.getSimpleName(), "Consuming Item......");
        // If we've already scheduled to consume this token - no action is needed
        if (pendingConsumeTokens == null) {
            pendingConsumeTokens = new HashSet<>();
        } else if (pendingConsumeTokens.contains(token)) {
            Log.i(BillingManager.class.getSimpleName(), "Token was already scheduled to be consumed - skipping...");
            return;
        }
        pendingConsumeTokens.add(token);

        // Generating Consume Response listener
        final ConsumeListener onConsumeListener = new ConsumeListener() {
            @Override
            public void onConsumeResponse(int responseCode, String outToken) {
                if (listener != null) {
                    listener.onConsumed(outToken, responseCode);
                }
            }
        };

        // Consume request, run once the client is connected
        Runnable consumeRequest = new Runnable() {
            @Override
            public void run() {
                // Consume the purchase async
                if (billingClient == null) {
                    return;
                }
                billingClient.consumeAsync(token, onConsumeListener);
            }
        };

        runWhenConnected(consumeRequest);


    }

    /**
     * A synchronous query with no connection check, unlike the requests sent through
     * runWhenConnected; it returns null once destroy has dropped the client.
     */
    public Purchase.PurchasesResult getCachedPurchases(String skuType) {
        if (billingClient == null) {
            return null;
        }

        return billingClient.queryPurchases(skuType);
    }

    /**
     * Each request made while disconnected triggers its own startSetup call, so two quick requests
     * start two connection attempts.
     */
    private void runWhenConnected(Runnable executeWhenConnected) {

        if (!connected) {
            startSetup(executeWhenConnected);
        } else {
            executeWhenConnected.run();
        }
    }


    @Override
    public void onPurchasesUpdated(int responseCode, List<Purchase> purchases) {
        Log.i(BillingManager.class.getSimpleName(), "onPurchasesUpdated() =>" + purchases);

        if (responseCode == 0) {
            if (listener != null) {
                listener.onPurchasesReady(purchases);
            }
        } else {
            if (listener != null) {
                listener.onBillingError(responseCode, getResponseDesc2(responseCode));
            }
        }

    }


    /**
     * onSetupFinished fires only from the constructor's setup, after code 0. Reconnects started by
     * runWhenConnected do not call it again.
     */
    public interface BillingListener {

        void onSetupFinished();

        void onBillingError(int responseCode, String message);

        void onConsumed(String token, int responseCode);

        void onPurchasesReady(List<Purchase> purchaseResult);
    }


    /**
     * Maps a response code to user-facing text. For example, 7 gives the already-owned message,
     * and any code outside -2..8, including 0, gives Unknown error.
     */
    public String getResponseDesc2(int code) {
        Log.e(BillingManager.class.getSimpleName(), "getResponseDesc() : " + code);
        switch (code) {
            case -2:
                return "Requested feature is not supported by Play Store on the current device.";
            case -1:
                return "Play Store service is not connected now";
            case 1:
                return "User cancelled the purchase flow";
            case 2:
                return "Network connection is down";
            case 3:
                return "Billing API version is not supported for the type requested";
            case 4:
                return "Requested product is not available for purchase";
            case 5:
                return "Application is not set up for In-app Billing in Google Play";
            case 6:
                return "Fatal error during the API action";
            case 7:
                return "Failure to purchase since item is already owned";
            case 8:
                return "Failure to consume since item is not owned";
            default:
                return "Unknown error";
        }
    }

    /**
     * Clean resources.
     */
    public void destroy() {
        Log.i(BillingManager.class.getSimpleName(), "Destroying the manager.");
        // The connection is ended and the client dropped only when the client reports ready.
        // Otherwise the client stays set and later requests still run.
        if (billingClient != null && billingClient.isReady()) {
            billingClient.endConnection();
            billingClient = null;
        }
    }

}
