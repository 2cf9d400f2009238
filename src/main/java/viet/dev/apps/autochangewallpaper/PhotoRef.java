package viet.dev.apps.autochangewallpaper;

/**
 * A chosen wallpaper photo: its file path (the crop path when it has a valid crop) and its position
 * in the album.
 */
public class PhotoRef {
    public String path;
    public int position;

    public PhotoRef(String path, int position) {
        this.path = path;
        this.position = position;
    }
}
