package viet.dev.apps.autochangewallpaper;

import java.util.List;

/**
 * What AdConfigManager.applyRemoteConfig found: the pref entries to save, the login count, the
 * changed banner list (or null), whether the recommended apps changed, whether the native ads
 * must be reset, whether any ad list changed (ads to preload), whether the interstitial and
 * rewarded lists changed, the changed native list (or null) and whether the temporary disable
 * switched.
 */
public class AdConfigResult {
    public final List params;
    public final int openCount;
    public final String adConfig;
    public final boolean listChanged;
    public final boolean resetAds;
    public final boolean preloadAds;
    public final boolean useInterstitialConfig;
    public final boolean useRewardedConfig;
    public final String adExtras;
    public final boolean tmpDisableChanged;

    public AdConfigResult(List params, int openCount, String adConfig, boolean listChanged, boolean resetAds,
                          boolean preloadAds, boolean useInterstitialConfig, boolean useRewardedConfig,
                          String adExtras, boolean tmpDisableChanged) {
        this.params = params;
        this.openCount = openCount;
        this.adConfig = adConfig;
        this.listChanged = listChanged;
        this.resetAds = resetAds;
        this.preloadAds = preloadAds;
        this.useInterstitialConfig = useInterstitialConfig;
        this.useRewardedConfig = useRewardedConfig;
        this.adExtras = adExtras;
        this.tmpDisableChanged = tmpDisableChanged;
    }
}
