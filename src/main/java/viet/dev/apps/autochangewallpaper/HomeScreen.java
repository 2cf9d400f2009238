package viet.dev.apps.autochangewallpaper;

import android.view.View;

/**
 * The activity that hosts the banner (views R.id.llAds and R.id.llContainerAd). BannerAdManager
 * hands it the banner steps by name through startTask; getCurrentScreen is the shown screen's
 * code (12 = splash).
 */
public interface HomeScreen {
    <T extends View> T findViewById(int id);

    int getCurrentScreen();

    void startTask(String task);

    void cancelRefresh();

    void scheduleRefresh(boolean full);

    boolean canShowBanner();

    void onAdRequestStarted();
}
