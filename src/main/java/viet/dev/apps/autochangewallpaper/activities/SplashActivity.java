/*
 * Waits briefly on launch, then posts a SplashStartRunnable; the wait is longer when the intent
 * carries the restart action. initAndOpenMain counts a login and initializes AdPolicy. It then
 * clears the photo, banner, cache, interstitial, reward and ad-config state and starts
 * MainActivity as the root of a new task. The Back key is swallowed, so the splash cannot be left
 * early.
 */
package viet.dev.apps.autochangewallpaper.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;

import androidx.appcompat.app.AppCompatActivity;

import viet.dev.apps.autochangewallpaper.AdBannerSizer;
import viet.dev.apps.autochangewallpaper.AdConfigManager;
import viet.dev.apps.autochangewallpaper.AdPolicy;
import viet.dev.apps.autochangewallpaper.BannerAdManager;
import viet.dev.apps.autochangewallpaper.CacheManager;
import viet.dev.apps.autochangewallpaper.FlickrPhotoManager;
import viet.dev.apps.autochangewallpaper.InterstitialAdManager;
import viet.dev.apps.autochangewallpaper.RewardAdManager;
import viet.dev.apps.autochangewallpaper.SettingsState;
import viet.dev.apps.autochangewallpaper.SplashStartRunnable;
import viet.dev.apps.autochangewallpaper.app.MyApplication;

public class SplashActivity extends AppCompatActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Waits 1000 ms after a restart request and 100 ms on a normal launch.
        new Handler().postDelayed(new SplashStartRunnable(this), isRestartAction() ? 1000L : 100L);
    }

    /**
     * Returns false when there is no intent, when its action is null or different, or when the
     * check throws.
     */
    public final boolean isRestartAction() {
        try {
            return getIntent() != null
                    && "viet.dev.apps.autochangewallpaper.ACTION_RESTART_APP".equals(getIntent().getAction());
        } catch (Throwable ignored) {
            ignored.printStackTrace();
        }
        return false;
    }


    /**
     * Key-down Back is consumed. Other key-downs go to the superclass. Key-up and all other
     * actions return false without reaching the superclass.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_BACK:
                    return true;
            }
            return super.dispatchKeyEvent(event);
        }
        return false;
    }



    /**
     * A screen-size failure is caught on its own, so the singleton resets and the launch of
     * MainActivity still happen.
     */
    public final void initAndOpenMain() {
        try {
            SettingsState.getInstance().incrementLoginCount();
            AdPolicy.init();
            try {
                AdBannerSizer.getInstance().updateScreenSize(MyApplication.getContext());
            } catch (Throwable ignored) {
                ignored.printStackTrace();
            }
            FlickrPhotoManager.clearInstance();
            BannerAdManager.clearInstance();
            CacheManager.clearAll();
            InterstitialAdManager.destroyInstance();
            RewardAdManager.release();
            AdConfigManager.getInstance().resetState();
            Intent intent = new Intent(SplashActivity.this, MainActivity.class);
            // NEW_TASK together with CLEAR_TASK removes any existing activities in the task, so
            // MainActivity starts as its root; finish then removes the splash itself.
            int flag = Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP |
                    Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
            intent.setFlags(flag);
            startActivity(intent);
            finish();
        } catch (Throwable ignored) {
            ignored.printStackTrace();
        }
    }

}
