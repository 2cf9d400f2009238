package viet.dev.apps.autochangewallpaper;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The item data of one recommended-video album version, as read from the built-in data, a cached
 * file or a download, ready to be written to the database.
 */
public class VideoRcmLoadResult {
    private final String key;
    private final int type;
    private final JSONArray items;
    private final JSONObject urlInfo;
    private final boolean hasUpdate;
    private final int typeData;
    private final String tag;
    private final int version;
    private final File file;
    private final boolean isDefault;

    public VideoRcmLoadResult(String key, int type, JSONArray items, JSONObject urlInfo, boolean hasUpdate, int typeData,
                              String tag, int version, File file, boolean isDefault) {
        this.key = key;
        this.type = type;
        this.items = items;
        this.urlInfo = urlInfo;
        this.hasUpdate = hasUpdate;
        this.typeData = typeData;
        this.tag = tag;
        this.version = version;
        this.file = file;
        this.isDefault = isDefault;
    }

    public String getKey() {
        return key;
    }

    public int getType() {
        return type;
    }

    public JSONArray getItems() {
        return items;
    }

    public JSONObject getUrlInfo() {
        return urlInfo;
    }

    public boolean hasUpdate() {
        return hasUpdate;
    }

    public int getTypeData() {
        return typeData;
    }

    public String getTag() {
        return tag;
    }

    public File getFile() {
        return file;
    }
}
