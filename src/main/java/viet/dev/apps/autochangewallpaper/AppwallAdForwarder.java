/*
 * Implements the one-method callback interface by casting the source to y7 and passing it, with
 * the data, unchanged to the held NativeAppwallAd's a method.
 */
package viet.dev.apps.autochangewallpaper;

import com.my.target.nativeads.NativeAppwallAd;

public final class AppwallAdForwarder implements com.my.target.v7.b {
    public final NativeAppwallAd appwallAd;

    public AppwallAdForwarder(NativeAppwallAd nativeAppwallAd) {
        this.appwallAd = nativeAppwallAd;
    }

    @Override
    public final void a(com.my.target.t source, com.my.target.m data) {
        appwallAd.a((com.my.target.y7) source, data);
    }
}
