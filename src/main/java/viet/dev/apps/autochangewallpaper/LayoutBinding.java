package viet.dev.apps.autochangewallpaper;

/**
 * The same binding interface under the name some bindings use.
 */
public interface LayoutBinding extends ViewBinding {
}
