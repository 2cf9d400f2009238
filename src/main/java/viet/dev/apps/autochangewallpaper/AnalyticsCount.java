package viet.dev.apps.autochangewallpaper;

/**
 * A counted analytics parameter, e.g. the number of selected photos.
 */
public class AnalyticsCount extends AnalyticsEvent {
    public final int count;

    public AnalyticsCount(String name, int count) {
        super(name, String.valueOf(count));
        this.count = count;
    }
}
