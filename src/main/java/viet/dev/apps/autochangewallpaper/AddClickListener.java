package viet.dev.apps.autochangewallpaper;

import android.view.View;

/**
 * Forwards a click on the add button to SelectPhotoFragment.onChooseFromFlickr.
 */
public final class AddClickListener implements ActionClickListener {
    public final SelectPhotoFragment fragment;

    public AddClickListener(SelectPhotoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        SelectPhotoFragment.onChooseFromFlickr(fragment, view);
    }
}
