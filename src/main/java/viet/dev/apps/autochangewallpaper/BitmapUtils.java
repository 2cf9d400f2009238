package viet.dev.apps.autochangewallpaper;

import android.graphics.Bitmap;
import android.graphics.Color;

/**
 * Bitmap helpers of the wallpaper renderer.
 */
public class BitmapUtils {
    /** The largest power of two that keeps size / sample at or above target. */
    public static int calculateInSampleSize(int size, int target) {
        int sample = 1;
        while (target > 0 && size / (sample * 2) >= target) {
            sample *= 2;
        }
        return sample;
    }

    /** Mean luminance of the pixels, from 0 (black) to 1 (white); 0 for no bitmap. */
    public static float getAverageBrightness(Bitmap bitmap) {
        if (bitmap == null || bitmap.getWidth() == 0 || bitmap.getHeight() == 0) {
            return 0;
        }
        int width = bitmap.getWidth(), height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        double sum = 0;
        for (int pixel : pixels) {
            sum += 0.299 * Color.red(pixel) + 0.587 * Color.green(pixel) + 0.114 * Color.blue(pixel);
        }
        return (float) (sum / pixels.length / 255);
    }
}
