package viet.dev.apps.autochangewallpaper;

import java.io.Serializable;

/**
 * An online photo: a downloaded one (a row of tblFlickrDL), a recommended one (a row of
 * tblPhotoRcm) or a Flickr result. isMarker rows are ad slots (markerIndex) between photos.
 */
public class PhotoItem implements Serializable {
    public int id;
    public int albumId;
    public String photoId;
    public String photoName;
    public String server;
    public String url;
    public String urlThumb;
    public String nameThumb;
    public String nameOriginal;
    public String urlOriginal;
    public String flickrId;
    public boolean fromFlickr;
    public int width;
    public int height;
    public int widthOriginal;
    public int heightOriginal;
    public int indexPhoto;
    public int typeUrl;
    public int typePhoto;
    public int verData;
    public int dbId;
    public int isFav;
    public int idFav;
    public String txt1;
    public String txt2;
    public boolean downloaded;
    public boolean int2Flag;
    public CropItem itemThumb;
    public boolean isMarker;
    public int markerIndex;
    // Key of the ad slot item AdConfigManager.getItems builds.
    public String key;

    public void setKey(String key) {
        this.key = key;
    }

    public String getName() {
        return photoName;
    }

    /**
     * The name the photo's file is saved under.
     */
    public String getFileName() {
        return photoName;
    }

    public boolean isMarker() {
        return isMarker;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setUrlThumb(String urlThumb) {
        this.urlThumb = urlThumb;
    }
}
