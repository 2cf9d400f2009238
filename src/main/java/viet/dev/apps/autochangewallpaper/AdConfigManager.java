/*
 * Holds process-wide ad settings and wallpaper flags in one lazily created singleton, and starts
 * the ad network SDKs that the configured ad units need. Each numeric or boolean setting is cached
 * in a field whose sentinel (-1, or -2 for the UMP type) means "not loaded yet". While a field
 * holds its sentinel, the getter reads PreferenceStore once, replaces bad values with a default
 * and keeps the result. applyRemoteConfig takes a fresh ConfigBundle and derives the effective
 * values using the temporary-disable, first-install and login-count rules. It writes those values
 * into both the cached fields and the caller's list of entries to persist, and returns an
 * AdConfigResult describing what changed. loadAll and recheck pass ad configs through
 * handleAdConfig, which starts at most one network per config and marks that network's flag so
 * later configs skip it.
 */
package viet.dev.apps.autochangewallpaper;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.applovin.sdk.AppLovinSdkInitializationConfiguration;
import com.facebook.ads.AudienceNetworkAds;
import com.google.android.gms.ads.MobileAds;
import com.my.target.common.MyTargetManager;
import com.unity3d.ads.IUnityAdsInitializationListener;
import com.unity3d.ads.UnityAds;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

import viet.dev.apps.autochangewallpaper.app.MyApplication;
import viet.dev.apps.autochangewallpaper.secrets.SecretUtils;

/**
 * ====================================================
 * //////////////////// AD CONFIG MANAGER ////////////////////
 */
public class AdConfigManager {

    /**
     * Volatile so that double-checked locking in getInstance never hands another thread a
     * reference to a partly constructed object.
     */
    public static volatile AdConfigManager instance;

    /**
     * The unsynchronized null check skips the lock once the instance exists. The second check
     * inside the lock stops two racing threads from both constructing an instance.
     */
    public static AdConfigManager getInstance() {
        if (instance == null) {
            synchronized (AdConfigManager.class) {
                if (instance == null) {
                    instance = new AdConfigManager();
                }
            }
        }
        return instance;
    }

    /**
     * After clearing, the next getInstance builds a fresh object. All cached settings are then
     * back at their sentinels and are read from PreferenceStore again on first use.
     */
    public static void clearInstance() {
        synchronized (AdConfigManager.class) {
            if (instance != null) {
                instance = null;
            }
        }
    }

    /**
     * Cleared by resetState. isTmpDisabled also consults it, so its default-config state counts as
     * a temporary disable.
     */
    public final RemoteConfigManager2 adStore = new RemoteConfigManager2();

    /**
     * Wallpaper flags that outlive MainActivity, which setting a wallpaper may recreate.
     * setAsPending is raised while a set-as runs; setAsTime is when it started.
     */
    public boolean setAsPending;
    /**
     * A value of 0 means no set-as is in progress. isSetAsExpired depends on this, because
     * clearSetAs writes 0 rather than leaving the old start time.
     */
    public long setAsTime;
    public boolean wallpaperPending;
    public boolean liveWallpaperPending;
    /**
     * Only read back through isRestarting in this class.
     */
    public boolean restarting;

    /**
     * Records wall-clock time, so a change to the device clock can shorten or lengthen the expiry
     * window checked by isSetAsExpired.
     */
    public void startSetAs() {
        setAsPending = true;
        setAsTime = System.currentTimeMillis();
    }

    public void clearSetAs() {
        setAsPending = false;
        setAsTime = 0L;
    }

    /**
     * A set-as that started more than a minute ago and was never reported.
     */
    public boolean isSetAsExpired() {
        // Example: a set-as started at time T and checked at T+61000 gives 61000 > 60000, which is
        // expired. Checked at exactly T+60000, it is not yet expired. With setAsTime 0 the result
        // is always false.
        return setAsTime > 0L && System.currentTimeMillis() - setAsTime > 60000L;
    }

    public boolean isRestarting() {
        return restarting;
    }


    /**
     * In-flight load flags for the three ad kinds. This class only reads them and clears them in
     * resetLoading.
     */
    public boolean interLoading;
    public boolean rewardLoading;
    public boolean nativeLoading;
    public boolean isAnyLoading() { return interLoading || rewardLoading || nativeLoading; }
    public boolean isRewardOrNativeLoading() { return rewardLoading || nativeLoading; }

    public void resetLoading() {
        interLoading = false;
        rewardLoading = false;
        nativeLoading = false;
    }

    /**
     * -1 means not yet read. The setter maps zero or negative input to 20, so after any set call
     * the cached value is positive.
     */
    public int nativeAdLimit = -1;
    public void setNativeAdLimit(int newValue) {
        nativeAdLimit = newValue <= 0 ? 20 : newValue;
    }
    /**
     * Reads once and then caches. If the store throws or holds a non-positive number, the limit
     * becomes 20. Later changes in the store are not seen until the setter runs or the instance is
     * cleared.
     */
    public int getNativeAdLimit() {
        if (nativeAdLimit <= 0) {
            try {
                nativeAdLimit = getRemoteConfig().getInt(ConfigKey.ERC_NUM_NATIVE_AD_INT);
            } catch (Throwable t) {
                t.printStackTrace();
            }
            if (nativeAdLimit <= 0)
                nativeAdLimit = 20;
        }
        return nativeAdLimit;
    }
    /**
     * Compares against the effective limit, not the raw stored value. With nothing stored, a
     * remote value of 20 therefore reports no change.
     */
    public boolean isNativeAdLimitChanged(int newValue) {
        return newValue != getNativeAdLimit();
    }

    /**
     * Whether moving from one native slot index to another goes forward, treating the slots as a ring.
     */
    public boolean isMovingForward(int fromIndex, int toIndex) {
        // -1 means there is no previous slot, so any first move counts as forward.
        if (fromIndex == -1) {
            return true;
        }
        int limit = getNativeAdLimit();
        // Wrap-around cases for a ring of limit slots. With limit 20, moving 0→19 is backward and
        // 19→0 is forward. Any other pair is a plain comparison, so 5→3 is backward and 3→5 is
        // forward.
        if (fromIndex == 0 && toIndex == limit - 1) {
            return false;
        }
        if (fromIndex == limit - 1 && toIndex == 0) {
            return true;
        }
        return fromIndex < toIndex;
    }

    public int gridNativeInterval = -1;
    public void setGridNativeInterval(int newValue) {
        // Values below 3 fall back to 15 rather than being raised to 3. For example, 2 becomes 15
        // and 4 stays 4.
        gridNativeInterval = newValue < 3 ? 15 : newValue;
    }
    public int getGridNativeInterval() {
        // Reloads only while the field is non-positive. The clamp then applies the same below-3
        // rule as the setter.
        if (gridNativeInterval <= 0) {
            try {
                gridNativeInterval = getRemoteConfig().getInt(ConfigKey.ERC_NUM_SHOW_NATIVE_GRID_INT);
            } catch (Throwable t) {
                t.printStackTrace();
            }
            if (gridNativeInterval < 3) gridNativeInterval = 15;
        }
        return gridNativeInterval;
    }
    public boolean isGridNativeChanged(int newValue) {
        return newValue != getGridNativeInterval();
    }

    public int detailNativeInterval = -1;
    public void setDetailNativeInterval(int newValue) {
        // Anything below 1 becomes 4. For example, 0 becomes 4 and 2 stays 2.
        detailNativeInterval = newValue < 1 ? 4 : newValue;
    }
    public int getDetailNativeInterval() {
        if (detailNativeInterval <= 0) {
            try {
                detailNativeInterval = getRemoteConfig().getInt(ConfigKey.ERC_NUM_SHOW_NATIVE_DETAIL_INT);
            } catch (Throwable t) {
                t.printStackTrace();
            }
            if (detailNativeInterval <= 0)
                detailNativeInterval = 4;
        }
        return detailNativeInterval;
    }
    public boolean isDetailNativeChanged(int newValue) {
        return newValue != getDetailNativeInterval();
    }

    public int gridStartIndex = -1;
    public void setGridStartIndex(int newValue) {
        // Unlike the interval setters, this raises small values to the minimum instead of falling
        // back to a default. For example, 1 becomes 3 and 7 stays 7.
        gridStartIndex = Math.max(newValue, 3);
    }
    public int getGridStartIndex() {
        if (gridStartIndex < 0) {
            try {
                // The -1 default makes a missing key fall through to the clamp below, which yields
                // 3.
                gridStartIndex = getRemoteConfig().getIntOrDefault(ConfigKey.ERC_START_INDEX_NATIVE_GRID_INT, -1);
            } catch (Throwable t) {
                t.printStackTrace();
            }
            if (gridStartIndex < 3)
                gridStartIndex = 3;
        }
        return gridStartIndex;
    }
    public boolean isGridStartChanged(int newValue) {
        return newValue != getGridStartIndex();
    }

    public int detailStartIndex = -1;
    public void setDetailStartIndex(int newValue) {
        // Start indexes below 1 are raised to 1. For example, 0 becomes 1 and 5 stays 5.
        detailStartIndex = Math.max(newValue, 1);
    }
    public int getDetailStartIndex() {
        if (detailStartIndex < 0) {
            try {
                // A missing key returns -1, which the check below turns into 1.
                detailStartIndex = getRemoteConfig().getIntOrDefault(ConfigKey.ERC_START_INDEX_NATIVE_DETAIL_INT, -1);
            } catch (Throwable t) {
                t.printStackTrace();
            }
            if (detailStartIndex <= 0)
                detailStartIndex = 1;
        }
        return detailStartIndex;
    }
    public boolean isDetailStartChanged(int newValue) {
        return newValue != getDetailStartIndex();
    }

    public int preloadNativeCount = -1;
    public void setPreloadNativeCount(int value) {
        // Zero or negative preload counts become 3.
        preloadNativeCount = value <= 0 ? 3 : value;
    }
    public int getPreloadNativeCount() {
        if (preloadNativeCount <= 0) {
            try {
                preloadNativeCount = getRemoteConfig().getInt(ConfigKey.ERC_NUM_PRELOAD_NATIVE_INT);
            } catch (Throwable t) {
                t.printStackTrace();
            }
            if (preloadNativeCount <= 0) preloadNativeCount = 3;
        }
        return preloadNativeCount;
    }

    public int fullAdInterval = -1;
    public void setFullAdInterval(int value) {
        // Zero or negative full-ad intervals become 10.
        fullAdInterval = value <= 0 ? 10 : value;
    }
    public int getFullAdInterval() {
        if (fullAdInterval <= 0) {
            try {
                fullAdInterval = getRemoteConfig().getInt(ConfigKey.ERC_NUM_SHOW_FULL_AD_INT);
            } catch (Throwable t) {
                t.printStackTrace();
            }
            if (fullAdInterval <= 0)
                fullAdInterval = 10;
        }
        return fullAdInterval;
    }

    public int singleDownloadAdInterval = -1;
    public void setSingleDownloadAdInterval(int value) {
        // Zero or negative download intervals become 8.
        singleDownloadAdInterval = value <= 0 ? 8 : value;
    }
    public int getSingleDownloadAdInterval() {
        if (singleDownloadAdInterval <= 0) {
            try {
                singleDownloadAdInterval = getRemoteConfig().getInt(ConfigKey.ERC_NUM_SHOW_AD_DL_SINGLE_INT);
            } catch (Throwable t) {
                t.printStackTrace();
            }
            if (singleDownloadAdInterval <= 0)
                singleDownloadAdInterval = 8;
        }
        return singleDownloadAdInterval;
    }

    public int cropAdInterval = -1;
    public void setCropAdInterval(int value) {
        // Zero or negative crop intervals become 3.
        cropAdInterval = value <= 0 ? 3 : value;
    }
    public int getCropAdInterval() {
        if (cropAdInterval <= 0) {
            try {
                cropAdInterval = getRemoteConfig().getInt(ConfigKey.ERC_NUM_SHOW_AD_CROP_INT);
            } catch (Throwable t) {
                t.printStackTrace();
            }
            if (cropAdInterval <= 0) cropAdInterval = 3;
        }
        return cropAdInterval;
    }

    public int scheduleAdInterval = -1;
    public void setScheduleAdInterval(int value) {
        // Zero or negative schedule intervals become 3.
        scheduleAdInterval = value <= 0 ? 3 : value;
    }
    public int getScheduleAdInterval() {
        if (scheduleAdInterval <= 0) {
            try {
                scheduleAdInterval = getRemoteConfig().getInt(ConfigKey.ERC_NUM_SHOW_AD_SCHEDULE_INT);
            } catch (Throwable t) {
                t.printStackTrace();
            }
            if (scheduleAdInterval <= 0)
                scheduleAdInterval = 3;
        }
        return scheduleAdInterval;
    }

    public int beforeAdInterval = -1;
    public void setBeforeAdInterval(int value) {
        // Zero is kept here as a real value and only negatives become 3. The getter's sentinel
        // test is therefore < 0, so a stored 0 is cached instead of being re-read.
        beforeAdInterval = value < 0 ? 3 : value;
    }
    public int getBeforeAdInterval() {
        if (beforeAdInterval < 0) {
            try {
                beforeAdInterval = getRemoteConfig().getInt(ConfigKey.ERC_NUM_SHOW_AD_BFR_INT);
            } catch (Throwable t) {
                t.printStackTrace();
            }
            if (beforeAdInterval < 0)
                beforeAdInterval = 3;
        }
        return beforeAdInterval;
    }

    /**
     * Tri-state cache: -1 unread, 1 true, 0 false. If the read throws, the field stays -1, so this
     * call returns false and the next call tries again.
     */
    public int interDisabled = -1;
    public void setInterDisabled(boolean newValue) {
        interDisabled = newValue ? 1 : 0;
    }
    public boolean isInterDisabled() {
        if (interDisabled == -1) {
            try {
                interDisabled = getRemoteConfig().getBool(ConfigKey.ERC_DIS_INTERS_BOOL) ? 1 : 0;
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
        return interDisabled == 1;
    }

    public int rewardDisabled = -1;
    public void setRewardDisabled(boolean newValue) {
        rewardDisabled = newValue ? 1 : 0;
    }
    public boolean isRewardDisabled() {
        if (rewardDisabled == -1) {
            try {
                rewardDisabled = getRemoteConfig().getBool(ConfigKey.ERC_DIS_REWARD_BOOL) ? 1 : 0;
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
        return rewardDisabled == 1;
    }

    public int nativeDisabled = -1;
    public void setNativeDisabled(boolean newValue) {
        nativeDisabled = newValue ? 1 : 0;
    }
    public boolean isNativeDisabled() {
        // Ad-free status overrides every stored setting, so native ads always count as disabled
        // for ad-free users.
        if (AdPolicy.getInstance().isAdFree()) {
            return true;
        }
        if (nativeDisabled == -1) {
            try {
                // When the key is missing, the default is the current temporary-disable state.
                nativeDisabled = getRemoteConfig().getBoolOrDefault(ConfigKey.ERC_DIS_NATIVE_AD_BOOL, isTmpDisabled()) ? 1 : 0;
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
        return nativeDisabled == 1;
    }

    public int bannerDisabled = -1;
    public void setBannerDisabled(boolean newValue) {
        bannerDisabled = newValue ? 1 : 0;
    }
    public boolean isBannerDisabled() {
        if (bannerDisabled == -1) {
            try {
                bannerDisabled = getRemoteConfig().getBool(ConfigKey.ERC_DIS_BANNER_BOOL) ? 1 : 0;
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
        return bannerDisabled == 1;
    }

    public int showAllBanner = -1;
    public void setShowAllBanner(boolean newValue) {
        showAllBanner = newValue ? 1 : 0;
    }
    public boolean isShowAllBanner() {
        if (showAllBanner == -1) {
            try {
                // A missing key means banners are not all shown.
                showAllBanner = getRemoteConfig().getBoolOrDefault(ConfigKey.ERC_IS_SHOW_ALL_BANNER_BOOL, false) ? 1 : 0;
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
        return showAllBanner == 1;
    }

    public int adManagerType = -1;
    public void setAdManagerType(int newValue) {
        // Stored without clamping. Setting -1 puts the field back in the unread state, so the next
        // getter call re-reads the store.
        adManagerType = newValue;
    }
    public int getAdManagerType() {
        if (adManagerType == -1) {
            try {
                // A missing key gives type 0.
                adManagerType = getRemoteConfig().getIntOrDefault(ConfigKey.ERC_TYPE_GG_AD_MANAGER_INT, 0);
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
        return adManagerType;
    }

    public int preloadGgCount = -1;
    public void setPreloadGgCount(int newValue) {
        preloadGgCount = newValue;
    }
    public int getPreloadGgCount() {
        if (preloadGgCount == -1) {
            try {
                // A missing key gives a preload count of 5.
                preloadGgCount = getRemoteConfig().getIntOrDefault(ConfigKey.ERC_NUM_PRELOAD_GG_AD_MANAGER_INT, 5);
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
        return preloadGgCount;
    }

    public int skipDelay = -1;
    public void updateSkipDelay(String jsonArrStr) {
        // Below Android 12 the cache is left untouched, because shouldSkipDelay answers true on
        // those versions without reading it.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) return;
        skipDelay = checkManufacturerRule(jsonArrStr);
    }
    public boolean shouldSkipDelay() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            return true;
        }
        if (skipDelay == -1) {
            try {
                // The stored value is a JSON array of manufacturer rules. checkManufacturerRule
                // evaluates it against this device and returns 1 or 0.
                skipDelay = checkManufacturerRule(getRemoteConfig().getString(ConfigKey.ERC_LIST_SKIP_DELAY_SET_WP_JS_ARR));
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
        return skipDelay == 1;
    }

    public int useSystemExit = -1;
    public boolean isUseSystemExit() {
        if (useSystemExit == -1) {
            try {
                useSystemExit = getRemoteConfig().getBool(ConfigKey.ERC_USE_SYSTEM_EXIT_BOOL) ? 1 : 0;
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
        return useSystemExit == 1;
    }
    public void setUseSystemExit(boolean newValue) {
        useSystemExit = newValue ? 1 : 0;
    }

    public boolean firstTimeCheck = true;
    /**
     * Only the first call after construction or resetState returns isInterFirstTimeDisabled's
     * answer. Every later call returns false until the next reset.
     */
    public boolean consumeFirstTimeCheck() {
        if (firstTimeCheck) {
            firstTimeCheck = false;
            return isInterFirstTimeDisabled();
        }
        return false;
    }

    public int interFirstTimeDisabled = -1;
    public void setInterFirstTimeDisabled(boolean newValue) {
        interFirstTimeDisabled = newValue ? 1 : 0;
    }
    /**
     * The result is true whenever the cached flag is not 1. This includes the case where the read
     * failed and the field stayed -1.
     */
    public final boolean isInterFirstTimeDisabled() {
        if (interFirstTimeDisabled == -1) {
            try {
                interFirstTimeDisabled = getRemoteConfig().getBool(ConfigKey.ERC_DIS_INTERS_FIRST_TIME_DETAIL_BOOL) ? 1 : 0;
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
        return interFirstTimeDisabled != 1;
    }

    public int tmpDisabled = -1;
    public void setTmpDisabled(boolean newValue) {
        tmpDisabled = newValue ? 1 : 0;
    }
    public boolean isTmpDisabled() {
        if (tmpDisabled == -1) {
            try {
                tmpDisabled = getRemoteConfig().getBool(ConfigKey.ERC_TMP_DIS_BOOL) ? 1 : 0;
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
        // The stored flag and the ad store's default-config state are OR-ed, so either one alone
        // reports a temporary disable.
        return tmpDisabled == 1 || adStore.isDefaultConfigState();
    }

    public boolean needsAdInit() {
        // True only for users who are not ad-free while at least one of the five networks is still
        // marked uninitialized.
        return !AdPolicy.getInstance().isAdFree()
                && (!googleAdsInitialized || !facebookAdsInitialized || !appLovinInitialized
                || !unityAdsInitialized || !myTargetInitialized);
    }

    /**
     * Clears the run-time state (the first-time check, load flags, init flags and ad store).
     * Cached config values such as intervals and disable flags are left as they are.
     */
    public void resetState() {
        firstTimeCheck = true;
        resetLoading();
        googleAdsInitialized = false;
        facebookAdsInitialized = false;
        appLovinInitialized = false;
        unityAdsInitialized = false;
        myTargetInitialized = false;
        adStore.reset();
    }

    /**
     * Each flag is set to true before its SDK call. A call that throws therefore still counts as
     * done and is not retried until reloadAds or resetState clears the flag.
     */
    public boolean googleAdsInitialized = false;
    public boolean unityAdsInitialized = false;
    public boolean appLovinInitialized = false;
    public boolean facebookAdsInitialized = false;
    public boolean myTargetInitialized = false;

    /**
     * -2 marks "unread" because -1 is the value the getter returns for a missing key, and the two
     * must stay distinguishable.
     */
    public int umpCheckType = -2;
    public final int getUmpCheckType() {
        if (umpCheckType == -2) {
            try {
                umpCheckType = getRemoteConfig().getIntOrDefault(ConfigKey.ERC_TYPE_CHECK_UMP_INT, -1);
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
        return umpCheckType;
    }

    public final String[] euCountries = {
            "BE", "BG", "CZ", "DK", "DE", "EE", "EL", "ES",
            "FI", "FR", "GB", "HR", "HU", "IE", "IT", "CY", "LV", "LT", "LU", "MT", "NL", "AT", "PL", "PT",
            "RO", "SI", "SK", "SE"
    };

    /**
     * Logs the UMP check type together with the network/SIM country and the locale country.
     */
    public final void logUmpInfo() {
        try {
            // The label is the UMP type, then the locale country, then a source tag and country.
            // Example: type 1, locale "US" and network country "fr" give "1US_1FR". With neither a
            // network nor a SIM country, the result is "1_3US".
            String simCountry27EU = "";
            String simCountry = "";
            final Context context = MyApplication.getAppContext();
            try {
                // The inner catch lets a telephony failure still produce the locale-only "_3"
                // label.
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                String networkCountryIso = tm.getNetworkCountryIso();
                if (networkCountryIso != null && networkCountryIso.length() == 2) // network country code is available
                {
                    // Locale normalizes the two-letter code to upper case, so "fr" becomes "FR".
                    simCountry = new Locale("", networkCountryIso).getCountry();
                    simCountry27EU = "_1" + simCountry;
                } else {
                    String simCountryIso = tm.getSimCountryIso();
                    if (simCountryIso != null && simCountryIso.length() == 2) // SIM country code is available
                    {
                        simCountry = new Locale("", simCountryIso).getCountry();
                        simCountry27EU = "_2" + simCountry;
                    }
                }
            } catch (Throwable t) {
                t.printStackTrace();
            }
            // Reads the country of the configuration's primary locale; it can be empty when the
            // locale has no region.
            String currentCountry = context.getResources().getConfiguration().locale.getCountry();
            if (TextUtils.isEmpty(simCountry)) {
                simCountry27EU = umpCheckType + "_3" + currentCountry;
            } else {
                simCountry27EU = umpCheckType + currentCountry + simCountry27EU;
            }
            Analytics.logEvent("UMPInfo", false, true, new AnalyticsEvent("OtherActions", simCountry27EU));
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Clears all five init flags so that loadAll re-runs initialization for every network that the
     * configs reference. Does nothing for ad-free users.
     */
    public void reloadAds(Activity activity) {
        if (AdPolicy.getInstance().isAdFree()) return;
        googleAdsInitialized = false;
        facebookAdsInitialized = false;
        appLovinInitialized = false;
        unityAdsInitialized = false;
        myTargetInitialized = false;
        loadAll(activity);
    }

    /**
     * Interstitial configs are always scanned. Reward configs are scanned only while some network
     * is still uninitialized. The native and banner checks leave Unity out, so they are skipped
     * once the other four networks are up, even if Unity is not. Preloading then follows.
     */
    public final void loadAll(Activity activity) {
        handleAdList(InterstitialAdManager.getInstance().getAdConfigs());
        logEvent("Inters");
        if (!googleAdsInitialized || !facebookAdsInitialized || !appLovinInitialized || !unityAdsInitialized || !myTargetInitialized) {
            handleAdList(RewardAdManager.getInstance().getAdConfigs());
            logEvent("Reward");
        }
        if (!googleAdsInitialized || !facebookAdsInitialized || !appLovinInitialized || !myTargetInitialized) {
            handleAdList(NativeAdManager.getInstance().getAdConfigs());
            logEvent("Native");
            if (!googleAdsInitialized || !facebookAdsInitialized || !appLovinInitialized || !myTargetInitialized) {
                handleAdList(BannerAdManager.getInstance().getAdList());
                logEvent("Banner");
            }
        }

        showInterstitialIfAllowed(activity);
    }

    /**
     * Applies the same cascade as loadAll, but native and banner configs arrive as JSON strings
     * parsed by handleAdJson. This method never preloads ads.
     */
    public void recheck(String bannerJson, ArrayList interConfigs, ArrayList rewardConfigs, String nativeJson) {
        handleAdList(interConfigs);
        logEvent("recheck->Inters");
        if (!googleAdsInitialized || !facebookAdsInitialized || !appLovinInitialized || !unityAdsInitialized || !myTargetInitialized) {
            handleAdList(rewardConfigs);
            logEvent("recheck->Reward");
        }
        if (!googleAdsInitialized || !facebookAdsInitialized || !appLovinInitialized || !myTargetInitialized) {
            handleAdJson(nativeJson);
            logEvent("recheck->Native");
            if (!googleAdsInitialized || !facebookAdsInitialized || !appLovinInitialized || !myTargetInitialized) {
                handleAdJson(bannerJson);
                logEvent("recheck->Banner");
            }
        }
    }

    /**
     * The interstitial preload is gated on ad-free status, the inter-disabled flag and whether the
     * first ID is supported. If no active ID exists, it falls back to the first config. With no
     * configs at all it preloads unconditionally. The native preload runs in every case that does
     * not throw.
     */
    public final void showInterstitialIfAllowed(Activity activity) {
        try {
            if (!AdPolicy.getInstance().isAdFree() && !isInterDisabled()) {
                String firstActiveId = InterstitialAdManager.getInstance().getFirstActiveId();
                if (firstActiveId != null) {
                    if (AdStringUtils.isSupportedId(firstActiveId)) {
                        InterstitialAdManager.getInstance().preloadAd(activity);
                    }
                } else {
                    ArrayList args = InterstitialAdManager.getInstance().getAdConfigs();
                    if (args != null && !args.isEmpty()) {
                        // Assumes the list holds AdConfig2 elements. Any other type throws
                        // ClassCastException, which the outer catch swallows, and that also skips
                        // the native preload below.
                        AdConfig2 config = (AdConfig2) args.get(0);
                        if (AdStringUtils.isSupportedId(config.id)) {
                            InterstitialAdManager.getInstance().preloadAd(activity);
                        }
                    } else {
                        InterstitialAdManager.getInstance().preloadAd(activity);
                    }
                }
            }
            CacheManager.getInstance().preloadNativeAds();
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     *============================= AD UTILS ===========================
     */

    public final void handleAdList(ArrayList<? extends Object> args) {
        // One try surrounds the whole loop, so an exception from one config stops the remaining
        // configs in the list from being handled.
        try {
            if (args != null && !args.isEmpty()) {
                for (Object config : args) {
                    handleAdConfig(config);
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Array elements with an empty adId are skipped. A malformed element throws out of the loop,
     * so the elements after it are not handled.
     */
    public final void handleAdJson(String adsJson) {
        try {
            if (!TextUtils.isEmpty(adsJson)) {
                try {
                    JSONArray configArr = new JSONArray(adsJson);
                    if (configArr.length() > 0) {
                        for (int i = 0; i < configArr.length(); i++) {
                            JSONObject jsonObject = configArr.getJSONObject(i);
                            AdConfigBase config = new AdConfigBase(jsonObject, true);
                            if (!TextUtils.isEmpty(config.adId)) {
                                handleAdConfig(config);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Initializes the first not yet initialized network that the config uses.
     */
    public final void handleAdConfig(Object config) {
        // Checks run in a fixed order: Google, Facebook, AppLovin, Unity, then myTarget. Each call
        // starts at most the first matching uninitialized network and returns. Objects that are
        // not AdConfigBase are ignored.
        if (config instanceof AdConfigBase) {
            if (!googleAdsInitialized && ((AdConfigBase) config).isGoogleAd()) {
                initGoogleAds();
                return;
            }
            if (!facebookAdsInitialized && ((AdConfigBase) config).isFacebookAd()) {
                initFacebookAds();
                return;
            }
            if (!appLovinInitialized && ((AdConfigBase) config).isAppLovinAd()) {
                initAppLovin();
                return;
            }
            if (!unityAdsInitialized && ((AdConfigBase) config).isUnityAd()) {
                initUnityAds();
                return;
            }
            if (!myTargetInitialized && ((AdConfigBase) config).isMyTargetAd()) {
                initMyTarget();
            }
        }
    }

    public final void initGoogleAds() {
        try {
            googleAdsInitialized = true;
            // Initialized with the application context, not an activity, so the call is not tied
            // to any screen's lifecycle.
            MobileAds.initialize(MyApplication.getAppContext());
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    public final void initFacebookAds() {
        try {
            facebookAdsInitialized = true;
            AudienceNetworkAds.initialize(MyApplication.getAppContext());
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    public final void initAppLovin() {
        try {
            // AppLovin initialization first ensures the Facebook SDK has been started.
            if (!facebookAdsInitialized) {
                initFacebookAds();
            }
            appLovinInitialized = true;
            // The SDK key comes from SecretUtils, and the mediation provider is set to "max".
            AppLovinSdkInitializationConfiguration initConfig = AppLovinSdkInitializationConfiguration.builder(SecretUtils.getInstance().getAppLovinSdkKey(MyApplication.getAppContext()))
                    .setMediationProvider("max").build();
            AppLovinSdk.getInstance(MyApplication.getAppContext()).initialize(initConfig, new SdkInitListener());
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Empty body, so the configuration reported on initialization completion is discarded.
     */
    public static void onAppLovinConfigured(AppLovinSdkConfiguration configuration) {
    }

    public final void initUnityAds() {
        try {
            unityAdsInitialized = true;
            // Both listener callbacks are empty, so an initialization failure does not reset
            // unityAdsInitialized.
            UnityAds.initialize(MyApplication.getAppContext(), SecretUtils.getInstance().getCachedStringT(MyApplication.getAppContext()), new IUnityAdsInitializationListener() {
                @Override
                public void onInitializationComplete() {
                }
                @Override
                public void onInitializationFailed(UnityAds.UnityAdsInitializationError error, String message) {
                }
            });
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    public final void initMyTarget() {
        try {
            myTargetInitialized = true;
            MyTargetManager.initSdk(MyApplication.getAppContext());
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Returns 1 when a rule for this manufacturer matches the current API level, 0 when it does not.
     */
    public final int checkManufacturerRule(String manuJS) {
        // The first rule whose "manu" equals Build.MANUFACTURER, ignoring case, decides the
        // result. A min or max of 0 or a missing one means no bound. Example:
        // {"manu":"x","min":31,"max":33} on API 34 returns 0, and on API 32 returns 1. A matched
        // but out-of-range rule returns 0 without checking the fallback below.
        try {
            String manufacturer = Build.MANUFACTURER;
            if (!TextUtils.isEmpty(manuJS)) {
                try {
                    JSONArray configArr = new JSONArray(manuJS);
                    if (configArr.length() > 0) {
                        for (int i = 0; i < configArr.length(); i++) {
                            JSONObject config = configArr.optJSONObject(i);
                            if (config != null) {
                                String manu = config.optString("manu");
                                if (manu.equalsIgnoreCase(manufacturer)) {
                                    int api = Build.VERSION.SDK_INT;
                                    int min = config.optInt("min");
                                    if (min > 0 && api < min) {
                                        return 0;
                                    }
                                    int max = config.optInt("max");
                                    if (max > 0 && api > max) {
                                        return 0;
                                    }
                                    return 1;
                                }
                            }
                        }
                    }
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }
            // Reached only when no rule matched or the JSON failed to parse, so a local setting
            // can still turn the skip on.
            if (ConfigReader.getInstance().isSkipDelayEnabled()) {
                return 1;
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return 0;
    }

    public RemoteConfigManager2 getAdStore() {
        return this.adStore;
    }

    /**
     * from config storage
     */
    public final PreferenceStore getRemoteConfig() {
        return PreferenceStore.getInstance();
    }

    public final String getConfigString(ConfigKey key) {
        try {
            // Returns null on failure, which isDifferent treats the same as a missing stored
            // value.
            return getRemoteConfig().getString(key);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @SuppressWarnings("ALL")
    public AdConfigResult applyRemoteConfig(ConfigBundle remote, List localData) {
        // A user whose first install version is below this remote version code gets every function
        // unlocked. For example, first install 30 with remote 35 gives true, and first install 35
        // gives false.
        int firstVer = remote.getInt(ConfigKey.ERC_VER_CODE_ENABLE_ALL_FUNC_INT);
        boolean isUser = SettingsState.getInstance().getFirstInstallVersion() < firstVer;
        // Persisted under a literal key name rather than a ConfigKey constant.
        localData.add(new BoolConfigEntry("is_enable_all_function", isUser));

        // The temporary disable takes effect only when the remote value is 37 or less, so a
        // missing value read as 0 also lets it apply.
        boolean isUpdateVer = 37 >= remote.getInt(ConfigKey.ERC_TMP_VER_INT);
        boolean tempNew = remote.getBool(ConfigKey.ERC_TMP_DIS_BOOL);
        // Both the version gate and the remote flag must hold for the temporary disable to apply.
        boolean tempDisabled = isUpdateVer && tempNew;
        localData.add(new BoolConfigEntry(ConfigKey.ERC_TMP_DIS_BOOL, tempDisabled));
        // The effective state is captured before the setter runs. Because isTmpDisabled also ORs
        // in the ad store's default-config state, tmpChanged is true only when the combined result
        // flips.
        boolean ims = isTmpDisabled();
        setTmpDisabled(tempDisabled);
        boolean tmpChanged = ims != isTmpDisabled();

        // counters
        localData.add(new CounterEntry(ConfigKey.ERC_VER_APP_INT, remote.getInt(ConfigKey.ERC_VER_APP_INT)));
        localData.add(new CounterEntry(ConfigKey.ERC_REQUIRE_VER_APP_INT, remote.getInt(ConfigKey.ERC_REQUIRE_VER_APP_INT)));
        // Raw remote values are persisted, while the setters clamp the cached copies. For example,
        // a remote full-ad interval of 0 is stored as 0 but cached as 10.
        int fullAd = remote.getInt(ConfigKey.ERC_NUM_SHOW_FULL_AD_INT);
        setFullAdInterval(fullAd);
        localData.add(new CounterEntry(ConfigKey.ERC_NUM_SHOW_FULL_AD_INT, fullAd));
        int singleDownloadAd = remote.getInt(ConfigKey.ERC_NUM_SHOW_AD_DL_SINGLE_INT);
        setSingleDownloadAdInterval(singleDownloadAd);
        localData.add(new CounterEntry(ConfigKey.ERC_NUM_SHOW_AD_DL_SINGLE_INT, singleDownloadAd));
        int beforeAd = remote.getInt(ConfigKey.ERC_NUM_SHOW_AD_BFR_INT);
        setBeforeAdInterval(beforeAd);
        localData.add(new CounterEntry(ConfigKey.ERC_NUM_SHOW_AD_BFR_INT, beforeAd));
        int preloadNative = remote.getInt(ConfigKey.ERC_NUM_PRELOAD_NATIVE_INT);
        setPreloadNativeCount(preloadNative);
        localData.add(new CounterEntry(ConfigKey.ERC_NUM_PRELOAD_NATIVE_INT, preloadNative));
        int ggAdManagerType = remote.getInt(ConfigKey.ERC_TYPE_GG_AD_MANAGER_INT);
        localData.add(new CounterEntry(ConfigKey.ERC_TYPE_GG_AD_MANAGER_INT, ggAdManagerType));
        setAdManagerType(ggAdManagerType);
        int preloadGg = remote.getInt(ConfigKey.ERC_NUM_PRELOAD_GG_AD_MANAGER_INT);
        localData.add(new CounterEntry(ConfigKey.ERC_NUM_PRELOAD_GG_AD_MANAGER_INT, preloadGg));
        setPreloadGgCount(preloadGg);
        // Persisted raw. On devices below Android 12, updateSkipDelay leaves the cached decision
        // unchanged.
        String skipDelayJs = remote.getString(ConfigKey.ERC_LIST_SKIP_DELAY_SET_WP_JS_ARR);
        localData.add(new StringConfigChange(ConfigKey.ERC_LIST_SKIP_DELAY_SET_WP_JS_ARR, skipDelayJs));
        updateSkipDelay(skipDelayJs);
        boolean ie = remote.getBool(ConfigKey.ERC_USE_SYSTEM_EXIT_BOOL);
        localData.add(new BoolConfigEntry(ConfigKey.ERC_USE_SYSTEM_EXIT_BOOL, ie));
        setUseSystemExit(ie);
        int cropAd = remote.getInt(ConfigKey.ERC_NUM_SHOW_AD_CROP_INT);
        setCropAdInterval(cropAd);
        localData.add(new CounterEntry(ConfigKey.ERC_NUM_SHOW_AD_CROP_INT, cropAd));
        int scheduleAd = remote.getInt(ConfigKey.ERC_NUM_SHOW_AD_SCHEDULE_INT);
        setScheduleAdInterval(scheduleAd);
        localData.add(new CounterEntry(ConfigKey.ERC_NUM_SHOW_AD_SCHEDULE_INT, scheduleAd));

        // A temporary disable forces the recommended apps to be hidden and every ad kind to be
        // disabled, whatever the individual remote flags say.
        boolean newHideRcm = tempDisabled || remote.getBool(ConfigKey.ERC_HIDE_RCM_APP_BOOL);
        boolean isInterDis = tempDisabled || remote.getBool(ConfigKey.ERC_DIS_INTERS_BOOL);
        boolean isRewardDis = tempDisabled || remote.getBool(ConfigKey.ERC_DIS_REWARD_BOOL);
        boolean isBannerDis = tempDisabled || remote.getBool(ConfigKey.ERC_DIS_BANNER_BOOL);
        boolean isNativeDis = tempDisabled || remote.getBool(ConfigKey.ERC_DIS_NATIVE_AD_BOOL);
        boolean isShowAll = remote.getBool(ConfigKey.ERC_IS_SHOW_ALL_BANNER_BOOL);
        // A temporary disable also cancels the show-all-banner flag at this step.
        if (isShowAll && tempDisabled) isShowAll = false;

        // A temporary disable doubles the waiting period. For example, a remote value of 3 days
        // becomes 6.
        int numDay = remote.getInt(ConfigKey.ERC_NUM_DAY_ENABLE_ALL_FUNC_INT) * (tempDisabled ? 2 : 1);
        localData.add(new CounterEntry(ConfigKey.ERC_NUM_DAY_ENABLE_ALL_FUNC_INT, numDay));
        int loginCount = SettingsState.getInstance().getLoginCount();
        // Users unlocked by the install-version rule get every disable cleared, even under a
        // temporary disable. Other users get only the auto-enable-flagged kinds back, and only
        // once their login count reaches numDay.
        if (isUser) {
            if (!isShowAll && remote.getBool(ConfigKey.ERC_AUTO_SHOW_ALL_BANNER_BOOL)) {
                isShowAll = true;
            }
            newHideRcm = false;
            isInterDis = false;
            isRewardDis = false;
            isBannerDis = false;
            isNativeDis = false;
        } else if (loginCount >= numDay) {
            // auto enable ads that are allowed to come back after enough days
            if (isInterDis && remote.getBool(ConfigKey.ERC_AUTO_ENABLE_INTERS_BOOL)) {
                isInterDis = false;
            }
            if (isRewardDis && remote.getBool(ConfigKey.ERC_AUTO_ENABLE_REWARD_BOOL)) {
                isRewardDis = false;
            }
            if (isBannerDis && remote.getBool(ConfigKey.ERC_AUTO_ENABLE_BANNER_BOOL)) {
                isBannerDis = false;
            }
            if (isNativeDis && remote.getBool(ConfigKey.ERC_AUTO_ENABLE_NATIVE_BOOL)) {
                isNativeDis = false;
            }
        }

        // Runs after the branches above and does not check tempDisabled. Show-all can therefore
        // turn on from the login count alone; for example, threshold 5 with 5 logins gives true.
        if (isShowAll == false && remote.getBool(ConfigKey.ERC_AUTO_SHOW_ALL_BANNER_BOOL)) {
            isShowAll = loginCount >= remote.getInt(ConfigKey.ERC_NUM_SHOW_ALL_BANNER_INT);
        }

        // Each effective flag is both queued for persistence and written to the cached field, so
        // the getters return it without a store read.
        localData.add(new BoolConfigEntry(ConfigKey.ERC_DIS_INTERS_BOOL, isInterDis));
        setInterDisabled(isInterDis);

        // Taken as the raw remote value, unaffected by the temporary disable or the
        // install-version rule.
        boolean isPushInterFirstTime = remote.getBool(ConfigKey.ERC_DIS_INTERS_FIRST_TIME_DETAIL_BOOL);
        localData.add(new BoolConfigEntry(ConfigKey.ERC_DIS_INTERS_FIRST_TIME_DETAIL_BOOL, isPushInterFirstTime));
        setInterFirstTimeDisabled(isPushInterFirstTime);

        localData.add(new BoolConfigEntry(ConfigKey.ERC_DIS_REWARD_BOOL, isRewardDis));
        setRewardDisabled(isRewardDis);
        localData.add(new BoolConfigEntry(ConfigKey.ERC_DIS_BANNER_BOOL, isBannerDis));
        boolean isBannerChanged = false;
        // Compared with the cached effective value before it is overwritten, so isBannerChanged
        // reflects a real flip.
        if (isBannerDisabled() != isBannerDis) {
            setBannerDisabled(isBannerDis);
            isBannerChanged = true;
        }

        localData.add(new BoolConfigEntry(ConfigKey.ERC_IS_SHOW_ALL_BANNER_BOOL, isShowAll));
        setShowAllBanner(isShowAll);

        // Native settings are only compared with the cached getters and queued for persistence;
        // their cached fields are not updated in this method. Because isNativeDisabled is true for
        // ad-free users, a remote false always counts as a change for them.
        boolean isValue1 = false;
        if (isNativeDisabled() != isNativeDis) {
            localData.add(new BoolConfigEntry(ConfigKey.ERC_DIS_NATIVE_AD_BOOL, isNativeDis));
            isValue1 = true;
        }
        int nativeAdCount = remote.getInt(ConfigKey.ERC_NUM_NATIVE_AD_INT);
        // Non-positive remote counts are ignored entirely rather than persisted or flagged.
        if (nativeAdCount > 0 && isNativeAdLimitChanged(nativeAdCount)) {
            localData.add(new CounterEntry(ConfigKey.ERC_NUM_NATIVE_AD_INT, nativeAdCount));
            isValue1 = true;
        }
        int gridNative = remote.getInt(ConfigKey.ERC_NUM_SHOW_NATIVE_GRID_INT);
        if (gridNative > 0 && isGridNativeChanged(gridNative)) {
            localData.add(new CounterEntry(ConfigKey.ERC_NUM_SHOW_NATIVE_GRID_INT, gridNative));
            isValue1 = true;
        }
        int gridStart = remote.getInt(ConfigKey.ERC_START_INDEX_NATIVE_GRID_INT);
        if (gridStart > 0 && isGridStartChanged(gridStart)) {
            localData.add(new CounterEntry(ConfigKey.ERC_START_INDEX_NATIVE_GRID_INT, gridStart));
            isValue1 = true;
        }
        int detailNative = remote.getInt(ConfigKey.ERC_NUM_SHOW_NATIVE_DETAIL_INT);
        if (detailNative > 0 && isDetailNativeChanged(detailNative)) {
            localData.add(new CounterEntry(ConfigKey.ERC_NUM_SHOW_NATIVE_DETAIL_INT, detailNative));
            isValue1 = true;
        }
        int detailStart = remote.getInt(ConfigKey.ERC_START_INDEX_NATIVE_DETAIL_INT);
        if (detailStart > 0 && isDetailStartChanged(detailStart)) {
            localData.add(new CounterEntry(ConfigKey.ERC_START_INDEX_NATIVE_DETAIL_INT, detailStart));
            isValue1 = true;
        }

        // The previous hide state is read straight from the store, not from a cache in this class.
        boolean oldHideRcm = PreferenceStore.getInstance().getBool(ConfigKey.ERC_HIDE_RCM_APP_BOOL);
        // Hidden recommendations come back only when auto-show is on and the login count is
        // strictly above the threshold. The threshold is the remote day count normally, and the
        // doubled numDay under a temporary disable. With threshold 6 and 6 logins, the apps stay
        // hidden.
        if (newHideRcm && remote.getBool(ConfigKey.ERC_AUTO_SHOW_RCM_APP_BOOL)
                && loginCount > (!tempDisabled ? remote.getInt(ConfigKey.ERC_NUM_DAY_SHOW_RCM_APP_INT) : numDay)) {
            newHideRcm = false;
        }
        boolean isHideRcmChanged = oldHideRcm != newHideRcm;
        if (isHideRcmChanged) {
            localData.add(new BoolConfigEntry(ConfigKey.ERC_HIDE_RCM_APP_BOOL, newHideRcm));
        }

        RcmAppProvider rcmAppManager = RcmAppProvider.getInstance();
        // A non-null return is persisted and also sets the recommended-apps flag in the result.
        String newRcms = rcmAppManager.updateAppList(remote.getString(ConfigKey.ERC_LIST_RCM_APP_JS_ARR));
        if (newRcms != null) {
            localData.add(new StringConfigChange(ConfigKey.ERC_LIST_RCM_APP_JS_ARR, newRcms));
        }

        boolean anyChange = false, newInters = false, newRewards = false, newNatives = false;

        // Each ad list is compared as a whole string with the stored one. Interstitial and reward
        // managers are reset at once, while the banner and native lists are only handed back
        // through the result.
        String bannerListOld = getConfigString(ConfigKey.ERC_LIST_BANNER_AD_JS_ARR);
        String bannerList = remote.getString(ConfigKey.ERC_LIST_BANNER_AD_JS_ARR);
        if (isDifferent(bannerListOld, bannerList)) {
            localData.add(new StringConfigChange(ConfigKey.ERC_LIST_BANNER_AD_JS_ARR, bannerList));
            isBannerChanged = true;
            anyChange = true;
        }

        String interListOld = getConfigString(ConfigKey.ERC_LIST_INTERS_AD_JS_ARR);
        String interList = remote.getString(ConfigKey.ERC_LIST_INTERS_AD_JS_ARR);
        if (isDifferent(interListOld, interList)) {
            localData.add(new StringConfigChange(ConfigKey.ERC_LIST_INTERS_AD_JS_ARR, interList));
            InterstitialAdManager.getInstance().resetWithConfigs(interList);
            anyChange = true;
            newInters = true;
        }

        String rewardListOld = getConfigString(ConfigKey.ERC_LIST_REWARD_AD_JS_ARR);
        String rewardList = remote.getString(ConfigKey.ERC_LIST_REWARD_AD_JS_ARR);
        if (isDifferent(rewardListOld, rewardList)) {
            localData.add(new StringConfigChange(ConfigKey.ERC_LIST_REWARD_AD_JS_ARR, rewardList));
            RewardAdManager.getInstance().resetWithConfigs(rewardList);
            anyChange = true;
            newRewards = true;
        }

        String nativeListOld = getConfigString(ConfigKey.ERC_LIST_NATIVE_AD_JS_ARR);
        String nativeList = remote.getString(ConfigKey.ERC_LIST_NATIVE_AD_JS_ARR);
        if (isDifferent(nativeListOld, nativeList)) {
            localData.add(new StringConfigChange(ConfigKey.ERC_LIST_NATIVE_AD_JS_ARR, nativeList));
            isValue1 = true;
            anyChange = true;
            newNatives = true;
        }

        String interAdOrder = remote.getString(ConfigKey.ERC_ORDER_INTERS_AD);
        // The order is persisted and applied only when the manager reports a change, so an
        // unchanged order leaves the manager's state untouched.
        if (InterstitialAdManager.getInstance().isOrderChanged(interAdOrder)) {
            localData.add(new StringConfigChange(ConfigKey.ERC_ORDER_INTERS_AD, interAdOrder));
            InterstitialAdManager.getInstance().applyAdOrder(interAdOrder);
        }

        String rewardAdOrder = remote.getString(ConfigKey.ERC_ORDER_REWARD_AD);
        if (RewardAdManager.getInstance().isOrderChanged(rewardAdOrder)) {
            localData.add(new StringConfigChange(ConfigKey.ERC_ORDER_REWARD_AD, rewardAdOrder));
            RewardAdManager.getInstance().applyAdOrder(rewardAdOrder);
        }

        int refreshBannerSeconds = remote.getInt(ConfigKey.ERC_NUM_S_REFRESH_BANNER_INT);
        BannerAdManager bannerAdManager = BannerAdManager.getInstance();
        // Converted to milliseconds with a long multiply, so large second counts cannot overflow
        // int. For example, 30 becomes 30000.
        long refreshBannerMs = refreshBannerSeconds * 1000L;
        if (bannerAdManager.isRefreshIntervalChanged(refreshBannerMs)) {
            localData.add(new CounterEntry(ConfigKey.ERC_NUM_S_REFRESH_BANNER_INT, refreshBannerSeconds));
            // The field is written directly, so no other step of the manager runs here.
            BannerAdManager.getInstance().cachedRefreshMillis = refreshBannerMs;
        }

        int umpType = remote.getInt(ConfigKey.ERC_TYPE_CHECK_UMP_INT);
        // The cached field is updated before logUmpInfo, so the logged label carries the new type.
        if (umpType != getUmpCheckType()) {
            umpCheckType = umpType;
            localData.add(new CounterEntry(ConfigKey.ERC_TYPE_CHECK_UMP_INT, umpType));
            logUmpInfo();
        }

        // The banner and native lists are passed only when they changed, otherwise null. The
        // recommended-app flag combines a new list and a hide-state change.
        return new AdConfigResult(localData, loginCount, isBannerChanged ? bannerList : null,
                newRcms != null || isHideRcmChanged, isValue1, anyChange, newInters, newRewards,
                newNatives ? nativeList : null, tmpChanged);
    }

    /**
     * Null-aware string comparison. Null against null is not different, null against "" is
     * different, and a non-null local value against a null remote value is different.
     */
    public final boolean isDifferent(String localStr, String remoteStr) {
        if (localStr == null) return remoteStr != null;
        return !localStr.equals(remoteStr);
    }

    public ArrayList items;
    /**
     * Builds one item per comma-separated key and caches the list. Empty segments between commas
     * still produce items, while trailing empty segments are dropped by split. If nothing is
     * built, six fresh items without keys are returned; they are not cached, so the next call
     * tries again.
     */
    public ArrayList getItems() {
        if (items == null || items.isEmpty()) {
            items = new ArrayList<>();
            try {
                String nativeKeyFour = SecretUtils.getInstance().getNativeKeyFour();
                if (!TextUtils.isEmpty(nativeKeyFour)) {
                    String[] keys = nativeKeyFour.split(",");
                    for (String key : keys) {
                        PhotoItem item = new PhotoItem();
                        item.setKey(key);
                        items.add(item);
                    }
                }
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
        if (items != null && !items.isEmpty()) {
            return items;
        }
        // fallback: six default items
        ArrayList defaults = new ArrayList<>();
        defaults.add(new PhotoItem());
        defaults.add(new PhotoItem());
        defaults.add(new PhotoItem());
        defaults.add(new PhotoItem());
        defaults.add(new PhotoItem());
        defaults.add(new PhotoItem());
        return defaults;
    }

    public int blackListed = -1;
    /**
     * Tri-state cache read from the store by name. A failed read stays -1 and returns false.
     */
    public boolean isBlackListed() {
        if (blackListed == -1) {
            try {
                blackListed = PreferenceStore.getInstance().getBoolByName("isBlackList") ? 1 : 0;
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
        return blackListed == 1;
    }

    /**
     * Updates only the in-memory cache; nothing here writes to the store.
     */
    public void markBlackListed() {
        blackListed = 1;
    }

    /**
     * Empty body, so the stage labels passed by loadAll and recheck have no effect.
     */
    public final void logEvent(String loc) {
    }
}
