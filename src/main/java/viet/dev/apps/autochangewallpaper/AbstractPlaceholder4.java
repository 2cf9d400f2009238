/*
 * An empty abstract class that other classes can only extend.
 */
package viet.dev.apps.autochangewallpaper;

public abstract class AbstractPlaceholder4 {}
