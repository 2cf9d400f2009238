package viet.dev.apps.autochangewallpaper.premium;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static viet.dev.apps.autochangewallpaper.testsupport.AlbumTestSupport.pause;
import static viet.dev.apps.autochangewallpaper.testsupport.AlbumTestSupport.click;
import static viet.dev.apps.autochangewallpaper.testsupport.AlbumTestSupport.idle;
import static viet.dev.apps.autochangewallpaper.testsupport.AlbumTestSupport.openAlbumTab;
import static viet.dev.apps.autochangewallpaper.testsupport.AlbumTestSupport.shown;

import android.app.Dialog;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.android.billingclient.api.BillingClient;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import viet.dev.apps.autochangewallpaper.AdConfigManager;
import viet.dev.apps.autochangewallpaper.AlbumDialog;
import viet.dev.apps.autochangewallpaper.AlbumFolder;
import viet.dev.apps.autochangewallpaper.CreateAlbumDialog;
import viet.dev.apps.autochangewallpaper.DataSnapshot;
import viet.dev.apps.autochangewallpaper.EditAlbumFragment2;
import viet.dev.apps.autochangewallpaper.FeedbackDialog;
import viet.dev.apps.autochangewallpaper.FirestoreProvider;
import viet.dev.apps.autochangewallpaper.HomeFragment;
import viet.dev.apps.autochangewallpaper.InterstitialAdManager;
import viet.dev.apps.autochangewallpaper.LimitDialog;
import viet.dev.apps.autochangewallpaper.LiveWallpaperSettings;
import viet.dev.apps.autochangewallpaper.LoadingDialog;
import viet.dev.apps.autochangewallpaper.MainFragment;
import viet.dev.apps.autochangewallpaper.MessageDialog;
import viet.dev.apps.autochangewallpaper.PreferenceStore;
import viet.dev.apps.autochangewallpaper.PremiumFragment;
import viet.dev.apps.autochangewallpaper.QueryError;
import viet.dev.apps.autochangewallpaper.QueryResultListener;
import viet.dev.apps.autochangewallpaper.R;
import viet.dev.apps.autochangewallpaper.RewardAdManager;
import viet.dev.apps.autochangewallpaper.ScheduleFragment;
import viet.dev.apps.autochangewallpaper.ScheduleStore;
import viet.dev.apps.autochangewallpaper.SelectPhotoFragment2;
import viet.dev.apps.autochangewallpaper.SettingsFragment;
import viet.dev.apps.autochangewallpaper.WallpaperScheduler;
import viet.dev.apps.autochangewallpaper.activities.MainActivity;
import viet.dev.apps.autochangewallpaper.activities.SplashActivity;
import viet.dev.apps.autochangewallpaper.testsupport.AdsTestSupport;
import viet.dev.apps.autochangewallpaper.testsupport.AlbumTestSupport;
import viet.dev.apps.autochangewallpaper.testsupport.SecretsTestSupport;

/**
 * Premium, donation and their gates from the launcher, on the billing stand-in (unpaid unless the
 * test itself approves a purchase) and a config file served on this machine.
 */
@RunWith(RobolectricTestRunner.class)
public class PremiumJobsTest {
    /** Ads on, one rewarded ad; each test adds its own keys before the start. */
    private String extraConfig = "";
    private HttpServer server;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        AlbumTestSupport.reset();
        AdsTestSupport.resetSingletons();
        WallpaperScheduler.instance = null;
        ScheduleStore.instance = null;
        // The in-memory Realtime Database of the stand-in starts empty.
        FirestoreProvider.getInstance().getReference().setValue(null);
        AdsTestSupport.installTestSecrets();
        server = SecretsTestSupport.serveConfig(() -> "{\"ERC_CONFIG_VERSION_DOUBLE\":\"5\",\"ERC_TMP_DIS_BOOL\":\"false\","
                + "\"ERC_LIST_REWARD_AD_JS_ARR\":\"[{\\\"id\\\":\\\"ca-app-pub-1/r\\\"}]\"" + extraConfig + "}");
    }

    @After
    public void tearDown() {
        server.stop(0);
        AlbumTestSupport.close();
        BillingClient.resetTestStore();
    }

    /** The launcher start; waits for the served config (downloaded on a worker thread). */
    private MainActivity start() {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(RuntimeEnvironment.getApplication(), SplashActivity.class.getName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        idle(200);
        main = Robolectric.buildActivity(MainActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
        for (int i = 0; i < 50 && PreferenceStore.getInstance().getLong("db_config_ver") != 5 && !main.isFinishing(); i++) {
            idle(200);
            pause(50);
        }
        idle(3000);
        return main;
    }

    private SettingsFragment openSettings() {
        start();
        HomeFragment home = (HomeFragment) shown(main);
        click(home.binding.tabSetting);
        return (SettingsFragment) home.getCurrentFragment();
    }

    /** Runs the billing stand-in's answers, the consume and the upload through. */
    private static void settle() {
        AdsTestSupport.idle();
        idle(1000);
    }

    private static boolean uploaded(String branch) {
        DataSnapshot[] read = new DataSnapshot[1];
        FirestoreProvider.getInstance().getReference().child(branch).readOnce(new QueryResultListener() {
            public void onResult(DataSnapshot snapshot) {
                read[0] = snapshot;
            }

            public void onCancelled(QueryError error) {
            }
        });
        idle(10);
        return read[0].exists();
    }

    private static String purchaseInfo() {
        return PreferenceStore.getInstance().getString("info_purchase_premium");
    }

    @Test
    public void freeUserStaysFreeWhenTheStoreAnswersUnpaid() {
        SettingsFragment settings = openSettings();
        assertEquals(View.VISIBLE, settings.binding.btnPremium.getVisibility());
        click(settings.binding.btnPremium);
        settle();

        assertFalse(main.isPremium());
        assertFalse(main.isPremiumVersion());
        assertTrue(main.hasNoPremiumPurchase());
        assertEquals(View.VISIBLE, settings.binding.btnPremium.getVisibility());
    }

    @Test
    public void premiumBoughtInTheSettingsTabIsVerifiedAppliedAndThanked() {
        SettingsFragment settings = openSettings();
        assertTrue(InterstitialAdManager.instance != null || RewardAdManager.instance != null);
        BillingClient.setTestPurchase("GPA.1111-2222");
        click(settings.binding.btnPremium);
        settle();

        assertTrue(main.isPremium());
        assertTrue(PreferenceStore.getInstance().getBoolean("is_premium_version"));
        assertTrue(purchaseInfo().contains("GPA.1111-2222"));
        assertTrue(uploaded("OrderPremium"));
        // Uploaded, so it leaves the queue of purchases still to upload.
        assertEquals("{}", PreferenceStore.getInstance().getString("list_purchase_info_need_upload"));
        assertNull(InterstitialAdManager.instance);
        assertNull(RewardAdManager.instance);
        assertEquals(View.GONE, settings.binding.btnPremium.getVisibility());
        // The thank-you (feedback) dialog follows; the main screen handled the upgrade itself.
        Dialog feedback = ShadowDialog.getLatestDialog();
        assertTrue(String.valueOf(feedback), feedback instanceof FeedbackDialog && feedback.isShowing());
        click(feedback.findViewById(R.id.btnOk));
        assertFalse(feedback.isShowing());
        assertTrue(shown(main) instanceof MainFragment);
    }

    @Test
    public void premiumCanStillBeBoughtOnALaterStart() {
        // The first start checks the store's history once; later starts skip that check.
        start();
        assertTrue(PreferenceStore.getInstance().getBoolean("is_checked_history_purchase"));
        main.finish();
        SettingsFragment settings = openSettings();
        BillingClient.setTestPurchase("GPA.1212-3434");
        click(settings.binding.btnPremium);
        settle();

        assertTrue(main.isPremiumVersion());
    }

    @Test
    public void orderIdWithoutTheConfiguredPrefixIsNotApplied() {
        extraConfig = ",\"ERC_CHECK_PURCHASE\":\"GPA.\"";
        SettingsFragment settings = openSettings();
        BillingClient.setTestPurchase("XYZ.1111-2222");
        click(settings.binding.btnPremium);
        settle();

        assertEquals("Verify Error.", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isPremiumVersion());
        assertTrue(uploaded("OrderErr"));
        assertEquals(View.VISIBLE, settings.binding.btnPremium.getVisibility());
    }

    @Test
    public void blackStateTwoNeverOpensTheStore() {
        PreferenceStore.getInstance().putInt("state_black_rtdb", 2);
        SettingsFragment settings = openSettings();
        BillingClient.setTestPurchase("GPA.1111-2222");
        click(settings.binding.btnPremium);
        settle();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof LoadingDialog && dialog.isShowing());
        assertFalse(shadowOf(dialog).isCancelable());
        assertFalse(main.isPremiumVersion());
        assertTrue(main.hasNoPremiumPurchase());
    }

    @Test
    public void blacklistedDeviceLosesPremiumAndTheAppCloses() {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "dev-42");
        PreferenceStore.getInstance().putBoolean("is_premium_version", true);
        extraConfig = ",\"ERC_BLACKLIST1\":\"dev-1$dev-42\"";
        start();

        assertTrue(main.isFinishing());
        assertFalse(PreferenceStore.getInstance().getBoolean("is_premium_version"));
        assertTrue(AdConfigManager.getInstance().isBlackListed());
        assertFalse(main.isPremiumAllowed());
        // The next start ends at once.
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(again.isFinishing());
    }

    @Test
    public void donationIsBoughtAndThankedWithoutPremium() {
        SettingsFragment settings = openSettings();
        BillingClient.setTestPurchase("GPA.7777-8888");
        click(settings.binding.btnDonate);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        settle();

        Dialog message = ShadowDialog.getLatestDialog();
        assertTrue(message instanceof MessageDialog && message.isShowing());
        assertEquals(main.getString(R.string.msg_thank_for_donate), ((MessageDialog) message).tvMessage.getText().toString());
        assertTrue(uploaded("OrderDonate"));
        assertFalse(main.isPremiumVersion());
        assertEquals(View.VISIBLE, settings.binding.btnPremium.getVisibility());
    }

    @Test
    public void aNewInstallRestoresThePremiumPurchaseFromTheStoreHistory() {
        start();
        BillingClient.setTestPurchase("GPA.3333-4444");
        main.checkProductPurchase("product_premium");
        settle();
        assertTrue(main.isPremiumVersion());

        // A new install: the app's data is gone, the store still lists the purchase.
        PreferenceStore.getInstance().prefs.edit().clear().commit();
        AlbumTestSupport.close();
        AlbumTestSupport.reset();
        AdsTestSupport.installTestSecrets();
        SecretsTestSupport.useAddress("http://127.0.0.1:" + server.getAddress().getPort() + "/", "myDataConfig.json");
        start();
        settle();

        assertTrue(purchaseInfo().contains("GPA.3333-4444"));
        assertTrue(PreferenceStore.getInstance().getBoolean("is_checked_history_purchase"));
        assertTrue(uploaded("PremiumHistory"));
        // Premium itself comes back only through the server check, which is off as written
        // (shouldSkipAuth).
        assertFalse(main.isPremiumVersion());
    }

    @Test
    public void limitDialogLeadsToThePremiumScreenWhichBuysAndLiftsTheAlbumLimit() throws Exception {
        AlbumTestSupport.storeAlbum("Trip", AlbumTestSupport.makeFolder("Trip", 1), 1);
        start();
        click(openAlbumTab(main).binding.createAlbumButton);
        Dialog limit = ShadowDialog.getLatestDialog();
        assertTrue(limit instanceof LimitDialog && limit.isShowing());
        click(limit.findViewById(R.id.btnPremium));
        Fragment premium = shown(main);
        assertTrue(String.valueOf(premium), premium instanceof PremiumFragment);

        BillingClient.setTestPurchase("GPA.5555-6666");
        click(premium.getView().findViewById(R.id.btnUpgrade));
        settle();
        assertTrue(main.isPremiumVersion());
        Dialog feedback = ShadowDialog.getLatestDialog();
        assertTrue(feedback instanceof FeedbackDialog && feedback.isShowing());
        // Closing it rebuilds the main screen, now without the free limits.
        click(feedback.findViewById(R.id.btnOk));
        assertTrue(String.valueOf(shown(main)), shown(main) instanceof MainFragment);
        CreateAlbumDialog albums = openAlbumTab(main);
        click(albums.binding.createAlbumButton);
        assertTrue(ShadowDialog.getLatestDialog() instanceof AlbumDialog && ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void limitDialogRewardedAdUnlocksOneMoreAlbum() throws Exception {
        AlbumTestSupport.storeAlbum("Trip", AlbumTestSupport.makeFolder("Trip", 1), 1);
        start();
        click(openAlbumTab(main).binding.createAlbumButton);
        Dialog limit = ShadowDialog.getLatestDialog();
        assertTrue(limit instanceof LimitDialog && limit.isShowing());
        click(limit.findViewById(R.id.btnWatchAd));
        settle();

        Dialog name = ShadowDialog.getLatestDialog();
        assertTrue(String.valueOf(name), name instanceof AlbumDialog && name.isShowing());
        assertFalse(main.isPremiumVersion());
    }

    @Test
    public void premiumOnlyRowAsksAFreeUserThenTogglesOncePaid() {
        SettingsFragment settings = openSettings();
        click(settings.binding.btnChangeWhenUnlock);
        Dialog limit = ShadowDialog.getLatestDialog();
        assertTrue(limit instanceof LimitDialog && limit.isShowing());
        assertFalse(settings.binding.btnChangeWhenUnlock.isSelected());
        click(limit.findViewById(R.id.btnPremium));
        assertTrue(String.valueOf(shown(main)), shown(main) instanceof PremiumFragment);

        BillingClient.setTestPurchase("GPA.5656-7878");
        main.checkProductPurchase("product_premium");
        settle();
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btnOk));
        HomeFragment home = (HomeFragment) shown(main);
        click(home.binding.tabSetting);
        settings = (SettingsFragment) home.getCurrentFragment();
        click(settings.binding.btnChangeWhenUnlock);
        assertTrue(settings.binding.btnChangeWhenUnlock.isSelected());
        assertTrue(LiveWallpaperSettings.getInstance().isChangeWhenUnlock());
    }

    @Test
    public void aPaidUserMeetsNoScheduleOrSelectAllLimit() throws Exception {
        AlbumTestSupport.grantMedia();
        AlbumTestSupport.makeFolder("Pics", 3);
        AlbumTestSupport.storeAlbum("Trip", AlbumTestSupport.makeFolder("Trip", 1), 1);
        start();
        BillingClient.setTestPurchase("GPA.9999-0000");
        main.checkProductPurchase("product_premium");
        settle();
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btnOk));

        // Select all in the photo picker takes the whole folder at once.
        click(AlbumTestSupport.itemView(openAlbumTab(main).binding.recyclerView, 0).findViewById(R.id.coverImage));
        click(((EditAlbumFragment2) shown(main)).binding.btnAddPhoto);
        SelectPhotoFragment2 picker = (SelectPhotoFragment2) shown(main);
        AlbumTestSupport.await(() -> picker.photoAdapter.getItemCount() > 0);
        for (int i = 0; i < picker.photoAdapter.getItemCount(); i++) {
            Object item = picker.photoAdapter.getItem(i);
            if (item instanceof AlbumFolder && ((AlbumFolder) item).getPath().endsWith("/Pics")) {
                click(AlbumTestSupport.itemView(picker.binding.photoGrid, i));
                break;
            }
        }
        click(picker.binding.selectAllButton);
        assertEquals(3, picker.selectedCount);

        // A second schedule opens the editor straight away.
        main.resetToMain();
        idle(500);
        HomeFragment home = (HomeFragment) shown(main);
        click(home.binding.tabSchedule);
        ScheduleFragment tab = (ScheduleFragment) home.getCurrentFragment();
        for (int i = 0; i < 50 && ScheduleStore.getInstance().needsLoad(); i++) {
            pause(50);
            idle(50);
        }
        idle(200);
        assertTrue(tab.adapter.getItemCount() > 0);
        click(tab.binding.addButton);
        assertFalse(ShadowDialog.getLatestDialog() instanceof LimitDialog);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }
}
