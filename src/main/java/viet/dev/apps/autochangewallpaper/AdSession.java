package viet.dev.apps.autochangewallpaper;

/**
 * The ad state of one app session: releasing it drops every ad manager, so the next session
 * starts from the stored config.
 */
public final class AdSession {

    public static void release() {
        InterstitialAdManager.destroyInstance();
        BannerAdManager.clearInstance();
        RewardAdManager.release();
        NativeAdManager.release();
    }
}
