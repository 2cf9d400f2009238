package viet.dev.apps.autochangewallpaper.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static viet.dev.apps.autochangewallpaper.settings.SettingsTabTest.idle;
import static viet.dev.apps.autochangewallpaper.settings.SettingsTabTest.startMain;
import static viet.dev.apps.autochangewallpaper.settings.SettingsTabTest.startToHome;
import static viet.dev.apps.autochangewallpaper.settings.SettingsTabTest.tap;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import viet.dev.apps.autochangewallpaper.ConfigKey;
import viet.dev.apps.autochangewallpaper.HomeFragment;
import viet.dev.apps.autochangewallpaper.PreferenceStore;
import viet.dev.apps.autochangewallpaper.R;
import viet.dev.apps.autochangewallpaper.SettingsFragment;
import viet.dev.apps.autochangewallpaper.WallpaperUtils;
import viet.dev.apps.autochangewallpaper.activities.EditLocalConfigActivity;
import viet.dev.apps.autochangewallpaper.activities.MainActivity;
import viet.dev.apps.autochangewallpaper.activities.PrivacyPolicyActivity;
import viet.dev.apps.autochangewallpaper.activities.RcmAppActivity;
import viet.dev.apps.autochangewallpaper.testsupport.AdsTestSupport;
import viet.dev.apps.autochangewallpaper.testsupport.SecretNativesShadow;

/**
 * The screens the settings tab opens (each a BaseActivity2, started behind its key check), and the
 * rate prompt of the home screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SecretNativesShadow.class, instrumentedPackages = SecretNativesShadow.PACKAGE)
public class SettingsScreensTest {

    private HttpServer server;

    @Before
    public void setUp() throws IOException {
        server = SettingsTabTest.serveConfig();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    /** Taps a settings row and starts the screen it asked for. */
    private static <T extends Activity> T openFromSettings(int row, Class<T> type) {
        MainActivity main = startToHome();
        HomeFragment home = (HomeFragment) main.getSupportFragmentManager().findFragmentById(R.id.mainFrameContent);
        tap(home.binding.tabSetting);
        SettingsFragment settings = (SettingsFragment) home.getCurrentFragment();
        tap(settings.getView().findViewById(row));
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T screen = Robolectric.buildActivity(type, intent).setup().get();
        assertFalse(screen.isFinishing());
        return screen;
    }

    private static void assertRestarted(Activity activity) {
        Intent restart = shadowOf(activity).getNextStartedActivity();
        assertEquals("viet.dev.apps.autochangewallpaper.ACTION_RESTART_APP", restart.getAction());
        assertTrue(activity.isFinishing());
    }

    /** Runs the main looper until the background work the screen started has come back. */
    private static void await(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            AdsTestSupport.idle();
        }
        assertTrue(done.getAsBoolean());
    }

    private static RecyclerView laidOut(Activity activity, int id) {
        RecyclerView list = activity.findViewById(id);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    @Test
    public void privacyPolicyLoadsItsPageBlocksLinksShowsTheWheelAndCloses() {
        PrivacyPolicyActivity policy = openFromSettings(R.id.btnPrivacyPolicy, PrivacyPolicyActivity.class);
        WebView web = policy.findViewById(R.id.webView);
        String page = shadowOf(web).getLastLoadedUrl();
        assertTrue(page, page.startsWith("https://"));
        WebViewClient client = shadowOf(web).getWebViewClient();
        assertTrue(client.shouldOverrideUrlLoading(web, "https://elsewhere.example/"));
        client.onPageStarted(web, page, null);
        assertEquals(View.VISIBLE, policy.progressWheel.getVisibility());
        client.onPageFinished(web, page);
        assertEquals(View.GONE, policy.progressWheel.getVisibility());

        policy.findViewById(R.id.btnClose).performClick();
        assertTrue(policy.isFinishing());
    }

    @Test
    public void recommendedAppsListOpensTheStoreAndBackCloses() {
        RcmAppActivity apps = openFromSettings(R.id.btnRcmApps, RcmAppActivity.class);
        RecyclerView list = laidOut(apps, R.id.recyclerView);
        assertEquals(1, list.getAdapter().getItemCount());
        View row = list.getChildAt(0);
        assertEquals("Notes", ((TextView) row.findViewById(R.id.title)).getText().toString());
        row.findViewById(R.id.itemLayout).performClick();
        Intent store = shadowOf(apps).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertTrue(store.getDataString().endsWith("details?id=com.example.notes"));

        apps.findViewById(R.id.backButton).performClick();
        assertTrue(apps.isFinishing());
    }

    /**
     * The editor's row shows only on a test device (an id that only the native library decodes), so
     * the screen is started here as that row starts it.
     */
    @Test
    public void localConfigEditorEditsSavesAndRestartsAndBackRestartsToo() throws Exception {
        EditLocalConfigActivity editor = Robolectric.buildActivity(EditLocalConfigActivity.class).setup().get();
        await(() -> editor.adapter != null);
        RecyclerView list = laidOut(editor, R.id.recycler);
        assertEquals(ConfigKey.values().length, list.getAdapter().getItemCount());
        assertFalse(editor.loadingDialog2.isShowing());

        list.getChildAt(0).performClick();
        assertTrue(editor.editDialog.isShowing());
        String key = ConfigKey.values()[0].key;
        assertEquals(key, editor.titleView.getText().toString());
        editor.valueInput.setText(" 42 ");
        editor.editDialog.findViewById(R.id.btnOk).performClick();
        assertFalse(editor.editDialog.isShowing());
        assertEquals("42", editor.readConfigValue(key));

        editor.findViewById(R.id.btnSave).performClick();
        await(editor::isFinishing);
        File saved = new File(editor.getFilesDir(), "myDataConfig.json");
        assertTrue(new String(Files.readAllBytes(saved.toPath()), StandardCharsets.UTF_8).contains("\"42\""));
        assertRestarted(editor);

        // Opened again: the saved file is read; reset takes the config values again; back restarts.
        EditLocalConfigActivity again = Robolectric.buildActivity(EditLocalConfigActivity.class).setup().get();
        await(() -> again.adapter != null);
        assertEquals("42", again.readConfigValue(key));
        again.findViewById(R.id.btnReset).performClick();
        assertNotEquals("42", again.readConfigValue(key));
        again.findViewById(R.id.btnFetch).performClick();
        await(() -> !again.loadingDialog2.isShowing());
        again.onBackPressed();
        assertRestarted(again);
    }

    /** A value loaded from the file and edited back to the type's default (9 -> 0) is saved. */
    @Test
    public void localConfigEditorSavesAnEditBackToTheDefault() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "myDataConfig.json");
        Files.write(file.toPath(), "{\"ERC_NUM_SHOW_FULL_AD_INT\":9}".getBytes(StandardCharsets.UTF_8));
        EditLocalConfigActivity editor = Robolectric.buildActivity(EditLocalConfigActivity.class).setup().get();
        await(() -> editor.adapter != null);
        RecyclerView list = laidOut(editor, R.id.recycler);
        list.scrollToPosition(ConfigKey.ERC_NUM_SHOW_FULL_AD_INT.ordinal());
        laidOut(editor, R.id.recycler);
        list.findViewHolderForAdapterPosition(ConfigKey.ERC_NUM_SHOW_FULL_AD_INT.ordinal()).itemView.performClick();
        assertEquals("9", editor.valueInput.getText().toString());
        editor.valueInput.setText("0");
        editor.editDialog.findViewById(R.id.btnOk).performClick();
        editor.findViewById(R.id.btnSave).performClick();
        await(editor::isFinishing);
        assertEquals(0, WallpaperUtils.readJsonFile(file).getInt("ERC_NUM_SHOW_FULL_AD_INT"));
    }

    /** Home is shown four times (the start, then three returns); only the fourth asks. */
    private static MainActivity askToRate() {
        PreferenceStore.getInstance().putBoolean("pref_is_show_request_review", true);
        ActivityController<MainActivity> controller = startMain();
        MainActivity main = controller.get();
        for (int visit = 0; visit < 6 && main.rateRequestCount < 4; visit++) {
            assertTrue(main.rateDialog == null);
            controller.pause().resume();
            idle(300);
        }
        assertEquals(4, main.rateRequestCount);
        assertTrue(main.rateDialog.isShowing());
        return main;
    }

    @Test
    public void ratePromptLaterWithNeverAskStopsAsking() {
        MainActivity main = askToRate();
        main.rateBinding.cbNeverAsk.setChecked(true);
        tap(main.rateBinding.btnLater);
        assertFalse(main.rateDialog.isShowing());
        assertFalse(main.getRemoteConfig().shouldShowReviewRequest());
        assertTrue(PreferenceStore.getInstance().getBoolean("pref_is_rated"));
    }

    @Test
    public void ratePromptRateGoesToTheReviewOrTheStore() {
        MainActivity main = askToRate();
        shadowOf(main).clearNextStartedActivities();
        tap(main.rateBinding.btnRate);
        idle(1000);
        assertFalse(main.rateDialog.isShowing());
        assertTrue(PreferenceStore.getInstance().getBoolean("pref_is_rated"));
        Intent store = shadowOf(main).getNextStartedActivity();
        // The review flow of the Play library, or the store page where it is not to be had.
        assertTrue(main.getLongPref("time_rq_in_app_review") > 0
                || store.getDataString().endsWith("details?id=" + main.getPackageName()));
    }
}
