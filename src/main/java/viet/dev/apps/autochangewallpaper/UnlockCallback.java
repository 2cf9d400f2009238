package viet.dev.apps.autochangewallpaper;

/**
 * Answer of the limit dialog: the feature was unlocked (rewarded ad watched) or the user gave up.
 */
public interface UnlockCallback {
    void onUnlocked();

    void onCancel();
}
