package viet.dev.apps.autochangewallpaper.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import viet.dev.apps.autochangewallpaper.ConfigKey;
import viet.dev.apps.autochangewallpaper.HomeFragment;
import viet.dev.apps.autochangewallpaper.PreferenceStore;
import viet.dev.apps.autochangewallpaper.R;
import viet.dev.apps.autochangewallpaper.SettingsState;
import viet.dev.apps.autochangewallpaper.testsupport.SecretsTestSupport;

/**
 * The config file download at start: after the Firebase fetch MainActivity downloads
 * myDataConfig.json from the config address and applies it when its version is newer; a
 * malformed file is left unapplied.
 */
@RunWith(RobolectricTestRunner.class)
public class ConfigLoadTest {
    private HttpServer server;
    private String body;

    @Before
    public void setUp() throws Exception {
        PreferenceStore.instance = null;
        SettingsState.instance = null;
        server = SecretsTestSupport.serveConfig(() -> body);
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    /**
     * Starts the app as the launcher does and runs it until the config download has been
     * handled (wall clock, since the download runs on a worker thread).
     */
    private MainActivity start() {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(RuntimeEnvironment.getApplication(), SplashActivity.class.getName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        Intent next = shadowOf(splash).getNextStartedActivity();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        return main;
    }

    @Test
    public void newerDownloadedConfigIsApplied() {
        body = "{\"ERC_CONFIG_VERSION_DOUBLE\":\"5\",\"ERC_LIST_TUTORIAL_JS_ARR\":\"[{\\\"minVer\\\":1}]\"}";
        MainActivity main = start();
        assertEquals(5L, PreferenceStore.getInstance().getLong("db_config_ver"));
        assertEquals("[{\"minVer\":1}]", PreferenceStore.getInstance().getString(ConfigKey.ERC_LIST_TUTORIAL_JS_ARR));
        Fragment shown = main.getSupportFragmentManager().findFragmentById(R.id.mainFrameContent);
        assertTrue(shown instanceof HomeFragment);
    }

    @Test
    public void malformedConfigFileIsNotApplied() {
        body = "{\"ERC_CONFIG_VERSION_DOUBLE\":\"5\",";
        MainActivity main = start();
        assertEquals(0L, PreferenceStore.getInstance().getLong("db_config_ver"));
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.mainFrameContent) instanceof HomeFragment);
    }
}
