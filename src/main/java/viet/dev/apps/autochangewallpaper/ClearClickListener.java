package viet.dev.apps.autochangewallpaper;

import android.view.View;

/**
 * Forwards a click on the clear button to SelectPhotoFragment.clearSelection.
 */
public final class ClearClickListener implements ActionClickListener {
    public final SelectPhotoFragment fragment;

    public ClearClickListener(SelectPhotoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        SelectPhotoFragment.clearSelection(fragment, view);
    }
}
