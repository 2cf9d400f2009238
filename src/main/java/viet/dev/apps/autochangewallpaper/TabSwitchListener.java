package viet.dev.apps.autochangewallpaper;

import android.view.View;

/**
 * Forwards a click on the photos/videos switch to HomeRcmFragment.onRefreshClicked.
 */
public final class TabSwitchListener implements ActionClickListener {
    public final HomeRcmFragment fragment;

    public TabSwitchListener(HomeRcmFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        HomeRcmFragment.onRefreshClicked(fragment, view);
    }
}
