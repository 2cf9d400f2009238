package viet.dev.apps.autochangewallpaper;

import android.content.SharedPreferences;

public class CounterEntry extends Pref {
    public final int value;

    public CounterEntry(String key, int value) {
        super(key);
        this.value = value;
    }

    public CounterEntry(ConfigKey key, int value) {
        super(key);
        this.value = value;
    }

    @Override
    public void writeTo(SharedPreferences.Editor editor) {
        editor.putInt(key, value);
    }
}
