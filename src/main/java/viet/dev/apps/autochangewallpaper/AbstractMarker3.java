/*
 * An empty abstract class with nothing in its body.
 */
package viet.dev.apps.autochangewallpaper;

public abstract class AbstractMarker3 {}
