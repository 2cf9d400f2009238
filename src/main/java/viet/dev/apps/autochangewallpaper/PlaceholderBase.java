/*
 * Empty abstract class with no members, adding no behavior.
 */
package viet.dev.apps.autochangewallpaper;

public abstract class PlaceholderBase {
}
