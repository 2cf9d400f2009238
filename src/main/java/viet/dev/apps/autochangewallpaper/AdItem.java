package viet.dev.apps.autochangewallpaper;

/**
 * An ad cell placed between the photos of the local picker for free users; adIndex is the slot
 * the ad planner gave it.
 */
public class AdItem extends MediaItem {
    public final int adIndex;

    public AdItem(int adIndex) {
        this.adIndex = adIndex;
    }

    @Override
    public boolean isSelectable() {
        return false;
    }

    public int getAdIndex() {
        return adIndex;
    }
}
