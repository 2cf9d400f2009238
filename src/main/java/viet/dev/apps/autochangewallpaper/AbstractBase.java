/*
 * An empty abstract class with no fields or methods.
 */
package viet.dev.apps.autochangewallpaper;

public abstract class AbstractBase {}
