package viet.dev.apps.autochangewallpaper;

import android.view.View;

/**
 * Forwards a click on an album's delete button to AlbumListFragment.AlbumAdapter.onEditClick with the row's holder.
 */
public final class AlbumActionClickListener implements ActionClickListener {
    public final AlbumListFragment.AlbumAdapter adapter;
    public final AlbumViewHolder holder;

    public AlbumActionClickListener(AlbumListFragment.AlbumAdapter adapter, AlbumViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public final void onClick(View view) {
        AlbumListFragment.AlbumAdapter.onEditClick(adapter, holder, view);
    }
}
