/*
 * Holds the live wallpaper settings as a process-wide singleton that lazily caches values from
 * PreferenceStore and SettingsState. Each cached field starts at a sentinel (-1, -2 or null)
 * meaning not loaded, and its getter or is* method loads it on first call. Most setters write
 * PreferenceStore and then the cache, so later reads skip storage. Screen size, tap actions,
 * visibility, install and initialized flags, the visible handle and resetAlbumId change only
 * memory, and saveCurrentAlbum writes the album id back. postWallpaperEvent posts to the default
 * EventBus only once setInitialized(true) has run on an existing instance.
 */
package viet.dev.apps.autochangewallpaper;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;

public class LiveWallpaperSettings {
    /**
     * volatile so that the double-checked creation in getInstance publishes a fully built object.
     */
    public static volatile LiveWallpaperSettings sharedSettings;
    /**
     * -2 means not loaded; -1 is the stored default and means no album (see isAlbumUnset).
     */
    public long albumId = -2L;
    /**
     * -1 means not loaded, and getCurrentIdLive re-reads storage while it stays -1.
     */
    public int currentIdLive = -1;
    public String currentUrlLive = null;

    /**
     * A tri-state cache: -1 not loaded, 0 false, 1 true. The other -1-initialized flags below
     * follow the same scheme; dimAmount instead holds a value.
     */
    public int needReleasePhotoWaiting = -1;
    public long nextPublishTime = -1L;

    public int liveWallpaperActive = -1;
    public int bgTypeFit = -1;
    /**
     * -2 means not loaded; -1, the stored default, means no interval set.
     */
    public int intervalTime = -2;

    public int changeWhenScreenOff = -1;
    public int changeWhenUnlock = -1;
    public int changeWhenBackHome = -1;
    /**
     * -2 means not loaded.
     */
    public int timeType = -2;
    public int lockscreenChangeEnabled = -1;
    public int randomPhotoEnabled = -1;
    public int autoChangeEnabled = -1;
    public int scaleFit = -1;
    public int typeFit = -1;
    public int dimAmount = -1;
    public int rewardedBlurBg = -1;
    public int[] screenSize = null;
    /**
     * {doubleTap, tripleTap}; null until first read from SettingsState.
     */
    public int[] tapActions = null;

    public boolean initialized;
    /**
     * Set while the app's screen is in front, and on the first start after install; kept for
     * the wallpaper service.
     */
    public boolean appVisible;
    public boolean firstInstall;
    /**
     * Null until getVisibleHandle builds it from the stored config value.
     */
    public ScreenPrefsEvent visibleHandle = null;

    /**
     * Double-checked locking: the outer check avoids the lock once the instance exists, and the
     * inner check under the class lock stops two threads from each creating one.
     */
    public static LiveWallpaperSettings getInstance() {
        if (sharedSettings == null) {
            synchronized (LiveWallpaperSettings.class) {
                if (sharedSettings == null) {
                    sharedSettings = new LiveWallpaperSettings();
                }
            }
        }
        return sharedSettings;
    }

    /**
     * Never creates the singleton. It posts only when the singleton exists and is initialized, and
     * any Throwable from the bus is printed, not passed to the caller.
     */
    public static void postWallpaperEvent(boolean isHome, boolean isLockscreen) {
        try {
            if (sharedSettings != null && sharedSettings.initialized) {
                EventBus.getDefault().post(new WallpaperChangeEvent(isHome, isLockscreen));
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Sets -1 (no album) in memory only, rather than -2, so getAlbumId will not reload the stored
     * id; saveCurrentAlbum persists it.
     */
    public void resetAlbumId() {
        this.albumId = -1;
    }

    public void setScreenSize(int w, int h) {
        screenSize = new int[]{w, h};
    }

    public void setLiveWallpaperActive(boolean active) {
        PreferenceStore.getInstance().putBoolean("is_live_wallpaper_active", active);
        liveWallpaperActive = active ? 1 : 0;
    }

    /**
     * Returns an entry clearing the waiting flag for the caller to save, but sets the cache to
     * false at once, so reads see false before that save.
     */
    public ArrayList collectReleasePhotoItems() {
        ArrayList list = new ArrayList();
        list.add(new BoolConfigEntry("need_release_photo_waiting_now", false));
        this.needReleasePhotoWaiting = 0;
        return list;
    }

    public void setNeedReleasePhotoWaiting() {
        PreferenceStore.getInstance().putBoolean("need_release_photo_waiting_now", true);
        this.needReleasePhotoWaiting = 1;
    }

    public void setNextPublishTime(long time) {
        PreferenceStore.getInstance().putLong("time_publish_next_photo", time);
        nextPublishTime = time;
    }

    public void setVisibleHandle(ScreenPrefsEvent event) {
        visibleHandle = event;
    }

    /**
     * Both entries go out in one saveEntries call; this method can set the reward flag but never
     * clears it.
     */
    public void setBgTypeFit(boolean isFit, boolean isReward) {
        ArrayList list = new ArrayList();
        list.add(new CounterEntry("live_wp_bg_type_fit", isFit ? 1 : 0));
        if (isReward)
            list.add(new BoolConfigEntry("rewarded_blur_bg", true));

        PreferenceStore.getInstance().saveEntries(list);
        bgTypeFit = isFit ? 1 : 0;
        if (isReward)
            rewardedBlurBg = 1;
    }

    /**
     * Mode 1 is back home, mode 2 is screen off, and any other value is unlock. Enabling one
     * queues entries turning off whichever of the other two is on, and updates their caches. Only
     * modes 1 and 2 record a reward flag.
     */
    public void setChangeEnabledForMode(int mode, boolean enabled, boolean isReward) {
        ArrayList list = new ArrayList();
        if (mode == 1) {
            list.add(new BoolConfigEntry("setting_enable_change_when_back_home", enabled));
            if (isReward)
                list.add(new BoolConfigEntry("rewarded_cws_on", true));
            if (enabled) {
                // The is* call may load this value from storage just before it is overwritten.
                if (isChangeWhenScreenOff()) {
                    list.add(new BoolConfigEntry("setting_enable_change_when_screen_off", false));
                    changeWhenScreenOff = 0;
                }
                if (isChangeWhenUnlock()) {
                    list.add(new BoolConfigEntry("live_wp_enable_change_when_unlock", false));
                    changeWhenUnlock = 0;
                }
            }
            changeWhenBackHome = enabled ? 1 : 0;
        } else if (mode == 2) {
            list.add(new BoolConfigEntry("setting_enable_change_when_screen_off", enabled));
            if (isReward)
                list.add(new BoolConfigEntry("rewarded_cws_off", true));
            if (enabled) {
                if (isChangeWhenBackHome()) {
                    list.add(new BoolConfigEntry("setting_enable_change_when_back_home", false));
                    changeWhenBackHome = 0;
                }
                if (isChangeWhenUnlock()) {
                    list.add(new BoolConfigEntry("live_wp_enable_change_when_unlock", false));
                    changeWhenUnlock = 0;
                }
            }
            changeWhenScreenOff = enabled ? 1 : 0;
        } else {
            list.add(new BoolConfigEntry("live_wp_enable_change_when_unlock", enabled));
            if (enabled) {
                if (isChangeWhenBackHome()) {
                    list.add(new BoolConfigEntry("setting_enable_change_when_back_home", false));
                    changeWhenBackHome = 0;
                }
                if (isChangeWhenScreenOff()) {
                    list.add(new BoolConfigEntry("setting_enable_change_when_screen_off", false));
                    changeWhenScreenOff = 0;
                }
            }
            changeWhenUnlock = enabled ? 1 : 0;
        }
        // A single save covers the toggled setting and every companion it turned off.
        PreferenceStore.getInstance().saveEntries(list);
    }

    public void setCurrentIdLive(int id) {
        PreferenceStore.getInstance().putInt("current_id_live", id);
        currentIdLive = id;
    }

    public void setCurrentUrlLive(String url) {
        PreferenceStore.getInstance().putString("current_url_live", url);
        currentUrlLive = url;
    }

    /**
     * Appends to the caller's list, which is modified, so the caller's own entries are saved in
     * the same call.
     */
    public void setCurrentLiveItem(ArrayList list, int id, String url) {
        list.add(new StringConfigChange("current_url_live", url));
        list.add(new CounterEntry("current_id_live", id));
        PreferenceStore.getInstance().saveEntries(list);
        currentIdLive = id;
        currentUrlLive = url;
    }

    public void setDimAmount(int value) {
        PreferenceStore.getInstance().putInt("dim_amount", value);
        dimAmount = value;
    }

    public void setAutoChangeEnabled(boolean enabled) {
        PreferenceStore.getInstance().putBoolean("setting_enable_auto_change_wallpaper", enabled);
        autoChangeEnabled = enabled ? 1 : 0;
    }

    public void setIntervalTime(int time) {
        PreferenceStore.getInstance().putInt("setting_interval_time_change_wallpaper", time);
        intervalTime = time;
    }

    /**
     * Caches the tap actions that the caller has already saved.
     */
    public void setTapActions(int doubleTap, int tripleTap) {
        tapActions = new int[]{doubleTap, tripleTap};
    }

    /**
     * Loads from SettingsState once. A null from there leaves the cache empty, so the next call
     * asks again.
     */
    public int[] getTapActions() {
        if (tapActions == null) {
            tapActions = SettingsState.getInstance().getTapSettings();
        }
        return tapActions;
    }

    public void setAppVisible(boolean visible) {
        appVisible = visible;
    }

    public void setFirstInstall(boolean firstInstall) {
        this.firstInstall = firstInstall;
    }

    /**
     * Writes the cached album id, which resetAlbumId may have changed without writing.
     */
    public void saveCurrentAlbum() {
        // getAlbumId loads from storage first if it has never been read, so without a prior read
        // this writes back the stored value, or -1.
        PreferenceStore.getInstance().putLong("current_id_album_live", getAlbumId());
    }

    public void setInitialized(boolean initialized) {
        this.initialized = initialized;
    }

    public void setRandomPhotoEnabled(boolean enabled) {
        PreferenceStore.getInstance().putBoolean("setting_enable_random_photo", enabled);
        randomPhotoEnabled = enabled ? 1 : 0;
    }

    public void setLockscreenChangeEnabled(boolean enabled) {
        PreferenceStore.getInstance().putBoolean("setting_enable_change_wallpaper_lockscreen", enabled);
        lockscreenChangeEnabled = enabled ? 1 : 0;
    }

    public void setScaleFit(boolean enabled) {
        PreferenceStore.getInstance().putBoolean("is_scale_fit", enabled);
        scaleFit = enabled ? 1 : 0;
    }

    public void setTypeFit(boolean enabled) {
        PreferenceStore.getInstance().putBoolean("is_type_fit", enabled);
        typeFit = enabled ? 1 : 0;
    }

    /**
     * Both values go out in one saveAll call before the caches change.
     */
    public void setTimeTypeAndInterval(int type, int interval) {
        PreferenceStore.getInstance().saveAll(
                new CounterEntry("setting_type_time", type),
                new CounterEntry("setting_interval_time_change_wallpaper", interval)
        );
        timeType = type;
        intervalTime = interval;
    }

    public long getAlbumId() {
        if (albumId == -2) {
            albumId = PreferenceStore.getInstance().getLongOrDefault("current_id_album_live", -1L);
        }
        return albumId;
    }

    public int getCurrentIdLive() {
        if (currentIdLive == -1) {
            currentIdLive = PreferenceStore.getInstance().getInt("current_id_live");
        }
        return currentIdLive;
    }

    public String getCurrentUrlLive() {
        if (currentUrlLive == null)
            currentUrlLive = PreferenceStore.getInstance().getStringOrDefault("current_url_live", "");
        return currentUrlLive;
    }

    public int getDimAmount() {
        if (dimAmount == -1)
            dimAmount = PreferenceStore.getInstance().getIntOrDefault("dim_amount", 0);
        // Negative cached values report as 0; the stored default is 0.
        return Math.max(dimAmount, 0);
    }

    public int[] getScreenSize() {
        if (screenSize == null) {
            screenSize = SettingsState.getInstance().getScreenSize();
        }
        // The {0, 0} fallback is not cached, so a later call asks SettingsState again.
        return screenSize != null ? screenSize : new int[]{0, 0};
    }

    public int getIntervalTime(boolean returnDefault) {
        if (intervalTime == -2) {
            intervalTime = PreferenceStore.getInstance().getIntOrDefault("setting_interval_time_change_wallpaper", -1);
        }
        // Any negative interval, including the -1 default, gives 29 when returnDefault is true and
        // -1 otherwise; a stored 15 returns 15.
        if (intervalTime < 0)
            return returnDefault ? 29 : -1;
        return intervalTime;
    }

    public long getNextPublishTime() {
        if (nextPublishTime == -1)
            nextPublishTime = PreferenceStore.getInstance().getLong("time_publish_next_photo");
        return nextPublishTime;
    }

    public int getTimeType() {
        if (timeType == -2) {
            timeType = PreferenceStore.getInstance().getIntOrDefault("setting_type_time", 0);
        }
        // A stored -2 is reported as 0 and re-read on the next call.
        return timeType == -2 ? 0 : timeType;
    }

    public ScreenPrefsEvent getVisibleHandle() {
        if (visibleHandle == null)
            visibleHandle = new ScreenPrefsEvent(PreferenceStore.getInstance().getConfigValue(ConfigKey.ERC_HANDLE_VISIBLE_AND_LS_JS_ARR));
        return visibleHandle;
    }

    public boolean isNeedReleasePhotoWaiting() {
        if (needReleasePhotoWaiting == -1) {
            needReleasePhotoWaiting = PreferenceStore.getInstance().getBoolean("need_release_photo_waiting_now") ? 1 : 0;
        }
        return needReleasePhotoWaiting == 1;
    }

    public boolean isAlbumUnset() {
        // Negative means unset; -1 is both the stored default and the value resetAlbumId sets.
        return getAlbumId() < 0;
    }

    public boolean isBgTypeFit() {
        if (bgTypeFit == -1) {
            // Stored as an int, and only 1 counts as fit.
            bgTypeFit = PreferenceStore.getInstance().getInt("live_wp_bg_type_fit");
        }
        return bgTypeFit == 1;
    }

    public boolean isChangeWhenScreenOff() {
        if (changeWhenScreenOff == -1) {
            changeWhenScreenOff = PreferenceStore.getInstance().getBoolean("setting_enable_change_when_screen_off") ? 1 : 0;
        }
        return changeWhenScreenOff == 1;
    }

    public boolean isChangeWhenUnlock() {
        if (changeWhenUnlock == -1) {
            changeWhenUnlock = PreferenceStore.getInstance().getBoolean("live_wp_enable_change_when_unlock") ? 1 : 0;
        }
        return changeWhenUnlock == 1;
    }

    public boolean isChangeWhenBackHome() {
        if (changeWhenBackHome == -1) {
            changeWhenBackHome = PreferenceStore.getInstance().getBoolean("setting_enable_change_when_back_home") ? 1 : 0;
        }
        return changeWhenBackHome == 1;
    }

    public boolean isAutoChangeEnabled() {
        if (autoChangeEnabled == -1) {
            // Defaults to true when nothing is stored, and any non-zero cache counts as enabled.
            autoChangeEnabled = PreferenceStore.getInstance().getBooleanOrDefault("setting_enable_auto_change_wallpaper", true) ? 1 : 0;
        }
        return autoChangeEnabled != 0;
    }

    public boolean isLiveWallpaperActive() {
        if (liveWallpaperActive == -1) {
            liveWallpaperActive = PreferenceStore.getInstance().getBoolean("is_live_wallpaper_active") ? 1 : 0;
        }
        return liveWallpaperActive == 1;
    }

    public boolean isRandomPhotoEnabled() {
        if (randomPhotoEnabled == -1) {
            randomPhotoEnabled = PreferenceStore.getInstance().getBoolean("setting_enable_random_photo") ? 1 : 0;
        }
        return randomPhotoEnabled == 1;
    }

    public boolean isRewardedBlurBg() {
        if (rewardedBlurBg == -1)
            rewardedBlurBg = PreferenceStore.getInstance().getBoolean("rewarded_blur_bg") ? 1 : 0;
        return rewardedBlurBg == 1;
    }

    public boolean isLockscreenChangeEnabled() {
        if (lockscreenChangeEnabled == -1) {
            lockscreenChangeEnabled = PreferenceStore.getInstance().getBoolean("setting_enable_change_wallpaper_lockscreen") ? 1 : 0;
        }
        return lockscreenChangeEnabled == 1;
    }

    public boolean isScaleFit() {
        if (scaleFit == -1)
            scaleFit = PreferenceStore.getInstance().getBooleanOrDefault("is_scale_fit", true) ? 1 : 0;
        return scaleFit != 0;
    }

    public boolean isTypeFit() {
        if (typeFit == -1)
            typeFit = PreferenceStore.getInstance().getBoolean("is_type_fit") ? 1 : 0;
        return typeFit == 1;
    }

    /**
     * Clears both values in one saveAll and sets the caches to match, so later reads skip storage.
     */
    public void resetPhotoWaitingState() {
        PreferenceStore.getInstance().saveAll(
                new BoolConfigEntry("need_release_photo_waiting_now", false),
                new LongPref("time_publish_next_photo", 0L)
        );
        needReleasePhotoWaiting = 0;
        nextPublishTime = 0;
    }

    /**
     * Updates the cache and then storage; unlike resetAlbumId, this persists.
     */
    public void setAlbumId(long id) {
        albumId = id;
        PreferenceStore.getInstance().putLong("current_id_album_live", id);
    }
}
