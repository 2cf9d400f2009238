package viet.dev.apps.autochangewallpaper;

/**
 * Posted when a fallback interstitial is ready to be loaded.
 */
public class AdReadyEvent {
}
