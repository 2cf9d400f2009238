/*
 * Abstract class with no declared members or constructors at all.
 */
package viet.dev.apps.autochangewallpaper;

public abstract class ReservedBase {
}
