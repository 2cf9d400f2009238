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

import java.util.ArrayList;
import java.util.List;

import viet.dev.apps.autochangewallpaper.testsupport.AdsTestSupport;

/**
 * Which ad networks get started for the configured ads, and the rewarded ad that falls over to
 * the next config when its network is not up.
 */
@RunWith(RobolectricTestRunner.class)
public class AdNetworksTest {
    private static final String FACEBOOK_AD = "111_222";
    private static final String APPLOVIN_AD = "0123456789abcdef";
    private static final String GOOGLE_AD = "ca-app-pub-1/r";

    @Before
    public void setUp() {
        AdsTestSupport.resetSingletons();
        AdsTestSupport.installTestSecrets();
    }

    @Test
    public void onlyTheNetworksOfConfiguredAdsAreStartedAndPremiumNeedsNone() {
        AdConfigManager ads = AdConfigManager.getInstance();

        ads.handleAdJson("[{\"id\":\"" + APPLOVIN_AD + "\"}]");

        assertTrue(ads.appLovinInitialized);
        assertTrue(ads.facebookAdsInitialized);
        assertFalse(ads.googleAdsInitialized);
        assertTrue(ads.needsAdInit());

        PreferenceStore.getInstance().putBoolean("is_premium_version", true);
        assertFalse(ads.needsAdInit());
    }

    @Test
    public void rewardedAdFallsOverToTheNextConfigAndIsShownOnce() {
        PreferenceStore.getInstance().putString(ConfigKey.ERC_LIST_REWARD_AD_JS_ARR.key,
                "[{\"id\":\"" + FACEBOOK_AD + "\"},{\"id\":\"" + GOOGLE_AD + "\"}]");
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

        assertEquals("[loaded " + GOOGLE_AD + ", shown, dismissed]", events.toString());
        assertFalse(rewards.isLoaded());
    }
}
