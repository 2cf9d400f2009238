/*
 * Wraps an iterator and passes each element from next through the subclass's transform. hasNext
 * and remove go straight to the delegate, so removal follows the delegate's rules, and a null
 * delegate is rejected at construction.
 */
package viet.dev.apps.autochangewallpaper;

import com.google.common.base.Preconditions;
import java.util.Iterator;

public abstract class TransformingIterator implements Iterator {
  public final Iterator delegate;

  public TransformingIterator(Iterator delegate) {
    this.delegate = (Iterator) Preconditions.checkNotNull(delegate);
  }

  @Override
  public final boolean hasNext() {
    return delegate.hasNext();
  }

  @Override
  public final Object next() {
    return transform(delegate.next());
  }

  @Override
  public final void remove() {
    delegate.remove();
  }

  public abstract Object transform(Object from);
}
