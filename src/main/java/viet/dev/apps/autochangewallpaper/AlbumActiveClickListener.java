package viet.dev.apps.autochangewallpaper;

import android.view.View;

/**
 * Forwards a click on the next button of the running album to AlbumListFragment.AlbumAdapter.onMoreClick with the row's holder.
 */
public final class AlbumActiveClickListener implements ActionClickListener {
    public final AlbumListFragment.AlbumAdapter adapter;
    public final AlbumViewHolder holder;

    public AlbumActiveClickListener(AlbumListFragment.AlbumAdapter adapter, AlbumViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public final void onClick(View view) {
        AlbumListFragment.AlbumAdapter.onMoreClick(adapter, holder, view);
    }
}
