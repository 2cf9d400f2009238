package viet.dev.apps.autochangewallpaper;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import viet.dev.apps.autochangewallpaper.app.MyApplication;

/**
 * Process-wide cache state: the native ad configs, the selected grid index and the image memory
 * cache. SplashActivity drops it on each start so MainActivity begins with a fresh one.
 */
public class CacheManager {
    private static CacheManager instance;

    public final ArrayList<Object> adConfigs = new ArrayList<>();
    public int selectedIndex;

    public static synchronized CacheManager getInstance() {
        if (instance == null) {
            instance = new CacheManager();
        }
        return instance;
    }

    public static synchronized void clearAll() {
        if (instance != null) {
            instance.adConfigs.clear();
        }
        instance = null;
    }

    public ArrayList<Object> getAdConfigs() {
        return adConfigs;
    }

    public void setSelectedIndex(int index) {
        selectedIndex = index;
    }

    public void preloadNativeAds() {
        NativeAdManager.getInstance().preload();
    }

    public void trimMemory(int level) {
        try {
            Glide.get(MyApplication.getContext()).trimMemory(level);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }
}
