/*
 * Consumer that casts each accepted value to AdEvent and passes it, with the builder given at
 * construction, to ADGDebugUtils.c.
 */
package viet.dev.apps.autochangewallpaper;

import com.socdm.adgeneration.ADGDebugUtils;

public final class DebugLogConsumer implements MraidCallbacks.Consumer {

  public final StringBuilder builder;

  public DebugLogConsumer(StringBuilder builder) {
    this.builder = builder;
  }

  @Override
  public final void accept(Object value) {
    ADGDebugUtils.c(builder, (AdEvent) value);
  }

}
