package viet.dev.apps.autochangewallpaper;

/**
 * Work done off the main thread with one parameter; the result comes back on the main thread.
 */
public interface ResultCallback {
    Object doInBackground(Object param);

    void onResult(Object result);
}
