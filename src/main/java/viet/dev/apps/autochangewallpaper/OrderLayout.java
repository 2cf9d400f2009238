package viet.dev.apps.autochangewallpaper;

/**
 * Where extra cells (headers, ads) sit in a photo grid: the first at start, then one after every
 * step photos, so at start, start + step + 1, start + 2 * (step + 1), ...
 */
public class OrderLayout {
    public final int start;
    public final int step;

    public OrderLayout(int start, int step) {
        this.start = start;
        this.step = step;
    }

    /**
     * The first extra cell at or after position.
     */
    public int getStartIndex(int position) {
        if (position <= start) {
            return start;
        }
        int span = step + 1;
        return start + ((position - start + span - 1) / span) * span;
    }
}
