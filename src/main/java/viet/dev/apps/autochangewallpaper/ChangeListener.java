package viet.dev.apps.autochangewallpaper;

/**
 * Receives what WallpaperFolderHelper loads: the folder listing of a folder album, then the photo
 * to show (null when there is none).
 */
public interface ChangeListener {
    void onFolderLoaded(Album2 album);

    void onPhotoLoaded(PhotoRef photo);
}
