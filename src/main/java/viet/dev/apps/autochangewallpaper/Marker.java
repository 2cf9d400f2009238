/*
 * Empty interface that only marks a type; it has no methods.
 */
package viet.dev.apps.autochangewallpaper;

public interface Marker {
}
