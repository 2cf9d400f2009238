package viet.dev.apps.autochangewallpaper;

/**
 * Told when a banner request has been sent to its network.
 */
public interface AdRequestListener {
    void onAdRequested(BannerAd ad);
}
