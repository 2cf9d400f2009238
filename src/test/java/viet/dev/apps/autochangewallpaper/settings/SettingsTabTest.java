package viet.dev.apps.autochangewallpaper.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import viet.dev.apps.autochangewallpaper.BlurChangedEvent;
import viet.dev.apps.autochangewallpaper.DimAmountChangedEvent;
import viet.dev.apps.autochangewallpaper.FitTypeChangedEvent;
import viet.dev.apps.autochangewallpaper.HomeFragment;
import viet.dev.apps.autochangewallpaper.LimitDialog;
import viet.dev.apps.autochangewallpaper.LiveWallpaperSettings;
import viet.dev.apps.autochangewallpaper.LockScreenChangedEvent;
import viet.dev.apps.autochangewallpaper.LockScreenResetEvent;
import viet.dev.apps.autochangewallpaper.PreferenceStore;
import viet.dev.apps.autochangewallpaper.R;
import viet.dev.apps.autochangewallpaper.RcmAppProvider;
import viet.dev.apps.autochangewallpaper.ScaleModeChangedEvent;
import viet.dev.apps.autochangewallpaper.SeekDialog;
import viet.dev.apps.autochangewallpaper.SettingsChangedEvent;
import viet.dev.apps.autochangewallpaper.SettingsFragment;
import viet.dev.apps.autochangewallpaper.TapActionDialog;
import viet.dev.apps.autochangewallpaper.TapActionEvent;
import viet.dev.apps.autochangewallpaper.activities.MainActivity;
import viet.dev.apps.autochangewallpaper.activities.PrivacyPolicyActivity;
import viet.dev.apps.autochangewallpaper.activities.RcmAppActivity;
import viet.dev.apps.autochangewallpaper.activities.SplashActivity;
import viet.dev.apps.autochangewallpaper.app.MyApplication;
import viet.dev.apps.autochangewallpaper.testsupport.AdsTestSupport;
import viet.dev.apps.autochangewallpaper.testsupport.SecretsTestSupport;

/**
 * The settings tab of a free user, reached from the launcher: each row changes LiveWallpaperSettings
 * and tells the live wallpaper, the gated rows go through the rewarded unlock, and the outward rows
 * start their screens.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTabTest {
    private final List<Object> events = new ArrayList<>();
    private MainActivity main;
    private SettingsFragment settings;

    @Subscribe
    public void onEvent(Object event) {
        events.add(event);
    }

    private HttpServer server;

    @Before
    public void setUp() throws IOException {
        server = serveConfig();
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        server.stop(0);
    }

    /**
     * Fresh singletons, and a config file on this machine (ads on, a rewarded ad, one recommended
     * app) that the start downloads.
     */
    static HttpServer serveConfig() throws IOException {
        AdsTestSupport.resetSingletons();
        LiveWallpaperSettings.sharedSettings = null;
        RcmAppProvider.getInstance().appListJson = null;
        JSONObject config = new JSONObject();
        try {
            config.put("ERC_CONFIG_VERSION_DOUBLE", "5").put("ERC_TMP_DIS_BOOL", "false")
                    .put("ERC_LIST_REWARD_AD_JS_ARR", "[{\"id\":\"ca-app-pub-1/r\"}]")
                    .put("ERC_LIST_RCM_APP_JS_ARR", "[{\"packageName\":\"com.example.notes\",\"title\":\"Notes\"}]");
        } catch (JSONException e) {
            throw new AssertionError(e);
        }
        return SecretsTestSupport.serveConfig(config::toString);
    }

    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** A tap as a person makes it: after the 300 ms (wall clock) double-click window. */
    static void tap(View view) {
        try {
            Thread.sleep(320);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        view.performClick();
        idle(300);
    }

    static MainActivity startToHome() {
        return startMain().get();
    }

    static ActivityController<MainActivity> startMain() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(RuntimeEnvironment.getApplication(), SplashActivity.class.getName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
        idle(200);
        Intent next = shadowOf(splash).getNextStartedActivity();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, next).setup();
        // The download runs on a worker thread (wall clock).
        for (int i = 0; i < 50 && PreferenceStore.getInstance().getLong("db_config_ver") != 5; i++) {
            idle(200);
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        idle(3000);
        assertEquals(5, PreferenceStore.getInstance().getLong("db_config_ver"));
        return main;
    }

    private void openSettings() {
        main = startToHome();
        HomeFragment home = (HomeFragment) main.getSupportFragmentManager().findFragmentById(R.id.mainFrameContent);
        tap(home.binding.tabSetting);
        settings = (SettingsFragment) home.getCurrentFragment();
        events.clear();
    }

    private static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    private <T> int count(Class<T> type) {
        int n = 0;
        for (Object event : events) {
            if (type.isInstance(event)) n++;
        }
        return n;
    }

    /** Taps the row; the free user gets the unlock dialog and watches the rewarded ad. */
    private void unlockWithAd(View row) {
        tap(row);
        Dialog dialog = latestDialog();
        assertTrue(String.valueOf(dialog), dialog instanceof LimitDialog && dialog.isShowing());
        tap(dialog.findViewById(R.id.btnWatchAd));
        AdsTestSupport.idle();
        idle(500);
    }

    @Test
    public void dimDialogStoresOnlyOnOkAndTellsTheWallpaper() {
        openSettings();
        tap(settings.binding.btnDimAmount);
        SeekDialog dialog = (SeekDialog) latestDialog();
        dialog.seekBar.setProgress(40);
        tap(dialog.findViewById(R.id.btnCancel));
        assertEquals(0, LiveWallpaperSettings.getInstance().getDimAmount());

        tap(settings.binding.btnDimAmount);
        dialog.seekBar.setProgress(40);
        tap(dialog.findViewById(R.id.btnOk));
        assertEquals(40, settings.binding.sbDimAmount.getProgress());
        assertEquals("40", settings.binding.tvDimAmount.getText().toString());
        assertEquals(40, LiveWallpaperSettings.getInstance().getDimAmount());
        assertEquals(1, count(DimAmountChangedEvent.class));
    }

    @Test
    public void lockScreenSwitchStoresEachToggleAndSendsOneEventForABurst() {
        openSettings();
        boolean before = settings.binding.swLockScreen.isChecked();
        settings.binding.swLockScreen.performClick();
        assertEquals(!before, LiveWallpaperSettings.getInstance().isLockscreenChangeEnabled());
        settings.binding.swLockScreen.performClick();
        settings.binding.swLockScreen.performClick();
        idle(300);
        assertEquals(!before, LiveWallpaperSettings.getInstance().isLockscreenChangeEnabled());
        // SDK 35: turning it off sends the reset.
        assertEquals(before ? 1 : 0, count(LockScreenResetEvent.class));
        assertEquals(before ? 0 : 1, count(LockScreenChangedEvent.class));
    }

    @Test
    public void changeModesNeedTheRewardedUnlockAndExcludeEachOther() {
        openSettings();
        LiveWallpaperSettings wallpaper = LiveWallpaperSettings.getInstance();
        View backHome = settings.binding.btnChangeWhenBackHome;
        View screenOff = settings.binding.btnChangeWhenScreenOff;

        tap(backHome);
        tap(latestDialog().findViewById(R.id.btnCancel));
        assertFalse(backHome.isSelected());
        assertFalse(wallpaper.isChangeWhenBackHome());

        unlockWithAd(backHome);
        assertTrue(backHome.isSelected());
        assertTrue(wallpaper.isChangeWhenBackHome());
        assertTrue(main.getBoolPref("rewarded_cws_on"));

        unlockWithAd(screenOff);
        assertTrue(screenOff.isSelected());
        assertFalse(backHome.isSelected());
        assertTrue(wallpaper.isChangeWhenScreenOff());
        assertFalse(wallpaper.isChangeWhenBackHome());
        assertEquals(2, count(SettingsChangedEvent.class));

        // Unlocked once: back home turns on again with no dialog.
        Dialog last = latestDialog();
        tap(backHome);
        assertTrue(latestDialog() == last && !last.isShowing());
        assertTrue(wallpaper.isChangeWhenBackHome());
        assertFalse(wallpaper.isChangeWhenScreenOff());
    }

    @Test
    public void blurScaleAndTypeFitStoreAndTellTheWallpaper() {
        openSettings();
        LiveWallpaperSettings wallpaper = LiveWallpaperSettings.getInstance();
        unlockWithAd(settings.binding.btnBlurBgFit);
        assertTrue(settings.binding.btnBlurBgFit.isSelected());
        assertTrue(wallpaper.isBgTypeFit());
        assertTrue(wallpaper.isRewardedBlurBg());
        assertEquals(1, count(BlurChangedEvent.class));

        boolean scaleFit = wallpaper.isScaleFit();
        settings.binding.rgScaleSize.check(scaleFit ? R.id.rdScaleSizeScroll : R.id.rdScaleSizeFixed);
        boolean typeFit = wallpaper.isTypeFit();
        settings.binding.rgType.check(typeFit ? R.id.rdTypeFill : R.id.rdTypeFit);
        idle(300);
        assertEquals(!scaleFit, wallpaper.isScaleFit());
        assertEquals(!typeFit, wallpaper.isTypeFit());
        assertEquals(1, count(ScaleModeChangedEvent.class));
        assertEquals(1, count(FitTypeChangedEvent.class));
    }

    @Test
    public void tapActionsAreUnlockedOnceThenSavedDirectly() {
        openSettings();
        tap(settings.binding.btnTapActions);
        TapActionDialog dialog = (TapActionDialog) latestDialog();
        dialog.spDoubleTap.setSelection(1);
        dialog.spTripleTap.setSelection(2);
        tap(dialog.findViewById(R.id.btnOk));
        Dialog unlock = latestDialog();
        assertTrue(unlock instanceof LimitDialog);
        tap(unlock.findViewById(R.id.btnWatchAd));
        AdsTestSupport.idle();
        idle(500);
        assertEquals(1, LiveWallpaperSettings.getInstance().getTapActions()[0]);
        assertEquals(2, LiveWallpaperSettings.getInstance().getTapActions()[1]);
        assertTrue(main.getBoolPref("rewarded_act_tap"));
        assertEquals(main.getString(R.string.msg_current_act_double_tap, main.getString(R.string.act_tap_next_wp)),
                settings.binding.tvDoubleTapAction.getText().toString());

        tap(settings.binding.btnTapActions);
        dialog.spDoubleTap.setSelection(0);
        tap(dialog.findViewById(R.id.btnOk));
        assertFalse(latestDialog().isShowing());
        assertEquals(0, LiveWallpaperSettings.getInstance().getTapActions()[0]);
        assertEquals(2, count(TapActionEvent.class));
    }

    @Test
    public void idRowsAndTheRowsThatLeadOut() {
        openSettings();
        assertEquals(View.GONE, settings.binding.layoutLocalConfig.getVisibility());
        assertEquals(MyApplication.getInstallId(), settings.binding.tvUserId.getText().toString());
        tap(settings.binding.btnCopyId);
        ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(MyApplication.getInstallId(), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(main.getString(R.string.msg_copied_id_to_clipboard), ShadowToast.getTextOfLatestToast());

        shadowOf(main).clearNextStartedActivities();
        tap(settings.binding.btnShare);
        Intent share = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("details?id=" + main.getPackageName()));

        tap(settings.binding.btnRateApp);
        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertTrue(store.getDataString().endsWith("details?id=" + main.getPackageName()));

        tap(settings.binding.btnPrivacyPolicy);
        assertEquals(PrivacyPolicyActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        assertEquals(View.VISIBLE, settings.binding.btnRcmApps.getVisibility());
        tap(settings.binding.btnRcmApps);
        assertEquals(RcmAppActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}
