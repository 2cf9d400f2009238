package viet.dev.apps.autochangewallpaper;

import org.json.JSONObject;

/**
 * Config values from the downloaded config file (myDataConfig.json), one JSON member per key.
 */
public class JsonConfigBundle extends ConfigBundle {
    public final JSONObject json;

    public JsonConfigBundle(JSONObject json) {
        this.json = json != null ? json : new JSONObject();
    }

    @Override
    public String getValue(String key) {
        return json.optString(key, "");
    }
}
