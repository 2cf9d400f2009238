package viet.dev.apps.autochangewallpaper;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A named set of photos shown by CollectionFragment.
 */
public class CollectionInfo implements Serializable {
    public String title;
    public ArrayList<PhotoItem> photos = new ArrayList<>();

    public CollectionInfo(String title, ArrayList<PhotoItem> photos) {
        this.title = title;
        if (photos != null) {
            this.photos = photos;
        }
    }
}
