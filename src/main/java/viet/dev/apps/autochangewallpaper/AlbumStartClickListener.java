package viet.dev.apps.autochangewallpaper;

import android.view.View;

/**
 * Forwards a click on an album's start button to AlbumListFragment.AlbumAdapter.onUnlockClick with the row's holder.
 */
public final class AlbumStartClickListener implements ActionClickListener {
    public final AlbumListFragment.AlbumAdapter adapter;
    public final AlbumViewHolder holder;

    public AlbumStartClickListener(AlbumListFragment.AlbumAdapter adapter, AlbumViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public final void onClick(View view) {
        AlbumListFragment.AlbumAdapter.onUnlockClick(adapter, holder, view);
    }
}
