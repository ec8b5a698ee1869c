// Stand-in for the Play billing client's Purchase and its PurchasesResult. Plain stand-in: the stand-in
// client never reports a purchase; Purchase is only read back from stored JSON.
package unnamed;

import java.util.List;

public class Purchase {
    private String sku;
    private String purchaseToken;
    private String originalJson;
    private boolean autoRenewing;

    public String getSku() {
        return sku;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public boolean isAutoRenewing() {
        return autoRenewing;
    }

    public static class PurchasesResult {
        private final int responseCode;
        private final List<Purchase> purchasesList;

        PurchasesResult(int responseCode, List<Purchase> purchasesList) {
            this.responseCode = responseCode;
            this.purchasesList = purchasesList;
        }

        public int getResponseCode() {
            return responseCode;
        }

        public List<Purchase> getPurchasesList() {
            return purchasesList;
        }
    }
}
