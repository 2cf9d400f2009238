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

    // State in the album photo picker (SelectPhotoFragment): the view type of its cell, already in
    // the album, picked, and not pickable.
    public int viewType;
    public boolean alreadyAdded;
    // The list or pager index a screen stores on the photo before handing it to the activity, and
    // whether a copy sits in the tmp (cache) download folder (Flickr and recommended grids).
    public int position;
    public boolean hasCache;
    public boolean selected;
    public boolean disabled;

    public void toggleSelected() {
        selected = !selected;
    }

    public void resetSelection() {
        selected = false;
    }

    /** The text under the photo in the picker. */
    public String getLabel() {
        return getName();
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
