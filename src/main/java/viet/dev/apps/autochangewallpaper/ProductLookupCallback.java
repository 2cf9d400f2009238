/*
 * Second step of buying when no owned purchase matched. Once billing is connected, it requests the
 * product's details and passes them to launchPurchaseFlow, which opens the purchase sheet.
 * Connection errors are ignored.
 */
package viet.dev.apps.autochangewallpaper;

import com.android.billingclient.api.BillingClient;

public class ProductLookupCallback implements PremiumBillingActivity.BillingCallback {
    public ProductLookupCallback(PurchaseQueryCallback parent, String productId) {
        this.parent = parent;
        this.productId = productId;
    }

    @Override
    public void onError() {
    }

    @Override
    public void onReady(BillingClient client) {
        try {
            PremiumBillingActivity activity = parent.activity;
            activity.queryProductDetails(client, productId, activity::launchPurchaseFlow);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    final PurchaseQueryCallback parent;
    final String                productId;
}
