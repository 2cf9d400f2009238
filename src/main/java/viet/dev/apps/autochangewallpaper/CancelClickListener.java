package viet.dev.apps.autochangewallpaper;

import android.view.View;

/**
 * Forwards a click on the name dialog's cancel button to CreateAlbumDialog.onCancelClick.
 */
public final class CancelClickListener implements ActionClickListener {
    public final CreateAlbumDialog fragment;

    public CancelClickListener(CreateAlbumDialog fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        CreateAlbumDialog.onCancelClick(fragment, view);
    }
}
