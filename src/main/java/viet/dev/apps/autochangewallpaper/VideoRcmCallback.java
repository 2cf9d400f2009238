package viet.dev.apps.autochangewallpaper;

import java.util.ArrayList;

/**
 * The steps of one recommended-video download round, run by LoadTask off the main thread.
 */
public interface VideoRcmCallback<T> {
    ArrayList selectItems(String folder);

    VideoRcmLoadResult loadAlbum(T album);

    boolean saveResult(VideoRcmLoadResult result);

    boolean reportResult(int total, int successCount, String tags, String errors);
}
