package viet.dev.apps.autochangewallpaper;

/**
 * The next-photo action the activity runs for the album list: asks the running album for its next
 * wallpaper.
 */
public final class PendingAlbumAction implements Runnable {
    public final AlbumListFragment fragment;

    public PendingAlbumAction(AlbumListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        fragment.onNextClick();
    }
}
