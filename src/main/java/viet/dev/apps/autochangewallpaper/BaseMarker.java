/*
 * An empty abstract base type with no members or behavior of its own.
 */
package viet.dev.apps.autochangewallpaper;

public abstract class BaseMarker {
}
