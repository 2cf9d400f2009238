package viet.dev.apps.autochangewallpaper;

/**
 * Sticky EventBus event: whether the photo wallpaper service is active, and whether it is shown in
 * a preview.
 */
public class WallpaperServiceEvent extends BaseEvent {
    public final boolean active;
    public final boolean preview;

    public WallpaperServiceEvent(boolean active, boolean preview) {
        this.active = active;
        this.preview = preview;
    }

    public boolean isActive() {
        return active;
    }
}
