package viet.dev.apps.autochangewallpaper;

import android.app.Activity;
import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * MainActivity's photo sources and the pages loaded for each. The first source is always the
 * downloaded photos (id -1); the others come from the config list ERC_DATA_RCM_PHOTO_JS_ARR.
 * A source with no page stored counts -1 photos, so it is loaded on first use.
 */
public class PhotoStore {
    public static final String KEY_TOTAL_DOWNLOADED = "total_photo_downloaded";

    public final ArrayList<PhotoSource> sources = new ArrayList<>();
    public final HashMap<Integer, PageResult> results = new HashMap<>();
    public String sourcesJson;
    /**
     * The shown source: 0 is the downloaded photos.
     */
    public int currentAlbum;
    public boolean albumsChanged;
    /**
     * Set when a config brought another source list; refreshPhotoSources clears it.
     */
    public boolean needsRefresh;
    public boolean changed;
    public int totalDownloaded = -1;

    public void init(Activity activity) {
        sourcesJson = PreferenceStore.getInstance().getString(ConfigKey.ERC_DATA_RCM_PHOTO_JS_ARR);
        loadSources();
    }

    public final void loadSources() {
        sources.clear();
        sources.add(new PhotoSource());
        sources.get(0).store = this;
        try {
            if (!TextUtils.isEmpty(sourcesJson)) {
                JSONArray array = new JSONArray(sourcesJson);
                for (int i = 0; i < array.length(); i++) {
                    JSONObject obj = array.optJSONObject(i);
                    try {
                        PhotoSource source = obj != null ? new PhotoSource(obj) : null;
                        if (source != null && source.hasValidType() && !source.isDefault()) {
                            source.store = this;
                            sources.add(source);
                        }
                    } catch (Exception e) {
                        // A malformed entry is left out; the others stay.
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (currentAlbum >= sources.size()) {
            currentAlbum = 0;
        }
        albumsChanged = true;
    }

    /**
     * Rebuilds the source list from the last config, drops the pages of sources that left it and
     * marks the store changed. onRefreshed runs first, then onReady when given.
     */
    public void refresh(String from, Runnable onRefreshed, Runnable onReady) {
        needsRefresh = false;
        loadSources();
        ArrayList<Integer> ids = new ArrayList<>();
        for (PhotoSource source : sources) {
            ids.add(source.id);
        }
        results.keySet().retainAll(ids);
        changed = true;
        if (onRefreshed != null) {
            onRefreshed.run();
        }
        if (onReady != null) {
            onReady.run();
        }
    }

    /**
     * True when the config's source list differs from the one held; the new list is kept and a
     * refresh is requested.
     */
    public boolean isConfigChanged(String json) {
        if (json == null || TextUtils.equals(json, sourcesJson)) {
            return false;
        }
        sourcesJson = json;
        needsRefresh = true;
        return true;
    }

    public void resetChanged() {
        changed = false;
    }

    public boolean consumeChanged() {
        boolean result = changed;
        changed = false;
        return result;
    }

    public ArrayList<PhotoSource> getSources() {
        return sources;
    }

    public void setCurrentIndex(int index) {
        currentAlbum = index >= 0 && index < sources.size() ? index : 0;
    }

    public PhotoSource getCurrentSource() {
        if (sources.isEmpty()) {
            loadSources();
        }
        if (currentAlbum < 0 || currentAlbum >= sources.size()) {
            currentAlbum = 0;
        }
        return sources.get(currentAlbum);
    }

    // ---- The same store as the photos tab reads it ----

    public ArrayList<PhotoSource> getAlbums() {
        return sources;
    }

    public void loadAlbums() {
        if (sources.isEmpty()) {
            loadSources();
        }
    }

    public PhotoSource getCurrentAlbum() {
        return getCurrentSource();
    }

    public PhotoSource getInitialAlbum(String from) {
        loadAlbums();
        return getCurrentSource();
    }

    /**
     * True once after the album list was rebuilt.
     */
    public boolean isAlbumsChanged() {
        boolean result = albumsChanged;
        albumsChanged = false;
        return result;
    }

    public int getLoadedCount() {
        return getLoadedCount(getCurrentSource().id);
    }

    public ArrayList<PhotoItem> getItems() {
        return getCurrentSource().getPhotos();
    }

    public boolean isLoadComplete() {
        return getCurrentSource().isLastPage();
    }

    public boolean isDownloadedAlbum() {
        return getCurrentSource().isDefault();
    }

    public PhotoItem getPhotoAt(int position) {
        ArrayList<PhotoItem> photos = getItems();
        return position >= 0 && position < photos.size() ? photos.get(position) : null;
    }

    public String getCurrentSourceName() {
        return getCurrentSource().getName();
    }

    public int getLoadedCount(int id) {
        PageResult result = results.get(id);
        return result == null || result.items == null ? -1 : result.items.size();
    }

    public void putResult(int id, PageResult result) {
        results.put(id, result);
    }

    public ArrayList<PhotoItem> getPhotos(int id) {
        PageResult result = results.get(id);
        return result != null ? result.items : null;
    }

    public ArrayList<PhotoItem> getExtraPhotos(int id) {
        PageResult result = results.get(id);
        return result != null ? result.markedItems : null;
    }

    public ArrayList<PhotoItem> getMorePhotos(int id) {
        PageResult result = results.get(id);
        return result != null ? result.markedItems2 : null;
    }

    public int getTotalDownloaded() {
        if (totalDownloaded < 0) {
            totalDownloaded = PreferenceStore.getInstance().getInt(KEY_TOTAL_DOWNLOADED, 0);
        }
        return totalDownloaded;
    }

    public void addDownloaded(int count) {
        totalDownloaded = getTotalDownloaded() + count;
        PreferenceStore.getInstance().putInt(KEY_TOTAL_DOWNLOADED, totalDownloaded);
        // The downloaded list gets the new rows on its next load.
        results.remove(PhotoSource.DEFAULT_ID);
        changed = true;
    }

    /**
     * Drops a deleted crop from every loaded photo that carried it.
     */
    public void removeEdit(int editId) {
        for (PageResult result : results.values()) {
            removeEdit(result.items, editId);
            removeEdit(result.markedItems, editId);
            removeEdit(result.markedItems2, editId);
        }
    }

    private static void removeEdit(ArrayList<PhotoItem> list, int editId) {
        if (list != null) {
            for (PhotoItem item : list) {
                if (item != null && item.itemThumb != null && item.itemThumb.id == editId) {
                    item.itemThumb = null;
                }
            }
        }
    }

    /**
     * Gives a saved crop to the downloaded photo at position, or, with -1, to every loaded
     * downloaded photo of the same file name.
     */
    public void updateEdit(int position, CropItem edit) {
        ArrayList<PhotoItem> list = getPhotos(PhotoSource.DEFAULT_ID);
        if (list == null) {
            return;
        }
        if (position >= 0 && position < list.size()) {
            list.get(position).itemThumb = edit;
            return;
        }
        for (PhotoItem item : list) {
            if (item != null && TextUtils.equals(item.getName(), edit.fileName)) {
                item.itemThumb = edit;
            }
        }
    }

    public void clearAll() {
        results.clear();
        changed = true;
    }

    /**
     * Keeps the photos but drops the ad-slotted copies, which follow the ad settings.
     */
    public void reset() {
        for (PageResult result : results.values()) {
            result.markedItems = null;
            result.markedItems2 = null;
        }
        changed = true;
    }

    public void release() {
        results.clear();
        sources.clear();
    }
}
