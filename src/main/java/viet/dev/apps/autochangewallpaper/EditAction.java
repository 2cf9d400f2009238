package viet.dev.apps.autochangewallpaper;

/**
 * What the set-as dialog asks for: the home screen, the lock screen, both, or the crop editor.
 */
public enum EditAction {
    HOME_SCREEN,
    LOCK_SCREEN,
    BOTH,
    CROP
}
