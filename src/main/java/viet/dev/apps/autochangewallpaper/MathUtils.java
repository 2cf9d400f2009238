package viet.dev.apps.autochangewallpaper;

/**
 * Float helpers of the wallpaper renderer.
 */
public class MathUtils {
    public static float constrain(float min, float max, float value) {
        return Math.max(min, Math.min(max, value));
    }

    public static float lerp(float from, float to, float t) {
        return from + (to - from) * t;
    }
}
