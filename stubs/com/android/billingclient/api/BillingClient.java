// Stand-in for Google Play Billing (com.android.billingclient:billing, not served by Maven Central).
// No store is reached: it answers "unpaid" (no purchase, empty history) unless a test calls BillingClient.setTestPurchase.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class BillingClient {

    public static final class BillingResponseCode {
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int ITEM_NOT_OWNED = 8;
    }

    public static final class ProductType {
        public static final String INAPP = "inapp";
    }

    /** Purchases owned and not consumed yet, and every purchase ever made (the history). */
    private static final List<Purchase> owned = new ArrayList<>();
    private static final List<PurchaseHistoryRecord> history = new ArrayList<>();
    /** Order id of the purchase a test has approved for the next billing flow; null means the user does not pay. */
    private static String testOrderId;

    /** Test hook: the next launchBillingFlow completes as a paid purchase with this order id. */
    public static synchronized void setTestPurchase(String orderId) {
        testOrderId = orderId;
    }

    /** Test hook: forgets every purchase and approval. */
    public static synchronized void resetTestStore() {
        testOrderId = null;
        owned.clear();
        history.clear();
    }

    private final PurchasesUpdatedListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean ready;

    BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        public Builder enablePendingPurchases(PendingPurchasesParams params) {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    public boolean isReady() {
        return ready;
    }

    public void startConnection(BillingClientStateListener stateListener) {
        handler.post(() -> {
            ready = true;
            stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK));
        });
    }

    public void endConnection() {
        ready = false;
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener responseListener) {
        List<ProductDetails> details = new ArrayList<>();
        for (QueryProductDetailsParams.Product product : params.products) {
            details.add(new ProductDetails(product.productId));
        }
        handler.post(() -> responseListener.onProductDetailsResponse(new BillingResult(result()), details));
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        String productId = params.productDetailsParamsList.get(0).productDetails.getProductId();
        final List<Purchase> bought = new ArrayList<>();
        synchronized (BillingClient.class) {
            if (ready && testOrderId != null) {
                try {
                    long now = System.currentTimeMillis();
                    JSONObject json = new JSONObject();
                    json.put("orderId", testOrderId);
                    json.put("productId", productId);
                    json.put("purchaseTime", now);
                    json.put("purchaseToken", "token_" + testOrderId);
                    json.put("purchaseState", 0);
                    Purchase purchase = new Purchase(json.toString(), "");
                    owned.add(purchase);
                    history.add(new PurchaseHistoryRecord(json.toString(), ""));
                    bought.add(purchase);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                testOrderId = null;
            }
        }
        final int code = bought.isEmpty() ? BillingResponseCode.USER_CANCELED : BillingResponseCode.OK;
        handler.post(() -> {
            if (listener != null) {
                listener.onPurchasesUpdated(new BillingResult(code), bought.isEmpty() ? null : bought);
            }
        });
        return new BillingResult(ready ? BillingResponseCode.OK : BillingResponseCode.SERVICE_DISCONNECTED);
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener responseListener) {
        int code = BillingResponseCode.ITEM_NOT_OWNED;
        synchronized (BillingClient.class) {
            for (int i = 0; i < owned.size(); i++) {
                if (owned.get(i).getPurchaseToken().equals(params.purchaseToken)) {
                    owned.remove(i);
                    code = BillingResponseCode.OK;
                    break;
                }
            }
        }
        final int resultCode = ready ? code : BillingResponseCode.SERVICE_DISCONNECTED;
        handler.post(() -> responseListener.onConsumeResponse(new BillingResult(resultCode), params.purchaseToken));
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener responseListener) {
        final List<Purchase> list;
        synchronized (BillingClient.class) {
            list = new ArrayList<>(owned);
        }
        handler.post(() -> responseListener.onQueryPurchasesResponse(new BillingResult(result()), list));
    }

    public void queryPurchaseHistoryAsync(QueryPurchaseHistoryParams params, PurchaseHistoryResponseListener responseListener) {
        final List<PurchaseHistoryRecord> list;
        synchronized (BillingClient.class) {
            list = new ArrayList<>(history);
        }
        handler.post(() -> responseListener.onPurchaseHistoryResponse(new BillingResult(result()), list));
    }

    private int result() {
        return ready ? BillingResponseCode.OK : BillingResponseCode.SERVICE_DISCONNECTED;
    }
}
