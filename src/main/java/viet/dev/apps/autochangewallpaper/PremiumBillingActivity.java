/*
 * Runs the in-app purchase side of an activity. It connects Google Play Billing, buys or re-finds
 * a product, consumes purchases, and records each purchase as JSON keyed by order id until that
 * record is uploaded to a Firebase database after sign-in. Billing work starts in connectBilling,
 * which stores one BillingCallback and calls it once the client is ready; the separate callback
 * and task classes then drive the query, consume and upload steps through the static pass-throughs
 * here. The flags isConsuming, isUploading, isCheckingHistory and isCheckingPremium each keep
 * their chain to one run at a time and are cleared when that chain ends or fails. A server check
 * can later confirm or revoke premium using records stored by purchase time in GMT+7.
 */
package viet.dev.apps.autochangewallpaper;

import android.text.TextUtils;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONObject;

import viet.dev.apps.autochangewallpaper.app.MyApplication;
import viet.dev.apps.autochangewallpaper.secrets.SecretUtils;

/**
 * Quản lý in-app billing: kết nối BillingClient, query product, consume,
 * lưu purchase info, đồng bộ lịch sử mua với Firebase.
 */
public abstract class PremiumBillingActivity
        extends BaseActivity
        implements PurchasesUpdatedListener {

    /**
     * Replaced by a new client on each connectBilling call that finds the current one missing or
     * not ready.
     */
    public BillingClient billingClient;
    public boolean isLoading = false;
    public boolean isProcessing = false;
    /**
     * The value -2 means not yet read; getServerTime then loads it once from
     * LiveWallpaperSettings.
     */
    public long serverTimeCache = -2;
    /**
     * Holds the callback for the connection in progress. The connection listener calls it once and
     * then clears it, so a second connectBilling before setup ends replaces the earlier one.
     */
    public BillingCallback billingCallback = null;
    /**
     * Maps order id to original purchase JSON for purchases not yet uploaded. It is mirrored in
     * preferences under list_purchase_info_need_upload and stays null until loadPurchaseInfo runs.
     */
    public JSONObject purchaseInfoMap = null;
    /**
     * The value -1 means not yet read from the num_item_need_consume preference; any negative
     * value triggers that load.
     */
    public int numItemNeedConsume = -1;
    public boolean isCheckingHistory = false;
    /**
     * A tri-state cache: -1 means unread, 0 means false and 1 means true. orderInfoState and
     * blackState use -1 the same way.
     */
    public int historyCheckedState = -1;
    public boolean isConsuming = false;
    /**
     * An iterator over the purchaseInfoMap keys; uploadNextPendingPurchase advances it one order
     * per upload.
     */
    public Iterator purchaseKeys = null;
    public boolean isUploading = false;
    public boolean isCheckingPremium = false;
    public boolean isPremiumChecked = false;
    /**
     * Set by resetCheckState when a server check ends; checkPremiumOnServer compares it against
     * 300000 ms.
     */
    public long lastCheckTime = 0;
    /**
     * Original JSON of the premium purchase. It is loaded lazily through getPurchaseJson, or set
     * when a premium purchase is recorded or found in history.
     */
    public String premiumPurchaseInfo = null;
    public int refundState = -1;
    public int orderInfoState = -1;
    public int blackState = -1;

    /**
     * Passed to connectBilling: onReady receives a connected client, and onError reports a failed
     * or lost connection.
     */
    public interface BillingCallback {
        void onError();
        void onReady(BillingClient billingClient);
    }

    public interface ProductDetailsCallback {
        void onProductDetails(ProductDetails productDetails);
    }

    /**
     * Receives the result of ensureFirebaseLogin or of a Firebase task, routed through
     * notifyTaskResult.
     */
    public interface TaskCallback {
        void onSuccess();
        void onFailure();
    }

    public abstract void applyPremiumProduct(String premiumProductId);

    public abstract void refreshPremiumUi();

    /**
     * Maps a finished Task to onSuccess or onFailure; with a null callback the result is ignored.
     */
    public static void notifyTaskResult(TaskCallback taskCallback, Task task) {
        if (task.isSuccessful()) {
            if (taskCallback != null) {
                taskCallback.onSuccess();
            }
        } else if (taskCallback != null) {
            taskCallback.onFailure();
        }
    }

    /**
     * Posts the consume result to the UI thread before onConsumeResult touches activity state.
     */
    public static void postConsumeResult(PremiumBillingActivity activity, Purchase purchase,
                                         BillingResult billingResult, String purchaseToken) {
        try {
            activity.runOnUiThread(() -> onConsumeResult(activity, billingResult, purchaseToken, purchase));
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Response code 0 means OK: the purchase is recorded without an upload. While purchases remain
     * to consume, the consuming flag is cleared first so that consumeNextPurchase is not blocked
     * by it. In every other case, including a failed consume, pending records are uploaded and the
     * flag is cleared.
     */
    public static void onConsumeResult(PremiumBillingActivity activity, BillingResult billingResult,
                                       String purchaseToken, Purchase purchase) {
        try {
            try {
                if (billingResult.getResponseCode() == 0) {
                    activity.verifyPurchaseRecord(purchase, false);
                    if (activity.numItemNeedConsume > 0) {
                        activity.isConsuming = false;
                        activity.consumeNextPurchase();
                        return;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            activity.uploadPendingPurchaseInfo();
            activity.isConsuming = false;
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the first returned ProductDetails is passed on, and only when its id equals the
     * requested one. An error code or an empty list produces no callback at all.
     */
    public static void deliverProductDetails(String productId, ProductDetailsCallback callback,
                                             BillingResult billingResult, List list) {
        if (billingResult.getResponseCode() == 0 && !list.isEmpty()) {
            ProductDetails productDetails = (ProductDetails) list.get(0);
            if (productDetails.getProductId().equals(productId) && callback != null) {
                callback.onProductDetails(productDetails);
            }
        }
    }

    /**
     * Static pass-throughs that let the separate callback and task classes read and change this
     * activity's fields and call its methods.
     */
    public static BillingClient getBillingClient(PremiumBillingActivity activity) {
        return activity.billingClient;
    }

    public static BillingCallback getBillingCallback(PremiumBillingActivity activity) {
        return activity.billingCallback;
    }

    public static void setNumItemNeedConsume(PremiumBillingActivity activity, int value) {
        activity.numItemNeedConsume = value;
    }

    public static void setHistoryChecking(PremiumBillingActivity activity, boolean value) {
        activity.isCheckingHistory = value;
    }

    public static void setConsuming(PremiumBillingActivity activity, boolean value) {
        activity.isConsuming = value;
    }

    public static void setCheckingPremium(PremiumBillingActivity activity, boolean value) {
        activity.isCheckingPremium = value;
    }

    public static void setPremiumChecked(PremiumBillingActivity activity, boolean value) {
        activity.isPremiumChecked = value;
    }

    public static void setUploading(PremiumBillingActivity activity, boolean value) {
        activity.isUploading = value;
    }

    public static void setBillingCallback(PremiumBillingActivity activity, BillingCallback callback) {
        activity.billingCallback = callback;
    }

    public static void setHistoryChecked(PremiumBillingActivity activity, int value) {
        activity.historyCheckedState = value;
    }

    public static void verifyPurchase(PremiumBillingActivity activity, Purchase purchase, boolean uploadToFirestore) {
        activity.verifyPurchaseRecord(purchase, uploadToFirestore);
    }

    public static void handleRestoreRecords(PremiumBillingActivity activity, DataSnapshot data, long purchaseTime,
                                            String token, boolean filterUser) {
        activity.processRestoreRecords(data, purchaseTime, token, filterUser);
    }

    public static void lookupPremiumOrder(PremiumBillingActivity activity, long purchaseTime, String token) {
        activity.checkPremiumOrder(purchaseTime, token);
    }

    public static void uploadPendingPurchases(PremiumBillingActivity activity) {
        activity.uploadPendingPurchaseInfo();
    }

    public static void connectThenRun(PremiumBillingActivity activity, BillingCallback callback, boolean showDialog) {
        activity.connectBilling(callback, showDialog);
    }

    public static String getFirstProductId(PremiumBillingActivity activity, List productIds) {
        return activity.extractProductId(productIds);
    }

    public static void applyPremiumStatus(PremiumBillingActivity activity, String key, boolean isPremium,
                                          boolean isRefunded) {
        activity.applyPremiumFlags(key, isPremium, isRefunded);
    }

    public static void finishPremiumCheck(PremiumBillingActivity activity) {
        activity.resetCheckState();
    }

    public static void deletePurchaseRecord(PremiumBillingActivity activity, String orderId) {
        activity.removePurchaseInfo(orderId);
    }

    public static void setBlackState(PremiumBillingActivity activity, int value) {
        activity.setBlackStateValue(value);
    }

    public static void saveHistoryRecord(PremiumBillingActivity activity, PurchaseHistoryRecord record) {
        activity.saveHistory(record);
    }

    public static void triggerUploadNext(PremiumBillingActivity activity) {
        activity.uploadNextPendingPurchase();
    }

    /**
     * Example: on the first call serverTimeCache is -2, so the stored value is read and cached.
     * After setServerTime(-1), the getter returns -1 without reading again.
     */
    public long getServerTime() {
        if (serverTimeCache == -2) {
            serverTimeCache = LiveWallpaperSettings.getInstance().getAlbumId();
        }
        return serverTimeCache;
    }

    /**
     * Keeps the cache and LiveWallpaperSettings in step; setBlackStateValue passes -1 here when
     * the black state turns positive.
     */
    public void setServerTime(long time) {
        serverTimeCache = time;
        LiveWallpaperSettings.getInstance().setAlbumId(time);
    }

    /**
     * billingClient is null before the first connectBilling, so callers check readiness here
     * instead of using the field directly.
     */
    public boolean isBillingReady() {
        return billingClient != null && billingClient.isReady();
    }

    /**
     * The first non-null result is cached, including an empty string. hasNoPremiumPurchase then
     * stays true until a premium purchase sets the field.
     */
    public String getPremiumPurchaseInfo() {
        if (premiumPurchaseInfo == null) {
            premiumPurchaseInfo = getPurchaseJson();
        }
        return premiumPurchaseInfo;
    }

    public boolean hasNoPremiumPurchase() {
        return TextUtils.isEmpty(getPremiumPurchaseInfo());
    }

    /**
     * Reads state_black_rtdb once, defaulting to 0. isBlackPremium treats 2 specially, and
     * logBlackPremium acts on any value above 0.
     */
    public final int getBlackState() {
        if (blackState == -1) {
            blackState = getIntPref("state_black_rtdb", 0);
        }
        return blackState;
    }

    /**
     * Caches the is_checked_history_purchase preference as 1 or 0 on the first call;
     * setHistoryChecked changes the cache directly.
     */
    public final boolean isHistoryChecked() {
        if (historyCheckedState == -1) {
            historyCheckedState = getBoolPref("is_checked_history_purchase") ? 1 : 0;
        }
        return historyCheckedState == 1;
    }

    public final boolean isOrderInfoChecked() {
        if (orderInfoState == -1) {
            orderInfoState = getBoolPref("is_checked_order_info") ? 1 : 0;
        }
        return orderInfoState == 1;
    }

    /**
     * Returns true, so checkPremiumOnServer marks the check done without reading the server.
     */
    public final boolean shouldSkipAuth() {
        return true;
    }

    /**
     * Returns the first product id, or an empty string for a null or empty list. A multi-product
     * purchase is therefore keyed by its first id only.
     */
    public final String extractProductId(List productIds) {
        if (productIds == null || productIds.isEmpty()) {
            return "";
        }
        return (String) productIds.get(0);
    }

    /**
     * When the client is not ready, a fresh client is built with pending one-time purchases
     * enabled and this activity as purchase listener, and the callback is stored for the
     * asynchronous setup result. When the client is ready, the callback runs at once on the
     * caller's thread. An exception while building or starting hides the loading dialog if it was
     * shown and reports onError directly.
     */
    public final void connectBilling(BillingCallback callback, boolean showDialog) {
        try {
            if (!isBillingReady()) {
                if (showDialog) {
                    showLoading(getString(R.string.msg_setup_billing), false);
                }
                billingClient = BillingClient.newBuilder(this)
                        .enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build())
                        .setListener(this)
                        .build();
                billingCallback = callback;
                // Each listener path reads the stored callback, fires it, then clears it, so it
                // runs at most once per connection attempt.
                billingClient.startConnection(new BillingClientStateListener() {

                    public void onBillingServiceDisconnected() {
                        if (showDialog) {
                            hideLoading();
                        }
                        if (getBillingCallback(PremiumBillingActivity.this) != null) {
                            getBillingCallback(PremiumBillingActivity.this).onError();
                            setBillingCallback(PremiumBillingActivity.this, null);
                        }
                    }

                    public void onBillingSetupFinished(BillingResult billingResult) {
                        try {
                            if (showDialog) {
                                hideLoading();
                            }
                            // Both the OK code and isBillingReady must hold; otherwise the
                            // callback receives onError.
                            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK
                                    && isBillingReady()) {
                                if (getBillingCallback(PremiumBillingActivity.this) != null) {
                                    getBillingCallback(PremiumBillingActivity.this).onReady(getBillingClient(PremiumBillingActivity.this));
                                    setBillingCallback(PremiumBillingActivity.this, null);
                                }
                            } else if (getBillingCallback(PremiumBillingActivity.this) != null) {
                                getBillingCallback(PremiumBillingActivity.this).onError();
                                setBillingCallback(PremiumBillingActivity.this, null);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            if (getBillingCallback(PremiumBillingActivity.this) != null) {
                                getBillingCallback(PremiumBillingActivity.this).onError();
                                setBillingCallback(PremiumBillingActivity.this, null);
                            }
                        }
                    }
                });
            } else if (callback != null) {
                callback.onReady(billingClient);
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (showDialog) {
                hideLoading();
            }
            if (callback != null) {
                callback.onError();
            }
        }
    }

    /**
     * Ends only a ready client, and swallows exceptions because it runs from onDestroy.
     */
    public final void endBillingConnection() {
        try {
            if (isBillingReady()) {
                billingClient.endConnection();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Acts only on an OK result with a non-empty list, and verifies and consumes only the first
     * purchase; cancellations and errors are ignored.
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> list) {
        try {
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK
                    && list != null && !list.isEmpty()) {
                verifyAndConsume(list.get(0));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads the stored count if it has not been read, then adds one and saves it, so a purchase
     * awaiting consume is still counted after a restart. Example: a stored 2 with cache -1 becomes
     * 3 in memory and in preferences.
     */
    public final void incrementConsumeCount() {
        try {
            if (numItemNeedConsume < 0) {
                numItemNeedConsume = getIntPref("num_item_need_consume", 0);
            }
            numItemNeedConsume++;
            putIntPref("num_item_need_consume", numItemNeedConsume);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Checks the order id against the remote order prefix and grants the product on a match. It
     * then records the purchase JSON for upload, lowers the pending-consume count and saves these
     * together. The record is kept whether or not the order passed, and an upload is tagged with
     * the result. With uploadToFirestore set, it also starts the upload and holds isUploading
     * until the upload ends.
     */
    public final void verifyPurchaseRecord(Purchase purchase, boolean uploadToFirestore) {
        try {
            String productIds = extractProductId(purchase.getProducts());
            String orderId = purchase.getOrderId();
            boolean valid = true;
            String orderPrefix = AdPolicy.getInstance().getOrderPrefix();
            // An empty prefix or dontcheck turns the check off. Example: with prefix AB, order
            // AB123 passes; CD123 fails, which shows Verify Error and logs the install id, product
            // and order.
            boolean matches = TextUtils.isEmpty(orderPrefix)
                    || orderPrefix.equals("dontcheck")
                    || orderId.startsWith(orderPrefix);
            if (matches) {
                applyPremiumProduct(productIds);
            } else {
                valid = false;
                showToast("Verify Error.");
                String err = MyApplication.getInstallId() + "_" + productIds + "_" + orderId;
                Analytics.logError(err);
            }
            if (uploadToFirestore) {
                isUploading = true;
            }
            // Clamped at zero because a negative value would be read elsewhere as not yet loaded
            // and trigger a reload from preferences. Example: 0 drops to -1 and is reset to 0.
            numItemNeedConsume--;
            if (numItemNeedConsume < 0) {
                numItemNeedConsume = 0;
            }
            // Ensures purchaseInfoMap is non-null before the put. An existing entry with the same
            // order id is overwritten, so duplicates collapse into one.
            loadPurchaseInfo();
            purchaseInfoMap.put(orderId, purchase.getOriginalJson());
            // A premium purchase also becomes the cached premium JSON, so hasNoPremiumPurchase
            // turns false.
            if (productIds.equals("product_premium")) {
                premiumPurchaseInfo = purchase.getOriginalJson();
                saveUserState(
                        new StringConfigChange("info_purchase_premium", premiumPurchaseInfo),
                        new StringConfigChange("list_purchase_info_need_upload", purchaseInfoMap.toString()),
                        new CounterEntry("num_item_need_consume", numItemNeedConsume)
                );
            } else {
                saveUserState(
                        new StringConfigChange("list_purchase_info_need_upload", purchaseInfoMap.toString()),
                        new CounterEntry("num_item_need_consume", numItemNeedConsume)
                );
            }
            if (uploadToFirestore) {
                // purchaseState is read from the raw JSON and is 0 when the key is absent.
                JSONObject purchaseJson = new JSONObject(purchase.getOriginalJson());
                int state = purchaseJson.optInt("purchaseState");
                uploadPurchase(
                        orderId,
                        productIds,
                        purchase.getPurchaseTime(),
                        purchase.getPurchaseToken(),
                        state,
                        false,
                        valid
                );
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (uploadToFirestore) {
                isUploading = false;
            }
        }
    }

    /**
     * Signs in to Firebase if needed, after which PurchaseUploadTask writes the record. With
     * allowRetry true, a successful write continues with the next pending order.
     */
    public final void uploadPurchase(
            String orderId,
            String productIds,
            long purchaseTime,
            String token,
            int purchaseState,
            boolean allowRetry,
            boolean verified
    ) {
        ensureFirebaseLogin(new PurchaseUploadTask(this, purchaseTime, orderId, productIds, token, purchaseState,
                verified, allowRetry));
    }

    /**
     * Loads only once. An empty or unparsable stored value gives an empty object, so later code
     * can rely on a non-null map.
     */
    public final void loadPurchaseInfo() {
        if (purchaseInfoMap == null) {
            try {
                String json = PreferenceStore.getInstance().getString("list_purchase_info_need_upload");
                if (!TextUtils.isEmpty(json)) {
                    purchaseInfoMap = new JSONObject(json);
                } else {
                    purchaseInfoMap = new JSONObject();
                }
            } catch (Exception e) {
                e.printStackTrace();
                purchaseInfoMap = new JSONObject();
            }
        }
    }

    /**
     * Called after a successful upload; the preference is rewritten only when the order was
     * present.
     */
    public final void removePurchaseInfo(String orderId) {
        try {
            loadPurchaseInfo();
            if (purchaseInfoMap.has(orderId)) {
                purchaseInfoMap.remove(orderId);
                PreferenceStore.getInstance().putString("list_purchase_info_need_upload", purchaseInfoMap.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts the upload chain only when none is running. The key iterator is taken here, and each
     * successful upload advances it. An empty map clears the flag at once.
     */
    public final void uploadPendingPurchaseInfo() {
        try {
            if (!isUploading) {
                isUploading = true;
                loadPurchaseInfo();
                if (purchaseInfoMap.length() > 0) {
                    purchaseKeys = purchaseInfoMap.keys();
                    uploadNextPendingPurchase();
                } else {
                    isUploading = false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            isUploading = false;
        }
    }

    /**
     * Uploads one pending order and returns. The chain ends, clearing isUploading, when there is
     * no network, the iterator is exhausted or the map is empty. The token comes from
     * purchaseToken, or from token if that is empty. The order is rechecked against the prefix the
     * same way verifyPurchaseRecord does.
     */
    public final void uploadNextPendingPurchase() {
        try {
            if (MyApplication.isNetworkAvailable()
                    && purchaseKeys != null
                    && purchaseInfoMap != null
                    && purchaseKeys.hasNext()
                    && purchaseInfoMap.length() > 0) {
                String orderId = (String) purchaseKeys.next();
                String info = purchaseInfoMap.getString(orderId);
                JSONObject purchaseJson = new JSONObject(info);
                String token = purchaseJson.optString("purchaseToken");
                if (TextUtils.isEmpty(token)) {
                    token = purchaseJson.optString("token");
                }
                String productIds = purchaseJson.optString("productId");
                long purchaseTime = purchaseJson.optLong("purchaseTime");
                int purchaseState = purchaseJson.optInt("purchaseState");
                boolean verified;
                String orderPrefix = AdPolicy.getInstance().getOrderPrefix();
                verified = TextUtils.isEmpty(orderPrefix)
                        || orderPrefix.equals("dontcheck")
                        || orderId.startsWith(orderPrefix);
                uploadPurchase(orderId, productIds, purchaseTime, token, purchaseState, true, verified);
            } else {
                isUploading = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            isUploading = false;
        }
    }

    /**
     * Sets the consuming flag, counts one more pending item, then connects with the loading
     * dialog. The flag is cleared here only when an exception stops the start; otherwise
     * PurchaseConsumeCallback handles it.
     */
    public void verifyAndConsume(Purchase purchase) {
        try {
            isConsuming = true;
            incrementConsumeCount();
            connectBilling(new PurchaseConsumeCallback(this, purchase), true);
            return;
        } catch (Exception e) {
            e.printStackTrace();
        }
        isConsuming = false;
    }

    /**
     * Consumes without the verifying dialog, for purchases found by PendingPurchaseCallback; the
     * result goes through postConsumeResult and then onConsumeResult.
     */
    public void consumeOnClient(final BillingClient billingClient, final Purchase purchase) {
        try {
            ConsumeParams consumeParams = ConsumeParams.newBuilder()
                    .setPurchaseToken(purchase.getPurchaseToken())
                    .build();
            billingClient.consumeAsync(
                    consumeParams,
                    (billingResult, outToken) -> postConsumeResult(this, purchase, billingResult, outToken)
            );
            return;
        } catch (Exception e) {
            e.printStackTrace();
        }
        isConsuming = false;
    }

    /**
     * With black state 2, buying is blocked and only logBlackPremium runs. Otherwise
     * PurchaseQueryCallback first looks for an owned purchase of this id and falls back to buying
     * it.
     */
    public void checkProductPurchase(final String productId) {
        try {
            if (isBlackPremium()) {
                logBlackPremium();
            } else {
                connectBilling(new PurchaseQueryCallback(this, productId), true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests details for one in-app product; the result reaches the callback only after the
     * checks in deliverProductDetails.
     */
    public void queryProductDetails(BillingClient billingClient, final String productId, final ProductDetailsCallback callback) {
        try {
            ArrayList<QueryProductDetailsParams.Product> productList = new ArrayList<>();
            productList.add(
                    QueryProductDetailsParams.Product.newBuilder()
                            .setProductId(productId)
                            .setProductType(BillingClient.ProductType.INAPP)
                            .build()
            );
            billingClient.queryProductDetailsAsync(
                    QueryProductDetailsParams.newBuilder().setProductList(productList).build(),
                    (billingResult, list) -> deliverProductDetails(productId, callback, billingResult, list)
            );
            return;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reconnects if needed and opens the Play purchase sheet. The result arrives later in
     * onPurchasesUpdated, and a connection error does nothing.
     */
    public void launchPurchaseFlow(final ProductDetails productDetails) {
        try {
            BillingCallback callback = new BillingCallback() {

                public void onReady(BillingClient billingClient) {
                    try {
                        ArrayList<BillingFlowParams.ProductDetailsParams> productDetailsParamsList = new ArrayList<>();
                        productDetailsParamsList.add(BillingFlowParams.ProductDetailsParams.newBuilder()
                                .setProductDetails(productDetails)
                                .build());
                        BillingFlowParams.Builder flowParamsBuilder = BillingFlowParams.newBuilder()
                                .setProductDetailsParamsList(productDetailsParamsList);
                        BillingFlowParams flowParams = flowParamsBuilder.build();
                        billingClient.launchBillingFlow(PremiumBillingActivity.this, flowParams);
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                public void onError() {
                }
            };
            connectBilling(callback, true);
            return;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The billing connection is ended before the activity is torn down.
     */
    @Override
    public void onDestroy() {
        endBillingConnection();
        super.onDestroy();
    }

    /**
     * Starts sign-in and the history upload asynchronously, while the premium JSON is cached and
     * saved at once. PurchaseHistoryUploadTask clears isCheckingHistory when the upload ends.
     */
    public final void saveHistory(final PurchaseHistoryRecord historyRecord) {
        try {
            ensureFirebaseLogin(new PurchaseHistoryUploadTask(this, historyRecord));
            premiumPurchaseInfo = historyRecord.getOriginalJson();
            PreferenceStore.getInstance().putString("info_purchase_premium", premiumPurchaseInfo);
            return;
        } catch (Exception e) {
            e.printStackTrace();
        }
        isCheckingHistory = false;
    }

    /**
     * Reloads the count if it is unread. At zero or below, it moves on to uploading pending
     * records; otherwise it starts one PendingPurchaseCallback pass unless a consume is already
     * running. Without network, the flag is cleared and nothing else happens.
     */
    public void consumeNextPurchase() {
        try {
            if (numItemNeedConsume < 0) {
                numItemNeedConsume = getIntPref("num_item_need_consume", 0);
            }
            if (numItemNeedConsume <= 0) {
                uploadPendingPurchaseInfo();
            } else if (!isConsuming) {
                isConsuming = true;
                if (MyApplication.isNetworkAvailable()) {
                    connectBilling(new PendingPurchaseCallback(this), false);
                } else {
                    isConsuming = false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            isConsuming = false;
            isUploading = false;
        }
    }

    /**
     * Once the history check is stored as done, this goes straight to consuming. Otherwise it
     * queries purchase history once, guarded by isCheckingHistory, and PurchaseHistoryCallback
     * continues the chain.
     */
    public void checkHistoryPurchase() {
        try {
            if (isHistoryChecked()) {
                consumeNextPurchase();
            } else if (!isCheckingHistory) {
                isCheckingHistory = true;
                if (MyApplication.isNetworkAvailable()) {
                    connectBilling(new PurchaseHistoryCallback(this), false);
                } else {
                    isCheckingHistory = false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            isCheckingHistory = false;
            isConsuming = false;
        }
    }

    /**
     * When a Firebase user is already signed in, the callback runs at once on the caller's thread.
     * Otherwise it signs in with credentials from remote config, decrypted when present, or with
     * the fallback ones from SecretUtils, and reports the task result. Any exception reports
     * onFailure.
     */
    public final void ensureFirebaseLogin(final TaskCallback taskCallback) {
        try {
            String firebaseEmail;
            String firebasePassword;
            FirebaseAuth firebaseAuth = FirebaseAuth.getInstance();
            if (firebaseAuth.getCurrentUser() != null) {
                taskCallback.onSuccess();
            } else {
                firebaseEmail = getRemoteString(ConfigKey.ERC_USER_FIREBASE);
                if (!TextUtils.isEmpty(firebaseEmail)) {
                    firebaseEmail = SecretUtils.getInstance().decryptWithFallback(PremiumBillingActivity.this, firebaseEmail, false);
                }
                firebasePassword = getRemoteString(ConfigKey.ERC_PW_FIREBASE);
                if (!TextUtils.isEmpty(firebasePassword)) {
                    firebasePassword = SecretUtils.getInstance().decryptWithFallback(PremiumBillingActivity.this, firebasePassword, false);
                }
                if (!TextUtils.isEmpty(firebaseEmail) && !TextUtils.isEmpty(firebasePassword)) {
                    firebaseAuth.signInWithEmailAndPassword(firebaseEmail, firebasePassword)
                            .addOnCompleteListener(
                                    this,
                                    task -> notifyTaskResult(taskCallback, task));
                } else {
                    firebaseEmail = SecretUtils.getInstance().getFallbackUser(PremiumBillingActivity.this);
                    firebasePassword = SecretUtils.getInstance().getFallbackPassword(PremiumBillingActivity.this);
                    firebaseAuth.signInWithEmailAndPassword(firebaseEmail, firebasePassword)
                            .addOnCompleteListener(
                                    this,
                                    task -> notifyTaskResult(taskCallback, task));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (taskCallback != null) {
                taskCallback.onFailure();
            }
        }
    }

    /**
     * Looks up OrderPremium at the purchase time's GMT+7 year, month, day and hour-minute-second
     * path and passes the children to processRestoreRecords. If order info was already checked or
     * the app is already premium, it only ends the check and marks it done. Without network, it
     * just clears the in-progress flag.
     */
    public final void checkPremiumOrder(final long purchaseTime, final String token) {
        try {
            if (isOrderInfoChecked() || isPremiumVersion()) {
                resetCheckState();
                isPremiumChecked = true;
                if (!isOrderInfoChecked()) {
                    markOrderInfoChecked();
                }
            } else if (MyApplication.isNetworkAvailable()) {
                long proTime = purchaseTime;
                String ds;
                String ms;
                String ys;
                String hs;
                try {
                    Calendar instance = Calendar.getInstance(TimeZone.getTimeZone("GMT+7"));
                    instance.setTimeInMillis(proTime);
                    ys = WallpaperUtils.padTwoDigits(instance.get(Calendar.YEAR));
                    // Calendar.MONTH starts at 0, so one is added: a January purchase gives month
                    // 1 before padding.
                    ms = WallpaperUtils.padTwoDigits(instance.get(Calendar.MONTH) + 1);
                    ds = WallpaperUtils.padTwoDigits(instance.get(Calendar.DAY_OF_MONTH));
                    hs = WallpaperUtils.padTwoDigits(instance.get(Calendar.HOUR_OF_DAY))
                            + WallpaperUtils.padTwoDigits(instance.get(Calendar.MINUTE))
                            + WallpaperUtils.padTwoDigits(instance.get(Calendar.SECOND));
                } catch (Exception e) {
                    // If the calendar fails, every path part becomes the raw millisecond string.
                    e.printStackTrace();
                    ys = "" + proTime;
                    ms = ys;
                    ds = ms;
                    hs = ds;
                }
                // PurchaseUploadTask writes verified premium orders under this same path with the
                // install id as child key, and processRestoreRecords compares that key with this
                // install.
                FirestoreProvider.getInstance().getReference()
                        .child("OrderPremium")
                        .child(ys)
                        .child(ms)
                        .child(ds)
                        .child(hs)
                        .readOnce(new QueryResultListener() {

                            public void onResult(DataSnapshot schemaSeries) {
                                processRestoreRecords(schemaSeries, purchaseTime, token, true);
                            }

                            public void onCancelled(QueryError databaseError) {
                                resetCheckState();
                            }
                        });
            } else {
                isCheckingPremium = false;
            }
        } catch (Throwable e) {
            e.printStackTrace();
            isCheckingPremium = false;
        }
    }

    /**
     * Walks the child records and stops at the first decision. A refunded token sets the refund
     * flag; an order that fails the prefix check or belongs to another install id is logged; a
     * token match for this install id marks premium valid. Records with an empty token or order id
     * are skipped, and token mismatches are logged without stopping. Either way the check ends as
     * done, and premium is applied only after that.
     */
    public final void processRestoreRecords(DataSnapshot data, long purchaseTime, String token, boolean filterUser) {
        boolean premiumValid = false;
        try {
            if (data.exists()) {
                Iterable<DataSnapshot> snapshotList = data.getChildren();
                for (DataSnapshot snapshot : snapshotList) {
                    if (snapshot != null) {
                        String key = snapshot.getKey();
                        PurchaseRecord record = (PurchaseRecord) snapshot.getValue(PurchaseRecord.class);
                        if (record != null && !TextUtils.isEmpty(record.purchaseToken) && !TextUtils.isEmpty(record.orderId)) {
                            String orderId = TextUtils.isEmpty(record.orderId) ? "empty" : record.orderId;
                            String final1 = MyApplication.getInstallId() + "_" + orderId;
                            // A refunded record carries the refundedAtc_ prefix, so the expected
                            // token gets the prefix too. Example: for token T, a record token
                            // refundedAtc_T matches as a refund, while T matches as an active
                            // order.
                            boolean isRefund = record.purchaseToken.startsWith("refundedAtc_");
                            String t = (isRefund ? "refundedAtc_" : "") + token;
                            if (record.purchaseToken.equals(t)) {
                                if (isRefund) {
                                    String final2 = "errRefunded_" + final1;
                                    putBoolPref("is_refunded", true);
                                    refundState = 1;
                                    Analytics.logInfo("RestoreInfo", final2);
                                    break;
                                } else {
                                    boolean order = true;
                                    String finalPrefix = AdPolicy.getInstance().getOrderPrefix();
                                    if (!TextUtils.isEmpty(finalPrefix)
                                            && !finalPrefix.equals("dontcheck")
                                            && !record.orderId.startsWith(finalPrefix)) {
                                        order = false;
                                    }
                                    if (!order) {
                                        String orderErr = "errOrder_" + final1;
                                        Analytics.logInfo("RestoreInfo", orderErr);
                                        break;
                                    } else if (MyApplication.getInstallId().equals(key)) {
                                        premiumValid = true;
                                        Analytics.logInfo("RestoreInfo", final1);
                                        break;
                                    } else {
                                        String final5 = "errDevice_" + final1;
                                        Analytics.logInfo("RestoreInfo", final5);
                                        break;
                                    }
                                }
                            } else {
                                Analytics.logInfo("RestoreInfo", "errToken_" + final1);
                            }
                        }
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // These run even after an exception, so the order-info check is not repeated.
        isPremiumChecked = true;
        markOrderInfoChecked();
        resetCheckState();
        if (premiumValid) {
            applyPremiumProduct("product_premium");
        }
    }

    /**
     * Allows one server check at a time, and only until isPremiumChecked is set.
     */
    public void checkPremiumOnServer(boolean force) {
        try {
            if (!isPremiumChecked && !isCheckingPremium) {
                isCheckingPremium = true;
                if (shouldSkipAuth()) {
                    isPremiumChecked = true;
                    isCheckingPremium = false;
                } else {
                    final String premiumInfo = getPremiumPurchaseInfo();
                    // With premium JSON present, the check stops when force is true and the last
                    // check ended under 300000 ms (five minutes) ago, or when there is no network.
                    // With force false, only the network matters.
                    if (!TextUtils.isEmpty(premiumInfo)) {
                        // A non-forced check is throttled to once every 5 minutes
                        if (force && System.currentTimeMillis() - lastCheckTime < 300000
                                || !MyApplication.isNetworkAvailable()) {
                            isCheckingPremium = false;
                        } else {
                            // After sign-in, reads PremiumState at the purchase's GMT+7 date path.
                            // The last child is the hour-minute-second string joined to the raw
                            // purchase millis, and premium is decided from that record.
                            ensureFirebaseLogin(new TaskCallback() {

                                public void onSuccess() {
                                    try {
                                        JSONObject purchaseJson = new JSONObject(premiumInfo);
                                        String token = purchaseJson.optString("purchaseToken");
                                        if (TextUtils.isEmpty(token)) {
                                            token = purchaseJson.optString("token");
                                        }
                                        final String final_token = token;
                                        final long final_purchase = purchaseJson.optLong("purchaseTime");
                                        long purchaseTime = final_purchase;
                                        String ds;
                                        String ms;
                                        String ys;
                                        String hs;
                                        try {
                                            Calendar instance = Calendar.getInstance(TimeZone.getTimeZone("GMT+7"));
                                            instance.setTimeInMillis(purchaseTime);
                                            ys = WallpaperUtils.padTwoDigits(instance.get(Calendar.YEAR));
                                            ms = WallpaperUtils.padTwoDigits(instance.get(Calendar.MONTH) + 1);
                                            ds = WallpaperUtils.padTwoDigits(instance.get(Calendar.DAY_OF_MONTH));
                                            hs = WallpaperUtils.padTwoDigits(instance.get(Calendar.HOUR_OF_DAY))
                                                    + WallpaperUtils.padTwoDigits(instance.get(Calendar.MINUTE))
                                                    + WallpaperUtils.padTwoDigits(instance.get(Calendar.SECOND));
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            ys = "" + purchaseTime;
                                            ms = ys;
                                            ds = ms;
                                            hs = ds;
                                        }
                                        // dateKey joins year, month, day and time into one label
                                        // for the PremiumState analytics events.
                                        final String dateKey = ys + ms + ds + hs;
                                        FirestoreProvider.getInstance().getReference()
                                                .child("PremiumState")
                                                .child(ys)
                                                .child(ms)
                                                .child(ds)
                                                .child(hs + "_" + final_purchase)
                                                .readOnce(new QueryResultListener() {

                                                    public void onResult(DataSnapshot response) {
                                                        try {
                                                            PremiumRecord premiumRecord = (PremiumRecord) response
                                                                    .getValue(PremiumRecord.class);
                                                            // With no PremiumState record, this falls back to
                                                            // the OrderPremium lookup in checkPremiumOrder,
                                                            // which ends the check on its own paths.
                                                            if (premiumRecord == null) {
                                                                checkPremiumOrder(final_purchase, final_token);
                                                                return;
                                                            }
                                                            boolean verified;
                                                            // The black state is stored before any other
                                                            // decision, so it applies even to refunded records.
                                                            setBlackState(PremiumBillingActivity.this, premiumRecord.black);
                                                            boolean verify = premiumRecord.refund;
                                                            if (verify) {
                                                                applyPremiumStatus(PremiumBillingActivity.this, dateKey, false, true);
                                                            } else {
                                                                // Premium holds when the stored token equals this
                                                                // purchase's token and one of these is true:
                                                                // allowAll is set, this install id is in listId, or
                                                                // this device name is in listDevice. A token
                                                                // mismatch fails whatever the lists hold.
                                                                boolean verify2 = true;
                                                                if (TextUtils.isEmpty(premiumRecord.token)
                                                                        || !final_token.equals(premiumRecord.token)) {
                                                                    verify2 = false;
                                                                }
                                                                if (verify2 && !premiumRecord.allowAll) {
                                                                    boolean verify3 = false;
                                                                    if (premiumRecord.listId != null && !premiumRecord.listId.isEmpty()) {
                                                                        for (String id : premiumRecord.listId) {
                                                                            if (!TextUtils.isEmpty(id)
                                                                                    && id.equals(MyApplication.getInstallId())) {
                                                                                verify3 = true;
                                                                                break;
                                                                            }
                                                                        }
                                                                    }
                                                                    if (!verify3) {
                                                                        verify2 = false;
                                                                        if (premiumRecord.listDevice != null && !premiumRecord.listDevice.isEmpty()) {
                                                                            for (String device : premiumRecord.listDevice) {
                                                                                if (!TextUtils.isEmpty(device)
                                                                                        && device.equals(getDeviceName())) {
                                                                                    verify2 = true;
                                                                                    break;
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                                verified = verify2;
                                                                applyPremiumStatus(PremiumBillingActivity.this, dateKey, verified, false);
                                                            }
                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }
                                                        // Runs after a decided record and after an
                                                        // exception, so the in-progress flag is cleared and
                                                        // lastCheckTime is updated.
                                                        resetCheckState();
                                                    }

                                                    public void onCancelled(QueryError databaseError) {
                                                        resetCheckState();
                                                    }
                                                });
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        isCheckingPremium = false;
                                    }
                                }

                                public void onFailure() {
                                    isCheckingPremium = false;
                                }
                            });
                        }
                    } else {
                        isCheckingPremium = false;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            isCheckingPremium = false;
        }
    }

    /**
     * Any exception counts as not black.
     */
    public boolean isBlackPremium() {
        try {
            return getBlackState() == 2;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Returns true when the black state is above 0, after showing a loading dialog and logging the
     * purchase time in GMT+7 with the first three characters of the install id. Example: install
     * id abcdef gives abc. A failure in the logging part still returns true.
     */
    public boolean logBlackPremium() {
        try {
            if (getBlackState() > 0) {
                LoadingDialog loadingDialog = new LoadingDialog(this);
                loadingDialog.show(
                        getString(R.string.msg_loading_photo),
                        false,
                        null);
                try {
                    JSONObject info = new JSONObject(getPremiumPurchaseInfo());
                    long purchaseTime = info.optLong("purchaseTime");
                    Calendar gmtCalendar = Calendar.getInstance(TimeZone.getTimeZone("GMT+7"));
                    gmtCalendar.setTimeInMillis(purchaseTime);
                    String ts = WallpaperUtils.padTwoDigits(gmtCalendar.get(Calendar.YEAR))
                            + WallpaperUtils.padTwoDigits(gmtCalendar.get(Calendar.MONTH) + 1)
                            + WallpaperUtils.padTwoDigits(gmtCalendar.get(Calendar.DAY_OF_MONTH))
                            + WallpaperUtils.padTwoDigits(gmtCalendar.get(Calendar.HOUR_OF_DAY))
                            + WallpaperUtils.padTwoDigits(gmtCalendar.get(Calendar.MINUTE))
                            + WallpaperUtils.padTwoDigits(gmtCalendar.get(Calendar.SECOND));
                    String m = MyApplication.getInstallId();
                    if (m.length() > 3) {
                        m = m.substring(0, 3);
                    }
                    Analytics.logEvent(
                            "BlackPremiumState",
                            false,
                            false,
                            new AnalyticsEvent("OtherActions", ts + "_" + m)
                    );
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                return true;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Saves only on a change; a positive value also sets the server time to -1.
     */
    public final void setBlackStateValue(int value) {
        try {
            if (value != getBlackState()) {
                blackState = value;
                putIntPref("state_black_rtdb", value);
                if (value > 0) {
                    setServerTime(-1);
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Reconciles the local premium flag with a server decision. A premium install told no loses
     * premium, stores any refund, refreshes the UI and restarts the app. A non-premium install
     * told yes gets product_premium. A non-premium install told no is marked checked, stores any
     * refund and logs a black state.
     */
    public final void applyPremiumFlags(String key, boolean isPremium, boolean isRefunded) {
        if (isPremiumVersion()) {
            if (!isPremium) {
                if (isRefunded) {
                    saveUserState(
                            new BoolConfigEntry("is_premium_version", false),
                            new BoolConfigEntry("is_refunded", true)
                    );
                    refundState = 1;
                } else {
                    putBoolPref("is_premium_version", false);
                }
                refreshPremiumUi();
                WallpaperUtils.restartApp(PremiumBillingActivity.this);
                setPremiumState(false);
                String label = key + "_" + MyApplication.getInstallId();
                String action = isRefunded ? "ActionsCancel" : "OtherActions";
                Analytics.logEvent("PremiumState", false, false, new AnalyticsEvent(action, label));
            }
        } else {
            if (isPremium) {
                applyPremiumProduct("product_premium");
                String label = key + "_" + MyApplication.getInstallId();
                Analytics.logEvent("PremiumState", false, false, new AnalyticsEvent("ActionsOk", label));
            } else {
                isPremiumChecked = true;
                if (isRefunded) {
                    putBoolPref("is_refunded", true);
                    refundState = 1;
                }
                if (isBlackPremium()) {
                    logBlackPremium();
                }
            }
        }
    }

    /**
     * Ends a server check and starts the throttle window that checkPremiumOnServer measures.
     */
    public final void resetCheckState() {
        isCheckingPremium = false;
        lastCheckTime = System.currentTimeMillis();
    }

    /**
     * Marks order info as checked in preferences and in the cache, so checkPremiumOrder skips the
     * network next time.
     */
    public final void markOrderInfoChecked() {
        putBoolPref("is_checked_order_info", true);
        orderInfoState = 1;
    }
}
