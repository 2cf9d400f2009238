package viet.dev.apps.autochangewallpaper;

/**
 * Ends a crossfade of the wallpaper renderer: the faded-in layer becomes the current one.
 */
public class LayerSwapCallback implements FloatAnimator.Listener {
    public final WallpaperRenderer renderer;

    public LayerSwapCallback(WallpaperRenderer renderer) {
        this.renderer = renderer;
    }

    @Override
    public void onEnd() {
        renderer.swapLayers();
    }
}
