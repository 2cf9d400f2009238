package viet.dev.apps.autochangewallpaper;

/**
 * One image entry of a DownloadItem page.
 */
public class DownloadImage {
    public String source;
    public String smallUrl;
    public String url;
    public boolean flag;
}
