/*
 * Uploads a premium purchase found in history to a Firebase database after sign-in, then resumes
 * the activity's billing chain. onSuccess writes an entry under PremiumHistory, keyed by the
 * purchase's GMT+7 date and time, then the install id, then the current upload time. When the
 * write ends, the history check is marked done only on success. Clearing the checking flag, the
 * next consume and a fresh server premium check happen either way.
 */
package viet.dev.apps.autochangewallpaper;

import android.os.Build;

import com.android.billingclient.api.PurchaseHistoryRecord;
import com.google.android.gms.tasks.Task;

import java.util.Calendar;
import java.util.TimeZone;

import viet.dev.apps.autochangewallpaper.app.MyApplication;

public class PurchaseHistoryUploadTask implements PremiumBillingActivity.TaskCallback {
    public PurchaseHistoryUploadTask(PremiumBillingActivity activity, PurchaseHistoryRecord record) {
        this.activity = activity;
        this.record = record;
    }

    /**
     * isPremiumChecked is reset before checkPremiumOnServer(false) because that method does
     * nothing while the flag is set.
     */
    public static void onHistoryUploadComplete(
            PurchaseHistoryUploadTask purchaseHistoryUploadTask, Task task) {
        if (task.isSuccessful()) {
            try {
                purchaseHistoryUploadTask.activity.putBoolPref("is_checked_history_purchase", true);
                PremiumBillingActivity.setHistoryChecked(purchaseHistoryUploadTask.activity, 1);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        PremiumBillingActivity.setHistoryChecking(purchaseHistoryUploadTask.activity, false);
        purchaseHistoryUploadTask.activity.consumeNextPurchase();
        PremiumBillingActivity.setPremiumChecked(purchaseHistoryUploadTask.activity, false);
        purchaseHistoryUploadTask.activity.checkPremiumOnServer(false);
    }

    @Override
    public void onSuccess() {
        try {
            long purchaseTime = record.getPurchaseTime();
            String time;
            String month;
            String day;
            String year;
            String uploadTime;
            try {
                Calendar instance = Calendar.getInstance(TimeZone.getTimeZone("GMT+7"));
                // Current time, taken before the calendar is moved to the purchase time
                uploadTime = WallpaperUtils.padTwoDigits(instance.get(Calendar.YEAR))
                        + WallpaperUtils.padTwoDigits(instance.get(Calendar.MONTH) + 1)
                        + WallpaperUtils.padTwoDigits(instance.get(Calendar.DAY_OF_MONTH)) + "_"
                        + WallpaperUtils.padTwoDigits(instance.get(Calendar.HOUR_OF_DAY))
                        + WallpaperUtils.padTwoDigits(instance.get(Calendar.MINUTE))
                        + WallpaperUtils.padTwoDigits(instance.get(Calendar.SECOND));
                // From here the same calendar holds the purchase time, so the path parts describe
                // the purchase, not the upload.
                instance.setTimeInMillis(purchaseTime);
                year = WallpaperUtils.padTwoDigits(instance.get(Calendar.YEAR));
                month = WallpaperUtils.padTwoDigits(instance.get(Calendar.MONTH) + 1);
                day = WallpaperUtils.padTwoDigits(instance.get(Calendar.DAY_OF_MONTH));
                time = WallpaperUtils.padTwoDigits(instance.get(Calendar.HOUR_OF_DAY))
                        + WallpaperUtils.padTwoDigits(instance.get(Calendar.MINUTE))
                        + WallpaperUtils.padTwoDigits(instance.get(Calendar.SECOND));
            } catch (Exception e) {
                // On a calendar failure, all five parts, the upload time included, become the raw
                // millisecond string.
                e.printStackTrace();
                time = "" + purchaseTime;
                uploadTime = time;
                month = uploadTime;
                day = month;
                year = day;
            }
            DatabaseNode reference = FirestoreProvider.getInstance().getReference();
            // The entry carries the install id, device name, Android release and SDK level, a
            // fixed 5.3 string, the purchase time and token, and whether this install is premium.
            PurchaseHistoryEntry entry = new PurchaseHistoryEntry(MyApplication.getInstallId(), activity.getDeviceName(),
                    Build.VERSION.RELEASE + "_" + Build.VERSION.SDK_INT, "5.3", purchaseTime,
                    record.getPurchaseToken(), activity.isPremiumVersion());
            // Each upload gets its own child keyed by upload time, so uploads of one purchase from
            // one install made in different seconds do not overwrite each other.
            reference.child("PremiumHistory").child(year).child(month).child(day).child(time)
                    .child(MyApplication.getInstallId()).child(uploadTime).setValue(entry)
                    .addOnCompleteListener(task -> onHistoryUploadComplete(this, task));
        } catch (Exception e) {
            e.printStackTrace();
            PremiumBillingActivity.setHistoryChecking(activity, false);
        }
    }

    @Override
    public void onFailure() {
        // A sign-in failure only clears the checking flag; history stays unchecked, so
        // checkHistoryPurchase will query it again.
        PremiumBillingActivity.setHistoryChecking(activity, false);
    }

    final  PremiumBillingActivity      activity;
    final  PurchaseHistoryRecord       record;
}
