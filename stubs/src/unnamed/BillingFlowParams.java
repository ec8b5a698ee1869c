// Stand-in for the Play billing client's BillingFlowParams.
package unnamed;

/**
 * Builds the parameters of a purchase flow by setting each value on the Builder and then calling
 * build(). In this stub no getter reads any value back, unlike the Play billing class, whose
 * getters return them.
 */
public class BillingFlowParams {
    private final String sku;
    private final String oldSku;
    private final int prorationMode;
    private final String payload;

    private BillingFlowParams(Builder builder) {
        this.sku = builder.sku;
        this.oldSku = builder.oldSku;
        this.prorationMode = builder.prorationMode;
        this.payload = builder.payload;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private String sku;
        private String oldSku;
        private int prorationMode;
        private String payload;

        public Builder setSku(String sku) {
            this.sku = sku;
            return this;
        }

        public Builder setOldSku(String oldSku) {
            this.oldSku = oldSku;
            return this;
        }

        public Builder setReplaceSkusProrationMode(int prorationMode) {
            this.prorationMode = prorationMode;
            return this;
        }

        public Builder setPayload(String payload) {
            this.payload = payload;
            return this;
        }

        public BillingFlowParams build() {
            return new BillingFlowParams(this);
        }
    }
}
