package viet.dev.apps.autochangewallpaper;

/**
 * Answer of the Flickr user lookup: the user's nsid, or the API error code when the lookup failed.
 */
public class FlickrUserResult {
    public String nsid;
    public int errorCode;
}
