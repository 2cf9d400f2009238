/*
 * Captures a tracker, an event and two timestamps at construction. When run, it hands all four to
 * the static i2.j, so the call can be queued on anything that runs Runnables.
 */
package viet.dev.apps.autochangewallpaper;

public final class DeferredTrackerTask implements Runnable {
    public final com.my.tracker.obfuscated.i2 tracker;
    public final com.my.tracker.obfuscated.b3 event;
    public final long startTime;
    public final long endTime;

    public DeferredTrackerTask(com.my.tracker.obfuscated.i2 tracker, com.my.tracker.obfuscated.b3 event,
                               long startTime, long endTime) {
        this.tracker = tracker;
        this.event = event;
        this.startTime = startTime;
        this.endTime = endTime;
    }

    @Override
    public void run() {
        com.my.tracker.obfuscated.i2.j(tracker, event, startTime, endTime);
    }
}
