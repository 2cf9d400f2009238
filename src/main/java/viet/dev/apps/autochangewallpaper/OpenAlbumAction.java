package viet.dev.apps.autochangewallpaper;

import android.content.DialogInterface;

/**
 * Opens the album once the empty-album message is dismissed.
 */
public final class OpenAlbumAction implements DialogInterface.OnDismissListener {
    public final CreateAlbumDialog fragment;
    public final Album album;

    public OpenAlbumAction(CreateAlbumDialog fragment, Album album) {
        this.fragment = fragment;
        this.album = album;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        CreateAlbumDialog.showAlbum(fragment, album);
    }
}
