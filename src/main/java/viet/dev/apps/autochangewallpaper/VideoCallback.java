package viet.dev.apps.autochangewallpaper;

import java.util.ArrayList;

/**
 * Receives the first page of recommended videos, then each further page.
 */
public interface VideoCallback {
    void onLoaded(ArrayList<VideoItem> videos, int position, int offset);

    void onMoreLoaded(ArrayList<VideoItem> videos);
}
