// Stand-in for a banner ad view of the ad SDKs (AdMob AdView, MAX, Audience Network, myTarget, Unity;
// none is served): no network. A load succeeds once the entry's network has been started by
// AdConfigManager and fails otherwise; the loaded ad is a plain labelled view. It expires an hour after loading.
package viet.dev.apps.autochangewallpaper;

import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

public class BannerAd {
    public static final long EXPIRY_MILLIS = 60 * 60 * 1000L;

    public final AdConfig config;
    public int listIndex;
    public boolean loaded;
    public long loadedMillis;
    public TextView adView;
    public boolean destroyed;

    public BannerAd(AdConfig config) {
        this.config = config;
    }

    public String getAdId() {
        return config.adId;
    }

    public void load(HomeScreen host, AdRequestListener onRequest, AdLoadListener onLoad) {
        final View container = host.findViewById(R.id.llContainerAd);
        if (onRequest != null) {
            onRequest.onAdRequested(this);
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            if (destroyed) {
                return;
            }
            if (config.isNetworkReady() && container != null) {
                adView = new TextView(container.getContext());
                adView.setText("Ad");
                adView.setGravity(Gravity.CENTER);
                adView.setTextColor(Color.BLACK);
                adView.setBackgroundColor(Color.LTGRAY);
                loaded = true;
                loadedMillis = System.currentTimeMillis();
                if (onLoad != null) {
                    onLoad.onAdLoaded(this);
                }
            } else if (onLoad != null) {
                onLoad.onAdFailedToLoad(this);
            }
        });
    }

    public View getAdView() {
        return adView;
    }

    public boolean isExpired() {
        return loaded && System.currentTimeMillis() - loadedMillis > EXPIRY_MILLIS;
    }

    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
        destroyed = true;
        loaded = false;
        adView = null;
    }
}
