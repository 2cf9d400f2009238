package viet.dev.apps.autochangewallpaper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/**
 * The app keeps every setting in one SharedPreferences store, written and read under several
 * names (entry lists, typed putters, config keys, the settings caches). A value written one way
 * must come back the other way, also after the process-wide caches are dropped.
 */
@RunWith(RobolectricTestRunner.class)
public class PreferencesTest {

    @Before
    public void freshProcess() {
        PreferenceStore.instance = null;
        SettingsState.instance = null;
        LiveWallpaperSettings.sharedSettings = null;
    }

    private static void restartProcess() {
        PreferenceStore.instance = null;
        SettingsState.instance = null;
        LiveWallpaperSettings.sharedSettings = null;
    }

    @Test
    public void tapActionsSavedAsEntriesAreReadBackByTheSettings() {
        // What SettingsFragment.saveTapActions hands to saveConfigs.
        PreferenceStore.getConfig().writeInt("version_code_first_install", 40);
        ArrayList entries = new ArrayList();
        entries.add(new CounterEntry("live_wp_act_double_tap", 3));
        entries.add(new CounterEntry("live_wp_act_triple_tap", 2));
        PreferenceStore.getInstance().saveEntries(entries);

        restartProcess();
        assertArrayEquals(new int[]{3, 2}, LiveWallpaperSettings.getInstance().getTapActions());
    }

    @Test
    public void currentLiveItemAndConfigValuesSurviveARestart() {
        ArrayList list = new ArrayList();
        list.add(new BoolConfigEntry("is_premium_version", true));
        LiveWallpaperSettings.getInstance().setCurrentLiveItem(list, 7, "/photos/a.jpg");
        PreferenceStore.getInstance().putValues(new FloatConfigEntry(ConfigKey.ERC_MIN_RATE_VALUE_DOUBLE, 4.5f),
                new StringConfigChange(ConfigKey.ERC_HANDLE_VISIBLE_AND_LS_JS_ARR, "[1]"));

        restartProcess();
        LiveWallpaperSettings settings = LiveWallpaperSettings.getInstance();
        assertEquals(7, settings.getCurrentIdLive());
        assertEquals("/photos/a.jpg", settings.getCurrentUrlLive());
        PreferenceStore store = PreferenceStore.getInstance();
        assertTrue(store.getBoolean("is_premium_version"));
        assertEquals(4.5f, store.getConfigFloat(ConfigKey.ERC_MIN_RATE_VALUE_DOUBLE), 0f);
        assertTrue(store.containsKey(ConfigKey.ERC_HANDLE_VISIBLE_AND_LS_JS_ARR));
        assertEquals("[1]", settings.getVisibleHandle().json);
    }

    @Test
    public void settingsCountersAreOneStoreWithThePrefHelpers() {
        SettingsState.getInstance().incrementLoginCount();
        SettingsState.getInstance().incrementLoginCount();
        assertEquals(2, PreferenceStore.getInstance().getInt("pref_count_login"));

        PreferenceStore.getInstance().putInt("pref_count_login", 9);
        restartProcess();
        assertEquals(9, SettingsState.getInstance().getLoginCount());
    }
}
