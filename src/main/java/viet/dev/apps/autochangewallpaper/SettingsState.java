/*
 * Process-wide singleton that caches app settings and one-time migration flags read from
 * PreferenceStore. Each getter fills its field from the store on first use, then answers from the
 * field. Most checks start from the version code recorded at first install: installs newer than a
 * cutoff skip a migration outright, and older ones fall back to a stored flag. Store errors are
 * printed and swallowed, which leaves the cached field or a default in place.
 */
package viet.dev.apps.autochangewallpaper;

import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;

import viet.dev.apps.autochangewallpaper.app.MyApplication;

public class SettingsState {
    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully built object to
     * other threads.
     */
    public static volatile SettingsState instance = null;

    /**
     * 0 means not yet loaded; see getFirstInstallVersion.
     */
    public int firstInstallVersion = 0;
    /**
     * -1 is unknown, 0 is Play Store and 1 is any other installer; set by resolveInstallerPackage.
     */
    public int installerType = -1;
    public int loginCount = 0;
    /**
     * Holds -1 until nextActSettingTag loads it from the store.
     */
    public int actSettingCount = -1;
    public boolean cropHeightFixed = false;
    public boolean convertedTapFlag = false;
    public boolean tmpFileFixed = false;
    public boolean versionChecked = false;
    /**
     * -1 is unchecked, 1 is MIUI detected and 0 is not MIUI; filled by isMiui.
     */
    public int miuiState = -1;
    public boolean legacyVersionMarked = false;

    public static SettingsState getInstance() {
        if (instance == null) {
            synchronized (SettingsState.class) {
                if (instance == null) {
                    instance = new SettingsState();
                }
            }
        }
        return instance;
    }

    /**
     * Loads the stored counter once, increments it, writes it back and returns it with a trailing
     * dot. For example, a stored 4 yields "5." and stores 5. If the first read fails the counter
     * stays -1, so the first tag is "0.".
     */
    public String nextActSettingTag() {
        if (actSettingCount == -1) {
            try {
                actSettingCount = PreferenceStore.getConfig().readInt("count_act_setting");
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        try {
            actSettingCount++;
            PreferenceStore.getConfig().writeInt("count_act_setting", actSettingCount);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return actSettingCount + ".";
    }

    public int getLoginCount() {
        // Zero doubles as the not-loaded marker, so a stored count of 0 is read again on every
        // call.
        if (loginCount == 0) {
            try {
                loginCount = PreferenceStore.getConfig().readInt("pref_count_login");
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return loginCount;
    }

    /**
     * Returns {double tap, triple tap} as 0 or 1 values. On the one-time conversion path the old
     * boolean settings decide which one becomes 1, and the new counter and the converted flag are
     * written together. Otherwise the newer integer keys are read, each defaulting to 0.
     */
    public int[] getTapSettings() {
        int[] taps = {0, 0};
        if (shouldConvertTapSettings()) {
            try {
                PreferenceStore config = PreferenceStore.getConfig();
                ArrayList entries = new ArrayList();
                if (config.readBoolean("setting_enable_double_tap")) {
                    if (config.readBoolean("is_triple_tap")) {
                        taps[1] = 1;
                        entries.add(new CounterEntry("live_wp_act_triple_tap", 1));
                    } else {
                        taps[0] = 1;
                        entries.add(new CounterEntry("live_wp_act_double_tap", 1));
                    }
                }
                // Set before the write, so a failing write still stops the conversion from running
                // again in this process.
                convertedTapFlag = true;
                entries.add(new BoolConfigEntry("is_converted_act_tap_old_ver", true));
                config.writeEntries(entries);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        } else {
            try {
                PreferenceStore config = PreferenceStore.getConfig();
                taps[0] = config.readIntOr("live_wp_act_double_tap", 0);
                taps[1] = config.readIntOr("live_wp_act_triple_tap", 0);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return taps;
    }

    /**
     * Also records the installer type as a side effect. A missing or empty installer name becomes
     * "UnKnown" and counts as type 1.
     */
    public String resolveInstallerPackage(Context context) {
        String installerPackageName = context.getPackageManager().getInstallerPackageName(context.getPackageName());
        if (TextUtils.isEmpty(installerPackageName)) {
            installerPackageName = "UnKnown";
        }
        // Play Store installs are reported with a short code instead of the package name.
        if ("com.android.vending".equals(installerPackageName)) {
            installerType = 0;
            return "GgS";
        }
        installerType = 1;
        return installerPackageName;
    }

    /**
     * Drops the cached installer, so the next lookup resolves it again.
     */
    public void refresh() {
        installerType = -1;
    }

    public int getFirstInstallVersion() {
        // 0 counts as unread. The stored value is loaded, and if it is also 0 the value 37 is
        // stored and used. A store error returns 37 without caching it, so the next call tries
        // again.
        if (firstInstallVersion == 0) {
            try {
                firstInstallVersion = PreferenceStore.getConfig().readInt("version_code_first_install");
                if (firstInstallVersion == 0) {
                    firstInstallVersion = 37;
                    PreferenceStore.getConfig().writeInt("version_code_first_install", firstInstallVersion);
                }
            } catch (Throwable e) {
                e.printStackTrace();
                return 37;
            }
        }
        return firstInstallVersion;
    }

    public final boolean loadConvertedTapFlag() {
        try {
            convertedTapFlag = PreferenceStore.getConfig().readBoolean("is_converted_act_tap_old_ver");
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return convertedTapFlag;
    }

    /**
     * Only a true result is cached. Returns false for a first install at version 33 or earlier on
     * API 24 or newer on a non-MIUI device. For example, first install 30 on API 29 without MIUI
     * gives false, and the check runs again on every call.
     */
    public boolean isSupportedVersion() {
        if (versionChecked) {
            return true;
        }
        if (getFirstInstallVersion() <= 33 && Build.VERSION.SDK_INT >= 24 && !isMiui()) {
            return false;
        }
        versionChecked = true;
        return true;
    }

    public final boolean loadCropHeightFixed() {
        try {
            this.cropHeightFixed = PreferenceStore.getConfig().readBoolean("is_fixed_err_crop_height");
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return this.cropHeightFixed;
    }

    /**
     * Runs getprop for the MIUI version name and reports whether the first output line is
     * non-empty. Any failure, including failing to start the process, returns false.
     */
    public final boolean hasMiuiVersionName() {
        BufferedReader bufferedReader = null;
        try {
            bufferedReader = new BufferedReader(new InputStreamReader(Runtime.getRuntime().exec("getprop ro.miui.ui.version.name").getInputStream()), 1024);
            String versionName = bufferedReader.readLine();
            bufferedReader.close();
            try {
                bufferedReader.close();
            } catch (Throwable e) {
                e.printStackTrace();
            }

            return !android.text.TextUtils.isEmpty(versionName);
        } catch (Throwable e) {
            if (bufferedReader == null) {
                return false;
            }
            try {
                bufferedReader.close();
                return false;
            } catch (Throwable closeError) {
                closeError.printStackTrace();
                return false;
            }
        }
    }

    public boolean isMiui() {
        try {
            // Detection runs once: the manufacturer must equal xiaomi ignoring case, and the MIUI
            // property must be set. If detection throws, miuiState stays -1 and the next call
            // tries again.
            if (miuiState == -1) {
                miuiState = (!"xiaomi".equalsIgnoreCase(Build.MANUFACTURER) || !hasMiuiVersionName()) ? 0 : 1;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return miuiState == 1;
    }

    /**
     * Conversion is needed only for first installs at version 20 or below whose stored converted
     * flag is false. Newer installs set the flag in memory without touching the store.
     */
    public final boolean shouldConvertTapSettings() {
        if (convertedTapFlag) {
            return false;
        }
        if (getFirstInstallVersion() > 20) {
            convertedTapFlag = true;
            return false;
        }
        return !loadConvertedTapFlag();
    }

    /**
     * True while the first install version is 18 or below. Once a newer version is seen, false is
     * cached.
     */
    public boolean isLegacyVersion() {
        if (legacyVersionMarked) {
            return false;
        }
        if (getFirstInstallVersion() > 18) {
            legacyVersionMarked = true;
            return false;
        }
        return true;
    }

    /**
     * The fix is needed only for first installs at version 22 or below that have not stored the
     * fixed flag. A stored false is not treated as final, so the store is read again on each call.
     */
    public boolean isTmpFileFixNeeded() {
        if (tmpFileFixed) {
            return false;
        }
        if (getFirstInstallVersion() > 22) {
            tmpFileFixed = true;
            return false;
        }
        try {
            tmpFileFixed = PreferenceStore.getConfig().readBoolean("is_fixed_err_tmp_file");
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return true ^ tmpFileFixed;
    }

    /**
     * First installs after version 18 count as fixed without reading the store; older installs use
     * the stored flag.
     */
    public boolean isCropHeightFixed() {
        if (cropHeightFixed) {
            return true;
        }
        if (getFirstInstallVersion() > 18) {
            cropHeightFixed = true;
            return true;
        }
        return loadCropHeightFixed();
    }

    /**
     * Below API 24 this returns true without checking MIUI. From API 24 on, it needs MIUI and an
     * API level below 31.
     */
    public boolean isMiuiBeforeAndroid12() {
        if (Build.VERSION.SDK_INT >= 24) {
            return isMiui() && Build.VERSION.SDK_INT < 31;
        }
        return true;
    }

    /**
     * Resolves the installer once and caches the result; refresh resets the cache so the next call
     * resolves it again.
     */
    public boolean isPlayStoreInstall(Context context) {
        if (installerType == -1) {
            resolveInstallerPackage(context);
        }
        return installerType == 0;
    }

    /**
     * The screen size measured at start, or null while it is unknown.
     */
    public int[] getScreenSize() {
        Point size = AdBannerSizer.getInstance().screenSize;
        // Returns a new two-element array of x and y, so callers get values rather than the shared
        // Point.
        return size == null ? null : new int[]{size.x, size.y};
    }

    public int getVersionCode() {
        return MyApplication.getAppVersion();
    }

    public void incrementLoginCount() {
        try {
            // Reads the stored count rather than the cached one, adds 1, writes it back and
            // updates the cache. If the read fails, nothing is written.
            loginCount = PreferenceStore.getConfig().readInt("pref_count_login") + 1;
            PreferenceStore.getConfig().writeInt("pref_count_login", loginCount);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public void markCropHeightFixed() {
        try {
            // The in-memory flag is set first, so it stays true even if the store write fails.
            this.cropHeightFixed = true;
            PreferenceStore.getConfig().writeBoolean("is_fixed_err_crop_height", true);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public void markTmpFileFixed() {
        tmpFileFixed = true;
        // Unlike markCropHeightFixed, a store failure here is not caught and reaches the caller.
        PreferenceStore.getConfig().writeBoolean("is_fixed_err_tmp_file", true);
    }
}
