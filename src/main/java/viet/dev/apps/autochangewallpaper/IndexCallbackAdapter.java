/*
 * Forwards a sort choice from the album action menu to changeSortType on the SelectPhotoFragment2
 * it was built with.
 */
package viet.dev.apps.autochangewallpaper;

public final class IndexCallbackAdapter implements AlbumActionMenu.SortSelectListener {
    public final SelectPhotoFragment2 owner;

    public IndexCallbackAdapter(SelectPhotoFragment2 owner) {
        this.owner = owner;
    }

    @Override
    public final void onSortSelected(int sortType) {
        owner.changeSortType(sortType);
    }
}
