package viet.dev.apps.autochangewallpaper;

/**
 * Config values from the activated remote config.
 */
public class RemoteConfigBundle extends ConfigBundle {
    public final RemoteConfigManager remoteConfig;

    public RemoteConfigBundle(RemoteConfigManager remoteConfig) {
        this.remoteConfig = remoteConfig;
    }

    @Override
    public String getValue(String key) {
        return remoteConfig.getString(key);
    }
}
