package viet.dev.apps.autochangewallpaper;

import android.webkit.WebView;

import com.socdm.adgeneration.ADG;
import com.socdm.d.adgeneration.mraid.MRAIDHandler;

/**
 * Passes the received {@code MRAIDHandler} to {@code ADG.e} together with the captured
 * {@code ADG} and {@code WebView}.
 */
public final class MraidConsumer implements MraidCallbacks.Consumer {
    public final ADG adg;
    public final WebView webView;

    public MraidConsumer(ADG adg, WebView webView) {
        this.adg = adg;
        this.webView = webView;
    }

    /**
     * The cast throws ClassCastException for anything other than an MRAIDHandler; null passes the
     * cast unchanged.
     */
    @Override
    public final void accept(Object handler) {
        ADG.e(adg, webView, (MRAIDHandler) handler);
    }
}
