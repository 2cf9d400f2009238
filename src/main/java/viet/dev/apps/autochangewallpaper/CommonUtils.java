package viet.dev.apps.autochangewallpaper;

import android.content.Context;

/**
 * Helpers MainActivity keeps beside WallpaperUtils.
 */
public class CommonUtils {
    /**
     * Used when the feedback dialog cannot be shown: the app's store page, where a review can be
     * left.
     */
    public static void showFeedbackFallback(Context context) {
        WallpaperUtils.openInPlayStore(context, context.getPackageName());
    }
}
