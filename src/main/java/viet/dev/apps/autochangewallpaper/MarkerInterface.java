/*
 * Declares an empty interface with no methods or constants.
 */
package viet.dev.apps.autochangewallpaper;

public interface MarkerInterface {
}
