package viet.dev.apps.autochangewallpaper;

import android.view.View;

/**
 * Forwards a click on a photo cell to SelectPhotoFragment.PhotoAdapter.onPhotoClicked.
 */
public final class PhotoClickListener implements View.OnClickListener {
    public final SelectPhotoFragment.PhotoAdapter adapter;
    public final PhotoViewHolder holder;

    public PhotoClickListener(SelectPhotoFragment.PhotoAdapter adapter, PhotoViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public final void onClick(View view) {
        SelectPhotoFragment.PhotoAdapter.onPhotoClicked(adapter, holder, view);
    }
}
