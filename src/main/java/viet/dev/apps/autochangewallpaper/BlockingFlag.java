/*
 * A one-shot flag guarded by the object's monitor: trySet raises it and wakes every waiter, await
 * and awaitUninterruptibly block until it is raised, and getAndClear lowers it so it can be raised
 * again.
 */
package viet.dev.apps.autochangewallpaper;

import com.google.android.exoplayer2.util.Clock;

public class BlockingFlag {
  public final Clock clock;
  public boolean set;

  public BlockingFlag() {
    this(Clock.DEFAULT);
  }

  public BlockingFlag(Clock clock) {
    this.clock = clock;
  }

  /**
   * Returns false when the flag is already up, so of several racing callers only the first gets
   * true.
   */
  public synchronized boolean trySet() {
    if (set) {
      return false;
    } else {
      set = true;
      notifyAll();
      return true;
    }
  }

  public synchronized void await() throws InterruptedException {
    while(!set) {
      this.wait();
    }

  }

  public synchronized void awaitUninterruptibly() {
    boolean wasInterrupted = false;

    while(!set) {
      try {
        this.wait();
      } catch (InterruptedException e) {
        wasInterrupted = true;
      }
    }

    // Restores the interrupt status swallowed while waiting, so callers still see that the thread
    // was interrupted.
    if (wasInterrupted) {
      Thread.currentThread().interrupt();
    }

  }

  public synchronized boolean getAndClear() {
    boolean wasSet = set;
    set = false;
    return wasSet;
  }

  public synchronized boolean isSet() {
    return set;
  }
}
