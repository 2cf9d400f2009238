package viet.dev.apps.autochangewallpaper;

import java.util.ArrayList;

/**
 * One page of recommended videos, and the same videos with ad slots (null when none are built).
 */
public class VideoPage {
    public ArrayList<VideoItem> items = new ArrayList<>();
    public ArrayList<VideoItem> markedItems;
    public boolean atEnd;
}
