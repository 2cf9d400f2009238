package viet.dev.apps.autochangewallpaper;

import viet.dev.apps.autochangewallpaper.activities.SplashActivity;

/**
 * Posted by SplashActivity.onCreate; runs its start-up and opens MainActivity.
 */
public class SplashStartRunnable implements Runnable {
    public final SplashActivity activity;

    public SplashStartRunnable(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.initAndOpenMain();
    }
}
