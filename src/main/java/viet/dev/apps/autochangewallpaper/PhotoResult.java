package viet.dev.apps.autochangewallpaper;

import java.util.ArrayList;

/**
 * One page of a Flickr source: its photos and the copy with ad slots (secondaryPhotos), the source
 * page it came from, and on failure a message (messageResId, -1 for none).
 */
public class PhotoResult {
    public ArrayList<PhotoItem> photos;
    public ArrayList<PhotoItem> secondaryPhotos;
    public int messageResId = -1;
    public FlickrItem source;

    public boolean hasResults() {
        return photos != null && !photos.isEmpty();
    }

    public boolean hasSecondaryPhotos() {
        return secondaryPhotos != null && !secondaryPhotos.isEmpty();
    }
}
