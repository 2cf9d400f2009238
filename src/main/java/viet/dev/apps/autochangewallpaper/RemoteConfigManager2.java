/*
 * Chooses and applies the app's configuration from two sources: a remote config (labelled "Fb")
 * and a JSON file downloaded into app storage (labelled "Db"). The version of each source is kept
 * in preferences as fb_config_ver and db_config_ver. loadConfigWithFallback compares those
 * versions to pick the bundle it hands to a ConfigApplyListener, and it falls back to
 * loadOldDataFallback when both are zero. buildConfigParams turns a chosen bundle into preference
 * entries, which recordFetchTime writes together with the fetch time. Lazy getters fill
 * sentinel-valued fields from preferences on first use, and reset puts the sentinels back.
 */
package viet.dev.apps.autochangewallpaper;

import org.greenrobot.eventbus.EventBus;
import android.app.Activity;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import viet.dev.apps.autochangewallpaper.app.MyApplication;
import viet.dev.apps.autochangewallpaper.secrets.SecretUtils;

public class RemoteConfigManager2 {
    /**
     * Three hours; a successful fetch older than this counts as stale in isFetchStale.
     */
    public static final long MAX_TIME_LIFE_FETCH_CONFIG = TimeUnit.HOURS.toMillis(3);
    public RemoteConfigManager remoteConfig;
    /**
     * -1 means not yet computed; after that, 1 means show the review request and 0 means do not.
     */
    public int reviewRequestState = -1;
    /**
     * -1 means not yet read from storage; 0 means no fetch is recorded.
     */
    public long lastFetchTime = -1;
    /**
     * -1 means unknown; 1 when both stored config versions are zero; 0 otherwise.
     */
    public int isDefaultConfig = -1;
    /**
     * The sentinel is -2 because -1 is a real result of buildConfigParams.
     */
    public int maxTypePhoto = -2;
    public float maxSaveHours = -1.0f;
    /**
     * Set by buildConfigParams and never cleared in this class, not even by reset.
     */
    public boolean recommendInfoChanged;

    public final void setMaxTypePhotoIfUnset(int value) {
        // A value that is already loaded or set is kept; only the -2 sentinel is replaced.
        if (this.maxTypePhoto == -2) {
            this.maxTypePhoto = value;
        }
    }

    public void setDefaultConfig(boolean isTest) {
        this.isDefaultConfig = isTest ? 1 : 0;
    }

    public void setupRemoteConfig() {
        boolean forceLoadByErc;
        this.remoteConfig = RemoteConfigManager.getInstance();
        try {
            // A locally stored value for the flag takes priority; without one, the remote flag
            // counts only while the remote version value is at most 37.
            if (getPreferences().containsKey(ConfigKey.ERC_TMP_DIS_BOOL)) {
                forceLoadByErc = getPreferences().getConfigBoolean(ConfigKey.ERC_TMP_DIS_BOOL);
            } else {
                forceLoadByErc = 37 >= this.remoteConfig.getLong(ConfigKey.ERC_TMP_VER_INT.key) && this.remoteConfig.getBoolean(ConfigKey.ERC_TMP_DIS_BOOL.key);
            }
        } catch (Exception e) {
            // Any failure while reading the flag falls back to the one-hour interval.
            e.printStackTrace();
            forceLoadByErc = false;
        }
        // Fetch without delay while the temporary flag is on, otherwise at most once per hour
        RemoteConfigSettings build = new RemoteConfigSettings.Builder().setMinimumFetchInterval(forceLoadByErc ? 0L : TimeUnit.HOURS.toSeconds(1L)).build();
        this.remoteConfig.setConfigSettings(build);
    }

    public void checkBlackList(Activity activity, ConfigBundle configSource) {
        try {
            // An empty first list means there is no blacklist, so nothing is scanned.
            if (TextUtils.isEmpty(configSource.getStringWithSuffix(ConfigKey.ERC_BLACKLIST, "1"))) {
                return;
            }
            // Resumes at the list index reached on an earlier run; values below 1 start again at
            // the first list.
            int position = getPreferences().getIntValue("index_list_black_list");
            if (position < 1) {
                position = 1;
            }
            // Lists are read as suffixes 1, 2, 3 and so on, and the scan stops at the first empty
            // one, so a gap hides every later list.
            while (true) {
                String ids = configSource.getStringWithSuffix(ConfigKey.ERC_BLACKLIST, "" + position);
                if (TextUtils.isEmpty(ids)) {
                    return;
                }
                try {
                    getPreferences().putInt("index_list_black_list", position);
                    // split takes a regex, so '$' is escaped to act as a plain separator.
                    String[] idsArr = ids.split("\\$");
                    int index = getPreferences().getInt("posLastChecked" + position, 0);
                    // Only ids added since the last scan are checked: with "a$b$c" and a saved
                    // position of 1, b and c are compared, and a miss stores 3, so that list is
                    // skipped next time until it grows.
                    if (index < idsArr.length) {
                        int i = index;
                        boolean canContinue = false;
                        while (true) {
                            if (i >= idsArr.length) {
                                break;
                            } else if (idsArr[i].equals(MyApplication.getAndroidId())) {
                                canContinue = true;
                                break;
                            } else {
                                i++;
                            }
                        }
                        if (canContinue) {
                            // With the recheck flag on, isBlackList is stored false and the ad
                            // manager is not marked, but premium and the live album are still
                            // cleared.
                            boolean enable = configSource.getBoolean(ConfigKey.ERC_RECHECK_BLACKLIST_BOOL);
                            getPreferences().putValues(new BoolConfigEntry("isBlackList", !enable), new BoolConfigEntry("is_premium_version", false), new LongPref("current_id_album_live", -1L));
                            LiveWallpaperSettings.getInstance().resetAlbumId();
                            Analytics.logEvent("BL_" + MyApplication.getAndroidId() + "_" + MyApplication.getDeviceInfo());
                            if (!enable) {
                                AdConfigManager.getInstance().markBlackListed();
                            }
                            // Closing the activity ends the scan at the first matching id.
                            activity.finish();
                            return;
                        } else {
                            // Remember how far this list has been scanned
                            getPreferences().putInt("posLastChecked" + position, i);
                        }
                    }
                    position++;
                } catch (Throwable th) {
                    // An error inside one list stops the whole scan; positions already saved stay
                    // as they are.
                    th.printStackTrace();
                    return;
                }
            }
        } catch (Throwable th2) {
            th2.printStackTrace();
        }
    }

    public void checkVerification(Activity activity, ConfigBundle configSource) {
        String js = configSource.getString(ConfigKey.ERC_VERIFY_JS);
        // The key is passed on only when the JSON's id is empty or equals this device's Android id
        // and its key is non-empty; pos defaults to -1. Malformed JSON is caught and printed.
        if (!TextUtils.isEmpty(js)) {
            try {
                JSONObject object = new JSONObject(js);
                String appId = object.optString("id");
                if (TextUtils.isEmpty(appId) || MyApplication.getAndroidId().equals(appId)) {
                    String key = object.optString("key");
                    if (!TextUtils.isEmpty(key)) {
                        int position = object.optInt("pos", -1);
                        String prefix = object.optString("first");
                        SecretUtils.getInstance().decryptKey(activity, key, position, prefix);
                    }
                }
            } catch (Throwable th) {
                th.printStackTrace();
            }
        }
    }

    /**
     * Restarts the app when fetchTimestamp is older than the configured maximum save hours, and
     * returns true when it does. A nowInMillis of 0 means the current clock is used. Example: 2
     * hours gives 7,200,000 ms, so a timestamp 8,000,000 ms old triggers a restart. A non-positive
     * limit or timestamp never restarts.
     */
    public boolean showDialogIfExpired(Activity currentActivity, long fetchTimestamp, long nowInMillis) {
        if (fetchTimestamp > 0) {
            try {
                float hours = getMaxSaveHours();
                if (hours > 0.0f) {
                    float limitMillis = (hours * 60.0f * 60.0f) * 1000.0f;
                    if ((nowInMillis == 0 ? System.currentTimeMillis() : nowInMillis) - fetchTimestamp > limitMillis) {
                        WallpaperUtils.restartApp(currentActivity);
                        return true;
                    }
                }
            } catch (Throwable th) {
                th.printStackTrace();
            }
        }
        return false;
    }

    public boolean loadConfigWithFallback(ConfigBundle source, boolean useFirebase, ConfigApplyListener listener) {
        boolean applyResult = false;
        try {
            if (useFirebase) {
                // This source's version is stored before the comparison, so the other path sees it
                // on its next call.
                long fbTimestamp = source.getLong(ConfigKey.ERC_CONFIG_VERSION_DOUBLE);
                getPreferences().putLong("fb_config_ver", fbTimestamp);
                long dbTimestamp = getPreferences().getLong("db_config_ver", 0L);
                // Both versions being zero means neither source has carried a version yet, so the
                // old-data comparison decides instead.
                setDefaultConfig(fbTimestamp == 0 && dbTimestamp == 0);
                if (this.isDefaultConfig == 1) {
                    return loadOldDataFallback(source, true, listener);
                }
                // A tie favours the remote config, and onComplete is true only when its version is
                // strictly newer: 5 against 3 gives reason "5-3" and true, while 3 against 3 gives
                // false.
                if (fbTimestamp >= dbTimestamp) {
                    applyResult = listener.onSourceSelected(source, "Fb", fbTimestamp + "-" + dbTimestamp);
                    listener.onComplete(dbTimestamp < fbTimestamp);
                } else {
                    // A newer downloaded file wins; if the file is missing, the remote bundle is
                    // applied anyway and onComplete reports true.
                    ConfigBundle dbSource = getFileConfigSource();
                    if (dbSource != null) {
                        applyResult = listener.onSourceSelected(dbSource, "DbDLFb", dbTimestamp + "-" + fbTimestamp);
                        listener.onComplete(false);
                    } else {
                        applyResult = listener.onSourceSelected(source, "FbDbNull", fbTimestamp + "-" + dbTimestamp);
                        listener.onComplete(true);
                    }
                }
            } else {
                // The file path never calls onComplete here, and loadOldDataFallback calls it only
                // for the remote path.
                long dbTimestamp2 = source.getLong(ConfigKey.ERC_CONFIG_VERSION_DOUBLE);
                getPreferences().putLong("db_config_ver", dbTimestamp2);
                long fbTimestamp2 = getPreferences().getLong("fb_config_ver", 0L);
                setDefaultConfig(fbTimestamp2 == 0 && dbTimestamp2 == 0);
                if (this.isDefaultConfig == 1) {
                    return loadOldDataFallback(source, false, listener);
                } else if (dbTimestamp2 > fbTimestamp2) {
                    applyResult = listener.onSourceSelected(source, "DbDLDb", dbTimestamp2 + "-" + fbTimestamp2);
                } else {
                    ConfigBundle localSource = getLocalConfigSource();
                    applyResult = listener.onSourceSelected(localSource, "FbDLDb", fbTimestamp2 + "-" + dbTimestamp2);
                }
            }
            return applyResult;
        } catch (Throwable th) {
            // After an exception the method returns what the listener had returned so far, or
            // false if the listener was never called.
            th.printStackTrace();
            return applyResult;
        }
    }

    public final boolean loadOldDataFallback(ConfigBundle source, boolean fromFirebase, ConfigApplyListener callback) {
        try {
            // The counterpart is the other source: the downloaded file for a remote-config call,
            // the remote config for a file call.
            ConfigBundle cachedSource = fromFirebase ? getFileConfigSource() : getLocalConfigSource();
            boolean oldFb = false;
            String[] reasonKey = new String[1];
            boolean[] isOldFb = new boolean[1];
            ConfigBundle oldConfig = chooseConfigValue(source, cachedSource, fromFirebase, isOldFb, reasonKey);
            if (isOldFb[0]) {
                oldFb = true;
            }
            // The label follows which side chooseConfigValue reported through isOldFb, not which
            // side called.
            String reason = oldFb ? "FbOldData" : "DbOldData";
            return callback.onSourceSelected(oldConfig, reason, reasonKey[0]);
        } catch (Throwable th) {
            th.printStackTrace();
            return false;
        } finally {
            // Runs even when choosing throws, so a remote-config caller still gets
            // onComplete(true).
            if (fromFirebase) {
                callback.onComplete(true);
            }
        }
    }

    public JSONObject readDataConfigJson(String url, boolean forceDl) throws IOException, JSONException {
        JSONObject jsonObject = null;
        File configFile = getConfigFile();
        boolean shouldDl = shouldDownloadConfig(configFile, forceDl);
        // A download is tried only when it is due, a URL is given and the device is online; the
        // last-download time moves only after a successful download.
        if (shouldDl && !TextUtils.isEmpty(url)) {
            if (MyApplication.isOnline() && WallpaperUtils.downloadFile(url, MyApplication.getAppContext().getFilesDir(), "myDataConfig.json", "dlDataConfig")) {
                long currentTime = System.currentTimeMillis();
                getPreferences().putLong("last_time_dl_db_config", currentTime);
            }
        }
        // Reads whatever file is present, so a skipped or failed download returns the previous
        // copy, and null when no file exists.
        if (configFile.exists()) {
            jsonObject = WallpaperUtils.readJsonFile(configFile);
        }
        return jsonObject;
    }

    public JSONObject readNewDbConfigJson(boolean forceDl) throws IOException, JSONException {
        JSONObject jsonObject = null;
        File configFile = getConfigFile();
        if (shouldDownloadConfig(configFile, forceDl)) {
            String url = null;
            // On a test device the test URL is used when is_test_config is set; with
            // is_use_local_config set instead, the URL stays null and nothing is downloaded.
            if (SecretUtils.getInstance().isTestDevice(MyApplication.getAppContext())) {
                if (getPreferences().getBoolean("is_test_config")) {
                    url = SecretUtils.getInstance().getCombinedString(MyApplication.getAppContext(), true);
                } else if (!getPreferences().getBoolean("is_use_local_config")) {
                    url = SecretUtils.getInstance().getCombinedString(MyApplication.getAppContext(), false);
                }
            } else {
                url = SecretUtils.getInstance().getCombinedString(MyApplication.getAppContext(), false);
            }
            if (!TextUtils.isEmpty(url)) {
                if (MyApplication.isOnline() && WallpaperUtils.downloadFile(url, MyApplication.getAppContext().getFilesDir(), "myDataConfig.json", "dlNewDbConfig")) {
                    long currentTime = System.currentTimeMillis();
                    getPreferences().putLong("last_time_dl_db_config", currentTime);
                }
            }
        }
        if (configFile.exists()) {
            jsonObject = WallpaperUtils.readJsonFile(configFile);
        }
        return jsonObject;
    }

    /**
     * Compares one key across two bundles. 0 returns null and leaves reason untouched; 1 returns
     * b1; any other value, such as -1, returns b2. isOldFb is set to true when the returned bundle
     * is the one isB1 marks as the remote config.
     */
    public final ConfigBundle pickConfigSource(ConfigBundle b1, ConfigBundle b2, boolean isB1, boolean[] isOldFb, String[] reason, ConfigKey key, boolean numeric) {
        int compareValue;
        if (numeric) {
            compareValue = b1.compareNumeric(b2, key);
        } else {
            compareValue = b1.compareValue(b2, key);
        }
        if (compareValue == 0) {
            return null;
        }
        reason[0] = key.key;
        if (compareValue == 1) {
            isOldFb[0] = isB1;
            return b1;
        }
        isOldFb[0] = !isB1;
        return b2;
    }

    /**
     * This is the same path both download methods write to, so readers see the latest successful
     * download.
     */
    public final File getConfigFile() {
        return new File(MyApplication.getAppContext().getFilesDir(), "myDataConfig.json");
    }

    public RemoteConfigBundle getLocalConfigSource() {
        return new RemoteConfigBundle(getRemoteConfig());
    }

    public RemoteConfigManager getRemoteConfig() {
        // Set up lazily, and again after reset clears it.
        if (this.remoteConfig == null) {
            setupRemoteConfig();
        }
        return this.remoteConfig;
    }

    /**
     * isB1 tells whether b1 is the remote-config bundle. A missing b2 returns b1 with reason
     * "DbNull" or "FbNull". On a tie in ERC_TMP_VER_INT, the remote-config side is returned in
     * either order and isOldFb is set true.
     */
    public ConfigBundle chooseConfigValue(ConfigBundle b1, ConfigBundle b2, boolean isB1, boolean[] isOldFb, String[] reason) {
        if (b2 == null) {
            isOldFb[0] = isB1;
            reason[0] = isB1 ? "DbNull" : "FbNull";
            return b1;
        }
        ConfigBundle result = pickConfigSource(b1, b2, isB1, isOldFb, reason, ConfigKey.ERC_TMP_VER_INT, true);
        if (result != null) {
            return result;
        }
        isOldFb[0] = true;
        if (isB1) {
            reason[0] = "FbSameValue";
            return b1;
        }
        reason[0] = "DbSameValue";
        return b2;
    }

    public long getLastFetchTime() {
        if (this.lastFetchTime == -1) {
            this.lastFetchTime = getPreferences().getLong("last_time_fetch_config", 0L);
        }
        return this.lastFetchTime;
    }

    public final float getMaxSaveHours() {
        // A stored value of exactly -1.0 is read from preferences again on every call.
        if (this.maxSaveHours == -1.0f) {
            this.maxSaveHours = getPreferences().getConfigFloat(ConfigKey.ERC_MAX_TIME_SAVE_STATE_DOUBLE);
        }
        return this.maxSaveHours;
    }

    public int getMaxTypePhoto() {
        int DEFAULT = 1;
        if (this.maxTypePhoto == -2) {
            try {
                this.maxTypePhoto = getPreferences().getInt("max_type_photo", DEFAULT);
            } catch (Exception err) {
                err.printStackTrace();
            }
        }
        return this.maxTypePhoto;
    }

    public final PreferenceStore getPreferences() {
        return PreferenceStore.getInstance();
    }

    public boolean needsFetch() {
        // getLastFetchTime must run first, because isFetchStale reads the field directly and a -1
        // left there would never count as stale.
        return getLastFetchTime() == 0 || isFetchStale();
    }

    public boolean isFetchStale() {
        // A default-config state always counts as stale, so it fetches again whatever the time.
        return isDefaultConfigState() || (this.lastFetchTime > 0 && System.currentTimeMillis() - this.lastFetchTime > MAX_TIME_LIFE_FETCH_CONFIG);
    }

    public boolean isDefaultConfigState() {
        if (this.isDefaultConfig == -1) {
            // Computed once from the stored versions; loadConfigWithFallback overwrites it through
            // setDefaultConfig.
            this.isDefaultConfig = getPreferences().getLong("fb_config_ver", 0L) == 0 && getPreferences().getLong("db_config_ver", 0L) == 0 ? 1 : 0;
        }
        return this.isDefaultConfig == 1;
    }

    public boolean shouldShowReviewRequest() {
        if (this.reviewRequestState == -1) {
            // 1 only when the user has not rated and the show-request preference is set.
            this.reviewRequestState = (getPreferences().getBoolean("pref_is_rated") || !getPreferences().getBoolean("pref_is_show_request_review")) ? 0 : 1;
        }
        return this.reviewRequestState == 1;
    }

    public final boolean shouldDownloadConfig(File configFile, boolean forceDl) {
        float hour;
        // A forced call, a missing file or the temporary flag always downloads.
        if (forceDl || !configFile.exists() || getPreferences().getConfigBoolean(ConfigKey.ERC_TMP_DIS_BOOL)) {
            return true;
        }
        float configDelayHour = getPreferences().getConfigFloat(ConfigKey.ERC_TIME_DL_CONFIG_DOUBLE);
        if (configDelayHour <= 0.0d) {
            // A non-positive configured interval falls back to one hour.
            hour = 1;
        } else {
            hour = configDelayHour;
        }
        float delay = (hour * 60.0f * 60.0f) * 1000.0f;
        long lastTimeDlDbConfig = getPreferences().getLongValue("last_time_dl_db_config");
        // Example: a 6-hour interval is 21,600,000 ms, so a download 5 hours ago is not repeated.
        // Math.abs also counts time when the clock has moved backwards.
        return lastTimeDlDbConfig <= 0 || Math.abs(System.currentTimeMillis() - lastTimeDlDbConfig) >= delay;
    }

    public ConfigBundle getFileConfigSource() {
        try {
            File configFile = getConfigFile();
            // A missing file or unreadable JSON gives null, which callers treat as having no file
            // source.
            if (!configFile.exists()) {
                return null;
            }
            JSONObject resultJson = WallpaperUtils.readJsonFile(configFile);
            return new JsonConfigBundle(resultJson);
        } catch (Throwable th) {
            th.printStackTrace();
            return null;
        }
    }

    public List buildConfigParams(ConfigBundle configSource, List result, int daysSinceUserInstall) {
        ConfigKey key = ConfigKey.ERC_USER_FIREBASE;
        String prefix = configSource.getString(key);
        if (!TextUtils.isEmpty(prefix)) {
            result.add(new StringConfigChange(key, prefix));
        }
        ConfigKey key2 = ConfigKey.ERC_PW_FIREBASE;
        String subList = configSource.getString(key2);
        if (!TextUtils.isEmpty(subList)) {
            result.add(new StringConfigChange(key2, subList));
        }
        ConfigKey key3 = ConfigKey.ERC_ID_TEST_DEVICE;
        String deviceId = configSource.getString(key3);
        // The test device id is queued only when setTestDeviceId accepts it.
        if (SecretUtils.getInstance().setTestDeviceId(deviceId)) {
            result.add(new StringConfigChange(key3, deviceId));
        }
        LocaleFormatter instance = LocaleFormatter.getInstance();
        String currentRec = instance.getRecommendInfo();
        ConfigKey key4 = ConfigKey.ERC_URL_PHOTO_RCM_INFO_JS_ARR;
        String rec = configSource.getString(key4);
        // A new recommend-info string is also pushed to LocaleFormatter at once and raises
        // recommendInfoChanged, which hasChanges reports.
        if (!TextUtils.isEmpty(rec) && !rec.equals(currentRec)) {
            result.add(new StringConfigChange(key4, rec));
            LocaleFormatter.getInstance().setRecommendInfo(rec);
            recommendInfoChanged = true;
        }
        ConfigKey key5 = ConfigKey.ERC_MAX_DL_RCM_AT_ONCE_INT;
        // Some entries, like this count, are queued even when zero or false; string entries are
        // queued only when non-empty.
        result.add(new CounterEntry(key5, configSource.getInt(key5)));
        ConfigKey key6 = ConfigKey.ERC_MIN_SDK_JS_ARR;
        String minSdk = configSource.getString(key6);
        if (!TextUtils.isEmpty(minSdk)) {
            result.add(new StringConfigChange(key6, minSdk));
        }
        ConfigKey key7 = ConfigKey.ERC_LIST_TUTORIAL_JS_ARR;
        String tutorialResult = configSource.getString(key7);
        if (!TextUtils.isEmpty(tutorialResult)) {
            result.add(new StringConfigChange(key7, tutorialResult));
        }
        ConfigKey key8 = ConfigKey.ERC_DIS_IN_APP_REVIEW_BOOL;
        result.add(new BoolConfigEntry(key8, configSource.getBoolean(key8)));
        ConfigKey key9 = ConfigKey.ERC_TIME_DELAY_IN_APP_REVIEW_INT;
        int timeDelay = configSource.getInt(key9);
        if (timeDelay > 0) {
            result.add(new CounterEntry(key9, timeDelay));
        }
        ConfigKey key10 = ConfigKey.ERC_SHOW_RATING_RQ_REVIEW_BOOL;
        result.add(new BoolConfigEntry(key10, configSource.getBoolean(key10)));
        ConfigKey key11 = ConfigKey.ERC_MIN_RATE_VALUE_DOUBLE;
        result.add(new FloatConfigEntry(key11, configSource.getFloat(key11)));
        ConfigKey key12 = ConfigKey.ERC_TIME_DL_CONFIG_DOUBLE;
        result.add(new FloatConfigEntry(key12, configSource.getFloat(key12)));
        ConfigKey key13 = ConfigKey.ERC_MAX_TIME_SAVE_STATE_DOUBLE;
        // The field is updated directly, so showDialogIfExpired uses the new limit without reading
        // preferences again.
        this.maxSaveHours = configSource.getFloat(key13);
        result.add(new FloatConfigEntry(key13, this.maxSaveHours));
        try {
            ConfigKey key14 = ConfigKey.ERC_HANDLE_VISIBLE_AND_LS_JS_ARR;
            String visibleHandleStr = configSource.getString(key14);
            // Only a change from the stored value is queued, applied to the wallpaper settings and
            // posted on the default EventBus.
            if (!getPreferences().getConfigString(key14, "").equals(visibleHandleStr)) {
                result.add(new StringConfigChange(key14, visibleHandleStr));
                ScreenPrefsEvent visibleHandle = new ScreenPrefsEvent(visibleHandleStr);
                LiveWallpaperSettings.getInstance().setVisibleHandle(visibleHandle);
                EventBus.getDefault().post(visibleHandle);
            }
        } catch (Throwable th) {
            th.printStackTrace();
        }
        int MAX = 1;
        int maxType = 1;
        // While the temporary disable is on, the hidden-type rules are ignored and the maximum
        // stays 1.
        if (!AdConfigManager.getInstance().isTmpDisabled()) {
            String hidden = configSource.getString(ConfigKey.ERC_TYPE_HIDDEN_INFO_JS_ARR);
            try {
                if (!TextUtils.isEmpty(hidden)) {
                    JSONArray jsonArray = new JSONArray(hidden);
                    JSONArray iterator = jsonArray;
                    if (jsonArray.length() > 0) {
                        int loop = 0;
                        boolean hasIgnore = true;
                        // Highest type whose day threshold has passed; -1 once every threshold has passed
                        while (true) {
                            if (loop >= iterator.length()) {
                                break;
                            }
                            JSONObject obj = iterator.getJSONObject(loop);
                            // Example: rules {num_day 3, type 2} and {num_day 10, type 3} with 5
                            // days give 2; with 11 days both pass and the result becomes -1. An
                            // empty array leaves 1.
                            if (daysSinceUserInstall > obj.getInt("num_day")) {
                                maxType = Math.max(maxType, obj.getInt("type"));
                            } else {
                                hasIgnore = false;
                            }
                            loop++;
                        }
                        if (hasIgnore) {
                            maxType = -1;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        result.add(new CounterEntry("max_type_photo", maxType));
        // The field changes only if it was still unset, so a value read earlier keeps precedence
        // until reset.
        setMaxTypePhotoIfUnset(maxType);
        ConfigKey key15 = ConfigKey.ERC_CHECK_PURCHASE;
        String jsonType = configSource.getString(key15);
        // A new purchase-check value is set on AdPolicy straight away as well as queued.
        if (!TextUtils.isEmpty(jsonType) && !jsonType.equals(AdPolicy.getInstance().getCheckPurchase())) {
            AdPolicy.getInstance().checkPurchase = jsonType;
            result.add(new StringConfigChange(key15, jsonType));
        }
        boolean isTesting = AdConfigManager.getInstance().isTmpDisabled();
        // The review request is turned off while the temporary disable is on or after the user has
        // rated; otherwise the state becomes 1 and the preference is queued.
        if (isTesting || getPreferences().getBoolean("pref_is_rated")) {
            MAX = 0;
        }
        this.reviewRequestState = MAX;
        if (MAX != 0) {
            result.add(new BoolConfigEntry("pref_is_show_request_review", true));
        }
        return result;
    }

    /**
     * Drops every cached value, so the getters read them again from storage.
     */
    public void reset() {
        // A null remoteConfig makes the next getRemoteConfig call run setupRemoteConfig again.
        this.remoteConfig = null;
        this.reviewRequestState = -1;
        this.lastFetchTime = -1;
        this.isDefaultConfig = -1;
        this.maxTypePhoto = -2;
        this.maxSaveHours = -1.0f;
    }

    public void resetFetchTime() {
        // 0 makes needsFetch return true on its next call without reading storage.
        this.lastFetchTime = 0;
    }

    public void recordFetchTime(List result) {
        this.lastFetchTime = System.currentTimeMillis();
        result.add(new LongPref("last_time_fetch_config", this.lastFetchTime));
        // Writes the fetch time and every entry queued by buildConfigParams in one putAll, so it
        // belongs after that list is filled.
        getPreferences().putAll(result);
    }

    /**
     * True once a config changed the recommended-photo info, so the home screen reloads.
     */
    public boolean hasChanges() {
        return recommendInfoChanged;
    }

    public void markRated() {
        getPreferences().putValues(new BoolConfigEntry("pref_is_rated", true), new BoolConfigEntry("pref_is_show_request_review", false));
        // The cached state is set to 0 directly so the stored flags are not read again.
        this.reviewRequestState = 0;
    }

    /**
     * onSourceSelected gets the chosen bundle, a short label such as "Fb" or "DbDLFb", and a
     * reason, often the two versions joined by '-'; its return value becomes the load result.
     */
    public interface ConfigApplyListener {
        void onComplete(boolean z);

        boolean onSourceSelected(ConfigBundle configSource, String source, String reason);
    }
}
