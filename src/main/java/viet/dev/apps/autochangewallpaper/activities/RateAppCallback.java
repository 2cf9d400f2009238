/*
 * Handles the answer to a rate-the-app prompt and logs an analytics event whose name gains a
 * Restart suffix when restart is set. Accepting marks the app rated, then opens the store rating
 * page if the store can rate, or else shows the in-app rating dialog. With restart, prepareRestart
 * runs first and the rating step is posted 100 ms later through a Handler. Cancelling restarts the
 * app only when restart is set.
 */
package viet.dev.apps.autochangewallpaper.activities;

import android.os.Handler;

import viet.dev.apps.autochangewallpaper.Analytics;
import viet.dev.apps.autochangewallpaper.RateListener;
import viet.dev.apps.autochangewallpaper.WallpaperUtils;

public class RateAppCallback implements RateListener {
    private final MainActivity activity;
    /**
     * Chooses both the event-name suffix and whether accept and cancel take the restart path.
     */
    private final boolean restart;

    public RateAppCallback(MainActivity activity, boolean restart) {
        this.activity = activity;
        this.restart = restart;
    }

    @Override
    public void onAccept() {
        try {
            Analytics.logEvent("RateAppPremium" + (restart ? "Restart" : ""), false);
            activity.getRatePrefs().markRated();
            if (restart) {
                activity.prepareRestart();
                new Handler().postDelayed(() -> this.rateOrExit(), 100);
            } else {
                rateOrExit();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private void rateOrExit() {
        try {
            if (MainActivity.canRateInStore(activity))
                MainActivity.openStoreRating(activity);
            else
                activity.showRatingDialog();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCancel() {
        try {
            Analytics.logEvent("RateAppPremiumCancel" + (restart ? "Restart" : ""), false);
            if (restart) {
                WallpaperUtils.restartApp(activity.getHostActivity());
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
