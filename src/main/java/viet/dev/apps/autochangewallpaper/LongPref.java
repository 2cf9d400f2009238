package viet.dev.apps.autochangewallpaper;

import android.content.SharedPreferences;

public class LongPref extends Pref {
    public final long value;

    public LongPref(String key, long value) {
        super(key);
        this.value = value;
    }

    @Override
    public void writeTo(SharedPreferences.Editor editor) {
        editor.putLong(key, value);
    }
}
