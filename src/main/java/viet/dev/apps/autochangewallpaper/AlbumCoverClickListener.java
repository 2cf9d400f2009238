package viet.dev.apps.autochangewallpaper;

import android.view.View;

/**
 * Forwards a click on an album cover to AlbumListFragment.AlbumAdapter.onOpenClick with the row's holder.
 */
public final class AlbumCoverClickListener implements ActionClickListener {
    public final AlbumListFragment.AlbumAdapter adapter;
    public final AlbumViewHolder holder;

    public AlbumCoverClickListener(AlbumListFragment.AlbumAdapter adapter, AlbumViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public final void onClick(View view) {
        AlbumListFragment.AlbumAdapter.onOpenClick(adapter, holder, view);
    }
}
