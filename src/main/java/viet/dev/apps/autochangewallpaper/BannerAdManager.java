/*
 * Keeps one process-wide banner state that a HomeScreen drives: it parses an ordered list of ad
 * configs from remote config, picks which config to show or try next, and places the loaded ad
 * view into the llContainerAd container inside llAds. HomeScreen calls the lifecycle methods
 * (initBanner, onResume, onPause, stopBanner, hideBanner, resetBanner). These set llAds visibility
 * and then either schedule a refresh or start a named task. The ad path runs through nextAdToShow,
 * requestAd, nextAdForRequest on failure, and showAd on success. The loading flags, retry
 * counters, lastShownIndex and each config's failCount are plain fields that these calls read and
 * change in turn.
 */
package viet.dev.apps.autochangewallpaper;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import viet.dev.apps.autochangewallpaper.app.MyApplication;

public class BannerAdManager {
    //region Static vars
    public static volatile BannerAdManager sInstance;
    /**
     * Double-checked lazy creation; the volatile sInstance makes the published instance visible to
     * other threads.
     */
    public static BannerAdManager getInstance() {
        if (sInstance == null) {
            synchronized (BannerAdManager.class) {
                if (sInstance == null)sInstance = new BannerAdManager();
            }
        }
        return sInstance;
    }
    /**
     * The next getInstance builds a fresh manager with default state; the old instance's currentAd
     * is not destroyed here.
     */
    public static void clearInstance() {
        synchronized (BannerAdManager.class) {
            if (sInstance != null) {
                sInstance = null;
            }
        }
    }
    //endregion Static vars

    //region variables
    public BannerAd currentAd;
    /**
     * Together with lastShownMillis, decides whether an existing view is reused or a new request
     * is started.
     */
    public boolean bannerShown = false;
    public long lastShownMillis = 0;
    /**
     * Refresh interval in ms, read lazily from remote config; while it is below minRefreshMillis,
     * each getRefreshIntervalMillis call reads it again.
     */
    public long cachedRefreshMillis;
    public final long minRefreshMillis = 30 * 1000;
    /**
     * AdConfig entries in priority order; null until loadAdList runs.
     */
    public ArrayList adList = null;
    /**
     * Retries of the same still-current ad before nextAdForRequest moves on to another config.
     */
    public int retryCount = 0;
    /**
     * Set by nextAdToShow; nextAdForRequest's fallback scan stops when it reaches this index.
     */
    public int lastShownIndex = 0;
    public boolean resumedFromBackground;
    /**
     * Load start time as stamped by isLoadingTimedOut; 0 means not yet stamped.
     */
    public long requestStartMillis = 0;
    public boolean loading = false;
    public boolean initialized;
    /**
     * Set by initBanner and startRequestBanner and cleared by onResume; while it is set,
     * checkToShowBanner and checkHomeScreenBanner start nothing.
     */
    public boolean pendingStart = false;
    public boolean bannerVisible = true; //tracks if banner should be shown on current screen
    /**
     * When set, the reuse branch of startRequestBanner skips scheduling a refresh.
     */
    public boolean forceReload = false;
    //endregion variables

    public BannerAdManager() {
    }

    /**
     * Reloads the config list, destroys the current ad, sets llAds visibility and then starts
     * "reInitBannerAd". In ad-free mode the area is emptied and hidden; otherwise, when
     * isBannerBlocked is true, visibility depends on whether the current screen is 12.
     */
    public void resetBanner(HomeScreen homeScreen) {
        //reInit
        loadAdList();
        retryCount = 0;
        if (isAdFree()) {
            bannerVisible = false;
            View root = homeScreen.findViewById(R.id.llAds);
            final LinearLayout llContainerAd = (LinearLayout) homeScreen.findViewById(R.id.llContainerAd);
            llContainerAd.removeAllViews();
            // isShown is false if the view or any ancestor is hidden, so GONE is applied only when
            // the area is really on screen.
            if (root.isShown())
                root.setVisibility(View.GONE);
        } else if (isBannerBlocked()) {
            if (homeScreen.getCurrentScreen() == 12) {
                bannerVisible = false;
                View root = homeScreen.findViewById(R.id.llAds);
                root.setVisibility(View.GONE);
            } else {
                bannerVisible = true;
                View root = homeScreen.findViewById(R.id.llAds);
                if (!root.isShown())
                    root.setVisibility(View.VISIBLE);
            }
        }

        if (currentAd != null) {
            currentAd.destroy();
            currentAd = null;
        }
        // Lets the next checkBannerLoading call return false once.
        initialized = false;
        homeScreen.startTask("reInitBannerAd");
    }

    /**
     * Empties and hides the area, destroys the ad and clears loading and requestStartMillis so
     * isLoadingTimedOut reports false, then cancels the pending refresh.
     */
    public void hideBanner(HomeScreen homeScreen) {
        bannerVisible = false;
        final LinearLayout llContainerAd = (LinearLayout) homeScreen.findViewById(R.id.llContainerAd);
        llContainerAd.removeAllViews();
        homeScreen.findViewById(R.id.llAds).setVisibility(View.GONE);
        if (currentAd != null) {
            currentAd.destroy();
            currentAd = null;
        }
        loading = false;
        requestStartMillis = 0;

        homeScreen.cancelRefresh();
    }

    public final PreferenceStore getRemoteConfig() {
        return PreferenceStore.getInstance();
    }

    /**
     * Acts only when isBannerBlocked is false. The first call (pendingStart false) sets
     * pendingStart, then either starts "startRequestBannerAd" or reuses the view already in the
     * container. Later calls while pendingStart stays set only make llAds visible.
     */
    public void startRequestBanner(HomeScreen homeScreen) {
        if (!isBannerBlocked()) {
            bannerVisible = true;
            if (pendingStart) {
                View root = homeScreen.findViewById(R.id.llAds);
                if (!isAdFree() && !root.isShown()) {
                    root.setVisibility(View.VISIBLE);
                }
            } else {
                pendingStart = true;
                View root = homeScreen.findViewById(R.id.llAds);
                if (!isAdFree() && !root.isShown()) {
                    root.setVisibility(View.VISIBLE);
                }
                final LinearLayout llContainerAd = (LinearLayout) homeScreen.findViewById(R.id.llContainerAd);
                if (llContainerAd.getChildCount() <= 0) {
                    homeScreen.startTask("startRequestBannerAd");
                } else if (bannerShown && System.currentTimeMillis() - lastShownMillis >= getRefreshIntervalMillis()) {
                    homeScreen.startTask("startRequestBannerAd");
                } else {
                    bannerShown = true;
                    if (!forceReload) homeScreen.scheduleRefresh(true);
                }
            }
        }
    }

    /**
     * Acts only when isBannerBlocked is true, and returns early if llAds is on screen and already
     * holds an ad. Nothing is started while pendingStart or loading is set.
     */
    public void checkHomeScreenBanner(HomeScreen homeScreen) {
        if (isBannerBlocked()) {
            View root = homeScreen.findViewById(R.id.llAds);
            final LinearLayout llContainerAd = (LinearLayout) homeScreen.findViewById(R.id.llContainerAd);
            if (root.isShown() && llContainerAd.getChildCount() != 0) {
                return;
            }
            if (!isAdFree()) {
                bannerVisible = true;
                if (!root.isShown()) {
                    root.setVisibility(View.VISIBLE);
                }
            }
            if (!pendingStart && !loading) {
                if (llContainerAd.getChildCount() <= 0) {
                    homeScreen.startTask("checkShowBannerAdHomeScreen");
                } else if (!bannerShown || System.currentTimeMillis() - lastShownMillis < getRefreshIntervalMillis()) {
                    bannerShown = true;
                    homeScreen.scheduleRefresh(false);
                } else {
                    homeScreen.startTask("checkShowBannerAdHomeScreen");
                }
            }
        }
    }

    /**
     * Makes llAds visible (unless ad-free), then either reuses a fresh view with a scheduled
     * refresh or starts "checkToShowBanner".
     */
    public void checkToShowBanner(HomeScreen homeScreen) {
        if (!isBannerBlocked()) {
            if (!isAdFree()) {
                bannerVisible = true;
                View root = homeScreen.findViewById(R.id.llAds);
                if (!root.isShown()) {
                    root.setVisibility(View.VISIBLE);
                }
            }
            // isLoadingTimedOut returns true while a load is still within its timeout, so this
            // goes on only when no load is running or the running one has passed getTimeoutMillis.
            // The call also stamps requestStartMillis.
            if (!pendingStart && !isLoadingTimedOut()) {
                final LinearLayout llContainerAd = (LinearLayout) homeScreen.findViewById(R.id.llContainerAd);
                if (llContainerAd.getChildCount() > 0
                        && (!bannerShown || System.currentTimeMillis() - lastShownMillis < getRefreshIntervalMillis())) {
                    bannerShown = true;
                    homeScreen.scheduleRefresh(true);
                    return;
                }
                homeScreen.startTask("checkToShowBanner");
            }
        }
    }

    /**
     * Intervals under 30 s count as unchanged, matching the floor in getRefreshIntervalMillis.
     * Example: 45000 against a current 30000 gives true; 20000 gives false.
     */
    public boolean isRefreshIntervalChanged(long curInterval) {
        if (curInterval >= 30 * 1000) {
            return curInterval != getRefreshIntervalMillis();
        } else return false;
    }

    /**
     * With the 30 s floor, the timeout is at least 60000 ms.
     */
    public long getTimeoutMillis() {
        return 2 * getRefreshIntervalMillis();
    }

    /**
     * The remote value is in seconds (default 30) and the result is clamped to at least 30000 ms.
     * Example: remote 10 gives a cache of 10000, returns 30000, and is read again next call;
     * remote 45 gives 45000, which stays cached.
     */
    public final long getRefreshIntervalMillis() {
        if (cachedRefreshMillis < minRefreshMillis) {
            try {
                cachedRefreshMillis = 1000L * getRemoteConfig().getInt(ConfigKey.ERC_NUM_S_REFRESH_BANNER_INT, 30);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return Math.max(cachedRefreshMillis, minRefreshMillis);
    }

    public void onRefreshTick(HomeScreen homeScreen) {
        homeScreen.startTask("onHandlerRefresh");
    }

    /**
     * Called after curAd fails: clears the loading state and destroys curAd. Returns
     * AdResult(true) when there is no network, no list or no usable config; AdResult(false) to
     * retry the ad on screen or when createAd gives null; otherwise an AdResult holding the next
     * ad.
     */
    public AdResult nextAdForRequest(BannerAd curAd) {
        loading = false;
        requestStartMillis = 0;
        if (curAd == null) return new AdResult(true);

        try {
            curAd.destroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!WallpaperUtils.isNetworkConnected(MyApplication.getAppContext())) {
            return new AdResult(true);
        }

        final ArrayList adList = getAdList();
        if (adList == null || adList.isEmpty()) {
            return new AdResult(true);
        }

        int index = 0;
        //#1 find nextAdIndex
        //#1.1 find currentAd index
        if (curAd.listIndex >= adList.size()
                || !curAd.getAdId().equals(((AdConfig) adList.get(curAd.listIndex)).adId)) {
            for (int i = 0; i < adList.size(); i++) {
                if (curAd.getAdId().equals(((AdConfig) adList.get(i)).adId)) {
                    index = i;
                }
            }
        } else {
            index = curAd.listIndex;
        }
        AdConfig curAdConfig = (AdConfig) adList.get(index);

        //#1.2 retry the same ad while it is still the current one
        if (hasCurrentAd() && currentAd != null && currentAd.getAdId().equals(curAd.getAdId())) {
            if (curAdConfig.maxFailCount == -1 || retryCount < curAdConfig.maxFailCount) {
                retryCount++;
                return new AdResult(false);
            }
        }

        // failCount stops one past maxFailCount. Example: with maxFailCount 2 it rises 0, 1, 2, 3
        // and then stays at 3.
        if (curAdConfig.failCount <= curAdConfig.maxFailCount) {
            curAdConfig.failCount++;
        }

        retryCount = 0;//reset retry counter for next ad;

        //#1.3 find nextAdIndex
        int nextAdIndex = index + 1;
        if (nextAdIndex >= adList.size()) {
            // -1: no further ad to try
            nextAdIndex = hasCurrentAd() ? 0 : -1;
        }

        AdConfig adConfig = null;
        index = nextAdIndex;
        // Example: 3 configs, lastShownIndex 1, a failure at index 2 with an ad on screen: the
        // search wraps to 0; if config 0 is skipped, index 1 hits lastShownIndex and no ad is
        // found.
        while (index >= 0 && index < adList.size()) {
            if (index == lastShownIndex) {
                adConfig = null;
                break;
            }
            adConfig = (AdConfig) adList.get(index);
            // Skips a config when it is disabled, or when limitFailures is set and failCount
            // exceeds a maxFailCount other than -1.
            if (adConfig.isDisabled() || (adConfig.maxFailCount != -1 && adConfig.maxFailCount < adConfig.failCount && adConfig.limitFailures))
                adConfig = null;
            else
                break;

            index++;
        }

        if (adConfig == null) {//don't find good ad
            return new AdResult(true);
        } else {
            //#1.3 Get ad
            BannerAd nextAd = adConfig.createAd();
            if (nextAd == null) {
                return new AdResult(false);
            }
            // Stores the position so later lookups can skip the adId scan.
            nextAd.listIndex = index;

            // The network is checked again after createAd.
            if (!WallpaperUtils.isNetworkConnected(MyApplication.getAppContext()))
                return new AdResult(true);

            return new AdResult(nextAd);
        }
    }

    /**
     * Starts from the current ad's position (0 if there is none), restarts at 0 when shouldRestart
     * agrees, then takes the first usable config from there. Returns AdResult(true) when ad-free
     * or offline, and AdResult(false) when the list is empty or no config is usable.
     */
    public AdResult nextAdToShow(String from) {
        if (isAdFree())
            return new AdResult(true);
        ArrayList adList = getAdList();
        if (adList == null || adList.isEmpty())
            return new AdResult(false);

        int group_index = 0;
        //#1 find nextAdIndex
        //#1.1 find currentAd index
        if (currentAd != null) {
            if (currentAd.listIndex < adList.size()
                    && this.currentAd.getAdId().equals(((AdConfig) adList.get(currentAd.listIndex)).adId)) {
                group_index = currentAd.listIndex;
            } else {
                for (int i = 0; i < adList.size(); i++) {
                    if (this.currentAd.getAdId().equals(((AdConfig) adList.get(i)).adId)) {
                        group_index = i;
                    }
                }
            }
        }
        //#1.2 find nextAdIndex
        AdConfig adConfig = (AdConfig) adList.get(group_index);
        // Only a position other than 0, with an ad on screen, can restart; shouldRestart is told
        // whether the current ad has expired.
        if (group_index != 0 && hasCurrentAd()
                && adConfig.shouldRestart(currentAd != null && currentAd.isExpired())) {
            group_index = 0;
        }
        adConfig = null;
        // Unlike nextAdForRequest, this scan neither wraps nor stops at lastShownIndex; reaching
        // the end yields no ad.
        while (group_index < adList.size()) {
            adConfig = (AdConfig) adList.get(group_index);
            if (adConfig.isDisabled() || (adConfig.maxFailCount != -1 && adConfig.maxFailCount < adConfig.failCount && adConfig.limitFailures)) {
                adConfig = null;
                group_index++;
            } else break;
        }

        //#1.3 Get ad
        if (adConfig == null) {//don't find good ad
            return new AdResult(false);
        } else {
            BannerAd nextAd = adConfig.createAd();
            if (nextAd == null) {
                return new AdResult(false);
            }
            nextAd.listIndex = group_index;

            if (!WallpaperUtils.isNetworkConnected(MyApplication.getAppContext()))
                return new AdResult(true);

            // Sets the point where nextAdForRequest's fallback scan stops.
            lastShownIndex = nextAd.listIndex;
            return new AdResult(nextAd);
        }
    }

    public void resetLoadingFlag() {
        initialized = false;
    }

    /**
     * Pauses the current ad and cancels the pending refresh tick.
     */
    public void onPause(HomeScreen homeScreen, boolean isDisabled) {
        if (currentAd != null)
            currentAd.pause();

        homeScreen.cancelRefresh();
    }

    public void onResume(HomeScreen homeScreen, boolean isDisabled) {
        // Continues only when exactly one of isDisabled and isBannerBlocked() is true; returns
        // when both or neither hold.
        if (!((isDisabled || isBannerBlocked()) && (!isDisabled || !isBannerBlocked()))) {
            return;
        }

        // The first resume after initBanner or startRequestBanner only clears pendingStart, and
        // also clears resumedFromBackground when HomeScreen cannot show a banner.
        if (pendingStart) {
            pendingStart = false;
            if (!homeScreen.canShowBanner()) {
                resumedFromBackground = false;
            }
            return;
        } else if (!bannerVisible && !isBannerBlocked() || homeScreen.getCurrentScreen() == 12) {
            return;
        } else {
            View root = homeScreen.findViewById(R.id.llAds);
            if (!isAdFree() && !root.isShown()) {
                root.setVisibility(View.VISIBLE);
            }

            bannerVisible = true;
        }

        // A new request starts only if a banner was shown, this is not the resume right after
        // initBanner, and the interval has passed. Otherwise the existing ad is resumed with a
        // refresh, or one is loaded if there is none.
        if (bannerShown && !resumedFromBackground && System.currentTimeMillis() - lastShownMillis > getRefreshIntervalMillis()) {
            homeScreen.startTask("onResumeForBannerAd.1");
        } else {
            bannerShown = true;
            if (currentAd == null) {
                homeScreen.startTask("onResumeForBannerAd.2");
            } else {
                currentAd.resume();
                homeScreen.scheduleRefresh(true);
            }
        }

        resumedFromBackground = false;
    }

    public ArrayList getAdList() {
        // If parsing fails while adList is still null, it stays null and the next call tries
        // again.
        if (adList == null) loadAdList();  // manually loading adList when required
        return adList;
    }

    /**
     * Returns at once when isBannerBlocked is true. Unlike hideBanner, it keeps currentAd and the
     * view in the container; it only hides llAds and cancels the refresh.
     */
    public void stopBanner(HomeScreen homeScreen) {
        if (isBannerBlocked()) {
            return;
        }
        bannerVisible = false;
        View root = homeScreen.findViewById(R.id.llAds);
        if (root != null) {
            if (root.isShown()) {
                root.setVisibility(View.GONE);
            }
        }
        homeScreen.cancelRefresh();
    }

    public void initBanner(HomeScreen homeScreen) {
        // Marks the banner as just shown so refresh timing starts from now. pendingStart and
        // resumedFromBackground keep the following onResume from requesting another ad at once.
        lastShownMillis = System.currentTimeMillis();
        bannerShown = true;

        //reset status
        getAdList();
        retryCount = 0;
        lastShownIndex = 0;
        currentAd = null;
        pendingStart = true;
        forceReload = false;
        loading = false;
        requestStartMillis = 0;
        resumedFromBackground = true; // read by onResume

        initialized = false;

        if (isBannerBlocked()) {
            if (homeScreen.getCurrentScreen() == 12) {
                bannerVisible = false;
                View root = homeScreen.findViewById(R.id.llAds);
                root.setVisibility(View.GONE);
            } else {
                bannerVisible = true;
                if (!isAdFree())
                    homeScreen.findViewById(R.id.llAds).setVisibility(View.VISIBLE);
            }

        } else {
            bannerVisible = false;
        }
        homeScreen.startTask("initBannerAd");
    }

    public boolean isAdFree() {
        // Ad-free if either the global policy or the banner-disabled config says so.
        return AdPolicy.getInstance().isAdFree() || AdConfigManager.getInstance().isBannerDisabled();
    }

    /**
     * An empty string gives an empty list, and invalid configs are dropped. An empty JSON array
     * leaves adList as it was, and a parse error partway through keeps the entries added so far.
     */
    public void loadAdList() {
        try {
            String jsonString = getRemoteConfig().getString(ConfigKey.ERC_LIST_BANNER_AD_JS_ARR);
            if (TextUtils.isEmpty(jsonString)) {
                adList = new ArrayList();
                return;
            }

            JSONArray jsonArr = new JSONArray(jsonString);
            if (jsonArr.length() > 0) {
                adList = new ArrayList();

                for (int i = 0; i < jsonArr.length(); i++) {
                    JSONObject obj = jsonArr.getJSONObject(i);
                    AdConfigBase adConfig = new AdConfig(obj);
                    if (!adConfig.isInvalid()) {
                        adList.add(adConfig);
                    }
                }
            }
        } catch (Exception e) {
            // Invalid jsonObject
            e.printStackTrace();
        }
    }

    public boolean checkBannerLoading(String extra) {
        // Returns false, and sets initialized, on the first call after initialized is cleared,
        // provided no load is still within its timeout; in all other cases it returns true.
        if (!initialized && !isLoadingTimedOut()) {
            initialized = true;
            return false;
        }
        return true;
    }

    public final boolean hasCurrentAd() {
        // An ad counts only once its loaded flag is set.
        return currentAd != null && currentAd.loaded;
    }

    /**
     * Returns true while a load runs within getTimeoutMillis, stamping the start on the first
     * call. Once that time passes it clears the stamp and returns false, so the next call stamps
     * again. Example: with a 60000 ms timeout, it is true at 59000 ms and false at 61000 ms.
     */
    public final boolean isLoadingTimedOut() {
        if (loading) {
            if (requestStartMillis > 0) {
                if (System.currentTimeMillis() - requestStartMillis > getTimeoutMillis()) {
                    requestStartMillis = 0;
                    return false;
                }
            } else {
                requestStartMillis = System.currentTimeMillis();
            }
            return true;
        }
        return false;
    }

    public boolean isBannerBlocked() {
        // Reads the show-all-banner flag from AdConfigManager.
        return AdConfigManager.getInstance().isShowAllBanner();
    }

    public void requestAd(HomeScreen homeScreen, BannerAd nextAd, AdRequestListener onRequest, AdLoadListener onLoad) {
        // Setting loading before the load lets isLoadingTimedOut stamp and bound this request.
        loading = true;
        homeScreen.onAdRequestStarted();
        nextAd.load(homeScreen, onRequest, onLoad);
    }

    /**
     * Called with a loaded ad: it swaps the view into the container, destroys the previous ad, and
     * makes curAd current with a fresh shown time. It also resets that config's failCount to 0, so
     * limitFailures stops skipping it.
     */
    public void showAd(HomeScreen homeScreen, BannerAd curAd) {
        loading = false;
        requestStartMillis = 0;
        if (isAdFree()) return;
        if (curAd == null || curAd.getAdView() == null) {
            return;
        }

        View root = homeScreen.findViewById(R.id.llAds);
        final LinearLayout llContainerAd = (LinearLayout) homeScreen.findViewById(R.id.llContainerAd);
        llContainerAd.removeAllViews();

        if (this.currentAd != null)
            this.currentAd.destroy();

        // The view is attached even when bannerVisible is false; llAds is then kept GONE and
        // bannerShown copies bannerVisible.
        if (!bannerVisible) {
            if (root.isShown())
                root.setVisibility(View.GONE);
        } else if (!root.isShown()) {
            root.setVisibility(View.VISIBLE);
        }

        llContainerAd.addView(curAd.getAdView(), createLayoutParams());
        if (!bannerVisible && root.isShown()) {
            root.setVisibility(View.GONE);
        }

        this.currentAd = curAd;
        retryCount = 0;
        bannerShown = bannerVisible;
        lastShownMillis = System.currentTimeMillis();

        ArrayList adList = getAdList();
        if (adList == null || adList.isEmpty()) {
        } else {
            // Same lookup as in nextAdForRequest: listIndex first, then a scan, defaulting to 0.
            int index = curAd.listIndex;
            if (index >= adList.size()
                    || !curAd.getAdId().equals(((AdConfig) adList.get(index)).adId)) {
                index = 0;
                for (int i = 0; i < adList.size(); i++) {
                    if (curAd.getAdId().equals(((AdConfig) adList.get(i)).adId)) {
                        index = i;
                    }
                }
            }
            AdConfig adConfig = (AdConfig) adList.get(index);
            adConfig.failCount = 0;
        }
    }

    public final LinearLayout.LayoutParams createLayoutParams() {
        LinearLayout.LayoutParams ad_params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ad_params.gravity = Gravity.CENTER_HORIZONTAL;
        return ad_params;
    }

    public long getRefreshDelay(boolean force) {
        // Uses the full interval only when an ad is loaded and force is false; otherwise it
        // retries after the 30 s minimum.
        if(hasCurrentAd() && !force)
            return getRefreshIntervalMillis();
        else
            return minRefreshMillis;
    }
}
