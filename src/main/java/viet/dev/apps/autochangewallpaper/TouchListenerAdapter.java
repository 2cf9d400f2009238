/*
 * Adapts a ja delegate into a View.OnTouchListener, returning the delegate's a(v, event) result as
 * the touch-consumed flag.
 */
package viet.dev.apps.autochangewallpaper;

import android.view.MotionEvent;
import android.view.View;

import com.my.target.ja;

public final class TouchListenerAdapter implements View.OnTouchListener {
  public final ja delegate;

  public TouchListenerAdapter(ja delegate) {
    this.delegate = delegate;
  }

  @Override
  public final boolean onTouch(View v, MotionEvent event) {
    return delegate.a(v, event);
  }
}
