package viet.dev.apps.autochangewallpaper;

import java.io.File;

/**
 * An entry of the device folder tree: an image file (and AlbumFolder for a folder). sortIndex is
 * its position in the folder listing; selected is its state in the photo picker.
 */
public class MediaItem {
    public File file;
    public String name;
    public long size;
    public long lastModified;
    public int sortIndex;
    public boolean selected;

    public MediaItem() {
    }

    public MediaItem(File file, String name) {
        this.file = file;
        this.name = name;
        this.size = file.length();
        this.lastModified = file.lastModified();
    }

    /** The file name, which the album rows store beside the folder path. */
    public String getPath() {
        return name;
    }

    public String getName() {
        return name;
    }

    /** The image's full path in the given folder. */
    public String getFilePath(String folderPath) {
        return folderPath + "/" + name;
    }

    /** True for an image the pickers may select; folders and ad cells are not. */
    public boolean isSelectable() {
        return true;
    }

    public int getId() {
        return file != null ? file.getAbsolutePath().hashCode() : 0;
    }

    public boolean isSelected() {
        return selected;
    }

    public void select() {
        selected = true;
    }

    public void deselect() {
        selected = false;
    }
}
