package viet.dev.apps.autochangewallpaper;

/**
 * Source of the current time in milliseconds (WallClock, OffsetTimeSource).
 */
public interface TimeSource {
    long getTime();
}
