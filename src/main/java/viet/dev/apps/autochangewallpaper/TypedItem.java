package viet.dev.apps.autochangewallpaper;

/**
 * A list item that tells its view type.
 */
public interface TypedItem {
    int getType();
}
