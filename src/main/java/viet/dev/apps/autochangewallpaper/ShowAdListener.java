package viet.dev.apps.autochangewallpaper;

/**
 * Told what happens to a full-screen ad once it is shown.
 */
public interface ShowAdListener {
    void onAdClicked(String id);

    void onAdDismissed();

    void onAdShown();

    void onAdFailedToShow();
}
