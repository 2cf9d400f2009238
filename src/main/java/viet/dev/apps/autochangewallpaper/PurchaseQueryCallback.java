/*
 * First step of buying a product. It lists owned one-time purchases, and if one's first product id
 * equals the requested id, it verifies and consumes that purchase instead of buying again.
 * Otherwise it connects again with ProductLookupCallback, which fetches product details and opens
 * the purchase sheet. Connection errors are ignored.
 */
package viet.dev.apps.autochangewallpaper;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.QueryPurchasesParams;

import java.util.List;

public class PurchaseQueryCallback implements PremiumBillingActivity.BillingCallback {
    public PurchaseQueryCallback(PremiumBillingActivity activity, String productId) {
        this.activity = activity;
        this.productId = productId;
    }

    @Override
    public void onReady(BillingClient billingClient) {
        try {
            QueryPurchasesParams queryParams = QueryPurchasesParams
                    .newBuilder()
                    .setProductType(BillingClient.ProductType.INAPP)
                    .build();
            // Copied so the lambda reads a local instead of the field.
            String requestedId = productId;
            billingClient.queryPurchasesAsync(queryParams,
                    (billingResult, purchases) -> matchPurchaseProduct(this, requestedId, billingResult, purchases));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public static void matchPurchaseProduct(
            PurchaseQueryCallback purchaseQueryCallback, String productId, BillingResult billingResult, List<Purchase> purchases
    ) {
        try {
            boolean purchaseMatched = false;

            // Matching uses only the first product id of each purchase and stops at the first
            // match.
            if (!purchases.isEmpty()) {
                for (Purchase purchase : purchases) {
                    List productIds = purchase.getProducts();
                    String foundId = PremiumBillingActivity.getFirstProductId(
                            purchaseQueryCallback.activity, productIds);
                    if (foundId.equals(productId)) {
                        purchaseQueryCallback.activity.verifyAndConsume(purchase);
                        purchaseMatched = true;
                        break;
                    }
                }
            }

            // With no match, including an empty list, the purchase flow starts. connectThenRun
            // runs ProductLookupCallback at once when the client is still ready.
            if (!purchaseMatched) {
                PremiumBillingActivity.connectThenRun(purchaseQueryCallback.activity,
                        new ProductLookupCallback(purchaseQueryCallback, productId), true);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onError() {
    }

    final String                productId;
    final PremiumBillingActivity activity;
}
