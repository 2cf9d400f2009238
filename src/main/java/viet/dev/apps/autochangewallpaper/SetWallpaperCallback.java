package viet.dev.apps.autochangewallpaper;

/**
 * Receives the album once the activity has made it current, and asks the running wallpaper to
 * switch to it.
 */
public final class SetWallpaperCallback implements ItemCallback<Album> {
    public final AlbumListFragment.AlbumAdapter adapter;

    public SetWallpaperCallback(AlbumListFragment.AlbumAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onItem(Album album) {
        AlbumListFragment.AlbumAdapter.onStartAlbumClick(adapter, album);
    }
}
