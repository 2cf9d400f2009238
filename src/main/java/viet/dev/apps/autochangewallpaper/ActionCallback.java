package viet.dev.apps.autochangewallpaper;

/**
 * One-argument result callback; the image loaders pass Boolean.TRUE on success and FALSE on failure.
 */
public interface ActionCallback {
    void invoke(Object result);
}
