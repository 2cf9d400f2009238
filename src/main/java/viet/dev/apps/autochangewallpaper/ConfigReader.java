package viet.dev.apps.autochangewallpaper;

import java.util.List;

/**
 * The reads and writes of the stored settings and config values that the config code uses.
 * PreferenceStore implements it; getInstance and PreferenceStore.getConfig() hand that store out.
 */
public interface ConfigReader {

    static ConfigReader getInstance() {
        return PreferenceStore.getInstance();
    }

    boolean readBoolean(String key);

    int readInt(String key);

    int readIntOr(String key, int defaultValue);

    void writeBoolean(String key, boolean value);

    void writeInt(String key, int value);

    void writeEntries(List entries);

    boolean getBoolean(String key);

    String getString(String key);

    String getString(ConfigKey key);

    /**
     * Whether the delay before setting a wallpaper is skipped on devices that no rule of
     * ERC_LIST_SKIP_DELAY_SET_WP_JS_ARR names.
     */
    default boolean isSkipDelayEnabled() {
        return readBoolean("is_skip_delay_set_wp");
    }
}
