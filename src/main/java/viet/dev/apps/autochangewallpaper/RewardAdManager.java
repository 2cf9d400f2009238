package viet.dev.apps.autochangewallpaper;

import android.app.Activity;
import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;

/**
 * The rewarded ads: the configs of ERC_LIST_REWARD_AD_JS_ARR, rotated in the order of
 * ERC_ORDER_REWARD_AD ("id$id"), loaded on request and shown once. A config that fails to load
 * more than its max_fail times is passed over.
 */
public class RewardAdManager {
    public static volatile RewardAdManager instance;

    public ArrayList adConfigs;
    public String adOrderJson;
    public ArrayList activeAdIds;
    public int rotationIndex = 0;
    public InterstitialAd loadedAd;

    public static RewardAdManager getInstance() {
        if (instance == null) {
            synchronized (RewardAdManager.class) {
                if (instance == null) {
                    instance = new RewardAdManager();
                }
            }
        }
        return instance;
    }

    public static void release() {
        synchronized (RewardAdManager.class) {
            if (instance != null) {
                instance.destroyLoadedAd();
                instance = null;
            }
        }
    }

    public ArrayList getAdConfigs() {
        if (adConfigs == null) {
            try {
                parseAdConfigs(PreferenceStore.getInstance().getString(ConfigKey.ERC_LIST_REWARD_AD_JS_ARR));
            } catch (Exception e) {
                e.printStackTrace();
            }
            applyAdOrder(getAdOrder());
        }
        return adConfigs;
    }

    public final void parseAdConfigs(String jsonArr) throws JSONException {
        ArrayList configs = new ArrayList();
        if (!TextUtils.isEmpty(jsonArr)) {
            JSONArray jsonArray = new JSONArray(jsonArr);
            for (int i = 0; i < jsonArray.length(); i++) {
                AdConfig2 config = new AdConfig2(jsonArray.getJSONObject(i));
                if (!config.isInvalid()) {
                    configs.add(config);
                }
            }
        }
        adConfigs = configs;
    }

    public void resetWithConfigs(String jsonArr) {
        try {
            parseAdConfigs(jsonArr);
        } catch (Exception e) {
            e.printStackTrace();
            adConfigs = new ArrayList();
        }
        rotationIndex = 0;
        destroyLoadedAd();
    }

    public final String getAdOrder() {
        if (adOrderJson == null) {
            try {
                adOrderJson = PreferenceStore.getInstance().getString(ConfigKey.ERC_ORDER_REWARD_AD);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return adOrderJson == null ? "" : adOrderJson;
    }

    public boolean isOrderChanged(String newOrder) {
        return !getAdOrder().equals(newOrder);
    }

    /**
     * Keeps, in the given order, the '$'-separated ids that name a config; none kept means the
     * configs are tried in list order.
     */
    public void applyAdOrder(String ids) {
        adOrderJson = ids;
        activeAdIds = null;
        if (adConfigs == null || adConfigs.isEmpty() || TextUtils.isEmpty(ids)) {
            return;
        }
        for (String id : ids.split("\\$")) {
            for (Object config : adConfigs) {
                if (id.equals(((AdConfig2) config).id)) {
                    if (activeAdIds == null) {
                        activeAdIds = new ArrayList();
                    }
                    activeAdIds.add(id);
                    break;
                }
            }
        }
    }

    /**
     * The next config to load, none of those already tried for this request: the one at the
     * rotation position when it can load, else the first config in list order that can.
     */
    public final AdConfig2 nextConfig(ArrayList tried) {
        ArrayList configs = getAdConfigs();
        if (configs == null || configs.isEmpty()) {
            return null;
        }
        if (activeAdIds != null && !activeAdIds.isEmpty()) {
            if (rotationIndex >= activeAdIds.size()) {
                rotationIndex = 0;
            }
            String target = (String) activeAdIds.get(rotationIndex);
            for (Object config : configs) {
                AdConfig2 ac = (AdConfig2) config;
                if (ac.id.equals(target) && canLoad(ac) && !tried.contains(ac)) {
                    return ac;
                }
            }
        }
        for (Object config : configs) {
            if (canLoad((AdConfig2) config) && !tried.contains(config)) {
                return (AdConfig2) config;
            }
        }
        return null;
    }

    public final boolean canLoad(AdConfig2 ac) {
        return !ac.disabled && !ac.isBlocked() && (ac.maxFailCount == -1 || ac.failCount <= ac.maxFailCount);
    }

    public boolean isLoaded() {
        return loadedAd != null && loadedAd.isLoaded();
    }

    /**
     * Loads a rewarded ad, going down the configs on each failure. The listener hears once: loaded,
     * or failed when rewarded ads are off or no config could load.
     */
    public void loadAd(Activity activity, AdLoadListener2 listener) {
        loadAd(activity, listener, new ArrayList());
    }

    public final void loadAd(final Activity activity, final AdLoadListener2 listener, final ArrayList tried) {
        if (AdConfigManager.getInstance().isRewardDisabled()) {
            listener.onAdFailedToLoad(null);
            return;
        }
        if (isLoaded()) {
            listener.onAdLoaded(loadedAd);
            return;
        }
        final AdConfig2 config = nextConfig(tried);
        if (config == null) {
            listener.onAdFailedToLoad(null);
            return;
        }
        tried.add(config);
        destroyLoadedAd();
        loadedAd = config.createAd();
        AdConfigManager.getInstance().rewardLoading = true;
        loadedAd.load(activity, new AdLoadListener2() {
            @Override
            public void onAdFailedToLoad(InterstitialAd ad) {
                AdConfigManager.getInstance().rewardLoading = false;
                config.failCount++;
                if (ad == loadedAd) {
                    destroyLoadedAd();
                }
                loadAd(activity, listener, tried);
            }

            @Override
            public void onAdLoaded(InterstitialAd ad) {
                AdConfigManager.getInstance().rewardLoading = false;
                config.failCount = 0;
                listener.onAdLoaded(ad);
            }
        });
    }

    /**
     * Shows the loaded ad once; the rotation moves on to the next id.
     */
    public void showAd(Activity activity, ShowAdListener listener) {
        if (!isLoaded()) {
            listener.onAdFailedToShow();
            return;
        }
        InterstitialAd ad = loadedAd;
        loadedAd = null;
        ad.config.hasShown = true;
        ad.config.showCount++;
        rotationIndex++;
        ad.show(listener, activity);
    }

    public final void destroyLoadedAd() {
        if (loadedAd != null) {
            loadedAd.destroy();
            loadedAd = null;
        }
    }
}
