/*
 * Empty abstract class with no members, usable only as a supertype.
 */
package viet.dev.apps.autochangewallpaper;

public abstract class BaseMarker2 {}
