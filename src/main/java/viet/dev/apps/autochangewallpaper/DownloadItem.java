/*
 * Holds one downloadable collection and its images grouped by page number, filled from JSON. The
 * JSON constructor reads the other fields only when type is 1, 2 or 3; otherwise the item keeps id
 * -1 and no page map. clone copies each field but shares the same itemsByPage map with the
 * original.
 */
package viet.dev.apps.autochangewallpaper;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DownloadItem {
    /**
     * Maps a page number to an ArrayList of DownloadImage; pages with no entries get no key.
     */
    public HashMap itemsByPage;

    public int id;
    public String dataName;
    public String name;
    public int type = -1;
    public int countLogin = 0;
    public int pageCount;
    public int stage = 0;
    /**
     * -1 means unset, and getSafeIndex reads it as 0.
     */
    public int index = -1;

    public DownloadItem() {
        this.id = -1;
        this.name = "Downloaded";
    }

    @Override
    public DownloadItem clone() {
        DownloadItem downloadItem = new DownloadItem();
        downloadItem.id = this.id;
        downloadItem.dataName = this.dataName;
        downloadItem.name = this.name;
        downloadItem.type = this.type;
        downloadItem.countLogin = this.countLogin;
        downloadItem.pageCount = this.pageCount;
        downloadItem.itemsByPage = this.itemsByPage;
        downloadItem.stage = this.stage;
        downloadItem.index = this.index;
        return downloadItem;
    }

    public int getSafeIndex() {
        int i = this.index;
        if (i != -1) {
            return i;
        }
        return 0;
    }

    /**
     * Compares only id, countLogin and index, so items that differ only in name, type or pages are
     * not reported as different.
     */
    public boolean differsFrom(DownloadItem downloadItem) {
        return this.id != downloadItem.id || this.countLogin != downloadItem.countLogin || this.index != downloadItem.index;
    }

    public boolean isIdUnset() {
        return this.id == -1;
    }

    public boolean hasValidType() {
        int i = this.type;
        return i == 1 || i == 2 || i == 3;
    }

    public DownloadItem(JSONObject json) throws JSONException {
        this.type = json.optInt("type");
        if (hasValidType()) {
            this.id = json.getInt("");
            this.dataName = json.getString("dataName");
            this.name = json.getString("name");
            this.countLogin = json.optInt("countLogin2");
            this.pageCount = json.getInt(json.has("") ? "" : "");
            JSONObject pages = json.getJSONObject("");
            this.itemsByPage = new HashMap<>();
            // The bound is inclusive, so pageCount 2 reads pages 0, 1 and 2, each looked up by its
            // number as a string key.
            for (int i = 0; i <= this.pageCount; i++) {
                JSONArray array = pages.optJSONArray(i + "");
                if (array != null && array.length() > 0) {
                    ArrayList list = new ArrayList();
                    for (int i2 = 0; i2 < array.length(); i2++) {
                        JSONObject entry = array.getJSONObject(i2);
                        DownloadImage downloadImage = new DownloadImage();
                        downloadImage.source = entry.getString("source");
                        // Defaults to -1, which means no formatted number is put in front of the
                        // url.
                        int optInt = entry.optInt("", -1);
                        downloadImage.smallUrl = entry.optString("urlS");
                        // url is built only when urlS is absent or empty. It takes url3 when that
                        // key exists, else url, and is prefixed by LocaleFormatter's text for the
                        // number read above when that number is not -1.
                        if (TextUtils.isEmpty(downloadImage.smallUrl)) {
                            StringBuilder sb = new StringBuilder();
                            sb.append(optInt == -1 ? "" : LocaleFormatter.getInstance().format(optInt));
                            String str = "url3";
                            if (!entry.has("url3")) {
                                str = "url";
                            }
                            sb.append(entry.getString(str));
                            downloadImage.url = sb.toString();
                        }
                        downloadImage.flag = entry.optBoolean("");
                        list.add(downloadImage);
                    }
                    this.itemsByPage.put(Integer.valueOf(i), list);
                }
            }
        }
    }
}
