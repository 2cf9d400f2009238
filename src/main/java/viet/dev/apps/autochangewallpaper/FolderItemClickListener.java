package viet.dev.apps.autochangewallpaper;

import android.view.View;

/**
 * Forwards a click on a folder row to SelectFolderFragment.FolderAdapter.onItemClick.
 */
public final class FolderItemClickListener implements ActionClickListener {
    public final SelectFolderFragment.FolderAdapter adapter;
    public final FolderViewHolder holder;

    public FolderItemClickListener(SelectFolderFragment.FolderAdapter adapter, FolderViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public final void onClick(View view) {
        SelectFolderFragment.FolderAdapter.onItemClick(adapter, holder, view);
    }
}
