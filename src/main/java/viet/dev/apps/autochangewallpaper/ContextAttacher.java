/*
 * Callback that receives a base Context to attach.
 */
package viet.dev.apps.autochangewallpaper;

import android.content.Context;

public interface ContextAttacher {
    void attach(Context baseContext);
}
