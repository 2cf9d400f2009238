// Stand-in for Google Play Billing (com.android.billingclient:billing, not served by Maven Central).
// No store is reached: it answers "unpaid" (no purchase, empty history) unless a test calls BillingClient.setTestPurchase.
package com.android.billingclient.api;

public final class ProductDetails {
    private final String productId;

    ProductDetails(String productId) {
        this.productId = productId;
    }

    public String getProductId() {
        return productId;
    }

}
