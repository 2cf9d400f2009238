// Stand-in for Google Play Billing (com.android.billingclient:billing, not served by Maven Central).
// No store is reached: it answers "unpaid" (no purchase, empty history) unless a test calls BillingClient.setTestPurchase.
package com.android.billingclient.api;

public final class QueryPurchaseHistoryParams {
    final String productType;

    QueryPurchaseHistoryParams(String productType) {
        this.productType = productType;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private String productType;

        public Builder setProductType(String productType) {
            this.productType = productType;
            return this;
        }

        public QueryPurchaseHistoryParams build() {
            return new QueryPurchaseHistoryParams(productType);
        }
    }
}
