/*
 * Abstract callback that receives an AdResponse on success or on failure.
 */
package viet.dev.apps.autochangewallpaper;

public abstract class AdCallback {
    public abstract void onSuccess(AdResponse response);

    public abstract void onFailure(AdResponse response);
}
