/*
 * Abstracts the time sources, handler creation on a Looper and tick waiting, with DEFAULT as the
 * shared instance.
 */
package viet.dev.apps.autochangewallpaper;

import android.os.Handler;
import android.os.Looper;

public interface Clock2 {
  Clock2 DEFAULT = new ZD0();

  long getWallTime();

  long getElapsedRealtime();

  long getCurrentTimeMillis();

  long getNanoTime();

  MessageHandler createHandler(Looper looper, Handler.Callback callback);

  void waitForTick();
}
