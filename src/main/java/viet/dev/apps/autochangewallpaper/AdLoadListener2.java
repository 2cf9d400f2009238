package viet.dev.apps.autochangewallpaper;

/**
 * Told when an interstitial has loaded or failed.
 */
public interface AdLoadListener2 {
    void onAdFailedToLoad(InterstitialAd ad);

    void onAdLoaded(InterstitialAd ad);
}
