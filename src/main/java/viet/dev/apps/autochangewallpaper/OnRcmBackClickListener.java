package viet.dev.apps.autochangewallpaper;

import android.view.View;

import viet.dev.apps.autochangewallpaper.activities.RcmAppActivity;

/**
 * Back button of the recommended-apps screen: closes it.
 */
public final class OnRcmBackClickListener implements View.OnClickListener {
    public final RcmAppActivity activity;

    public OnRcmBackClickListener(RcmAppActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
