package viet.dev.apps.autochangewallpaper;

import android.text.TextUtils;

import java.io.File;

/**
 * A photo of an album: a row of tblPhotoLiveWallpaper (id, albumId, order) or a file of a folder
 * album (index, size, lastModified). itemThumb is its crop, if any.
 */
public class PhotoItem2 implements TypedItem {
    public int id;
    public int albumId;
    public String fileName;
    public String folderPath;
    public int order;
    public CropItem itemThumb;
    public int index;
    public long size;
    public long lastModified;
    public String title;
    public boolean titleChecked;
    // Size and dimensions text built by BaseActivity2.fillImageInfo; loading is true while it runs.
    public String info;
    public boolean loading;

    public boolean isMarker() {
        return false;
    }

    // The editor's grid tells ad slots (1) from photos (0) by this view type.
    @Override
    public int getType() {
        return isMarker() ? 1 : 0;
    }

    // Shown by the album detail's favorite button; tblPhotoLiveWallpaper keeps no favorite column,
    // so nothing sets it yet.
    public boolean favorite;

    public boolean isFavorite() {
        return favorite;
    }

    public String getPath() {
        return folderPath + "/" + fileName;
    }

    public File getFile() {
        return new File(getPath());
    }

    public boolean hasCropData() {
        return itemThumb != null;
    }

    /** True for the path of a cropped image file (see CropItem.cropFileName). */
    public static boolean isCropPath(String path) {
        return !TextUtils.isEmpty(path)
                && path.substring(path.lastIndexOf('/') + 1).startsWith(CropItem.CROP_PREFIX);
    }
}
