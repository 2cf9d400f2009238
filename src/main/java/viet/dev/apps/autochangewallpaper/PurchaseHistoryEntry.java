package viet.dev.apps.autochangewallpaper;

/**
 * A restored purchase as written to PremiumHistory/...
 */
public class PurchaseHistoryEntry {
    public String userId;
    public String deviceName;
    public String os;
    public String appVersion;
    public long purchaseTime;
    public String purchaseToken;
    public boolean isPremium;

    public PurchaseHistoryEntry() {
    }

    public PurchaseHistoryEntry(String userId, String deviceName, String os, String appVersion, long purchaseTime,
                                String purchaseToken, boolean isPremium) {
        this.userId = userId;
        this.deviceName = deviceName;
        this.os = os;
        this.appVersion = appVersion;
        this.purchaseTime = purchaseTime;
        this.purchaseToken = purchaseToken;
        this.isPremium = isPremium;
    }
}
