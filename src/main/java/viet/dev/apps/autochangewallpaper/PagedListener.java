package viet.dev.apps.autochangewallpaper;

/**
 * Receives pages of photos from MainActivity's photo source: the first page with the position to
 * show, then each further page.
 */
public interface PagedListener {
    void onPhotosLoaded(PageResult result, int position, int offset);

    void onLoadFinished(PageResult result);
}
