package viet.dev.apps.autochangewallpaper;

import android.view.View;

import viet.dev.apps.autochangewallpaper.activities.EditLocalConfigActivity;

/**
 * Fetch button of the local config screen: fetches the remote config again.
 */
public final class OnLocalConfigClickListener implements View.OnClickListener {
    public final EditLocalConfigActivity activity;

    public OnLocalConfigClickListener(EditLocalConfigActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.fetchRemoteConfig();
    }
}
