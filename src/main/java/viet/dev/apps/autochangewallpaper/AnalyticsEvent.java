package viet.dev.apps.autochangewallpaper;

/**
 * One analytics parameter: a category (or parameter name) and its value.
 */
public class AnalyticsEvent {
    public final String category;
    public final String name;

    public AnalyticsEvent(String category, String name) {
        this.category = category;
        this.name = name;
    }

    @Override
    public String toString() {
        return category + "=" + name;
    }
}
