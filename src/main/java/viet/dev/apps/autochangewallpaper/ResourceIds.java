/*
 * Holds two integer resource id constants, fixed in a static initializer.
 */
package viet.dev.apps.autochangewallpaper;

public abstract class ResourceIds {
    public static final int primaryResId;
    public static final int secondaryResId;

    static {
        primaryResId = 2131362445;
        secondaryResId = 2131362564;
    }

}
