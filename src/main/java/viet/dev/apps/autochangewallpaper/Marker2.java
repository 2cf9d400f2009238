/*
 * Declares an empty marker interface with no methods to implement.
 */
package viet.dev.apps.autochangewallpaper;

public interface Marker2 {
}
