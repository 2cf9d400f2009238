package viet.dev.apps.autochangewallpaper;

import android.view.View;

/**
 * Forwards a click on the create button to AlbumListFragment.onCreateAlbumClick.
 */
public final class CreateAlbumClickListener implements ActionClickListener {
    public final AlbumListFragment fragment;

    public CreateAlbumClickListener(AlbumListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        AlbumListFragment.onCreateAlbumClick(fragment, view);
    }
}
