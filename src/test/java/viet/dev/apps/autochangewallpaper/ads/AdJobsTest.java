package viet.dev.apps.autochangewallpaper.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static viet.dev.apps.autochangewallpaper.testsupport.AlbumTestSupport.click;
import static viet.dev.apps.autochangewallpaper.testsupport.AlbumTestSupport.idle;
import static viet.dev.apps.autochangewallpaper.testsupport.AlbumTestSupport.itemView;
import static viet.dev.apps.autochangewallpaper.testsupport.AlbumTestSupport.openAlbumTab;
import static viet.dev.apps.autochangewallpaper.testsupport.AlbumTestSupport.shown;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import com.android.billingclient.api.BillingClient;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import viet.dev.apps.autochangewallpaper.AdConfig2;
import viet.dev.apps.autochangewallpaper.AdConfigManager;
import viet.dev.apps.autochangewallpaper.BannerAd;
import viet.dev.apps.autochangewallpaper.BannerAdManager;
import viet.dev.apps.autochangewallpaper.ConfigKey;
import viet.dev.apps.autochangewallpaper.EditAlbumFragment2;
import viet.dev.apps.autochangewallpaper.HomeFragment;
import viet.dev.apps.autochangewallpaper.InterstitialAdManager;
import viet.dev.apps.autochangewallpaper.PhotoItem2;
import viet.dev.apps.autochangewallpaper.PreferenceStore;
import viet.dev.apps.autochangewallpaper.R;
import viet.dev.apps.autochangewallpaper.RewardAdManager;
import viet.dev.apps.autochangewallpaper.SettingsFragment;
import viet.dev.apps.autochangewallpaper.UnlockCallback;
import viet.dev.apps.autochangewallpaper.activities.MainActivity;
import viet.dev.apps.autochangewallpaper.activities.SplashActivity;
import viet.dev.apps.autochangewallpaper.testsupport.AdsTestSupport;
import viet.dev.apps.autochangewallpaper.testsupport.AlbumTestSupport;
import viet.dev.apps.autochangewallpaper.testsupport.SecretsTestSupport;

/**
 * The ad jobs from the launcher, on the ad SDK stand-ins: the config (served on loopback, and
 * stored by an earlier session where the user is a returning one) names the ads; the home screen,
 * the screens' actions and the premium switch then run the app's own ad managers.
 */
@RunWith(RobolectricTestRunner.class)
public class AdJobsTest {
    private static final String GA = "ca-app-pub-1/a";
    private static final String GB = "ca-app-pub-1/b";
    private static final String UNITY = "BannerUnity";

    private final StringBuilder served = new StringBuilder();
    private HttpServer server;
    private ActivityController<MainActivity> controller;

    @Before
    public void setUp() throws Exception {
        AlbumTestSupport.reset();
        AdsTestSupport.resetSingletons();
        AdsTestSupport.installTestSecrets();
        server = SecretsTestSupport.serveConfig(
                () -> "{\"ERC_CONFIG_VERSION_DOUBLE\":\"5\",\"ERC_TMP_DIS_BOOL\":\"false\"" + served + "}");
    }

    @After
    public void tearDown() {
        server.stop(0);
        AlbumTestSupport.close();
        BillingClient.resetTestStore();
    }

    /** A value of the served config; stored too when an earlier session already had it. */
    private void config(ConfigKey key, Object value, boolean stored) {
        served.append(",\"").append(key.key).append("\":\"").append(String.valueOf(value).replace("\"", "\\\"")).append('"');
        if (stored && value instanceof Boolean) {
            PreferenceStore.getInstance().putBoolean(key.key, (Boolean) value);
        } else if (stored && value instanceof Integer) {
            PreferenceStore.getInstance().putInt(key.key, (Integer) value);
        } else if (stored) {
            PreferenceStore.getInstance().putString(key.key, String.valueOf(value));
        }
    }

    private static String ads(String... ids) {
        StringBuilder json = new StringBuilder("[");
        for (String id : ids) {
            json.append(json.length() > 1 ? "," : "").append("{\"id\":\"").append(id).append("\"}");
        }
        return json.append(']').toString();
    }

    /** The launcher start; waits for the served config (downloaded on a worker thread). */
    private MainActivity start() {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(RuntimeEnvironment.getApplication(), SplashActivity.class.getName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        idle(200);
        controller = Robolectric.buildActivity(MainActivity.class, shadowOf(splash).getNextStartedActivity()).setup();
        for (int i = 0; i < 50 && PreferenceStore.getInstance().getLong("db_config_ver") != 5; i++) {
            idle(200);
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        idle(3000);
        return controller.get();
    }

    /** A new user's first config: inters (AdMob, Audience Network, myTarget), a MAX reward, a Unity then an AdMob banner. */
    private void firstConfig() {
        config(ConfigKey.ERC_LIST_INTERS_AD_JS_ARR, ads(GA, "111_222", "123456"), false);
        config(ConfigKey.ERC_LIST_REWARD_AD_JS_ARR, ads("0123456789abcdef"), false);
        config(ConfigKey.ERC_LIST_BANNER_AD_JS_ARR, ads(UNITY, GB), false);
        config(ConfigKey.ERC_NUM_S_REFRESH_BANNER_INT, 45, false);
    }

    @Test
    public void sdksStartInListOrderAndBannerListsAreSkippedOnceTheFourAreUp() {
        firstConfig();
        start();
        AdConfigManager ads = AdConfigManager.getInstance();
        assertTrue(ads.googleAdsInitialized);
        assertTrue(ads.facebookAdsInitialized);
        assertTrue(ads.myTargetInitialized);
        assertTrue(ads.appLovinInitialized);
        // Unity is named only by the banner list, which is not scanned once the other four are up.
        assertFalse(ads.unityAdsInitialized);
    }

    @Test
    public void homeBannerFallsToTheNextEntryAndRefreshesAtTheConfiguredInterval() {
        firstConfig();
        MainActivity main = start();
        LinearLayout box = main.findViewById(R.id.llContainerAd);
        BannerAd first = BannerAdManager.getInstance().currentAd;
        // The Unity entry fails (its SDK is not started); the AdMob one fills the bar.
        assertEquals(GB, first.getAdId());
        assertEquals(1, box.getChildCount());
        assertSame(first.getAdView(), box.getChildAt(0));
        assertEquals(View.VISIBLE, main.findViewById(R.id.llAds).getVisibility());

        idle(30000);
        assertSame(first, BannerAdManager.getInstance().currentAd);
        idle(20000);
        BannerAd next = BannerAdManager.getInstance().currentAd;
        assertNotSame(first, next);
        assertEquals(GB, next.getAdId());
        assertSame(next.getAdView(), box.getChildAt(0));
    }

    @Test
    public void interstitialShowsEveryNthActionInOrderAndSkipCreditsAndCountsAreKept() {
        config(ConfigKey.ERC_LIST_INTERS_AD_JS_ARR, ads(GA, GB), true);
        config(ConfigKey.ERC_ORDER_INTERS_AD, GB + "$" + GA, true);
        config(ConfigKey.ERC_NUM_SHOW_FULL_AD_INT, 2, true);
        // A skip credit left by an earlier session.
        PreferenceStore.getInstance().putInt("count_skip_ad", 1);
        MainActivity main = start();
        InterstitialAdManager inters = InterstitialAdManager.getInstance();
        int[] runs = {0};
        StringBuilder shows = new StringBuilder();
        for (int i = 0; i < 7; i++) {
            String loaded = inters.loadedAd == null ? "none" : inters.loadedAd.getAdId();
            main.performAction(() -> runs[0]++);
            shows.append(main.isShowingAd() ? loaded : "-").append(' ');
            idle(100);
        }
        // Actions 1-2 are under the gap of 2, 3 uses the skip credit, 5 and 7 show, in the order b, a.
        assertEquals("- - - - " + GB + " - " + GA + " ", shows.toString());
        assertEquals(7, runs[0]);
        assertEquals(main.getString(R.string.msg_skipped_ad), ShadowToast.getTextOfLatestToast());
        assertEquals(0, PreferenceStore.getInstance().getInt("count_skip_ad", -1));

        controller.pause().stop().destroy();
        assertEquals(7, PreferenceStore.getInstance().getInt("count_to_show_full_ad", -1));
    }

    @Test
    public void rewardedUnlocksTakeTheRewardAdsInTheConfiguredOrder() {
        config(ConfigKey.ERC_LIST_REWARD_AD_JS_ARR, ads(GA, GB), true);
        config(ConfigKey.ERC_ORDER_REWARD_AD, GB + "$" + GA, true);
        MainActivity main = start();
        int[] unlocked = {0};
        UnlockCallback callback = new UnlockCallback() {
            @Override
            public void onUnlocked() {
                unlocked[0]++;
            }

            @Override
            public void onCancel() {
            }
        };
        ArrayList<?> configs = RewardAdManager.getInstance().getAdConfigs();
        main.unlockWithRewardedAd("Test", callback);
        AdsTestSupport.idle();
        assertEquals(1, unlocked[0]);
        assertEquals(1, ((AdConfig2) configs.get(1)).showCount);
        assertEquals(0, ((AdConfig2) configs.get(0)).showCount);

        main.unlockWithRewardedAd("Test", callback);
        AdsTestSupport.idle();
        assertEquals(2, unlocked[0]);
        assertEquals(1, ((AdConfig2) configs.get(0)).showCount);
    }

    /** The interval is only served, not stored: the grid takes it in the run where it arrives. */
    @Test
    public void albumGridHoldsANativeSlotAfterEveryIntervalOfPhotos() throws Exception {
        config(ConfigKey.ERC_NUM_SHOW_NATIVE_GRID_INT, 3, false);
        AlbumTestSupport.grantMedia();
        AlbumTestSupport.storeAlbum("Trip", AlbumTestSupport.makeFolder("Pics", 7), 7);
        MainActivity main = start();
        click(itemView(openAlbumTab(main).binding.recyclerView, 0).findViewById(R.id.coverImage));
        EditAlbumFragment2 grid = (EditAlbumFragment2) shown(main);
        // The album's photos load on a worker thread.
        AlbumTestSupport.await(() -> grid.photoAdapter.getItemCount() > 0);
        StringBuilder cells = new StringBuilder();
        for (int i = 0; i < grid.photoAdapter.getItemCount(); i++) {
            cells.append(((PhotoItem2) grid.photoAdapter.getItem(i)).isMarker() ? 'A' : 'p');
        }
        assertEquals("pppAppp" + "Ap", cells.toString());
    }

    @Test
    public void adFreeConfigShowsNoBannerAndLoadsNoInterstitial() {
        config(ConfigKey.ERC_LIST_INTERS_AD_JS_ARR, ads(GA), true);
        config(ConfigKey.ERC_LIST_BANNER_AD_JS_ARR, ads(GB), true);
        config(ConfigKey.ERC_DIS_BANNER_BOOL, true, true);
        config(ConfigKey.ERC_DIS_INTERS_BOOL, true, true);
        MainActivity main = start();
        assertEquals(0, ((LinearLayout) main.findViewById(R.id.llContainerAd)).getChildCount());
        assertNull(InterstitialAdManager.getInstance().loadedAd);
    }

    @Test
    public void premiumBoughtOnTheStandInTakesTheBannerOffTheHomeScreen() {
        config(ConfigKey.ERC_LIST_BANNER_AD_JS_ARR, ads(GB), true);
        MainActivity main = start();
        LinearLayout box = main.findViewById(R.id.llContainerAd);
        assertEquals(1, box.getChildCount());

        HomeFragment home = (HomeFragment) shown(main);
        click(home.binding.tabSetting);
        BillingClient.setTestPurchase("GPA.1111-2222");
        click(((SettingsFragment) home.getCurrentFragment()).binding.btnPremium);
        AdsTestSupport.idle();
        idle(1000);

        assertTrue(main.isPremium());
        idle(60000);
        assertEquals(0, box.getChildCount());
        assertEquals(View.GONE, main.findViewById(R.id.llAds).getVisibility());
    }
}
