package viet.dev.apps.autochangewallpaper;

import android.view.View;

import viet.dev.apps.autochangewallpaper.activities.EditLocalConfigActivity;

/**
 * Save button of the local config screen: writes the file, then the app restarts.
 */
public final class OnSaveClickListener implements View.OnClickListener {
    public final EditLocalConfigActivity activity;

    public OnSaveClickListener(EditLocalConfigActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.showLoading2();
        activity.saveConfigFile();
    }
}
