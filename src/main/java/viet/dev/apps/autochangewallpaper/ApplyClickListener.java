package viet.dev.apps.autochangewallpaper;

import android.view.View;

/**
 * Forwards a click on the apply button to SelectFolderFragment.onApplyClick.
 */
public final class ApplyClickListener implements ActionClickListener {
    public final SelectFolderFragment fragment;

    public ApplyClickListener(SelectFolderFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        SelectFolderFragment.onApplyClick(fragment, view);
    }
}
