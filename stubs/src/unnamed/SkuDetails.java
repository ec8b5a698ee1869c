// Stand-in for the Play billing client's SkuDetails. Plain stand-in: the stand-in client offers no
// products; SkuDetails is only read back from stored JSON.
package unnamed;

public class SkuDetails {
    private String sku;
    private String price;
    private long priceAmountMicros;
    private String priceCurrencyCode;

    public String getSku() {
        return sku;
    }

    public String getPrice() {
        return price;
    }

    public long getPriceAmountMicros() {
        return priceAmountMicros;
    }

    public String getPriceCurrencyCode() {
        return priceCurrencyCode;
    }
}
