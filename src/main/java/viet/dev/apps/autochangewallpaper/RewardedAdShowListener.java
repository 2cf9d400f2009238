package viet.dev.apps.autochangewallpaper;

/**
 * What became of a shown rewarded ad: watched (the reward) and closed, with whether it showed.
 */
public interface RewardedAdShowListener {
    void onRewarded();

    void onClosed(boolean shown);
}
