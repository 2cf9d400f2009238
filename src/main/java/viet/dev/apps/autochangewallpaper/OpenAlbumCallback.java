package viet.dev.apps.autochangewallpaper;

/**
 * Receives the album once the activity has made it current, and starts it from the list.
 */
public final class OpenAlbumCallback implements ItemCallback<Album> {
    public final AlbumListFragment.AlbumAdapter adapter;

    public OpenAlbumCallback(AlbumListFragment.AlbumAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onItem(Album album) {
        AlbumListFragment.AlbumAdapter.onChooseClick(adapter, album);
    }
}
