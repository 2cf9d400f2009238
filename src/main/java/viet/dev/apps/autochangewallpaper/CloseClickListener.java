package viet.dev.apps.autochangewallpaper;

import android.view.View;

/**
 * Forwards a click on the permission banner to SelectFolderFragment.onSortMoreClick.
 */
public final class CloseClickListener implements ActionClickListener {
    public final SelectFolderFragment fragment;

    public CloseClickListener(SelectFolderFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        SelectFolderFragment.onSortMoreClick(fragment, view);
    }
}
