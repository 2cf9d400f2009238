/*
 * A click listener bound to one PrivacyPolicyActivity that hands each click, with the clicked
 * view, to the activity's static onCloseClick.
 */
package viet.dev.apps.autochangewallpaper;

import android.view.View;

import viet.dev.apps.autochangewallpaper.activities.PrivacyPolicyActivity;

public final class PrivacyPolicyClickListener implements View.OnClickListener {
    /**
     * The activity is held strongly for as long as this listener lives.
     */
    public final PrivacyPolicyActivity activity;

    public PrivacyPolicyClickListener(final PrivacyPolicyActivity privacyPolicyActivity) {
        this.activity = privacyPolicyActivity;
    }

    @Override
    public final void onClick(final View view) {
        PrivacyPolicyActivity.onCloseClick(this.activity, view);
    }
}
