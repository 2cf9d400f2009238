/*
 * Single-method callback that receives a Context and an Intent.
 */
package viet.dev.apps.autochangewallpaper;

import android.content.Context;
import android.content.Intent;

public interface IntentHandler {
    void onReceive(Context context, Intent intent);
}
