package viet.dev.apps.autochangewallpaper;

import android.graphics.Point;
import android.text.TextUtils;

import org.json.JSONObject;

/**
 * The crop of one photo (a row of tblCropData): the file it belongs to, its portrait and landscape
 * regions and cropPath, the cropped image file used as the wallpaper. Stored as the JSON text that
 * toCropData() writes and the String constructor reads.
 */
public class CropItem {
    public int id = -1;
    public String fileName;
    public String folderPath;
    public String cropPath;
    public CropRegion portrait;
    public CropRegion landscape;

    public CropItem(String cropData) {
        if (TextUtils.isEmpty(cropData)) {
            return;
        }
        try {
            JSONObject json = new JSONObject(cropData);
            fileName = json.optString("fileName", null);
            folderPath = json.optString("folderPath", null);
            cropPath = json.optString("cropPath", null);
            portrait = CropRegion.fromJson(json.optJSONObject("portrait"));
            landscape = CropRegion.fromJson(json.optJSONObject("landscape"));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public CropItem(int id, String fileName, String folderPath, CropRegion portrait, CropRegion landscape) {
        this.id = id;
        this.fileName = fileName;
        this.folderPath = folderPath;
        this.portrait = portrait;
        this.landscape = landscape;
    }

    public String toCropData() {
        try {
            JSONObject json = new JSONObject();
            json.put("fileName", fileName);
            json.put("folderPath", folderPath);
            json.put("cropPath", cropPath);
            if (portrait != null) {
                json.put("portrait", portrait.toJson());
            }
            if (landscape != null) {
                json.put("landscape", landscape.toJson());
            }
            return json.toString();
        } catch (Exception ex) {
            ex.printStackTrace();
            return "";
        }
    }

    /** A crop is usable when it has both regions. */
    public boolean isValid() {
        return hasPortrait() && portrait.width > 0 && portrait.height > 0
                && hasLandscape() && landscape.width > 0 && landscape.height > 0;
    }

    public String getOriginalPath() {
        return folderPath + "/" + fileName;
    }

    public boolean hasPortrait() {
        return portrait != null;
    }

    public boolean hasLandscape() {
        return landscape != null;
    }

    public CropItem copy() {
        CropItem item = new CropItem(id, fileName, folderPath, portrait != null ? portrait.copy() : null,
                landscape != null ? landscape.copy() : null);
        item.cropPath = cropPath;
        return item;
    }

    /**
     * Brings regions that reach past their image back inside it; true when one changed, so the
     * row must be written again.
     */
    public boolean checkHeight(Point screenSize) {
        boolean changed = portrait != null && portrait.clampToSource();
        return (landscape != null && landscape.clampToSource()) || changed;
    }

    public static final String CROP_PREFIX = "crop_";

    /** Name of the cropped image file of folder/fileName: the prefix, a folder key, the name. */
    public static String cropFileName(String folder, String fileName) {
        return CROP_PREFIX + Integer.toHexString(String.valueOf(folder).hashCode()) + "_" + fileName;
    }

    /** The photo name behind a crop path made for a photo of folder, else null. */
    public static String getSourceName(String cropPath, String folder) {
        String name = cropPath.substring(cropPath.lastIndexOf('/') + 1);
        String head = cropFileName(folder, "");
        return name.startsWith(head) ? name.substring(head.length()) : null;
    }
}
