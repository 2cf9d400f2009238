/*
 * Forwards the configuration from the AppLovin SDK initialization callback, unchanged, to
 * AdConfigManager.onAppLovinConfigured.
 */
package viet.dev.apps.autochangewallpaper;

import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;

// AppLovin SDK initialization callback.
public final class SdkInitListener implements AppLovinSdk.SdkInitializationListener {
    @Override
    public void onSdkInitialized(AppLovinSdkConfiguration config) {
        AdConfigManager.onAppLovinConfigured(config);
    }
}
