package viet.dev.apps.autochangewallpaper;

/**
 * Work done off the main thread with a list of parameters (WallpaperTaskRunner.runWithParams).
 */
public interface PhotoMoveTask {
    Object doInBackground(Object[] params);

    void onPostExecute(Object result);
}
