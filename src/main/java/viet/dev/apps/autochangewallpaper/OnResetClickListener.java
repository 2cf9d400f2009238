package viet.dev.apps.autochangewallpaper;

import android.view.View;

import viet.dev.apps.autochangewallpaper.activities.EditLocalConfigActivity;

/**
 * Reset button of the local config screen: rebuilds the values from the remote config.
 */
public final class OnResetClickListener implements View.OnClickListener {
    public final EditLocalConfigActivity activity;

    public OnResetClickListener(EditLocalConfigActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.buildConfigJson();
    }
}
