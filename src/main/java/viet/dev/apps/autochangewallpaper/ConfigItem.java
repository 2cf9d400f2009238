package viet.dev.apps.autochangewallpaper;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One row of the local config editor: a ConfigKey, its position in ConfigKey.values() and its
 * value, typed by the key's suffix (_BOOL boolean, _INT long, _DOUBLE double, else text).
 */
public class ConfigItem {
    public final int position;
    public final String key;
    public final String title;
    public Object value;

    public ConfigItem(int position, ConfigKey configKey) {
        this.position = position;
        this.key = configKey.key;
        this.title = configKey.name();
        this.value = parse("");
    }

    public final Object parse(String text) {
        String s = text == null ? "" : text.trim();
        if (key.endsWith("_BOOL")) {
            return "true".equalsIgnoreCase(s);
        }
        try {
            if (key.endsWith("_INT")) {
                return TextUtils.isEmpty(s) ? 0L : (long) Double.parseDouble(s);
            }
            if (key.endsWith("_DOUBLE")) {
                return TextUtils.isEmpty(s) ? 0.0d : Double.parseDouble(s);
            }
        } catch (NumberFormatException e) {
            return null;
        }
        return text == null ? "" : text;
    }

    /**
     * Puts the edited text into json under this key. False when the text does not fit the key's
     * type or equals the value json holds.
     */
    public boolean applyValue(JSONObject json, String text) throws JSONException {
        Object newValue = parse(text);
        if (newValue == null || newValue.equals(json.has(key) ? parse(String.valueOf(json.get(key))) : value)) {
            return false;
        }
        value = newValue;
        json.put(key, newValue);
        return true;
    }

    /**
     * Takes this key's value from the remote config and puts it into json.
     */
    public void addToJson(JSONObject json, RemoteConfigManager remoteConfig) throws JSONException {
        Object remoteValue = parse(remoteConfig.getString(key));
        if (remoteValue != null) {
            value = remoteValue;
        }
        json.put(key, value);
    }
}
