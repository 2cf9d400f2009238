/*
 * Relays video player callbacks for a native ad. When the player is ready, it builds a
 * ShowVideoAdAction from the stored listener and applies it through ifPresent on the value
 * ADGNativeAd.c returns. A click on the ad calls the native ad's callOnClick, and start and
 * failure callbacks do nothing.
 */
package com.socdm.d.adgeneration.nativead;

import com.socdm.d.adgeneration.video.ADGPlayerAdListener;
import com.socdm.d.adgeneration.video.ADGPlayerAdManager;
import com.socdm.d.adgeneration.video.ADGPlayerError;

import viet.dev.apps.autochangewallpaper.ShowVideoAdAction;

public class b implements ADGPlayerAdListener {
    public final ADGNativeAd.d a;
    public final ADGNativeAd b;

    public b(ADGNativeAd nativeAd, ADGMediaView.a listener) {
        this.b = nativeAd;
        this.a = listener;
    }

    public static void a(ADGNativeAd.d listener, ADGPlayerAdManager manager) {
        b(listener, manager);
    }

    // Shows the video ad through the given player manager.
    public static void b(ADGNativeAd.d listener, ADGPlayerAdManager manager) {
        // The manager receives whatever listener.a() returns.
        manager.showAd(listener.a());
    }

    @Override
    public void onReadyToPlayAd() {
        ADGNativeAd.c(b).ifPresent(new ShowVideoAdAction(a));
    }

    @Override
    public void onStartVideo() {
    }

    @Override
    public void onFailedToPlayAd(ADGPlayerError adgPlayerErrorCode) {
    }

    @Override
    public void onClickAd() {
        b.callOnClick();
    }
}
