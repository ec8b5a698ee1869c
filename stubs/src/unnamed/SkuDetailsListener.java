// Stand-in for the Play billing client's SKU details response listener.
package unnamed;

import java.util.List;

public interface SkuDetailsListener {
    void onSkuDetailsResponse(int responseCode, List<SkuDetails> skuDetailsList);
}
