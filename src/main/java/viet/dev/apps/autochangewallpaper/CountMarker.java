package viet.dev.apps.autochangewallpaper;

/**
 * Ad slot placed between the photos of a list; count is the slot index the PhotoPager gave.
 */
public class CountMarker extends PhotoItem2 {
    public final int count;

    public CountMarker(int count) {
        this.count = count;
    }

    public int getCount() {
        return count;
    }

    @Override
    public boolean isMarker() {
        return true;
    }
}
