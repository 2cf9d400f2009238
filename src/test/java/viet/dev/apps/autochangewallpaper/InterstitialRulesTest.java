package viet.dev.apps.autochangewallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import viet.dev.apps.autochangewallpaper.testsupport.AdsTestSupport;

/**
 * Interstitial rotation by the configured order, and the show gates with their counters, skip
 * credits and the premium switch.
 */
@RunWith(RobolectricTestRunner.class)
public class InterstitialRulesTest {
    private static final String AD_A = "ca-app-pub-1/a";
    private static final String AD_B = "ca-app-pub-1/b";

    private Activity activity;

    @Before
    public void setUp() {
        AdsTestSupport.resetSingletons();
        PreferenceStore prefs = PreferenceStore.getInstance();
        prefs.putString(ConfigKey.ERC_LIST_INTERS_AD_JS_ARR.key, "[{\"id\":\"" + AD_A + "\"},{\"id\":\"" + AD_B + "\"}]");
        prefs.putString(ConfigKey.ERC_ORDER_INTERS_AD.key, AD_B + "$" + AD_A);
        prefs.putInt(ConfigKey.ERC_NUM_SHOW_FULL_AD_INT.key, 3);
        AdConfigManager.getInstance().initGoogleAds();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private InterstitialAdManager loadedManager() {
        InterstitialAdManager manager = InterstitialAdManager.getInstance();
        assertTrue(manager.loadNextAd());
        manager.loadAd(activity, "test");
        AdsTestSupport.idle();
        assertTrue(manager.loadedAd.isLoaded());
        return manager;
    }

    @Test
    public void rotationFollowsTheOrderAndMovesOnAfterAShow() {
        InterstitialAdManager manager = loadedManager();
        assertEquals(AD_B, manager.loadedAd.getAdId());

        manager.showLoadedAd(activity, null);
        AdsTestSupport.idle();

        assertTrue(manager.loadNextAd());
        assertEquals(AD_A, manager.loadedAd.getAdId());
    }

    @Test
    public void fullAdShowsOnlyOnEveryNthRequest() {
        InterstitialAdManager manager = loadedManager();

        assertFalse(manager.canShowAd(5));
        assertFalse(manager.canShowAd(5));
        assertFalse(manager.canShowAd(5));
        assertTrue(manager.canShowAd(5));
        assertEquals(3, manager.showAdCount);
    }

    @Test
    public void skipCreditReplacesADueShowAndIsSaved() {
        InterstitialAdManager manager = loadedManager();
        manager.showAdCount = 6;
        manager.skipAdCount = 1;

        assertFalse(manager.canShowAd(5));

        assertEquals(0, manager.skipAdCount);
        assertEquals(7, manager.showAdCount);
        assertEquals(0, PreferenceStore.getInstance().getInt("count_skip_ad", -1));
    }

    @Test
    public void premiumUserIsNeverShownAnInterstitial() {
        InterstitialAdManager manager = loadedManager();
        manager.showAdCount = 3;
        PreferenceStore.getInstance().putBoolean("is_premium_version", true);

        assertFalse(manager.canShowAd(5));
    }
}
