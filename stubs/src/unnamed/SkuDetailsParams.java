// Stand-in for the Play billing client's SkuDetailsParams.
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class SkuDetailsParams {
    private final List<String> skus;
    private final String type;

    private SkuDetailsParams(Builder builder) {
        this.skus = builder.skus;
        this.type = builder.type;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private List<String> skus = new ArrayList<>();
        private String type;

        public Builder setSkusList(List<String> skus) {
            this.skus = new ArrayList<>(skus);
            return this;
        }

        public Builder setType(String type) {
            this.type = type;
            return this;
        }

        /**
         * Builds even when no type was set, unlike the Play billing client, which throws.
         */
        public SkuDetailsParams build() {
            return new SkuDetailsParams(this);
        }
    }
}
