package viet.dev.apps.autochangewallpaper;

/**
 * Work done off the main thread by WallpaperTaskRunner, whose result is handed to onPostExecute
 * on the main thread. The runner calls doInBackground() (runSafely/execute) or
 * doInBackground(param) (executeWith); a task overrides the one it is run with.
 */
public abstract class BackgroundTask<P, R> {

    public R doInBackground() {
        return null;
    }

    public R doInBackground(P param) {
        return doInBackground();
    }

    public void onPostExecute(R result) {
    }
}
