/*
 * Adds to Collection an abstract toIntArray method that returns an int array.
 */
package viet.dev.apps.autochangewallpaper;

import java.util.Collection;

public abstract class IntArrayCollection implements Collection {
  public abstract int[] toIntArray();
}
