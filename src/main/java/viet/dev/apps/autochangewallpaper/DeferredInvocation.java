/*
 * Captures a tracker, two StateInfo values, a time and a flag; running it later calls
 * onStateChanged on the tracker with those values and null as the last argument.
 */
package viet.dev.apps.autochangewallpaper;

import java.util.Objects;

public final class DeferredInvocation implements Runnable {
    public final StateInfo previousState;
    public final StateInfo currentState;
    public final long time;
    public final boolean flag;
    public final StateTracker tracker;

    public DeferredInvocation(StateTracker tracker, StateInfo previousState, StateInfo currentState, long time, boolean flag) {
        this.previousState = previousState;
        this.currentState = currentState;
        this.time = time;
        this.flag = flag;
        // A null tracker fails here, at construction, rather than later when run.
        this.tracker = (StateTracker) Objects.requireNonNull(tracker);
    }

    @Override
    public final void run() {
        this.tracker.onStateChanged(this.previousState, this.currentState, this.time, this.flag, null);
    }
}
