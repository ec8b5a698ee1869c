// Stand-in for the Play billing client (BillingClient). Plain stand-in: it connects at once, lists no
// purchases and no products, answers every purchase flow as not bought (ITEM_UNAVAILABLE) and every
// consume as not owned. It never reports a purchase. Answers arrive on the main thread.
package unnamed;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class BillingClientHelper {
    private static final int OK = 0;
    private static final int ITEM_UNAVAILABLE = 4;
    private static final int ITEM_NOT_OWNED = 8;

    private final PurchaseUpdateListener listener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean ready;

    private BillingClientHelper(PurchaseUpdateListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Activity activity) {
        return new Builder();
    }

    public void startConnection(final SetupListener setupListener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                ready = true;
                setupListener.onSetupFinished(OK);
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void endConnection() {
        ready = false;
    }

    public int isFeatureSupported(String feature) {
        return OK;
    }

    /** Lists no purchases. The list is mutable, as callers append subscriptions to it. */
    public Purchase.PurchasesResult queryPurchases(String skuType) {
        return new Purchase.PurchasesResult(OK, new ArrayList<Purchase>());
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsListener skuListener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                skuListener.onSkuDetailsResponse(OK, new ArrayList<SkuDetails>());
            }
        });
    }

    public int launchBillingFlow(Activity activity, BillingFlowParams params) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onPurchasesUpdated(ITEM_UNAVAILABLE, (List<Purchase>) null);
                }
            }
        });
        return ITEM_UNAVAILABLE;
    }

    public void consumeAsync(final String purchaseToken, final ConsumeListener consumeListener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                consumeListener.onConsumeResponse(ITEM_NOT_OWNED, purchaseToken);
            }
        });
    }

    public static class Builder {
        private PurchaseUpdateListener listener;

        public Builder setListener(PurchaseUpdateListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClientHelper build() {
            return new BillingClientHelper(listener);
        }
    }
}
