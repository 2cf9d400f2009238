package viet.dev.apps.autochangewallpaper;

/**
 * Called when the activity has made a listed album the running one; hides the list's loading.
 */
public final class StartAlbumCallback implements CompletionListener {
    public final AlbumListFragment fragment;

    public StartAlbumCallback(AlbumListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onComplete() {
        fragment.hideLoading();
    }
}
