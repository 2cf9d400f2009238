/*
 * Writes one purchase record to a Firebase database after sign-in, then tells the activity whether
 * to continue its upload chain. onSuccess picks the branch from the result: verified premium
 * orders go to OrderPremium, other verified orders to OrderDonate and unverified ones to OrderErr.
 * Each record sits under the purchase's GMT+7 year, month, day and time, with the install id as
 * key. A successful write removes the order's pending record. The chain continues only when
 * triggerNext is set; otherwise isUploading is cleared.
 */
package viet.dev.apps.autochangewallpaper;

import android.os.Build;

import com.google.android.gms.tasks.Task;

import java.util.Calendar;
import java.util.TimeZone;

import viet.dev.apps.autochangewallpaper.app.MyApplication;

public class PurchaseUploadTask implements PremiumBillingActivity.TaskCallback {
    public PurchaseUploadTask(
            PremiumBillingActivity activity,
            long purchaseTime,
            String orderId,
            String productIds,
            String token,
            int purchaseState,
            boolean verified,
            boolean allowRetry
    ) {
        this.activity = activity;
        this.purchaseTime = purchaseTime;
        this.orderId = orderId;
        this.productId = productIds;
        this.purchaseToken = token;
        this.purchaseState = purchaseState;
        this.verified = verified;
        // allowRetry is true for chained uploads from uploadNextPendingPurchase and false for the
        // single upload from verifyPurchaseRecord.
        this.triggerNext = allowRetry;
    }

    /**
     * A failed write keeps the order's pending record for a later upload pass and clears
     * isUploading, which ends the chain.
     */
    public static void onUploadComplete(
            PurchaseUploadTask purchaseUploadTask, boolean next, String orderId, Task task) {
        if (task.isSuccessful()) {
            try {
                PremiumBillingActivity.deletePurchaseRecord(purchaseUploadTask.activity, orderId);
                if (next) {
                    PremiumBillingActivity.triggerUploadNext(purchaseUploadTask.activity);
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        PremiumBillingActivity.setUploading(purchaseUploadTask.activity, false);
    }

    @Override
    public void onSuccess() {
        try {
            DatabaseNode reference = FirestoreProvider.getInstance().getReference();
            String year;
            String month;
            String day;
            String time;
            try {
                Calendar instance = Calendar.getInstance(TimeZone.getTimeZone("GMT+7"));
                instance.setTimeInMillis(purchaseTime);
                year = WallpaperUtils.padTwoDigits(instance.get(Calendar.YEAR));
                // Calendar.MONTH starts at 0, hence the added one.
                month = WallpaperUtils.padTwoDigits(instance.get(Calendar.MONTH) + 1);
                day = WallpaperUtils.padTwoDigits(instance.get(Calendar.DAY_OF_MONTH));
                time = WallpaperUtils.padTwoDigits(instance.get(Calendar.HOUR_OF_DAY))
                        + WallpaperUtils.padTwoDigits(instance.get(Calendar.MINUTE))
                        + WallpaperUtils.padTwoDigits(instance.get(Calendar.SECOND));
            } catch (Exception e) {
                e.printStackTrace();
                year = "" + purchaseTime;
                time = year;
                month = time;
                day = month;
            }
            PurchaseRecord record = new PurchaseRecord(orderId, MyApplication.getInstallId(), activity.getDeviceName(),
                    Build.VERSION.RELEASE + "_" + Build.VERSION.SDK_INT, "5.3", productId, purchaseTime,
                    purchaseToken, purchaseState);
            // Example: a verified product_premium order goes under OrderPremium at the date path
            // that checkPremiumOrder later reads. Any unverified order lands in OrderErr whatever
            // its product.
            Task task = reference
                    .child(verified ? (productId.equals("product_premium") ? "OrderPremium" : "OrderDonate") : "OrderErr")
                    .child(year).child(month).child(day).child(time).child(MyApplication.getInstallId())
                    .setValue(record);
            boolean allowRetry = triggerNext;
            String orderId = this.orderId;
            task.addOnCompleteListener(
                    completed -> onUploadComplete(this, allowRetry, orderId, completed)
            );

            try {
                // The PremiumTime event is logged as soon as the write starts, not when it
                // succeeds.
                if (verified && productId.equals("product_premium")) {
                    Analytics.logEvent("PremiumTime", false, false,
                            new AnalyticsEvent("ActionsOk", year + month + day + time + "_" + purchaseTime));
                }
            } catch (Throwable th) {
                th.printStackTrace();
            }
        } catch (Throwable th) {
            th.printStackTrace();
            // Any exception before the listener is attached clears isUploading, so a later
            // uploadPendingPurchaseInfo can start.
            PremiumBillingActivity.setUploading(activity, false);
        }
    }

    @Override
    public void onFailure() {
        // A sign-in failure ends the chain, and the pending record stays stored.
        PremiumBillingActivity.setUploading(activity, false);
    }

    final PremiumBillingActivity activity;
    final boolean                triggerNext;
    final String                 productId;
    final String                 purchaseToken;
    final int                    purchaseState;
    final long                   purchaseTime;

    final String  orderId;
    final boolean verified;
}
