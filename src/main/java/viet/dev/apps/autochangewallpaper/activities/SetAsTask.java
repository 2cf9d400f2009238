package viet.dev.apps.autochangewallpaper.activities;

import java.io.File;

import viet.dev.apps.autochangewallpaper.Analytics;
import viet.dev.apps.autochangewallpaper.AppState;
import viet.dev.apps.autochangewallpaper.CropArea;
import viet.dev.apps.autochangewallpaper.EventParam;
import viet.dev.apps.autochangewallpaper.ResultTask;
import viet.dev.apps.autochangewallpaper.WallpaperItem;
import viet.dev.apps.autochangewallpaper.WallpaperTarget;
import viet.dev.apps.autochangewallpaper.WallpaperUtils;

public class SetAsTask extends ResultTask<Boolean> {
    private final MainActivity activity;
    private final WallpaperItem item;
    private final WallpaperTarget target;
    private final CropArea cropRect;

    public SetAsTask(MainActivity activity,
                     WallpaperItem item,
                     WallpaperTarget target,
                     CropArea cropRect) {
        this.activity = activity;
        this.item = item;
        this.target = target;
        this.cropRect = cropRect;
    }

    @Override
    public Boolean doInBackground() {
        try {
            File file = activity.getWallpaperFile(item);
            if (file == null)
                return false;
            // H means home screen, L means lock screen, and any other target gives B.
            String suffix = (target == WallpaperTarget.HOME_SCREEN) ? "H" : (target == WallpaperTarget.LOCK_SCREEN ? "L" : "B");
            // A cropped home-screen set of a favorite logs "SetAsH_Crop_F". An uncropped
            // lock-screen set of a recommended item logs "SetAsL__Rcm".
            Analytics.logEventWithParam("FuncV4_2Event", true, false, new EventParam("OtherActions", "SetAs" + suffix + "_" + ((cropRect != null) ? "Crop" : "") + "_" + (item.favorite ? "F" : "Rcm")));
            // The flag is raised only while app state is not ready. finishSetAs clears it after
            // the delay.
            if (!AppState.getInstance().isReady())
                AppState.getInstance().settingWallpaper = true;
            return WallpaperUtils.setWallpaper(activity.getHostActivity(), file, target, cropRect);
        } catch (Throwable t) {
            t.printStackTrace();
            return false;
        }
    }

    @Override
    public void onPostExecute(Boolean result) {
        try {
            if (AppState.getInstance().isReady()) {
                // A null result counts as failure.
                MainActivity.onSetAsFinished(activity, result != null && result);
            } else {
                // When not ready, completion is deferred by 2000 ms.
                activity.runDelayed(2000, () -> finishSetAs(result));
            }
        } catch (Throwable t) {
            t.printStackTrace();
            MainActivity.onSetAsFinished(activity, false);
        }
    }

    private void finishSetAs(Boolean result) {
        try {
            // Returns without clearing settingWallpaper if the activity is finishing or set-as was
            // aborted during the delay.
            if (activity.isFinishingState())
                return;
            if (MainActivity.isSetAsAborted(activity))
                return;
            AppState.getInstance().settingWallpaper = false;
            MainActivity.onSetAsFinished(activity, result != null && result);
            Analytics.logEventWithParam("SetAsDelayEvent", false, false, new EventParam("OtherActions", activity.getScreenName()));
        } catch (Throwable t) {
            t.printStackTrace();
            AppState.getInstance().settingWallpaper = false;
        }
    }
}
