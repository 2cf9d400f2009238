package viet.dev.apps.autochangewallpaper;

/**
 * Single-method source of DataSource objects looked up by an int.
 */
public interface ItemProvider {
    DataSource getItem(int i);
}
