package viet.dev.apps.autochangewallpaper;

import java.util.HashMap;

/**
 * Every crop, by folder then file name, and by id.
 */
public class CropCache {
    public HashMap<String, HashMap<String, CropItem>> byFolder = new HashMap<>();
    public HashMap<Integer, CropItem> byId = new HashMap<>();
}
