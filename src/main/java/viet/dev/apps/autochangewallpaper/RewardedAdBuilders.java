/*
 * Static helpers that get load and show configuration builders from a rewarded video ad API object
 * by calling buildLoadAdConfig_2 and buildShowAdConfig_2 on it.
 */
package viet.dev.apps.autochangewallpaper;

import com.facebook.ads.FullScreenAd;
import com.facebook.ads.internal.api.RewardedVideoAdApi;

public abstract class RewardedAdBuilders {

    public static com.facebook.ads.Ad.LoadConfigBuilder buildLoadConfig(RewardedVideoAdApi api) {
        return api.buildLoadAdConfig_2();
    }

    public static FullScreenAd.ShowConfigBuilder buildShowConfig(RewardedVideoAdApi api) {
        return api.buildShowAdConfig_2();
    }
}
