/*
 * Passes every purchase-update result and its purchase list unchanged to the static m0.e call,
 * with no filtering or handling of its own.
 */
package viet.dev.apps.autochangewallpaper;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PurchasesUpdatedListener;

import java.util.List;

// Billing purchase-updates listener.
public final class BillingUpdateListener implements PurchasesUpdatedListener {
    @Override
    public void onPurchasesUpdated(BillingResult result, List purchases) {
        com.my.tracker.obfuscated.m0.e(result, purchases);
    }
}
