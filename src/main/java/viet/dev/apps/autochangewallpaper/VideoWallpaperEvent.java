package viet.dev.apps.autochangewallpaper;

/**
 * Sticky EventBus event: whether the video live wallpaper is active.
 */
public class VideoWallpaperEvent extends BaseEvent {
    public final boolean active;

    public VideoWallpaperEvent(boolean active) {
        this.active = active;
    }
}
