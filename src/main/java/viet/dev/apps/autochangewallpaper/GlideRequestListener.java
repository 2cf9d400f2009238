package viet.dev.apps.autochangewallpaper;

import android.graphics.drawable.Drawable;

/**
 * Converts load events into ActionCallback calls: TRUE when ready, FALSE when the load fails.
 */
public final class GlideRequestListener implements LoadListener {
    public final ActionCallback callback;

    public GlideRequestListener(ActionCallback callback) {
        this.callback = callback;
    }

    public boolean onReady(Drawable drawable, Object model, ImageTarget target, DataOrigin dataSource, boolean firstResource) {
        this.callback.invoke(Boolean.TRUE);
        // Returning false leaves the result unhandled here, so the target still receives the
        // resource.
        return false;
    }

    @Override
    public boolean onResourceReady(Object resource, Object model, ImageTarget target, DataOrigin dataSource, boolean firstResource) {
        // The cast assumes a Drawable; any other resource type throws ClassCastException.
        return onReady((Drawable) resource, model, target, dataSource, firstResource);
    }

    @Override
    public boolean onLoadFailed(LoadFailure e, Object model, ImageTarget target, boolean firstResource) {
        this.callback.invoke(Boolean.FALSE);
        return false;
    }
}
