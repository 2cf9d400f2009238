package viet.dev.apps.autochangewallpaper;

/**
 * Called when the activity has applied the album as the running one; hides the editor's loading.
 */
public final class AlbumAppliedCallback implements CompletionListener {
    public final EditAlbumFragment fragment;

    public AlbumAppliedCallback(EditAlbumFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onComplete() {
        fragment.hideLoading();
    }
}
