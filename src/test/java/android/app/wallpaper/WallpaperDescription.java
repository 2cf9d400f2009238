package android.app.wallpaper;

/**
 * Test host only: stands in for the SDK 36 framework class that Robolectric 4.18.1's
 * ShadowWallpaperManager names in its method signatures. The SDK 35 framework jar the tests run on
 * lacks it, so without this name WallpaperManager cannot even load under Robolectric.
 */
public final class WallpaperDescription {
}
