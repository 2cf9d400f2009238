package viet.dev.apps.autochangewallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import viet.dev.apps.autochangewallpaper.testsupport.AdsTestSupport;

/**
 * The banner waterfall over the configured list: disabled entries and entries over their fail
 * limit are passed over, a failed request falls to the next entry, and premium shows none.
 */
@RunWith(RobolectricTestRunner.class)
public class BannerWaterfallTest {
    private static final String X = "ca-app-pub-1/x";
    private static final String Y = "ca-app-pub-1/y";
    private static final String Z = "ca-app-pub-1/z";

    @Before
    public void setUp() {
        AdsTestSupport.resetSingletons();
        PreferenceStore.getInstance().putString(ConfigKey.ERC_LIST_BANNER_AD_JS_ARR.key,
                "[{\"id\":\"" + X + "\",\"disable\":true},"
                        + "{\"id\":\"" + Y + "\",\"max_fail\":1,\"limit_fail\":true},"
                        + "{\"id\":\"" + Z + "\"}]");
    }

    @Test
    public void failedEntriesFallThroughAndAreSkippedOverTheirLimit() {
        BannerAdManager banner = BannerAdManager.getInstance();
        AdResult first = banner.nextAdToShow("test");
        assertEquals(Y, first.ad.getAdId());

        AdResult afterFail = banner.nextAdForRequest(first.ad);
        assertEquals(Z, afterFail.ad.getAdId());

        banner.nextAdForRequest(banner.nextAdToShow("test").ad);
        assertEquals(Z, banner.nextAdToShow("test").ad.getAdId());
    }

    @Test
    public void premiumUserGetsNoBanner() {
        PreferenceStore.getInstance().putBoolean("is_premium_version", true);

        AdResult result = BannerAdManager.getInstance().nextAdToShow("test");

        assertNull(result.ad);
        assertTrue(result.stop);
    }
}
