package viet.dev.apps.autochangewallpaper;

import android.text.TextUtils;

import org.json.JSONArray;

import java.util.ArrayList;

/**
 * Holds the recommended-apps list from the config key ERC_LIST_RCM_APP_JS_ARR (a JSON array of
 * objects with packageName, title, description and iconUrl).
 */
public class RcmAppProvider {
    private static RcmAppProvider instance;

    public final ArrayList<RecommendedApp> recommendedApps = new ArrayList<>();
    public String appListJson;

    public interface Listener {
        void onLoaded(ArrayList<RecommendedApp> apps);
    }

    public static synchronized RcmAppProvider getInstance() {
        if (instance == null) {
            instance = new RcmAppProvider();
        }
        return instance;
    }

    /**
     * Returns the new list text when it differs from the one held, so the caller saves it; null
     * when nothing changed.
     */
    public synchronized String updateAppList(String json) {
        if (json == null || TextUtils.equals(json, appListJson)) {
            return null;
        }
        parse(json);
        return json;
    }

    public void load(Listener listener) {
        synchronized (this) {
            if (appListJson == null) {
                parse(PreferenceStore.getInstance().getString(ConfigKey.ERC_LIST_RCM_APP_JS_ARR));
            }
        }
        listener.onLoaded(recommendedApps);
    }

    public synchronized boolean isHidden() {
        return recommendedApps.isEmpty();
    }

    private void parse(String json) {
        appListJson = json == null ? "" : json;
        recommendedApps.clear();
        try {
            if (!TextUtils.isEmpty(json)) {
                JSONArray array = new JSONArray(json);
                for (int i = 0; i < array.length(); i++) {
                    RecommendedApp app = RecommendedApp.fromJson(array.getJSONObject(i));
                    if (!TextUtils.isEmpty(app.packageName)) {
                        recommendedApps.add(app);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
