package viet.dev.apps.autochangewallpaper;

import android.view.View;

/**
 * Forwards a click on the refresh button to SelectFolderFragment.onRefreshClick.
 */
public final class SortClickListener implements ActionClickListener {
    public final SelectFolderFragment fragment;

    public SortClickListener(SelectFolderFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        SelectFolderFragment.onRefreshClick(fragment, view);
    }
}
