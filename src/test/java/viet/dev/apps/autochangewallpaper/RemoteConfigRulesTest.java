package viet.dev.apps.autochangewallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.provider.Settings;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;

import viet.dev.apps.autochangewallpaper.app.MyApplication;
import viet.dev.apps.autochangewallpaper.testsupport.AdsTestSupport;

/**
 * The remote config rules: the temporary ad switch-off and its version gate, the all-functions
 * grant for early installs, the choice between the remote config and the downloaded file
 * (including a malformed file), the download interval and the device blacklist.
 */
@RunWith(RobolectricTestRunner.class)
public class RemoteConfigRulesTest {

    @Before
    public void setUp() {
        AdsTestSupport.resetSingletons();
        // A config was applied before, so the app is not in its no-config state.
        PreferenceStore.getInstance().putLong("fb_config_ver", 1L);
    }

    private AdConfigResult apply(String json) throws Exception {
        return AdConfigManager.getInstance().applyRemoteConfig(new JsonConfigBundle(new JSONObject(json)), new ArrayList());
    }

    @Test
    public void temporarySwitchOffAppliesOnlyUpToItsVersion() throws Exception {
        AdConfigResult result = apply("{\"ERC_TMP_DIS_BOOL\":\"true\",\"ERC_TMP_VER_INT\":\"37\"}");
        AdConfigManager ads = AdConfigManager.getInstance();
        assertTrue(ads.isInterDisabled());
        assertTrue(ads.isRewardDisabled());
        assertTrue(ads.isBannerDisabled());
        assertTrue(result.tmpDisableChanged);

        apply("{\"ERC_TMP_DIS_BOOL\":\"true\",\"ERC_TMP_VER_INT\":\"38\"}");
        assertFalse(ads.isTmpDisabled());
        assertFalse(ads.isInterDisabled());
    }

    @Test
    public void installsOlderThanTheConfiguredVersionGetEveryAdSwitchCleared() throws Exception {
        apply("{\"ERC_DIS_INTERS_BOOL\":\"true\",\"ERC_DIS_BANNER_BOOL\":\"true\",\"ERC_VER_CODE_ENABLE_ALL_FUNC_INT\":\"100\"}");

        assertFalse(AdConfigManager.getInstance().isInterDisabled());
        assertFalse(AdConfigManager.getInstance().isBannerDisabled());
    }

    @Test
    public void newerDownloadedFileWinsUnlessItIsMalformed() throws Exception {
        RemoteConfigManager2 store = AdConfigManager.getInstance().getAdStore();
        PreferenceStore.getInstance().putLong("db_config_ver", 5L);
        File file = store.getConfigFile();
        String[] chosen = new String[1];
        boolean[] fallback = new boolean[1];
        RemoteConfigManager2.ConfigApplyListener listener = new RemoteConfigManager2.ConfigApplyListener() {
            @Override
            public void onComplete(boolean z) {
                fallback[0] = z;
            }

            @Override
            public boolean onSourceSelected(ConfigBundle configSource, String source, String reason) {
                chosen[0] = source;
                return true;
            }
        };
        ConfigBundle remote = new JsonConfigBundle(new JSONObject("{\"ERC_CONFIG_VERSION_DOUBLE\":\"3\"}"));

        write(file, "{\"ERC_CONFIG_VERSION_DOUBLE\":\"5\"}");
        store.loadConfigWithFallback(remote, true, listener);
        assertEquals("DbDLFb", chosen[0]);
        assertFalse(fallback[0]);

        write(file, "{ not json");
        store.loadConfigWithFallback(remote, true, listener);
        assertEquals("FbDbNull", chosen[0]);
        assertTrue(fallback[0]);
    }

    @Test
    public void configFileIsDownloadedAtMostOncePerInterval() throws Exception {
        RemoteConfigManager2 store = AdConfigManager.getInstance().getAdStore();
        File file = store.getConfigFile();
        write(file, "{}");
        PreferenceStore prefs = PreferenceStore.getInstance();
        long now = System.currentTimeMillis();

        prefs.putLong("last_time_dl_db_config", now - 30 * 60 * 1000L);
        assertFalse(store.shouldDownloadConfig(file, false));
        assertTrue(store.shouldDownloadConfig(file, true));

        prefs.putLong("last_time_dl_db_config", now - 2 * 60 * 60 * 1000L);
        assertTrue(store.shouldDownloadConfig(file, false));
    }

    @Test
    public void blacklistedDeviceLosesPremiumAndIsClosed() throws Exception {
        Settings.Secure.putString(MyApplication.getAppContext().getContentResolver(), Settings.Secure.ANDROID_ID, "dev42");
        PreferenceStore.getInstance().putBoolean("is_premium_version", true);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        AdConfigManager.getInstance().getAdStore().checkBlackList(activity,
                new JsonConfigBundle(new JSONObject("{\"ERC_BLACKLIST1\":\"dev1$dev42\"}")));

        assertTrue(activity.isFinishing());
        assertFalse(PreferenceStore.getInstance().getBoolean("is_premium_version"));
        assertTrue(PreferenceStore.getInstance().getBoolean("isBlackList"));
        assertTrue(AdConfigManager.getInstance().isBlackListed());
    }

    private static void write(File file, String text) throws Exception {
        try (FileWriter writer = new FileWriter(file)) {
            writer.write(text);
        }
    }
}
