/*
 * Runnable that, when run, passes the task given at construction to the static method a of that
 * task's type.
 */
package viet.dev.apps.autochangewallpaper;

public final class TrackerRunnable implements Runnable {
    @Override
    public final void run() {
        com.my.tracker.obfuscated.a.a(task);
    }

    public TrackerRunnable(com.my.tracker.obfuscated.a task) {
        this.task = task;
    }

    public final com.my.tracker.obfuscated.a task;
}
