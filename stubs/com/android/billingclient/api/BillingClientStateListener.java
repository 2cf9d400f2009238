// Stand-in for Google Play Billing (com.android.billingclient:billing, not served by Maven Central).
// No store is reached: it answers "unpaid" (no purchase, empty history) unless a test calls BillingClient.setTestPurchase.
package com.android.billingclient.api;

import java.util.List;

public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult billingResult);
    void onBillingServiceDisconnected();
}
