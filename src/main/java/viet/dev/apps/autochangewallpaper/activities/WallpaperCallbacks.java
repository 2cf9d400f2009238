/*
 * Supplies LoadManager with the activity's items and source selection for one WallpaperTask,
 * reading everything through that task's activity. Each method picks a variant by refresh: true
 * uses the current items and applySourceRefreshed, and false uses the items at index 0 and
 * applySource.
 */
package viet.dev.apps.autochangewallpaper.activities;

import viet.dev.apps.autochangewallpaper.ContentItem;
import viet.dev.apps.autochangewallpaper.LoadManager;

public class WallpaperCallbacks implements LoadManager.LoadListener {

    @Override
    public ContentItem getFirstItem(boolean refresh) {
        return refresh ? task.activity.currentFirstItem() : task.activity.firstItemAt(0);
    }

    @Override
    public ContentItem getSecondItem(boolean refresh) {
        return refresh ? task.activity.currentSecondItem() : task.activity.secondItemAt(0);
    }

    @Override
    public boolean apply(boolean refresh, String sourceId) {
        return refresh ? task.activity.applySourceRefreshed(sourceId) : task.activity.applySource(sourceId);
    }

    private final WallpaperTask task;

    public WallpaperCallbacks(WallpaperTask task) {
        this.task = task;
    }
}
