package viet.dev.apps.autochangewallpaper;

import viet.dev.apps.autochangewallpaper.activities.MainActivity;

/**
 * Answer of the album limit dialog: once unlocked, the new-album dialog opens.
 */
public class AlbumLimitCallback implements UnlockCallback {
    public final MainActivity activity;
    public final ItemCallback<Album> callback;

    public AlbumLimitCallback(MainActivity activity, ItemCallback<Album> callback) {
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public void onUnlocked() {
        activity.showNewAlbumDialog(callback);
    }

    @Override
    public void onCancel() {
    }
}
