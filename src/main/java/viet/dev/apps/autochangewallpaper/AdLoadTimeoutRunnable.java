package viet.dev.apps.autochangewallpaper;

/**
 * Runs 60 s after an interstitial request: a listener still waiting is told the load failed and
 * dropped.
 */
public class AdLoadTimeoutRunnable implements Runnable {
    public final InterstitialAdManager manager;

    public AdLoadTimeoutRunnable(InterstitialAdManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        AdLoadListener2 listener = manager.pendingListener;
        manager.clearListener();
        if (listener != null) {
            listener.onAdFailedToLoad(null);
        }
    }
}
