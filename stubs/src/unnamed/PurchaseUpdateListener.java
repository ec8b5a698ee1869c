// Stand-in for the Play billing client's purchases-updated listener.
package unnamed;

import java.util.List;

public interface PurchaseUpdateListener {
    void onPurchasesUpdated(int responseCode, List<Purchase> purchases);
}
