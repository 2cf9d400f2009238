package viet.dev.apps.autochangewallpaper;

/**
 * An image file of a folder album: its name and its index in the folder listing.
 */
public class FileItem {
    public final String name;
    public final int index;
    public long size;
    public long lastModified;

    public FileItem(String name, int index) {
        this.name = name;
        this.index = index;
    }
}
