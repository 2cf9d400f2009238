/*
 * Wraps a Viewable so that one instance can start measurement at most once. startMeasurement sets
 * a one-shot flag and then runs a StartViewableMeasurement through the wrapper. stopMeasurement
 * runs a StopViewableMeasurement and then swaps in MraidCallbacks.empty(). The static helpers
 * forward callbacks to a listener and skip a null one.
 */
package com.socdm.d.adgeneration.viewable;

import viet.dev.apps.autochangewallpaper.ViewableChangeRelay;
import viet.dev.apps.autochangewallpaper.MraidCallbacks;
import viet.dev.apps.autochangewallpaper.StartViewableMeasurement;
import viet.dev.apps.autochangewallpaper.StopViewableMeasurement;

public final class ViewableDisposableMeasurement implements Viewable {

    // whether measurement has already been started
    private boolean b = false;

    // the wrapped viewable, emptied once measurement is stopped
    private MraidCallbacks a;

    public ViewableDisposableMeasurement(Viewable viewable) {
        a = MraidCallbacks.of(viewable);
    }

    private static void a(OnViewableChangeListener listener, boolean viewable, double ratio) {
        if (listener != null) listener.onViewableChanged(viewable, ratio);
    }

    public static void b(final OnViewableChangeListener listener, Viewable viewable) {
        a(listener, viewable);
    }

    public static void c(final OnViewableChangeListener listener, boolean viewable, double ratio) {
        a(listener, viewable, ratio);
    }

    private static void a(final OnViewableChangeListener listener, Viewable viewable) {
        // The listener reaches the viewable only through a ViewableChangeRelay.
        viewable.startMeasurement(new ViewableChangeRelay(listener));
    }

    @Override
    public void startMeasurement(final OnViewableChangeListener listener) {
        // A second start, even after stopMeasurement, returns here because the flag is never
        // reset.
        if (b) return;
        b = true;

        a.ifPresent(new StartViewableMeasurement(listener));
    }

    @Override
    public void stopMeasurement() {
        // Stop is sent before the wrapper is replaced, so the wrapped viewable still receives it.
        a.ifPresent(new StopViewableMeasurement());
        // release (ViewableDisposableMeasurement cannot be started again)
        a = MraidCallbacks.empty();
    }

    @Override
    public String toString() {
        return "ViewableDisposableMeasurement { " + a + " }";
    }
}
