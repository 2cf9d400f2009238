/*
 * Holds one shared instance, created when the class initializes.
 */
package viet.dev.apps.autochangewallpaper;

public final class SharedInstanceHolder {

  public static final SharedInstanceHolder INSTANCE = new SharedInstanceHolder();
}
