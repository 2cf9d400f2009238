/*
 * Reports the outcome of a Glide image request to an ActionCallback: a ready resource passes true
 * and a failed load passes false.
 */
package viet.dev.apps.autochangewallpaper;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

public final class GlideRequestListener implements RequestListener {
    public final ActionCallback callback;

    public GlideRequestListener(ActionCallback callback) {
        this.callback = callback;
    }

    public boolean onReady(Drawable drawable, Object model, Target target, DataSource dataSource, boolean firstResource) {
        this.callback.invoke(Boolean.TRUE);
        // Returning false tells Glide the event was not consumed, so Glide still sets the resource
        // on its target.
        return false;
    }

    @Override
    public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean firstResource) {
        // The cast relies on the request producing Drawables, which Glide's default load in
        // ImageLoader.loadGlide does.
        return onReady((Drawable) resource, model, target, dataSource, firstResource);
    }

    @Override
    public boolean onLoadFailed(GlideException e, Object model, Target target, boolean firstResource) {
        this.callback.invoke(Boolean.FALSE);
        // Returning false leaves Glide to apply its own failure handling, such as showing an error
        // image.
        return false;
    }
}
