package viet.dev.apps.autochangewallpaper.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileWriter;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BooleanSupplier;

import viet.dev.apps.autochangewallpaper.AdConfigManager;
import viet.dev.apps.autochangewallpaper.ChoiceDialog;
import viet.dev.apps.autochangewallpaper.ConfigKey;
import viet.dev.apps.autochangewallpaper.FlickrPhotoManager;
import viet.dev.apps.autochangewallpaper.HomeFragment;
import viet.dev.apps.autochangewallpaper.MessageDialog;
import viet.dev.apps.autochangewallpaper.PreferenceStore;
import viet.dev.apps.autochangewallpaper.R;
import viet.dev.apps.autochangewallpaper.RemoteConfigManager;
import viet.dev.apps.autochangewallpaper.SettingsFragment;
import viet.dev.apps.autochangewallpaper.UpdateDialog;
import viet.dev.apps.autochangewallpaper.testsupport.AdsTestSupport;
import viet.dev.apps.autochangewallpaper.testsupport.SecretsTestSupport;

/**
 * The remote config jobs from the program's start, with config files served on loopback: the
 * Firebase path and its 15 s fallback, the download interval, the fetch staleness, the test and
 * local config switches, the applied values, and the flows a config drives (update, moved package,
 * install source, blacklist, restart of an old saved state).
 */
@RunWith(RobolectricTestRunner.class)
public class ConfigFlowsTest {
    private static final String FILE = "myDataConfig.json";
    private static final long HOUR = 3600_000L;
    private final Map<String, String> bodies = new ConcurrentHashMap<>();
    private final Map<String, Integer> hits = new ConcurrentHashMap<>();
    private final List<ActivityController<MainActivity>> started = new ArrayList<>();
    private HttpServer server;

    @Before
    public void setUp() throws Exception {
        AdsTestSupport.resetSingletons();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String name = exchange.getRequestURI().getPath().substring(1);
            hits.merge(name, 1, Integer::sum);
            String body = bodies.get(name);
            byte[] bytes = body == null ? new byte[0] : body.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        SecretsTestSupport.useAddress("http://127.0.0.1:" + server.getAddress().getPort() + "/", FILE);
        SecretsTestSupport.useTestConfig("test.json", false);
    }

    @After
    public void tearDown() {
        server.stop(0);
        RemoteConfigManager.unanswered = false;
        SecretsTestSupport.useTestConfig(FILE, false);
    }

    /** A config file: its version, then key/value pairs. */
    private static String config(int version, String... pairs) throws Exception {
        JSONObject json = new JSONObject().put("ERC_CONFIG_VERSION_DOUBLE", "" + version);
        for (int i = 0; i < pairs.length; i += 2) {
            json.put(pairs[i], pairs[i + 1]);
        }
        return json.toString();
    }

    private static PreferenceStore prefs() {
        return PreferenceStore.getInstance();
    }

    private int hits(String name) {
        return hits.getOrDefault(name, 0);
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Idles the main looper, giving the worker threads wall-clock time, until done holds. */
    private static void runUntil(BooleanSupplier done) {
        for (int i = 0; i < 60 && !done.getAsBoolean(); i++) {
            idle(100);
            sleep(50);
        }
        idle(300);
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** Launches the app (splash, then main) and runs it until done holds. */
    private ActivityController<MainActivity> start(BooleanSupplier done) {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(RuntimeEnvironment.getApplication(), SplashActivity.class.getName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        idle(200);
        Intent next = shadowOf(splash).getNextStartedActivity();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, next).setup();
        started.add(main);
        runUntil(done);
        return main;
    }

    /** Starts until the downloaded config of the given version has been handled. */
    private MainActivity startWith(int version) {
        return start(() -> prefs().getLong("db_config_ver") == version).get();
    }

    /** A new process: the screens closed, singletons dropped, stored prefs kept. */
    private void newProcess() {
        for (ActivityController<MainActivity> controller : started) {
            controller.pause().stop().destroy();
        }
        started.clear();
        idle(100);
        AdsTestSupport.resetSingletons();
        ShadowDialog.reset();
    }

    /** A new install: nothing stored, no config file. */
    private void newInstall() {
        prefs().prefs.edit().clear().commit();
        new File(RuntimeEnvironment.getApplication().getFilesDir(), FILE).delete();
        newProcess();
    }

    /** The last shown dialog of the given kind, or null. */
    private static Dialog shown(Class<? extends Dialog> type) {
        Dialog found = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (type.isInstance(dialog)) {
                found = dialog;
            }
        }
        return found;
    }

    /** The address of the last page main opened (other started screens are passed over). */
    private static String lastOpened(MainActivity main) {
        String last = null;
        for (Intent next; (next = shadowOf(main).getNextStartedActivity()) != null; ) {
            if (Intent.ACTION_VIEW.equals(next.getAction())) {
                last = next.getDataString();
            }
        }
        return last;
    }

    private static void write(String name, String text) throws Exception {
        try (FileWriter writer = new FileWriter(new File(RuntimeEnvironment.getApplication().getFilesDir(), name))) {
            writer.write(text);
        }
    }

    @Test
    public void firebaseAnswersAtOnceAndTheFileFallbackWaitsFifteenSeconds() throws Exception {
        // Firebase answers: its values (the shipped defaults) are applied at once.
        start(() -> prefs().getLong("last_time_fetch_config") > 0 && hits(FILE) == 1);
        assertEquals(10, prefs().getInt(ConfigKey.ERC_NUM_SHOW_FULL_AD_INT));

        newInstall();
        RemoteConfigManager.unanswered = true;
        bodies.put(FILE, config(5, "ERC_LIST_TUTORIAL_JS_ARR", "[1]"));
        int before = hits(FILE);
        // Firebase never answers: 14 s on nothing is loaded; at 15 s the file fallback runs.
        MainActivity main = start(() -> true).get();
        for (int i = 0; i < 69; i++) {
            idle(200);
            sleep(50);
        }
        assertEquals(0L, prefs().getLong("last_time_fetch_config"));
        assertEquals(before, hits(FILE));
        runUntil(() -> prefs().getLong("db_config_ver") == 5);
        assertEquals(before + 1, hits(FILE));
        assertEquals("[1]", prefs().getString(ConfigKey.ERC_LIST_TUTORIAL_JS_ARR));
        assertTrue(prefs().getLong("last_time_fetch_config") > 0);
        assertFalse(main.isFinishing());
    }

    /**
     * The tutorial prompt (nothing in the app opens it yet): watch now opens the first configured
     * page whose version range holds 34 and whose url is set.
     */
    @Test
    public void tutorialPromptOpensTheFirstConfiguredPageForItsVersion() throws Exception {
        bodies.put(FILE, config(5, "ERC_LIST_TUTORIAL_JS_ARR", "[{\"minVer\":35,\"url\":\"http://a/\"},"
                + "{\"minVer\":30,\"maxVer\":33,\"url\":\"http://b/\"},{\"minVer\":30,\"url\":\"\"},"
                + "{\"minVer\":30,\"maxVer\":40,\"url\":\"http://c/\"}]"));
        MainActivity main = startWith(5);
        lastOpened(main);
        main.showHelperDialog();
        ChoiceDialog prompt = (ChoiceDialog) shown(ChoiceDialog.class);
        assertEquals(main.getString(R.string.dialog_helper_title), prompt.tvTitle.getText().toString());
        prompt.btnOk.performClick();
        idle(100);
        assertEquals("http://c/", lastOpened(main));
    }

    @Test
    public void configFileIsDownloadedOncePerConfiguredHours() throws Exception {
        bodies.put(FILE, config(5, "ERC_TIME_DL_CONFIG_DOUBLE", "2"));
        startWith(5);
        assertEquals(1, hits(FILE));

        // Later starts (each with a stale fetch): 90 minutes after the download none is due...
        newProcess();
        prefs().putLong("last_time_fetch_config", 0L);
        prefs().putLong("last_time_dl_db_config", System.currentTimeMillis() - 90 * 60_000L);
        start(() -> false);
        assertEquals(1, hits(FILE));

        // ...three hours after it, one is.
        newProcess();
        prefs().putLong("last_time_fetch_config", 0L);
        prefs().putLong("last_time_dl_db_config", System.currentTimeMillis() - 3 * HOUR);
        start(() -> hits(FILE) == 2);
        assertEquals(2, hits(FILE));
    }

    @Test
    public void configIsFetchedAgainOnlyOnceThreeHoursOld() throws Exception {
        bodies.put(FILE, config(5));
        startWith(5);

        newProcess();
        long twoHoursAgo = System.currentTimeMillis() - 2 * HOUR;
        prefs().putLong("last_time_fetch_config", twoHoursAgo);
        start(() -> false);
        assertEquals(twoHoursAgo, prefs().getLong("last_time_fetch_config"));

        newProcess();
        long fourHoursAgo = System.currentTimeMillis() - 4 * HOUR;
        prefs().putLong("last_time_fetch_config", fourHoursAgo);
        start(() -> prefs().getLong("last_time_fetch_config") != fourHoursAgo);
        assertTrue(prefs().getLong("last_time_fetch_config") > fourHoursAgo + 3 * HOUR);
    }

    @Test
    public void testAndLocalConfigSwitchesApplyOnlyOnATestDevice() throws Exception {
        bodies.put(FILE, config(5, "ERC_LIST_TUTORIAL_JS_ARR", "[\"live\"]"));
        bodies.put("test.json", config(6, "ERC_LIST_TUTORIAL_JS_ARR", "[\"test\"]"));
        // An ordinary device ignores the switch and takes the live config.
        prefs().putBoolean("is_test_config", true);
        startWith(5);
        assertEquals("[\"live\"]", prefs().getString(ConfigKey.ERC_LIST_TUTORIAL_JS_ARR));
        assertEquals(0, hits("test.json"));

        // A test device shows both switches in the settings tab, and each reloads the config.
        newInstall();
        SecretsTestSupport.useTestConfig("test.json", true);
        MainActivity main = startWith(5);
        int live = hits(FILE);
        idle(3000);
        HomeFragment home = (HomeFragment) main.getSupportFragmentManager().findFragmentById(R.id.mainFrameContent);
        sleep(320);
        home.binding.tabSetting.performClick();
        idle(300);
        SettingsFragment settings = (SettingsFragment) home.getCurrentFragment();
        assertEquals(View.VISIBLE, settings.binding.layoutLocalConfig.getVisibility());

        // The local config switch applies the stored file (as edited here) and downloads nothing.
        write(FILE, config(7, "ERC_LIST_TUTORIAL_JS_ARR", "[\"local\"]"));
        settings.binding.swUseLocalConfig.performClick();
        runUntil(() -> prefs().getLong("db_config_ver") == 7);
        assertEquals("[\"local\"]", prefs().getString(ConfigKey.ERC_LIST_TUTORIAL_JS_ARR));
        assertEquals(live, hits(FILE));

        // The test config switch downloads the test config instead of the live one.
        settings.binding.swUseTestConfig.performClick();
        runUntil(() -> prefs().getLong("db_config_ver") == 6);
        assertEquals("[\"test\"]", prefs().getString(ConfigKey.ERC_LIST_TUTORIAL_JS_ARR));
        assertEquals(1, hits("test.json"));
        assertEquals(live, hits(FILE));
    }

    @Test
    public void appliedConfigChangesAdsFlickrListsRatingAndPhotoTypes() throws Exception {
        // Installed five days ago: the hidden-info thresholds count days, not logins.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName())
                .firstInstallTime = System.currentTimeMillis() - 5 * 24 * HOUR;
        String photos = "[{\"type\":1,\"name\":\"Nature\"}]";
        bodies.put(FILE, config(5, "ERC_DIS_INTERS_BOOL", "true", "ERC_LIST_API_FLICKR", "k1$k2",
                "ERC_DATA_RCM_PHOTO_JS_ARR", photos, "ERC_MIN_RATE_VALUE_DOUBLE", "4.5",
                "ERC_SHOW_RATING_RQ_REVIEW_BOOL", "true",
                "ERC_TYPE_HIDDEN_INFO_JS_ARR", "[{\"num_day\":3,\"type\":2},{\"num_day\":10,\"type\":3}]"));
        MainActivity main = startWith(5);

        assertTrue(AdConfigManager.getInstance().isInterDisabled());
        assertTrue(main.getBoolConfig(ConfigKey.ERC_DIS_INTERS_BOOL));
        String key = FlickrPhotoManager.getInstance().nextListApiKey();
        assertTrue(key, key.equals("k1") || key.equals("k2"));
        assertEquals(photos, main.getPhotoStore().sourcesJson);
        assertEquals(photos, prefs().getString(ConfigKey.ERC_DATA_RCM_PHOTO_JS_ARR));
        assertEquals(4.5f, main.getFloatConfig(ConfigKey.ERC_MIN_RATE_VALUE_DOUBLE), 0.001f);
        assertTrue(main.getBoolConfig(ConfigKey.ERC_SHOW_RATING_RQ_REVIEW_BOOL));
        assertEquals(2, prefs().getInt("max_type_photo"));
    }

    @Test
    public void updateDialogFollowsTheConfiguredVersions() throws Exception {
        // Installed build: versionCode 1.
        bodies.put(FILE, config(5, "ERC_VER_APP_INT", "2", "ERC_REQUIRE_VER_APP_INT", "1"));
        MainActivity main = startWith(5);
        Dialog dialog = shown(UpdateDialog.class);
        assertTrue(dialog.isShowing());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.btnLater).getVisibility());
        dialog.findViewById(R.id.btnLater).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(main.isFinishing());

        newInstall();
        bodies.put(FILE, config(6, "ERC_VER_APP_INT", "2", "ERC_REQUIRE_VER_APP_INT", "2"));
        main = startWith(6);
        dialog = shown(UpdateDialog.class);
        assertTrue(dialog.isShowing());
        assertEquals(View.GONE, dialog.findViewById(R.id.btnLater).getVisibility());
        dialog.findViewById(R.id.btnUpdate).performClick();
        assertTrue(lastOpened(main).endsWith("id=" + main.getPackageName()));
        assertTrue(main.isFinishing());

        // Devices up to SDK 35 with this build at or above maxVer are not asked.
        newInstall();
        bodies.put(FILE, config(7, "ERC_VER_APP_INT", "2", "ERC_MIN_SDK_JS_ARR", "[{\"sdk\":35,\"maxVer\":1}]"));
        startWith(7);
        assertNull(shown(UpdateDialog.class));
    }

    @Test
    public void movedPackageDialogSendsToTheNewPackageAndSavesNothing() throws Exception {
        bodies.put(FILE, config(5, "ERC_NEW_PACKAGE", "com.example.moved", "ERC_LIST_TUTORIAL_JS_ARR", "[1]"));
        MainActivity main = startWith(5);
        Dialog dialog = shown(UpdateDialog.class);
        assertTrue(dialog.isShowing());
        assertEquals("", prefs().getString(ConfigKey.ERC_LIST_TUTORIAL_JS_ARR));
        dialog.findViewById(R.id.btnUpdate).performClick();
        assertTrue(lastOpened(main).endsWith("id=com.example.moved"));
        assertTrue(main.isFinishing());
    }

    @Test
    public void unknownInstallSourceIsSentToTheStoreWhenTheConfigSaysSo() throws Exception {
        String body = config(5, "ERC_DISABLE_INSTALL_UNKNOWN_SOURCE_BOOL", "true", "ERC_LIST_TUTORIAL_JS_ARR", "[1]");
        bodies.put(FILE, body);
        MainActivity main = startWith(5);
        Dialog dialog = shown(MessageDialog.class);
        assertTrue(dialog.isShowing());
        assertEquals("", prefs().getString(ConfigKey.ERC_LIST_TUTORIAL_JS_ARR));
        dialog.findViewById(R.id.btnOk).performClick();
        idle(100);
        assertTrue(lastOpened(main).endsWith("id=" + main.getPackageName()));
        assertTrue(main.isFinishing());

        // Installed from the store: the same config is applied.
        newInstall();
        main.getPackageManager().setInstallerPackageName(main.getPackageName(), "com.android.vending");
        main = startWith(5);
        assertEquals("[1]", prefs().getString(ConfigKey.ERC_LIST_TUTORIAL_JS_ARR));
        assertFalse(main.isFinishing());
    }

    @Test
    public void blacklistedDeviceIsClosedAndStaysClosed() throws Exception {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "dev42");
        prefs().putBoolean("is_premium_version", true);
        bodies.put(FILE, config(5, "ERC_BLACKLIST1", "dev1$dev42"));
        MainActivity main = startWith(5);
        assertTrue(main.isFinishing());
        assertFalse(prefs().getBoolean("is_premium_version"));

        newProcess();
        assertTrue(start(() -> true).get().isFinishing());
    }

    @Test
    public void stateOlderThanTheConfiguredHoursRestartsTheApp() throws Exception {
        bodies.put(FILE, config(5, "ERC_MAX_TIME_SAVE_STATE_DOUBLE", "2"));
        ActivityController<MainActivity> controller = start(() -> prefs().getLong("db_config_ver") == 5);
        MainActivity main = controller.get();

        // Back after one hour: the app goes on.
        controller.pause();
        main.pauseTime = System.currentTimeMillis() - HOUR;
        controller.resume();
        assertFalse(main.isFinishing());

        // A saved state three hours old restarts through the splash.
        Bundle saved = new Bundle();
        controller.saveInstanceState(saved);
        saved.putLong("timeSaveState", System.currentTimeMillis() - 3 * HOUR);
        MainActivity restored = Robolectric.buildActivity(MainActivity.class, main.getIntent()).create(saved).get();
        assertTrue(restored.isFinishing());
        Intent restart = shadowOf(restored).getNextStartedActivity();
        assertNotNull(restart);
        assertEquals(SplashActivity.class.getName(), restart.getComponent().getClassName());
        assertEquals("viet.dev.apps.autochangewallpaper.ACTION_RESTART_APP", restart.getAction());
    }
}
