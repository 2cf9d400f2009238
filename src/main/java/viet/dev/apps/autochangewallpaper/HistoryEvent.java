package viet.dev.apps.autochangewallpaper;

/**
 * A wallpaper history entry changed: the photo position and the time it was shown.
 */
public class HistoryEvent extends BaseEvent {
    public final int position;
    public final long time;

    public HistoryEvent(int position, long time) {
        this.position = position;
        this.time = time;
    }
}
