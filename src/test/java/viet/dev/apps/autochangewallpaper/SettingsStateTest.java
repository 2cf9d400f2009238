package viet.dev.apps.autochangewallpaper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingsStateTest {

    @Before
    public void setUp() {
        PreferenceStore.instance = null;
        SettingsState.instance = null;
    }

    @Test
    public void legacyTapSettingIsMigratedOnce() {
        PreferenceStore store = PreferenceStore.getInstance();
        store.putInt("version_code_first_install", 15);
        store.putBoolean("setting_enable_double_tap", true);
        store.putBoolean("is_triple_tap", true);

        assertArrayEquals(new int[]{0, 1}, SettingsState.getInstance().getTapSettings());
        assertTrue(store.getBoolean("is_converted_act_tap_old_ver"));

        // A later start reads the migrated counters instead of the legacy flags.
        store.putBoolean("is_triple_tap", false);
        SettingsState.instance = null;
        assertArrayEquals(new int[]{0, 1}, SettingsState.getInstance().getTapSettings());
    }

    @Test
    public void playStoreInstallTellsStoreFromSideload() {
        Context context = RuntimeEnvironment.getApplication();
        context.getPackageManager().setInstallerPackageName(context.getPackageName(), "com.android.vending");
        assertTrue(SettingsState.getInstance().isPlayStoreInstall(context));

        SettingsState.instance = null;
        context.getPackageManager().setInstallerPackageName(context.getPackageName(), "com.example.market");
        assertFalse(SettingsState.getInstance().isPlayStoreInstall(context));
    }

    @Test
    public void cropHeightFixIsNeededOnlyForOldInstallsUntilMarked() {
        PreferenceStore.getInstance().putInt("version_code_first_install", 10);
        assertFalse(SettingsState.getInstance().isCropHeightFixed());
        SettingsState.getInstance().markCropHeightFixed();

        SettingsState.instance = null;
        assertTrue(SettingsState.getInstance().isCropHeightFixed());

        PreferenceStore.getInstance().putInt("version_code_first_install", 30);
        PreferenceStore.getInstance().putBoolean("is_fixed_err_crop_height", false);
        SettingsState.instance = null;
        assertTrue(SettingsState.getInstance().isCropHeightFixed());
    }
}
