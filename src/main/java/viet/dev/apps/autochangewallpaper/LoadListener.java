package viet.dev.apps.autochangewallpaper;

/**
 * Loads each item of a list in parallel (WallpaperTaskRunner.loadAll).
 */
public interface LoadListener {
    Object loadItem(Object item);

    void onItemLoaded(Object result);

    void onAllLoaded();

    void onComplete();
}
