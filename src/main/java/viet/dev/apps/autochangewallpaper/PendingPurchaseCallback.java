/*
 * Handles a connected billing client during the pending-consume pass. It asks for owned one-time
 * purchases and hands the first one to the activity to consume, or zeroes the pending count when
 * none are owned. Both the ready path and the error path clear the activity's consuming flag.
 */
package viet.dev.apps.autochangewallpaper;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.QueryPurchasesParams;

import java.util.List;

public class PendingPurchaseCallback implements PremiumBillingActivity.BillingCallback {
    public PendingPurchaseCallback(PremiumBillingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReady(BillingClient billingClient) {
        try {
            QueryPurchasesParams queryParams = QueryPurchasesParams
                    .newBuilder()
                    .setProductType(BillingClient.ProductType.INAPP)
                    .build();
            billingClient.queryPurchasesAsync(queryParams,
                    (billingResult, purchases) -> onPendingPurchasesResult(this, billingClient, billingResult, purchases));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // These run right after the query is started, not after its result arrives. Pending
        // uploads therefore begin, and the consuming flag is cleared, while the query is still in
        // flight.
        PremiumBillingActivity.uploadPendingPurchases(activity);
        PremiumBillingActivity.setConsuming(activity, false);
    }

    public static void onPendingPurchasesResult(
            PendingPurchaseCallback callback, BillingClient billingClient, BillingResult billingResult, List<Purchase> purchases) {
        try {
            // Only the first owned purchase is consumed here. onConsumeResult calls
            // consumeNextPurchase again while the count stays above zero, and that pass reaches
            // the next one.
            if (!purchases.isEmpty()) {
                Purchase purchase = purchases.get(0);
                callback.activity.consumeOnClient(billingClient, purchase);
            } else {
                // With no owned purchases, the count is reset both in memory and in preferences,
                // so consumeNextPurchase moves on to uploading instead of starting another pass.
                PremiumBillingActivity.setNumItemNeedConsume(callback.activity, 0);
                callback.activity.putIntPref("num_item_need_consume", 0);
            }
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }

    @Override
    public void onError() {
        PremiumBillingActivity.setConsuming(activity, false);
    }

    final PremiumBillingActivity activity;
}
