package viet.dev.apps.autochangewallpaper;

/**
 * One source of config values (the remote config or the downloaded config file), read by
 * ConfigKey. An absent value reads as "", 0 or false.
 */
public abstract class ConfigBundle {

    public abstract String getValue(String key);

    public String getString(ConfigKey key) {
        return getValue(key.key);
    }

    public String getStringWithSuffix(ConfigKey key, String suffix) {
        return getValue(key.key + suffix);
    }

    public double getDouble(ConfigKey key) {
        try {
            return Double.parseDouble(getValue(key.key).trim());
        } catch (Exception e) {
            return 0;
        }
    }

    public long getLong(ConfigKey key) {
        return (long) getDouble(key);
    }

    public int getInt(ConfigKey key) {
        return (int) getDouble(key);
    }

    public float getFloat(ConfigKey key) {
        return (float) getDouble(key);
    }

    public boolean getBoolean(ConfigKey key) {
        return "true".equalsIgnoreCase(getValue(key.key).trim());
    }

    public boolean getBool(ConfigKey key) {
        return getBoolean(key);
    }

    /**
     * 1 when this bundle holds the larger number for the key, -1 when the other does, 0 on a tie.
     */
    public int compareNumeric(ConfigBundle other, ConfigKey key) {
        return Double.compare(getDouble(key), other.getDouble(key));
    }

    /**
     * 0 when both bundles hold the same text for the key, otherwise the sign of the text order.
     */
    public int compareValue(ConfigBundle other, ConfigKey key) {
        return Integer.signum(getString(key).compareTo(other.getString(key)));
    }
}
