package viet.dev.apps.autochangewallpaper;

import android.content.SharedPreferences;

/**
 * One key and value waiting to be written to PreferenceStore. Lists of these are collected and
 * saved in a single edit.
 */
public abstract class Pref {
    public final String key;

    public Pref(String key) {
        this.key = key;
    }

    public Pref(ConfigKey key) {
        this(key.key);
    }

    public abstract void writeTo(SharedPreferences.Editor editor);
}
