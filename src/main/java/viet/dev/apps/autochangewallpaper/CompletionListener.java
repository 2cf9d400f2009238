package viet.dev.apps.autochangewallpaper;

/**
 * Told when a background load started by MainActivity has finished.
 */
public interface CompletionListener {
    void onComplete();
}
