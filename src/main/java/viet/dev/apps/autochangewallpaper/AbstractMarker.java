/*
 * Empty abstract base type with no members; subclasses supply all behavior.
 */
package viet.dev.apps.autochangewallpaper;

public abstract class AbstractMarker {
}
