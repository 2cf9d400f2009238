/*
 * Sets a photo as wallpaper and reports the outcome to MainActivity. doInBackground fetches or
 * downloads the file, logs an analytics event and applies the file to the chosen screen, with an
 * optional crop. If the activity is paused, the result waits behind the AdConfigManager set-as
 * pending flag. finishSetAs delivers it two seconds later, unless the flag has been cleared or the
 * activity is invalid.
 */
package viet.dev.apps.autochangewallpaper.activities;

import java.io.File;

import viet.dev.apps.autochangewallpaper.AdConfigManager;
import viet.dev.apps.autochangewallpaper.Analytics;
import viet.dev.apps.autochangewallpaper.CropRegion;
import viet.dev.apps.autochangewallpaper.EditAction;
import viet.dev.apps.autochangewallpaper.AnalyticsEvent;
import viet.dev.apps.autochangewallpaper.PhotoItem;
import viet.dev.apps.autochangewallpaper.ResultTask;
import viet.dev.apps.autochangewallpaper.WallpaperUtils;

public class SetAsTask extends ResultTask<Boolean> {
    private final MainActivity activity;
    private final PhotoItem item;
    private final EditAction target;
    /**
     * Nullable; when set, the event name carries Crop and the region is passed to
     * setWallpaperFromFile.
     */
    private final CropRegion cropRect;

    public SetAsTask(MainActivity activity,
                     PhotoItem item,
                     EditAction target,
                     CropRegion cropRect) {
        this.activity = activity;
        this.item = item;
        this.target = target;
        this.cropRect = cropRect;
    }

    @Override
    public Boolean doInBackground() {
        try {
            File file = activity.getOrDownloadTmpFile(item);
            // A file that cannot be obtained counts as failure before anything is logged.
            if (file == null)
                return false;
            // HOME_SCREEN maps to H, LOCK_SCREEN to L and any other target to B; for example, a
            // cropped home-screen set of a non-favourite gives SetAsH_Crop_Rcm, and without a crop
            // SetAsH__Rcm.
            String suffix = (target == EditAction.HOME_SCREEN) ? "H" : (target == EditAction.LOCK_SCREEN ? "L" : "B");
            Analytics.logEventWithParam("FuncV4_2Event", true, false, new AnalyticsEvent("OtherActions", "SetAs" + suffix + "_" + ((cropRect != null) ? "Crop" : "") + "_" + (item.isFav != 0 ? "F" : "Rcm")));
            // Raising the pending flag here lets the paused branch of onPostExecute find it
            // already set.
            if (activity.isPaused)
                AdConfigManager.getInstance().startSetAs();
            return WallpaperUtils.setWallpaperFromFile(activity, file, target, cropRect);
        } catch (Throwable t) {
            t.printStackTrace();
            return false;
        }
    }

    @Override
    public void onPostExecute(Boolean result) {
        try {
            // A null result is reported as failure.
            if (!activity.isPaused) {
                activity.onSetWallpaperResult(result != null && result);
            } else {
                // Ensures the pending flag is up even when the activity paused only after
                // doInBackground checked isPaused.
                if (!AdConfigManager.getInstance().setAsPending)
                    AdConfigManager.getInstance().startSetAs();
                activity.postDelayedToUi(2000L, () -> finishSetAs(result));
            }
        } catch (Throwable t) {
            t.printStackTrace();
            activity.onSetWallpaperResult(false);
        }
    }

    private void finishSetAs(Boolean result) {
        try {
            if (activity.isInvalid())
                return;
            // Delivers only while the flag raised before the delay is still set; it is cleared
            // before reporting, so this path reports at most once.
            if (!AdConfigManager.getInstance().setAsPending)
                return;
            AdConfigManager.getInstance().clearSetAs();
            activity.onSetWallpaperResult(result != null && result);
            Analytics.logEventWithParam("SetAsDelayEvent", false, false, new AnalyticsEvent("OtherActions", activity.getScreenTag()));
        } catch (Throwable t) {
            t.printStackTrace();
            // Clears the flag on failure too, so it does not stay set.
            AdConfigManager.getInstance().clearSetAs();
        }
    }
}
