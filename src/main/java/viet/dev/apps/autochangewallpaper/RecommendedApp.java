package viet.dev.apps.autochangewallpaper;

import org.json.JSONObject;

import java.io.File;

/**
 * One row of the recommended-apps list (ERC_LIST_RCM_APP_JS_ARR).
 */
public class RecommendedApp {
    public int iconRes;
    public File iconFile;
    public String iconUrl;
    public String title;
    public String description;
    public String packageName;

    public static RecommendedApp fromJson(JSONObject obj) {
        RecommendedApp app = new RecommendedApp();
        app.packageName = obj.optString("packageName");
        app.title = obj.optString("title");
        app.description = obj.optString("description");
        app.iconUrl = obj.optString("iconUrl");
        return app;
    }
}
