/*
 * Bridges a product-details callback to the owning billing activity by passing each ProductDetails
 * straight to launchPurchaseFlow.
 */
package viet.dev.apps.autochangewallpaper;

import com.android.billingclient.api.ProductDetails;

public final class PurchaseFlowCallback implements PremiumBillingActivity.ProductDetailsCallback {
    public final PremiumBillingActivity owner;
    public PurchaseFlowCallback(PremiumBillingActivity owner) {
        this.owner=owner;
    }
    @Override public final void onProductDetails(ProductDetails details) {
        owner.launchPurchaseFlow(details);
    }
}
