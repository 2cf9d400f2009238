package viet.dev.apps.autochangewallpaper;

/**
 * A purchase as written to OrderPremium, OrderDonate or OrderErr and read back to restore premium.
 */
public class PurchaseRecord {
    public String orderId;
    public String userId;
    public String deviceName;
    public String os;
    public String appVersion;
    public String productId;
    public long purchaseTime;
    public String purchaseToken;
    public int purchaseState;

    public PurchaseRecord() {
    }

    public PurchaseRecord(String orderId, String userId, String deviceName, String os, String appVersion,
                          String productId, long purchaseTime, String purchaseToken, int purchaseState) {
        this.orderId = orderId;
        this.userId = userId;
        this.deviceName = deviceName;
        this.os = os;
        this.appVersion = appVersion;
        this.productId = productId;
        this.purchaseTime = purchaseTime;
        this.purchaseToken = purchaseToken;
        this.purchaseState = purchaseState;
    }
}
