/*
 * Pins size to computeSize and makes it final, so subclasses report their size only through
 * computeSize.
 */
package viet.dev.apps.autochangewallpaper;

import java.util.AbstractSet;
import java.util.Set;

public abstract class AbstractSizedSet extends AbstractSet implements Set {

  @Override
  public final int size() {
    return this.computeSize();
  }

  public abstract int computeSize();
}
