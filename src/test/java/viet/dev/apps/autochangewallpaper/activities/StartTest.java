package viet.dev.apps.autochangewallpaper.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static viet.dev.apps.autochangewallpaper.testsupport.AlbumTestSupport.idle;
import static viet.dev.apps.autochangewallpaper.testsupport.AlbumTestSupport.pause;

import android.content.Intent;
import android.view.KeyEvent;

import androidx.fragment.app.Fragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;


import viet.dev.apps.autochangewallpaper.CreateAlbumDialog;
import viet.dev.apps.autochangewallpaper.FolderFragment;
import viet.dev.apps.autochangewallpaper.HomeFragment;
import viet.dev.apps.autochangewallpaper.HomeRcmFragment;
import viet.dev.apps.autochangewallpaper.PreferenceStore;
import viet.dev.apps.autochangewallpaper.R;
import viet.dev.apps.autochangewallpaper.ScheduleFragment;
import viet.dev.apps.autochangewallpaper.SettingsFragment;
import viet.dev.apps.autochangewallpaper.SettingsState;
import viet.dev.apps.autochangewallpaper.SplashFragment;
import viet.dev.apps.autochangewallpaper.testsupport.SecretsTestSupport;

/**
 * The start chain as the launcher runs it: SplashActivity, MainActivity, the splash screen, then
 * the home screen with its tabs and its back key.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() {
        PreferenceStore.instance = null;
        SettingsState.instance = null;
        SecretsTestSupport.useClosedAddress();
    }

    private static Intent launcherIntent() {
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(RuntimeEnvironment.getApplication(), SplashActivity.class.getName());
    }

    /**
     * Runs the splash activity until it hands over, and returns the intent it started.
     */
    private static Intent runSplash(Intent intent, long wait) {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
        idle(wait);
        Intent next = shadowOf(splash).getNextStartedActivity();
        if (next != null) {
            assertTrue(splash.isFinishing());
        }
        return next;
    }

    private static MainActivity startToHome() {
        Intent next = runSplash(launcherIntent(), 200);
        assertNotNull(next);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // Long enough for the splash, the config fetch (100 ms) and the first loads; shorter than
        // the 15 s config fallback.
        idle(3000);
        return main;
    }

    private static Fragment shown(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.mainFrameContent);
    }

    @Test
    public void launcherReachesHomeThroughSplash() {
        Intent next = runSplash(launcherIntent(), 200);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        // initAndOpenMain counts the login.
        assertEquals(1, SettingsState.getInstance().getLoginCount());

        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, next).create();
        MainActivity main = controller.get();
        assertEquals(12, main.currentFragment);
        controller.start().postCreate(null).resume().visible();
        assertTrue(shown(main) instanceof SplashFragment);
        idle(3000);
        Fragment fragment = shown(main);
        assertTrue(String.valueOf(fragment), fragment instanceof HomeFragment);
        assertEquals(0, ((HomeFragment) fragment).currentTab);
        assertEquals(0, main.currentFragment);
    }

    @Test
    public void restartActionWaitsOneSecondAndSplashKeepsBack() {
        Intent restart = launcherIntent().setAction("viet.dev.apps.autochangewallpaper.ACTION_RESTART_APP");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, restart).setup().get();
        assertTrue(splash.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertFalse(splash.isFinishing());
        idle(500);
        assertNull(shadowOf(splash).getNextStartedActivity());
        idle(600);
        assertNotNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void tabsSwitchTheHomeChildScreen() {
        MainActivity main = startToHome();
        HomeFragment home = (HomeFragment) shown(main);
        Class<?>[] children = {HomeRcmFragment.class, CreateAlbumDialog.class, FolderFragment.class,
                ScheduleFragment.class, SettingsFragment.class};
        android.view.View[] tabs = {home.binding.tabPhoto, home.binding.tabAlbum, home.binding.tabFolder,
                home.binding.tabSchedule, home.binding.tabSetting};
        for (int i : new int[]{1, 2, 3, 4, 0}) {
            // Clicks closer than 300 ms (wall clock) count as one.
            pause(350);
            tabs[i].performClick();
            idle(500);
            assertEquals(i, home.currentTab);
            assertTrue(children[i].isInstance(home.getCurrentFragment()));
        }
    }

    @Test
    public void enterOnTheFocusedTabOpensIt() {
        MainActivity main = startToHome();
        HomeFragment home = (HomeFragment) shown(main);
        assertTrue(home.binding.tabSchedule.requestFocus());
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        idle(500);
        assertEquals(3, home.currentTab);
    }

    @Test
    public void backOnHomeExitsOnlyOnASecondPressWithinTwoAndAHalfSeconds() {
        MainActivity main = startToHome();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);

        assertTrue(main.dispatchKeyEvent(back));
        assertFalse(main.isFinishing());
        assertEquals(main.getString(R.string.msg_back_to_exit), ShadowToast.getTextOfLatestToast());

        // Too late for a double press (the wall clock counts): only the hint again.
        pause(2600);
        assertTrue(main.dispatchKeyEvent(back));
        assertFalse(main.isFinishing());

        assertTrue(main.dispatchKeyEvent(back));
        assertTrue(main.isFinishing());
    }
}
