/*
 * Empty marker interface that declares no methods for implementers.
 */
package viet.dev.apps.autochangewallpaper;

public interface TagInterface {
}
