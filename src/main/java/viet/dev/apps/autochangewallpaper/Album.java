package viet.dev.apps.autochangewallpaper;

import java.io.Serializable;

/**
 * A row of tblAlbumLiveWallpaper. A special album (other1 = 1) is a device folder: title holds the
 * folder path and int2Value its sort type. Other albums hold their photos in tblPhotoLiveWallpaper.
 */
public class Album implements Serializable {
    public long id = -1;
    public int other1;
    public int currentPhoto;
    public String title;
    public String urlCover;
    public int numPhoto;
    public int int2Value;

    public Album(int other1) {
        this.other1 = other1;
    }

    public Album(boolean special) {
        this(special ? 1 : 0);
    }

    public boolean isSpecial() {
        return other1 == 1;
    }
}
