package viet.dev.apps.autochangewallpaper;

import android.view.View;

/**
 * Forwards a click on the name dialog's OK button to CreateAlbumDialog.onOkClick.
 */
public final class OkClickListener implements ActionClickListener {
    public final CreateAlbumDialog fragment;

    public OkClickListener(CreateAlbumDialog fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        CreateAlbumDialog.onOkClick(fragment, view);
    }
}
