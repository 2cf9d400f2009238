package viet.dev.apps.autochangewallpaper;

import java.util.ArrayList;

/**
 * The image files of a folder album as listed at lastModified, for the album's sort type. A
 * listing marked dirty is not reported as valid again.
 */
public class Album2 {
    public final String path;
    public final long lastModified;
    public final int type;
    public final ArrayList<FileItem> items;
    public int pending;
    public boolean dirty;

    public Album2(String path, long lastModified, int type, ArrayList<FileItem> items) {
        this.path = path;
        this.lastModified = lastModified;
        this.type = type;
        this.items = items;
    }

    public void markDirty() {
        dirty = true;
    }

    public boolean isValidFor(int type) {
        return !dirty && this.type == type;
    }
}
