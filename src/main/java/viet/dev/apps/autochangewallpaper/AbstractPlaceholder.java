/*
 * Declares an empty abstract class with no members or behavior.
 */
package viet.dev.apps.autochangewallpaper;

public abstract class AbstractPlaceholder {}
