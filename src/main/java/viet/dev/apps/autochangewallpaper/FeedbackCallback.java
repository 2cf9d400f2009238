package viet.dev.apps.autochangewallpaper;

import android.content.DialogInterface;

import viet.dev.apps.autochangewallpaper.activities.MainActivity;

/**
 * Runs when the thank-you dialog after the premium purchase closes: the main screen is rebuilt
 * so its lists load again without ad cells.
 */
public class FeedbackCallback implements DialogInterface.OnDismissListener {
    public final MainActivity activity;
    public final boolean reloadList;

    public FeedbackCallback(MainActivity activity, boolean reloadList) {
        this.activity = activity;
        this.reloadList = reloadList;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (reloadList && !activity.isInvalid()) {
            activity.resetToMain();
        }
    }
}
