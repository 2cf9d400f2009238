package viet.dev.apps.autochangewallpaper;

import android.view.View;

/**
 * The close button of the album detail bar: forwards to BaseDetailFragment.handleGuardedClick.
 */
public class OnCloseClickListener implements ActionClickListener {
    private final BaseDetailFragment fragment;

    public OnCloseClickListener(BaseDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        BaseDetailFragment.handleGuardedClick(fragment, view);
    }
}
