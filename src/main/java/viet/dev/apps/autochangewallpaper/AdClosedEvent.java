package viet.dev.apps.autochangewallpaper;

/**
 * Posted when an interstitial has been dismissed or could not be shown.
 */
public class AdClosedEvent {
}
