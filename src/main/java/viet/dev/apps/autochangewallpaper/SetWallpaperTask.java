package viet.dev.apps.autochangewallpaper;

/**
 * The action the activity runs to make a listed album the running one: sets the wallpaper from
 * the album at the given row.
 */
public final class SetWallpaperTask implements Runnable {
    public final AlbumListFragment.AlbumAdapter adapter;
    public final int position;

    public SetWallpaperTask(AlbumListFragment.AlbumAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public final void run() {
        AlbumListFragment.AlbumAdapter.runSetWallpaper(adapter, position);
    }
}
