package viet.dev.apps.autochangewallpaper;

/**
 * Places ad slots in a photo list: one slot after every interval photos, the slots numbered
 * round a ring of limit ad indexes. An interval of 0 or less places none.
 */
public class PhotoPager {
    public final int interval;
    public final int limit;
    public int count;
    public int markerIndex;

    public PhotoPager(int interval, int limit) {
        this.interval = interval;
        this.limit = Math.max(1, limit);
    }

    /** Counts one more photo; the index of the slot due after it, or -1. */
    public int nextMarkerIndex() {
        count++;
        return finalMarkerIndex(0);
    }

    /**
     * One step of the walk back over a shown list, from its end: a photo is counted, a slot sets
     * the next index and ends the walk (true).
     */
    public boolean containsMarker(boolean isMarker, int index) {
        if (isMarker) {
            markerIndex = index + 1;
            return true;
        }
        count++;
        return false;
    }

    /** The index of a slot due now after the photos counted so far, or -1. */
    public int finalMarkerIndex(int size) {
        if (interval <= 0 || count < interval) {
            return -1;
        }
        count = 0;
        return markerIndex++ % limit;
    }
}
