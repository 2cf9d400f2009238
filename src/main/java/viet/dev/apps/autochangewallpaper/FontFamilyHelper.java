/*
 * Static helper that starts a platform FontFamily builder seeded with one font.
 */
package viet.dev.apps.autochangewallpaper;

import android.graphics.fonts.Font;
import android.graphics.fonts.FontFamily;

public abstract class FontFamilyHelper {
    public static FontFamily.Builder createBuilder(Font font) {
        return new FontFamily.Builder(font);
    }
}
