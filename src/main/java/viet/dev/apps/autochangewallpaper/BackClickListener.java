package viet.dev.apps.autochangewallpaper;

import android.view.View;

/**
 * Forwards a click on a back button to the screen it was built for: SelectFolderFragment.onBackClick
 * or SelectPhotoFragment.goBackClicked.
 */
public final class BackClickListener implements ActionClickListener {
    public final SelectFolderFragment folderFragment;
    public final SelectPhotoFragment photoFragment;

    public BackClickListener(SelectFolderFragment fragment) {
        this.folderFragment = fragment;
        this.photoFragment = null;
    }

    public BackClickListener(SelectPhotoFragment fragment) {
        this.folderFragment = null;
        this.photoFragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        if (folderFragment != null) {
            SelectFolderFragment.onBackClick(folderFragment, view);
        } else {
            SelectPhotoFragment.goBackClicked(photoFragment, view);
        }
    }
}
