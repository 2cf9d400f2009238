/*
 * A counter that increment raises by one up to a fixed limit of 5 and then holds; isLimitReached
 * becomes true once it gets there.
 */
package viet.dev.apps.autochangewallpaper;

public final class LimitedCounter {
  public final int limit;
  public int count;

  public LimitedCounter() {
    this(0);
  }

  // The argument is ignored; the limit is always 5.
  public LimitedCounter(int value) {
    this.limit = 5;
    this.count = 0;
  }

  public final void increment() {
    if (count < limit) {
      count++;
    }
  }

  public final boolean isLimitReached() {
    return count == limit;
  }
}
