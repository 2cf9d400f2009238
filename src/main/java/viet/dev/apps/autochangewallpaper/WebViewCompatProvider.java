/*
 * Thin adapter over a WebView provider boundary interface. Each method forwards to the interface,
 * converting arguments or results where the boundary uses its own types. Message listeners are
 * adapted and wrapped before they are registered, and document-start scripts come back wrapped in
 * a ScriptHandler. A listener is removed by the name it was added under.
 */
package viet.dev.apps.autochangewallpaper;

import android.webkit.WebViewClient;

import org.chromium.support_lib_boundary.WebViewProviderBoundaryInterface;

public class WebViewCompatProvider {
    public WebViewProviderBoundaryInterface mBoundaryInterface;

    public WebViewCompatProvider(WebViewProviderBoundaryInterface webViewProviderBoundaryInterface) {
        this.mBoundaryInterface = webViewProviderBoundaryInterface;
    }

    public void addWebMessageListener(String name, String[] allowedOrigins, WebMessageHolder.Listener listener) {
        // The app-level listener goes through MessageListenerAdapter and then ListenerWrapper, so
        // the boundary receives its own callback type.
        this.mBoundaryInterface.addWebMessageListener(name, allowedOrigins, ListenerWrapper.wrap(new MessageListenerAdapter(listener)));
    }

    public ScriptHandler addDocumentStartScript(String script, String[] allowedOrigins) {
        return ScriptHandler.create(this.mBoundaryInterface.addDocumentStartJavaScript(script, allowedOrigins));
    }

    public void removeWebMessageListener(String name) {
        this.mBoundaryInterface.removeWebMessageListener(name);
    }

    public WebViewClient getWebViewClient() {
        return this.mBoundaryInterface.getWebViewClient();
    }

    public void setAudioMuted(boolean muted) {
        this.mBoundaryInterface.setAudioMuted(muted);
    }
}
