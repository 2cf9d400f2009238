/*
 * Holds one dimension resource id as a compile-time constant.
 */
package viet.dev.apps.autochangewallpaper;

public abstract class DimensionResIds {
    public static final int dimensionResId = 2131099796;
}
