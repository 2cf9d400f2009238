package viet.dev.apps.autochangewallpaper.testsupport;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.lang.reflect.Field;

import com.android.billingclient.api.BillingClient;

import viet.dev.apps.autochangewallpaper.AdConfigManager;
import viet.dev.apps.autochangewallpaper.AdPolicy;
import viet.dev.apps.autochangewallpaper.BannerAdManager;
import viet.dev.apps.autochangewallpaper.InterstitialAdManager;
import viet.dev.apps.autochangewallpaper.NativeAdManager;
import viet.dev.apps.autochangewallpaper.PreferenceStore;
import viet.dev.apps.autochangewallpaper.RewardAdManager;
import viet.dev.apps.autochangewallpaper.SettingsState;
import viet.dev.apps.autochangewallpaper.activities.MainActivity;
import viet.dev.apps.autochangewallpaper.secrets.SecretUtils;

/**
 * Drops the process-wide singletons of the ad, premium and settings code, so each test starts
 * from the stored preferences of its own fresh application.
 */
public final class AdsTestSupport {

    public static void resetSingletons() {
        PreferenceStore.instance = null;
        SettingsState.instance = null;
        AdPolicy.init();
        AdConfigManager.clearInstance();
        InterstitialAdManager.destroyInstance();
        BannerAdManager.clearInstance();
        RewardAdManager.release();
        NativeAdManager.release();
        BillingClient.resetTestStore();
    }

    /**
     * Puts the test's own SecretUtils in place, with the Firebase sign-in strings and the AppLovin and
     * Unity keys already held, so nothing reaches the native key check (which ends the process
     * without its library).
     */
    public static void installTestSecrets() {
        try {
            SecretUtils secrets = new SecretUtils();
            setField(secrets, "cachedFallbackUser", "test-user");
            setField(secrets, "cachedFallbackPassword", "test-password");
            setField(secrets, "cachedAppLovinSdkKey", "test-sdk-key");
            setField(secrets, "cachedStringV", "test-game-id");
            Field instance = SecretUtils.class.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, secrets);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void setField(Object target, String name, Object value) throws ReflectiveOperationException {
        Field field = target.getClass().getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }

    /** The user buys premium: the billing stand-in's test purchase, checked by the main screen. */
    public static void buyPremium(MainActivity main) {
        BillingClient.setTestPurchase("GPA.7777-1111");
        main.checkProductPurchase("product_premium");
        AlbumTestSupport.idle(1000);
        assertTrue(main.isPremium());
    }

    /** Runs the main-thread work the stand-ins posted, until none is left. */
    public static void idle() {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
