/*
 * Empty abstract base class with no state or behavior of its own.
 */
package viet.dev.apps.autochangewallpaper;

public abstract class AbstractMarker5 {
   public AbstractMarker5() {
   }
}
