package viet.dev.apps.autochangewallpaper;

import org.json.JSONObject;

/**
 * A banner entry of ERC_LIST_BANNER_AD_JS_ARR; besides AdConfigBase's fields,
 * "disable": true keeps the entry out of the waterfall.
 */
public class AdConfig extends AdConfigBase {
    public final boolean disabled;

    public AdConfig(JSONObject json) {
        super(json, true);
        disabled = json.optBoolean("disable", false);
    }

    public boolean isDisabled() {
        return disabled;
    }

    /**
     * Whether the waterfall starts again from its first entry instead of staying on this one: so
     * it does once the shown banner has expired.
     */
    public boolean shouldRestart(boolean expired) {
        return expired;
    }

    public BannerAd createAd() {
        return isInvalid() ? null : new BannerAd(this);
    }
}
