// Stand-in for a full-screen ad of the ad SDKs (AdMob, MAX, Audience Network, myTarget, Unity; none is
// served): no network. A load succeeds once the entry's network has been started by AdConfigManager and
// fails otherwise; show reports shown, then dismissed, on the main thread. Used for interstitials and rewarded ads.
package viet.dev.apps.autochangewallpaper;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {
    public final AdConfig2 config;
    public int position;
    public boolean loading;
    public boolean loaded;
    public boolean destroyed;
    public final Handler handler = new Handler(Looper.getMainLooper());

    public InterstitialAd(AdConfig2 config) {
        this.config = config;
    }

    public String getAdId() {
        return config.id;
    }

    public void load(Activity activity, AdLoadListener2 listener) {
        loading = true;
        handler.post(() -> {
            loading = false;
            if (destroyed) {
                return;
            }
            if (config.isNetworkReady()) {
                loaded = true;
                listener.onAdLoaded(this);
            } else {
                listener.onAdFailedToLoad(this);
            }
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    public boolean isLoading() {
        return loading;
    }

    public void show(ShowAdListener listener, Activity activity) {
        if (!loaded || destroyed) {
            handler.post(listener::onAdFailedToShow);
            return;
        }
        loaded = false;
        handler.post(() -> {
            listener.onAdShown();
            listener.onAdDismissed();
        });
    }

    /**
     * A show that fails on an ad that had loaded means the entry is broken: it is switched off.
     */
    public boolean shouldDisableOnError() {
        return true;
    }

    public void destroy() {
        destroyed = true;
        loaded = false;
        loading = false;
    }
}
