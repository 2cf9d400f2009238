/*
 * Reports a Picasso load to an ActionCallback: true once the image is set into the view, and false
 * when loading fails.
 */
package viet.dev.apps.autochangewallpaper;

import com.squareup.picasso.Callback;

public final class PicassoCallback implements Callback {
    public final ActionCallback callback;

    public PicassoCallback(ActionCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onError(Exception e) {
        this.callback.invoke(Boolean.FALSE);
    }

    @Override
    public void onSuccess() {
        this.callback.invoke(Boolean.TRUE);
    }
}
