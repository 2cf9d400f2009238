package viet.dev.apps.autochangewallpaper;

import java.util.List;

/**
 * The app-open ad. The config holds no app-open key, so applying a config adds no entry.
 */
public class AppOpenAdManager {
    public static volatile AppOpenAdManager instance;

    public static AppOpenAdManager getInstance() {
        if (instance == null) {
            synchronized (AppOpenAdManager.class) {
                if (instance == null) {
                    instance = new AppOpenAdManager();
                }
            }
        }
        return instance;
    }

    public List applyConfig(ConfigBundle config, List params) {
        return params;
    }
}
