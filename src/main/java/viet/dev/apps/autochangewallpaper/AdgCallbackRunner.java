/*
 * Runnable that stores an ADG instance and a callback and, when run, passes both to the static
 * ADG.j method.
 */
package viet.dev.apps.autochangewallpaper;

import com.socdm.adgeneration.ADG;

public final class AdgCallbackRunner implements Runnable {
    public final ADG adg;
    public final AdgCallback callback;

    public AdgCallbackRunner(ADG adg, AdgCallback callback) {
        this.adg = adg;
        this.callback = callback;
    }

    @Override
    public final void run() {
        ADG.j(this.adg, this.callback);
    }
}
