package viet.dev.apps.autochangewallpaper.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import viet.dev.apps.autochangewallpaper.AdConfigManager;
import viet.dev.apps.autochangewallpaper.AdLoadListener2;
import viet.dev.apps.autochangewallpaper.AdResult;
import viet.dev.apps.autochangewallpaper.BannerAdManager;
import viet.dev.apps.autochangewallpaper.ConfigKey;
import viet.dev.apps.autochangewallpaper.InterstitialAd;
import viet.dev.apps.autochangewallpaper.PreferenceStore;
import viet.dev.apps.autochangewallpaper.RewardAdManager;
import viet.dev.apps.autochangewallpaper.ShowAdListener;
import viet.dev.apps.autochangewallpaper.testsupport.AdsTestSupport;

/**
 * Rules under the ad jobs that a start with the stand-ins does not reach (there every configured
 * network is up): the banner waterfall's skips of disabled and over-limit entries, and a rewarded
 * ad that falls over to the next config when its network is not up.
 */
@RunWith(RobolectricTestRunner.class)
public class AdRulesTest {
    private static final String X = "ca-app-pub-1/x";
    private static final String Y = "ca-app-pub-1/y";
    private static final String Z = "ca-app-pub-1/z";

    @Before
    public void setUp() {
        AdsTestSupport.resetSingletons();
        AdsTestSupport.installTestSecrets();
    }

    @Test
    public void bannerWaterfallPassesOverDisabledEntriesAndEntriesOverTheirFailLimit() {
        PreferenceStore.getInstance().putString(ConfigKey.ERC_LIST_BANNER_AD_JS_ARR.key,
                "[{\"id\":\"" + X + "\",\"disable\":true},"
                        + "{\"id\":\"" + Y + "\",\"max_fail\":1,\"limit_fail\":true},"
                        + "{\"id\":\"" + Z + "\"}]");
        BannerAdManager banner = BannerAdManager.getInstance();
        AdResult first = banner.nextAdToShow("test");
        assertEquals(Y, first.ad.getAdId());

        AdResult afterFail = banner.nextAdForRequest(first.ad);
        assertEquals(Z, afterFail.ad.getAdId());

        banner.nextAdForRequest(banner.nextAdToShow("test").ad);
        assertEquals(Z, banner.nextAdToShow("test").ad.getAdId());
    }

    @Test
    public void rewardedAdFallsOverToTheNextConfigAndIsShownOnce() {
        String facebookAd = "111_222";
        String googleAd = "ca-app-pub-1/r";
        PreferenceStore.getInstance().putString(ConfigKey.ERC_LIST_REWARD_AD_JS_ARR.key,
                "[{\"id\":\"" + facebookAd + "\"},{\"id\":\"" + googleAd + "\"}]");
        AdConfigManager.getInstance().initGoogleAds();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RewardAdManager rewards = RewardAdManager.getInstance();
        List<String> events = new ArrayList<>();

        rewards.loadAd(activity, new AdLoadListener2() {
            @Override
            public void onAdFailedToLoad(InterstitialAd ad) {
                events.add("failed");
            }

            @Override
            public void onAdLoaded(InterstitialAd ad) {
                events.add("loaded " + ad.getAdId());
            }
        });
        AdsTestSupport.idle();
        rewards.showAd(activity, new ShowAdListener() {
            @Override
            public void onAdClicked(String id) {
            }

            @Override
            public void onAdDismissed() {
                events.add("dismissed");
            }

            @Override
            public void onAdShown() {
                events.add("shown");
            }

            @Override
            public void onAdFailedToShow() {
                events.add("not shown");
            }
        });
        AdsTestSupport.idle();

        assertEquals("[loaded " + googleAd + ", shown, dismissed]", events.toString());
        assertFalse(rewards.isLoaded());
    }
}
