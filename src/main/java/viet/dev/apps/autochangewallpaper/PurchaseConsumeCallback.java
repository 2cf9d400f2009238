/*
 * Consumes a purchase that was just bought or found owned, showing a verifying dialog while Play
 * processes it. onReady builds the consume request, and the result is posted to the UI thread.
 * onConsumeFinished then hides the dialog and, on OK, records and uploads the purchase through
 * verifyPurchase. Connection errors and exceptions clear the activity's consuming flag.
 */
package viet.dev.apps.autochangewallpaper;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.Purchase;

public class PurchaseConsumeCallback implements PremiumBillingActivity.BillingCallback {
    public PurchaseConsumeCallback(PremiumBillingActivity activity, Purchase purchase) {
        this.activity = activity;
        this.purchase = purchase;
    }

    /**
     * Only an OK result records the purchase. Any other code just hides the dialog and leaves
     * isConsuming and the pending count unchanged.
     */
    public static void onConsumeFinished(
            PurchaseConsumeCallback purchaseConsumeCallback, BillingResult billingResult, String str, Purchase purchase) {
        try {
            purchaseConsumeCallback.activity.hideLoading();
            try {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    PremiumBillingActivity.verifyPurchase(purchaseConsumeCallback.activity, purchase, true);
                }
            } catch (Exception e) {
                e.printStackTrace();
                PremiumBillingActivity.setConsuming(purchaseConsumeCallback.activity, false);
            }
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }

    @Override
    public void onError() {
        PremiumBillingActivity.setConsuming(activity, false);
    }

    @Override
    public void onReady(BillingClient billingClient) {
        try {
            activity.showLoading(activity.getString(
                    R.string.msg_verifying_purchase), false);

            ConsumeParams params = ConsumeParams.newBuilder()
                    .setPurchaseToken(purchase.getPurchaseToken()).build();
            // Copied to a local so the lambda passes this same purchase to the static
            // postConsumeResult of this class.
            Purchase purchase = this.purchase;

            billingClient.consumeAsync(params,
                    (billingResult, purchaseToken) -> postConsumeResult(this, purchase, billingResult, purchaseToken));
        } catch (Exception e) {
            e.printStackTrace();
            activity.hideLoading();
            PremiumBillingActivity.setConsuming(activity, false);
        }
    }

    /**
     * Moves the consume result onto the UI thread, where the dialog and activity state are
     * touched.
     */
    public static void postConsumeResult(
            PurchaseConsumeCallback purchaseConsumeCallback, Purchase purchase, BillingResult billingResult, String str) {
        try {
            purchaseConsumeCallback.activity.runOnUiThread(
                    () -> onConsumeFinished(purchaseConsumeCallback, billingResult, str, purchase));
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }

    final Purchase                purchase;
    final PremiumBillingActivity activity;
}
