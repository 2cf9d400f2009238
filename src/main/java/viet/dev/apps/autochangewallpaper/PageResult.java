package viet.dev.apps.autochangewallpaper;

import java.util.ArrayList;

/**
 * One page of photos read from the database, and the same photos with ad slots placed by the
 * first and second pager (null when no ad slots are built). atEnd: no rows are left.
 */
public class PageResult {
    public ArrayList<PhotoItem> items = new ArrayList<>();
    public ArrayList<PhotoItem> markedItems;
    public ArrayList<PhotoItem> markedItems2;
    public boolean atEnd;

    public PageResult() {
    }

    public PageResult(ArrayList<PhotoItem> items, ArrayList<PhotoItem> markedItems, ArrayList<PhotoItem> markedItems2, boolean atEnd) {
        this.items = items;
        this.markedItems = markedItems;
        this.markedItems2 = markedItems2;
        this.atEnd = atEnd;
    }

    /** The photos, with the first pager's ad slots when withMarkers and they were built. */
    public ArrayList<PhotoItem> getItems(boolean withMarkers) {
        return withMarkers && markedItems != null ? markedItems : items;
    }

    public boolean hasItems() {
        return !items.isEmpty();
    }
}
