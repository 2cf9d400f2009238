package viet.dev.apps.autochangewallpaper;

public class WallClock implements TimeSource {
    @Override
    public long currentTimeMillis() {
        return System.currentTimeMillis();
    }
}
