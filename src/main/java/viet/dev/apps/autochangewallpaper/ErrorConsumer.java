/*
 * Forwards each accepted value to b.h with the stored b. The value is cast to Throwable first, so
 * any other type throws ClassCastException.
 */
package viet.dev.apps.autochangewallpaper;

import com.socdm.adgeneration.b;

/** Lambda: {@code b.h(adView, throwable)}. */
public final class ErrorConsumer implements MraidCallbacks.Consumer {
  public final b adView;

  public ErrorConsumer(b adView) {
    this.adView = adView;
  }

  @Override
  public final void accept(Object throwable) {
    b.h(adView, (Throwable) throwable);
  }
}
