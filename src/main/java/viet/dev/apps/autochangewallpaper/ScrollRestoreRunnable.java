package viet.dev.apps.autochangewallpaper;

/**
 * Restores a folder list's scroll once its items are laid out.
 */
public final class ScrollRestoreRunnable implements Runnable {
    public final SelectFolderFragment.FolderAdapter adapter;
    public final int firstVisiblePosition;
    public final int scrollOffset;

    public ScrollRestoreRunnable(SelectFolderFragment.FolderAdapter adapter, int firstVisiblePosition, int scrollOffset) {
        this.adapter = adapter;
        this.firstVisiblePosition = firstVisiblePosition;
        this.scrollOffset = scrollOffset;
    }

    @Override
    public final void run() {
        SelectFolderFragment.FolderAdapter.restoreScroll(adapter, firstVisiblePosition, scrollOffset);
    }
}
