/*
 * Static helper that returns the DisplayCutout of the given Display through getCutout.
 */
package viet.dev.apps.autochangewallpaper;

import android.view.Display;
import android.view.DisplayCutout;

public abstract class DisplayCutoutHelper {

    public static DisplayCutout getDisplayCutout(Display display) {
        return display.getCutout();
    }

}
