package viet.dev.apps.autochangewallpaper;

/**
 * One photo of a download batch: its 1-based place in the batch, the photo, and the result
 * (1 saved in the download folder, 0 failed).
 */
public class DownloadTask {
    public int index;
    public PhotoItem photo;
    public int status;
}
