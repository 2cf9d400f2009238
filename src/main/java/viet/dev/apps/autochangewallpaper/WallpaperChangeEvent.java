package viet.dev.apps.autochangewallpaper;

/**
 * Result of a wallpaper change: whether it succeeded, and whether it completed a new change (a
 * set-as-wallpaper or album switch) rather than an intermediate step.
 */
public class WallpaperChangeEvent extends BaseEvent {
    public boolean success;
    public boolean completed;

    public WallpaperChangeEvent(boolean success, boolean completed) {
        this.success = success;
        this.completed = completed;
    }

    public boolean getType() {
        return success;
    }

    public boolean getValue() {
        return completed;
    }

    public boolean isSuccessful() {
        return success;
    }

    public boolean isSuccess() {
        return success;
    }

    public boolean isCompleted() {
        return completed;
    }

    public boolean isSetWallpaper() {
        return completed;
    }

    public boolean isAlbumChanged() {
        return completed;
    }

    /**
     * Folds a later event into this pending one: either flag stays set once any event set it.
     */
    public void merge(WallpaperChangeEvent other) {
        success |= other.success;
        completed |= other.completed;
    }
}
