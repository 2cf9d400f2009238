package viet.dev.apps.autochangewallpaper;

/**
 * Receives one item chosen or produced by MainActivity (an album picked, created or selected).
 */
public interface ItemCallback<T> {
    void onItem(T item);
}
