package viet.dev.apps.autochangewallpaper;

/**
 * Receives the device folder tree once the activity has scanned it. restorePath is true when the
 * load was started by a sort change, so the screen goes back to the folder it showed.
 */
public interface FolderLoadListener {
    void onFolderLoaded(AlbumFolder folder, boolean restorePath);
}
