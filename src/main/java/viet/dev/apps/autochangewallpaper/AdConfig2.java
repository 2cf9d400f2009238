package viet.dev.apps.autochangewallpaper;

import org.json.JSONObject;

/**
 * An interstitial or rewarded entry of ERC_LIST_INTERS_AD_JS_ARR / ERC_LIST_REWARD_AD_JS_ARR;
 * besides AdConfigBase's fields: "backup" (used only when no other entry can load),
 * "strict_fail" (never used again once over max_fail) and "max_show" (shows per rotation, 0 = no cap).
 * disabled, failCount, hasShown and showCount are run-time state.
 */
public class AdConfig2 extends AdConfigBase {
    public final String id;
    public boolean disabled = false;
    public boolean hasShown = false;
    public int showCount = 0;
    public final int maxShowCount;
    public final boolean strictFailLimit;
    public final boolean isBackup;

    public AdConfig2(JSONObject json) {
        super(json, true);
        id = adId;
        maxShowCount = json.optInt("max_show", 0);
        strictFailLimit = json.optBoolean("strict_fail", false);
        isBackup = json.optBoolean("backup", false);
    }

    /**
     * An entry whose network is switched off for this app: the id is of no supported network.
     */
    public boolean isBlocked() {
        return isInvalid();
    }

    public boolean hasRemainingShows() {
        return maxShowCount <= 0 || showCount < maxShowCount;
    }

    public InterstitialAd createAd() {
        return isInvalid() ? null : new InterstitialAd(this);
    }
}
