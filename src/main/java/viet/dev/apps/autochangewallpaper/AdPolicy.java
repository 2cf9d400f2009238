package viet.dev.apps.autochangewallpaper;

/**
 * The premium and purchase policy every ad and purchase check reads: ads are off for a premium
 * user (pref is_premium_version), and a purchase's order id must start with the prefix the config
 * gives in ERC_CHECK_PURCHASE ("" or "dontcheck" turns that check off).
 */
public class AdPolicy {
    public static volatile AdPolicy instance;

    public String checkPurchase = null;

    public static AdPolicy getInstance() {
        if (instance == null) {
            synchronized (AdPolicy.class) {
                if (instance == null) {
                    instance = new AdPolicy();
                }
            }
        }
        return instance;
    }

    /**
     * Called at each start: the next getInstance() reads everything again from storage.
     */
    public static void init() {
        synchronized (AdPolicy.class) {
            instance = null;
        }
    }

    public boolean isAdFree() {
        try {
            return PreferenceStore.getInstance().getBoolean("is_premium_version");
        } catch (Throwable t) {
            t.printStackTrace();
            return false;
        }
    }

    public boolean isAdRemoved() {
        return isAdFree();
    }

    /**
     * Whether the app's functions run for this device: a blacklisted device loses them.
     */
    public boolean isEnabled() {
        return !AdConfigManager.getInstance().isBlackListed();
    }

    public String getCheckPurchase() {
        if (checkPurchase == null) {
            try {
                checkPurchase = PreferenceStore.getInstance().getString(ConfigKey.ERC_CHECK_PURCHASE);
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
        return checkPurchase == null ? "" : checkPurchase;
    }

    public String getOrderPrefix() {
        return getCheckPurchase().trim();
    }
}
