package viet.dev.apps.autochangewallpaper;

/**
 * A list or pager told that the item at a position is no longer selected (it was downloaded).
 */
public interface ItemSelectListener extends DownloadCallback {
    void onItemDeselected(int position);

    // The end of a download batch that MainActivity reports: the photo at position is done.
    @Override
    default void onFinished(int position) {
        onItemDeselected(position);
    }
}
