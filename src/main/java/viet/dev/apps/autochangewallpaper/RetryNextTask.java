package viet.dev.apps.autochangewallpaper;

/**
 * Posted after a failed wallpaper change; shows the load error on the list screen.
 */
public final class RetryNextTask implements Runnable {
    public final AlbumListFragment fragment;

    public RetryNextTask(AlbumListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        AlbumListFragment.showLoadError(fragment);
    }
}
