package viet.dev.apps.autochangewallpaper;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.List;

import viet.dev.apps.autochangewallpaper.app.MyApplication;

/**
 * The app's one SharedPreferences store. Settings, counters and the saved remote-config values
 * (under ConfigKey.key) all live here; the activity's pref helpers and every manager read and
 * write through this class. Missing keys read as 0, false or "" unless a default is given.
 */
public class PreferenceStore implements ConfigReader {
    public static volatile PreferenceStore instance;

    public final SharedPreferences prefs;

    public PreferenceStore(Context context) {
        prefs = context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
    }

    public static PreferenceStore getInstance() {
        if (instance == null) {
            synchronized (PreferenceStore.class) {
                if (instance == null) {
                    instance = new PreferenceStore(MyApplication.getAppContext());
                }
            }
        }
        return instance;
    }

    /**
     * The same store, under the name the settings and migration code use.
     */
    public static PreferenceStore getConfig() {
        return getInstance();
    }

    // Reads by name

    public boolean getBoolean(String key) {
        return prefs.getBoolean(key, false);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }

    public boolean getBooleanOrDefault(String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }

    public boolean getBoolByName(String key) {
        return getBoolean(key);
    }

    public boolean getFlag(String key) {
        return getBoolean(key);
    }

    public boolean readBoolean(String key) {
        return getBoolean(key);
    }

    public int getInt(String key) {
        return prefs.getInt(key, 0);
    }

    public int getInt(String key, int defValue) {
        return prefs.getInt(key, defValue);
    }

    public int getIntOrDefault(String key, int defValue) {
        return prefs.getInt(key, defValue);
    }

    public int getIntValue(String key) {
        return getInt(key);
    }

    public int readInt(String key) {
        return getInt(key);
    }

    public int readIntOr(String key, int defValue) {
        return getInt(key, defValue);
    }

    public long getLong(String key) {
        return prefs.getLong(key, 0L);
    }

    public long getLong(String key, long defValue) {
        return prefs.getLong(key, defValue);
    }

    public long getLongOrDefault(String key, long defValue) {
        return prefs.getLong(key, defValue);
    }

    public long getLongValue(String key) {
        return getLong(key);
    }

    public String getString(String key) {
        return prefs.getString(key, "");
    }

    public String getString(String key, String defValue) {
        return prefs.getString(key, defValue);
    }

    public String getStringOrDefault(String key, String defValue) {
        return prefs.getString(key, defValue);
    }

    // Reads of saved remote-config values

    public boolean containsKey(ConfigKey key) {
        return prefs.contains(key.key);
    }

    public boolean getBool(ConfigKey key) {
        return getBoolean(key.key);
    }

    public boolean getBoolOrDefault(ConfigKey key, boolean defValue) {
        return getBoolean(key.key, defValue);
    }

    public boolean getConfigBoolean(ConfigKey key) {
        return getBoolean(key.key);
    }

    public int getInt(ConfigKey key) {
        return getInt(key.key);
    }

    public int getInt(ConfigKey key, int defValue) {
        return getInt(key.key, defValue);
    }

    public int getIntOrDefault(ConfigKey key, int defValue) {
        return getInt(key.key, defValue);
    }

    public float getConfigFloat(ConfigKey key) {
        return prefs.getFloat(key.key, 0f);
    }

    public String getString(ConfigKey key) {
        return getString(key.key);
    }

    public String getConfigString(ConfigKey key, String defValue) {
        return getString(key.key, defValue);
    }

    public String getConfigValue(ConfigKey key) {
        return getString(key.key);
    }

    // Writes

    public void putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    public void writeBoolean(String key, boolean value) {
        putBoolean(key, value);
    }

    public void putInt(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    public void writeInt(String key, int value) {
        putInt(key, value);
    }

    public void putLong(String key, long value) {
        prefs.edit().putLong(key, value).apply();
    }

    public void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    /**
     * Writes every entry in one edit.
     */
    public void putAll(List entries) {
        if (entries == null) {
            return;
        }
        SharedPreferences.Editor editor = prefs.edit();
        for (Object entry : entries) {
            ((Pref) entry).writeTo(editor);
        }
        editor.apply();
    }

    public void putAll(Pref... entries) {
        putAll(java.util.Arrays.asList(entries));
    }

    public void putValues(Pref... entries) {
        putAll(entries);
    }

    public void saveAll(Pref... entries) {
        putAll(entries);
    }

    public void saveEntries(List entries) {
        putAll(entries);
    }

    public void putEntries(List entries) {
        putAll(entries);
    }

    public void writeEntries(List entries) {
        putAll(entries);
    }
}
