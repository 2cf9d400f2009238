package viet.dev.apps.autochangewallpaper;

import android.view.KeyEvent;
import android.widget.TextView;

/**
 * Forwards the name field's editor actions to CreateAlbumDialog.onNameEditorAction.
 */
public final class AlbumNameEditorListener implements TextView.OnEditorActionListener {
    public final CreateAlbumDialog fragment;

    public AlbumNameEditorListener(CreateAlbumDialog fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        return CreateAlbumDialog.onNameEditorAction(fragment, view, actionId, event);
    }
}
