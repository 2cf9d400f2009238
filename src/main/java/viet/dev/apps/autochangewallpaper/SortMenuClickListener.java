package viet.dev.apps.autochangewallpaper;

import android.view.View;

/**
 * Forwards a click on the sort button to SelectFolderFragment.onSortButtonClick.
 */
public final class SortMenuClickListener implements ActionClickListener {
    public final SelectFolderFragment fragment;

    public SortMenuClickListener(SelectFolderFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        SelectFolderFragment.onSortButtonClick(fragment, view);
    }
}
