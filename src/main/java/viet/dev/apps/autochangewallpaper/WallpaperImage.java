package viet.dev.apps.autochangewallpaper;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Rect;

import java.io.IOException;

/**
 * An image file the renderer can decode in parts.
 */
public class WallpaperImage {
    public final BitmapRegionDecoder decoder;

    public WallpaperImage(String path) throws IOException {
        decoder = BitmapRegionDecoder.newInstance(path, false);
    }

    public int getWidth() {
        return decoder.getWidth();
    }

    public int getHeight() {
        return decoder.getHeight();
    }

    public Bitmap decodeRegion(Rect region, BitmapFactory.Options options) {
        return decoder.decodeRegion(region, options);
    }

    public void release() {
        decoder.recycle();
    }

    public void recycle() {
        release();
    }
}
