package viet.dev.apps.autochangewallpaper;

/**
 * Told when a photo download batch ends; position is the single photo's index, or -1 for many or
 * none.
 */
public interface DownloadCallback {
    void onFinished(int position);
}
