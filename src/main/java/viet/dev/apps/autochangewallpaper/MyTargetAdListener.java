/*
 * Adapter that passes each callback's response, cast to the native ad's expected type, and its
 * error straight on to the native ad it was built with.
 */
package viet.dev.apps.autochangewallpaper;

import com.my.target.nativeads.NativeAd;

public final class MyTargetAdListener implements com.my.target.l.b {
    public final NativeAd nativeAd;

    public MyTargetAdListener(NativeAd nativeAd) {
        this.nativeAd = nativeAd;
    }

    @Override
    public final void a(com.my.target.t response, com.my.target.m error) {
        this.nativeAd.a((com.my.target.o7) response, error);
    }
}
