package viet.dev.apps.autochangewallpaper;

import java.io.File;
import java.util.ArrayList;

/**
 * A folder of the device folder tree: its sub-folders that hold images, its images, and the number
 * of images in the whole subtree (totalPhoto). The root of several storage volumes has no path.
 */
public class AlbumFolder extends MediaItem {
    public String absolutePath;
    public int totalPhoto;
    public int photoCount;
    public boolean primaryStorage;
    public boolean sorted;
    public ArrayList<MediaItem> listChildDirectory = new ArrayList<>();
    public ArrayList<MediaItem> listChildPhoto = new ArrayList<>();

    public AlbumFolder() {
    }

    public AlbumFolder(File file, String name) {
        this(file.getAbsolutePath(), name);
        this.file = file;
        this.lastModified = file.lastModified();
    }

    public AlbumFolder(String absolutePath, String name) {
        this.absolutePath = absolutePath;
        this.name = name;
        this.file = new File(absolutePath);
    }

    public void addChildDirectory(MediaItem folder) {
        folder.sortIndex = listChildDirectory.size();
        listChildDirectory.add(folder);
    }

    public void addChildPhoto(MediaItem photo) {
        photo.sortIndex = listChildPhoto.size();
        listChildPhoto.add(photo);
    }

    public void addTotalPhoto(int count) {
        totalPhoto += count;
    }

    public void setPhotoCount(int count) {
        photoCount = count;
    }

    public boolean hasMedia() {
        return totalPhoto > 0;
    }

    public void setPrimaryStorage(boolean primaryStorage) {
        this.primaryStorage = primaryStorage;
    }

    public boolean isInternalStorageRoot() {
        return primaryStorage;
    }

    /** A folder is entered, not selected, in the pickers. */
    @Override
    public boolean isSelectable() {
        return false;
    }

    /** True when the folder lists any sub-folder or image. */
    public boolean hasItems() {
        return !listChildDirectory.isEmpty() || !listChildPhoto.isEmpty();
    }

    public boolean isSorted() {
        return sorted;
    }

    @Override
    public String getPath() {
        return absolutePath;
    }

    /** Sub-folders first, then images. */
    public ArrayList<MediaItem> getItems() {
        ArrayList<MediaItem> items = new ArrayList<>(listChildDirectory);
        items.addAll(listChildPhoto);
        return items;
    }

    public int getTotalCount() {
        return totalPhoto;
    }

    public int getImageCount() {
        return photoCount;
    }
}
