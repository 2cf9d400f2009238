package viet.dev.apps.autochangewallpaper;

import android.view.View;

/**
 * The next button of the album detail bar: forwards to BaseDetailFragment.handleActionClick.
 */
public class OnNextClickListener implements ActionClickListener {
    private final BaseDetailFragment fragment;

    public OnNextClickListener(BaseDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        BaseDetailFragment.handleActionClick(fragment, view);
    }
}
