package viet.dev.apps.autochangewallpaper;

/**
 * Told when a requested banner has loaded or failed.
 */
public interface AdLoadListener {
    void onAdLoaded(BannerAd ad);

    void onAdFailedToLoad(BannerAd ad);
}
