package viet.dev.apps.autochangewallpaper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A crop rectangle (left, top, width, height) on an image of sourceWidth x sourceHeight pixels.
 */
public class CropRegion {
    public int left;
    public int top;
    public int width;
    public int height;
    public int sourceWidth;
    public int sourceHeight;

    public CropRegion(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /** The largest region of this aspect ratio centred on an image of the given size. */
    public CropRegion fitTo(int imageWidth, int imageHeight) {
        float scale = Math.min(imageWidth * 1f / width, imageHeight * 1f / height);
        CropRegion region = new CropRegion(Math.round(width * scale), Math.round(height * scale));
        region.left = (imageWidth - region.width) / 2;
        region.top = (imageHeight - region.height) / 2;
        region.sourceWidth = imageWidth;
        region.sourceHeight = imageHeight;
        return region;
    }

    public CropRegion copy() {
        CropRegion region = new CropRegion(width, height);
        region.left = left;
        region.top = top;
        region.sourceWidth = sourceWidth;
        region.sourceHeight = sourceHeight;
        return region;
    }

    public String getSizeText() {
        return sourceWidth + "x" + sourceHeight;
    }

    public boolean isSameAs(CropRegion other) {
        return other != null && left == other.left && top == other.top && width == other.width
                && height == other.height;
    }

    public String getDetail() {
        return left + "," + top + "," + width + "," + height;
    }

    /** Clamps the region into its image; true when it had to change. */
    public boolean clampToSource() {
        if (sourceWidth <= 0 || sourceHeight <= 0) {
            return false;
        }
        int w = Math.min(width, sourceWidth), h = Math.min(height, sourceHeight);
        int l = Math.max(0, Math.min(left, sourceWidth - w)), t = Math.max(0, Math.min(top, sourceHeight - h));
        boolean changed = w != width || h != height || l != left || t != top;
        width = w;
        height = h;
        left = l;
        top = t;
        return changed;
    }

    public JSONObject toJson() throws JSONException {
        return new JSONObject().put("l", left).put("t", top).put("w", width).put("h", height)
                .put("sw", sourceWidth).put("sh", sourceHeight);
    }

    public static CropRegion fromJson(JSONObject json) {
        if (json == null) {
            return null;
        }
        CropRegion region = new CropRegion(json.optInt("w"), json.optInt("h"));
        region.left = json.optInt("l");
        region.top = json.optInt("t");
        region.sourceWidth = json.optInt("sw");
        region.sourceHeight = json.optInt("sh");
        return region;
    }
}
