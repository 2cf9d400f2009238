package viet.dev.apps.autochangewallpaper;

import android.content.SharedPreferences;

public class FloatConfigEntry extends Pref {
    public final float value;

    public FloatConfigEntry(ConfigKey key, float value) {
        super(key);
        this.value = value;
    }

    @Override
    public void writeTo(SharedPreferences.Editor editor) {
        editor.putFloat(key, value);
    }
}
