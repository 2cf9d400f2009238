/*
 * Supplies a Context and the measurement, analytics, logging and settings services through one
 * interface.
 */
package viet.dev.apps.autochangewallpaper;

import android.content.Context;

public interface ComponentContainer {
  Context zzaY();

  mj1 getMeasurementService();

  Wj1 getAnalyticsProvider();

  gb1 getLogger();

  Tj getSettings();
}
