package viet.dev.apps.autochangewallpaper;

import android.content.SharedPreferences;

public class StringConfigChange extends Pref {
    public final String value;

    public StringConfigChange(String key, String value) {
        super(key);
        this.value = value;
    }

    public StringConfigChange(ConfigKey key, String value) {
        super(key);
        this.value = value;
    }

    @Override
    public void writeTo(SharedPreferences.Editor editor) {
        editor.putString(key, value);
    }
}
