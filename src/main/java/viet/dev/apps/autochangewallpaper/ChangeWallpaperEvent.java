package viet.dev.apps.autochangewallpaper;

public class ChangeWallpaperEvent extends BaseEvent {
    public final boolean forced;

    public ChangeWallpaperEvent(boolean forced) {
        this.forced = forced;
    }

    public boolean isForced() {
        return forced;
    }
}
