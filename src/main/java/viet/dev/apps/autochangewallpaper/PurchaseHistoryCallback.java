/*
 * Queries in-app purchase history when the activity's history check runs, looking for a premium
 * purchase. A premium record goes to saveHistoryRecord, whose upload later resumes the chain.
 * Otherwise the history check is stored as done and pending consumes continue. isCheckingHistory
 * is cleared on errors and after every result except a found premium record.
 */
package viet.dev.apps.autochangewallpaper;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.QueryPurchaseHistoryParams;

import java.util.List;

public class PurchaseHistoryCallback implements PremiumBillingActivity.BillingCallback {
    public PurchaseHistoryCallback(PremiumBillingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReady(BillingClient billingClient) {
        try {
            QueryPurchaseHistoryParams historyParams = QueryPurchaseHistoryParams
                    .newBuilder()
                    .setProductType(BillingClient.ProductType.INAPP)
                    .build();
            billingClient.queryPurchaseHistoryAsync(historyParams,
                    (billingResult, records) -> onHistoryResult(this, billingResult, records));
        } catch (Exception e) {
            e.printStackTrace();
            PremiumBillingActivity.setHistoryChecking(activity, false);
        }
    }

    public static void onHistoryResult(
            PurchaseHistoryCallback purchaseHistoryCallback, BillingResult billingResult, List<PurchaseHistoryRecord> records) {
        try {
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                // Uses only the first record whose first product id is product_premium. The early
                // return leaves isCheckingHistory set for PurchaseHistoryUploadTask to clear.
                if (records != null && !records.isEmpty()) {
                    for (PurchaseHistoryRecord record : records) {
                        String productIds = PremiumBillingActivity.getFirstProductId(
                                purchaseHistoryCallback.activity, record.getProducts());
                        if (productIds.equals("product_premium")) {
                            PremiumBillingActivity.saveHistoryRecord(purchaseHistoryCallback.activity, record);
                            return;
                        }
                    }
                }

                // Reached with an OK result and no premium record, including a null or empty list.
                purchaseHistoryCallback.activity.putBoolPref("is_checked_history_purchase", true);
                PremiumBillingActivity.setHistoryChecked(purchaseHistoryCallback.activity, 1);
                purchaseHistoryCallback.activity.consumeNextPurchase();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A non-OK result ends here without marking history checked, so the next
        // checkHistoryPurchase queries again.
        PremiumBillingActivity.setHistoryChecking(purchaseHistoryCallback.activity, false);
    }

    @Override
    public void onError() {
        PremiumBillingActivity.setHistoryChecking(activity, false);
    }

    final PremiumBillingActivity activity;
}
