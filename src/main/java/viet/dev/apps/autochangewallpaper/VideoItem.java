package viet.dev.apps.autochangewallpaper;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * A recommended video (a row of tblDataVideoRcm); isMarker rows are ad slots between videos.
 */
public class VideoItem implements Serializable {
    public int id;
    public int albumId;
    public String dataId;
    public int indexData;
    public int typeUrl;
    public String server;
    public String name;
    public String extension;
    public String url;
    public String serverThumb;
    public String nameThumb;
    public String extensionThumb;
    public String urlThumb;
    public int type;
    public int verData;
    public int dbId;
    public int width;
    public int height;
    public int length;
    public int duration;
    public int downloaded;
    public int indexDownloaded;
    public int saveByPremium;
    public boolean available;
    public boolean isMarker;
    public int markerIndex;

    /** A video can be shown when it has a url, or a server and a name to make one. */
    public boolean checkAvailable() {
        return !TextUtils.isEmpty(url) || (!TextUtils.isEmpty(server) && !TextUtils.isEmpty(name));
    }

    /** The file the video is saved under: its name and extension. */
    public String getFileName() {
        return TextUtils.isEmpty(extension) ? name : name + "." + extension;
    }

    public boolean isDownloaded() {
        return downloaded == 1;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setNameThumb(String nameThumb) {
        this.nameThumb = nameThumb;
    }

    public void setUrlThumb(String urlThumb) {
        this.urlThumb = urlThumb;
    }
}
