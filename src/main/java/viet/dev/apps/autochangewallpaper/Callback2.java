package viet.dev.apps.autochangewallpaper;

/**
 * Work done off the main thread, then a call when it is done.
 */
public interface Callback2 {
    void doWork();

    void onDone();
}
