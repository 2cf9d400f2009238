/*
 * A single-method interface that turns an IBinder into an Object.
 */
package viet.dev.apps.autochangewallpaper;

import android.os.IBinder;

public interface BinderConverter {
  Object fromBinder(IBinder value);
}
