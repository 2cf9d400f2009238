package viet.dev.apps.autochangewallpaper;

/**
 * Called once the album's photos are known; goes on with SelectPhotoFragment.loadAlbumIfNeeded.
 */
public final class AlbumDataCallback implements CompletionListener {
    public final SelectPhotoFragment fragment;

    public AlbumDataCallback(SelectPhotoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onComplete() {
        SelectPhotoFragment.loadAlbumIfNeeded(fragment);
    }
}
