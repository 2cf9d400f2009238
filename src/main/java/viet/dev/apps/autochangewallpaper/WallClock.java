/*
 * Time source that reports the system wall clock in epoch milliseconds.
 */
package viet.dev.apps.autochangewallpaper;

public class WallClock implements TimeSource {
    @Override
    public long getTime() {
        return System.currentTimeMillis();
    }
}
