/*
 * Runs a wallpaper load through LoadManager with a WallpaperCallbacks tied to this task. It then
 * hands the result and its options back to LoadManager for delivery, and a chosen position reaches
 * MainActivity.onPositionSelected through showPosition.
 */
package viet.dev.apps.autochangewallpaper.activities;

import viet.dev.apps.autochangewallpaper.BackgroundTask;
import viet.dev.apps.autochangewallpaper.LoadManager;
import viet.dev.apps.autochangewallpaper.LoadOptions;
import viet.dev.apps.autochangewallpaper.LoadRequest;
import viet.dev.apps.autochangewallpaper.LoadResult;

public class WallpaperTask extends BackgroundTask<LoadRequest, LoadResult> {
    /**
     * Package-visible so that WallpaperCallbacks can reach the activity.
     */
    final MainActivity activity;
    private final LoadOptions options;

    public WallpaperTask(MainActivity activity, LoadOptions options) {
        this.activity = activity;
        this.options = options;
    }

    @Override
    public LoadResult doInBackground(LoadRequest opts) {
        try {
            return LoadManager.getInstance().load(opts, new WallpaperCallbacks(this));
        } catch (Throwable ex) {
            ex.printStackTrace();
        }
        // A failed load yields null, which onPostExecute still passes on to deliverResult.
        return null;
    }

    @Override
    public void onPostExecute(LoadResult result) {
        try {
            LoadManager.getInstance().deliverResult(result, position -> showPosition(position), options);
        } catch (Throwable ex) {
            ex.printStackTrace();
        }
        // Sits outside the try so the progress indicator is hidden even when delivery throws.
        activity.hideProgress();
    }

    private void showPosition(int position) {
        activity.onPositionSelected(position);
    }
}
