/*
 * Turns a CropParams result into a menu action: onResult casts the result to Integer and passes
 * it, with the stored adapter and view holder, to PhotoGridAdapter.onMenuAction.
 */
package viet.dev.apps.autochangewallpaper;

public final class IntegerResultListener implements CropParams {
    public final EditAlbumFragment.PhotoGridAdapter callback;
    public final PhotoViewHolder2 subject;

    public IntegerResultListener(EditAlbumFragment.PhotoGridAdapter callback, PhotoViewHolder2 subject) {
        this.callback = callback;
        this.subject = subject;
    }

    @Override
    public final void onResult(Object result) {
        EditAlbumFragment.PhotoGridAdapter.onMenuAction(callback, subject, (Integer) result);
    }
}
