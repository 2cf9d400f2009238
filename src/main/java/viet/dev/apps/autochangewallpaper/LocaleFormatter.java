package viet.dev.apps.autochangewallpaper;

import android.text.TextUtils;

import org.json.JSONArray;

/**
 * Address prefixes for the recommended-photo feeds. The list is the JSON array kept in the config
 * value ERC_URL_PHOTO_RCM_INFO_JS_ARR; an entry's index is the prefix id that feed entries carry.
 */
public class LocaleFormatter {
    private static LocaleFormatter instance;
    private String recommendInfo;
    private JSONArray prefixes;

    public static synchronized LocaleFormatter getInstance() {
        if (instance == null) {
            instance = new LocaleFormatter();
        }
        return instance;
    }

    public String getRecommendInfo() {
        if (recommendInfo == null) {
            recommendInfo = PreferenceStore.getInstance().getString(ConfigKey.ERC_URL_PHOTO_RCM_INFO_JS_ARR);
        }
        return recommendInfo;
    }

    public void setRecommendInfo(String info) {
        recommendInfo = info;
        prefixes = null;
    }

    /** The prefix with the given id, or "" when the list has none. */
    public String format(int index) {
        try {
            if (prefixes == null) {
                String info = getRecommendInfo();
                prefixes = TextUtils.isEmpty(info) ? new JSONArray() : new JSONArray(info);
            }
            return prefixes.optString(index, "");
        } catch (Throwable t) {
            t.printStackTrace();
            return "";
        }
    }
}
