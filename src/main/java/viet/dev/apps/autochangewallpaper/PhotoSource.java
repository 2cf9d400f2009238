package viet.dev.apps.autochangewallpaper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * One album of the photos tab: the downloaded photos (the default, id -1) or a recommended photo
 * album of the config list ERC_DATA_RCM_PHOTO_JS_ARR, read the way DownloadItem reads one.
 */
public class PhotoSource extends DownloadItem {
    public static final int DEFAULT_ID = -1;

    /**
     * The store holding this source's pages; set when the store lists the source.
     */
    public PhotoStore store;

    public PhotoSource() {
        super();
    }

    public PhotoSource(JSONObject json) throws JSONException {
        super(json);
    }

    public boolean isDefault() {
        return id == DEFAULT_ID;
    }

    public String getName() {
        return name;
    }

    /**
     * The downloaded photos are on the device; the other sources are online.
     */
    public boolean isLocal() {
        return isDefault();
    }

    /**
     * The number of photos loaded, or -1 when the source was never loaded.
     */
    public int getState() {
        return store != null ? store.getLoadedCount(id) : -1;
    }

    /**
     * A copy for the screen that shows it: the store appends the next pages to its own list, and
     * the screens append the page they are handed.
     */
    public ArrayList<PhotoItem> getPhotos() {
        ArrayList<PhotoItem> photos = store != null ? store.getPhotos(id) : null;
        return photos != null ? new ArrayList<>(photos) : new ArrayList<>();
    }

    public ArrayList<PhotoItem> getItems() {
        return getPhotos();
    }

    public int getCount() {
        return getPhotos().size();
    }

    public boolean isLastPage() {
        PageResult result = store != null ? store.results.get(id) : null;
        return result == null || result.atEnd;
    }
}
