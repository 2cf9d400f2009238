package viet.dev.apps.autochangewallpaper;

import android.text.TextUtils;

import org.json.JSONArray;

import java.util.ArrayList;

/**
 * The native ads for the grid and detail slots: the configs of ERC_LIST_NATIVE_AD_JS_ARR, and
 * how many ads are loaded, up to AdConfigManager.getPreloadNativeCount(). Nothing loads for an
 * ad-free user or while native ads are disabled.
 */
public class NativeAdManager {
    public static volatile NativeAdManager instance;

    public ArrayList adConfigs;
    public int loadedCount = 0;

    public static NativeAdManager getInstance() {
        if (instance == null) {
            synchronized (NativeAdManager.class) {
                if (instance == null) {
                    instance = new NativeAdManager();
                }
            }
        }
        return instance;
    }

    public static void release() {
        synchronized (NativeAdManager.class) {
            instance = null;
        }
    }

    public ArrayList getAdConfigs() {
        if (adConfigs == null) {
            adConfigs = new ArrayList();
            try {
                String json = PreferenceStore.getInstance().getString(ConfigKey.ERC_LIST_NATIVE_AD_JS_ARR);
                if (!TextUtils.isEmpty(json)) {
                    JSONArray array = new JSONArray(json);
                    for (int i = 0; i < array.length(); i++) {
                        AdConfigBase config = new AdConfigBase(array.getJSONObject(i), true);
                        if (!config.isInvalid()) {
                            adConfigs.add(config);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return adConfigs;
    }

    /**
     * Fills the preload count from the first config whose network is started.
     */
    public void preload() {
        AdConfigManager manager = AdConfigManager.getInstance();
        if (manager.isNativeDisabled()) {
            return;
        }
        int limit = manager.getPreloadNativeCount();
        for (Object config : getAdConfigs()) {
            if (((AdConfigBase) config).isNetworkReady()) {
                loadedCount = limit;
                return;
            }
        }
    }

    /**
     * Drops the configs and loaded ads, so the next use reads the stored config again.
     */
    public void reload() {
        adConfigs = null;
        loadedCount = 0;
    }
}
