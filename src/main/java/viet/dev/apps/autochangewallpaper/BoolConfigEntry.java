package viet.dev.apps.autochangewallpaper;

import android.content.SharedPreferences;

public class BoolConfigEntry extends Pref {
    public final boolean value;

    public BoolConfigEntry(String key, boolean value) {
        super(key);
        this.value = value;
    }

    public BoolConfigEntry(ConfigKey key, boolean value) {
        super(key);
        this.value = value;
    }

    @Override
    public void writeTo(SharedPreferences.Editor editor) {
        editor.putBoolean(key, value);
    }
}
