package viet.dev.apps.autochangewallpaper;

import org.json.JSONObject;

/**
 * One entry of a remote ad list (ERC_LIST_*_AD_JS_ARR): {"id": ad id, "max_fail": retries before
 * the entry is passed over (-1 = no limit), "limit_fail": skip the entry once over max_fail}.
 * The network is told by the id's form (AdStringUtils).
 */
public class AdConfigBase {
    public String adId;
    public int failCount = 0;
    public int maxFailCount;
    public boolean limitFailures;

    public AdConfigBase(JSONObject json, boolean readLimits) {
        adId = json.optString("id", "").trim();
        maxFailCount = readLimits ? json.optInt("max_fail", -1) : -1;
        limitFailures = readLimits && json.optBoolean("limit_fail", false);
    }

    public boolean isGoogleAd() {
        return AdStringUtils.isGoogleId(adId);
    }

    public boolean isFacebookAd() {
        return AdStringUtils.isFacebookId(adId);
    }

    public boolean isAppLovinAd() {
        return AdStringUtils.isAppLovinId(adId);
    }

    public boolean isUnityAd() {
        return AdStringUtils.isUnityId(adId);
    }

    public boolean isMyTargetAd() {
        return AdStringUtils.isMyTargetId(adId);
    }

    public boolean isInvalid() {
        return !AdStringUtils.isSupportedId(adId);
    }

    /**
     * Whether the network of this entry has been started by AdConfigManager; an ad of a network
     * that is not started cannot load.
     */
    public boolean isNetworkReady() {
        AdConfigManager manager = AdConfigManager.getInstance();
        return (isGoogleAd() && manager.googleAdsInitialized)
                || (isFacebookAd() && manager.facebookAdsInitialized)
                || (isAppLovinAd() && manager.appLovinInitialized)
                || (isUnityAd() && manager.unityAdsInitialized)
                || (isMyTargetAd() && manager.myTargetInitialized);
    }
}
