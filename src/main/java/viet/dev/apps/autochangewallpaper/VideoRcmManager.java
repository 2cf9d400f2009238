/*
 * Keeps a list of recommended video albums, works out which album versions still need their data
 * fetched, fetches that data and writes it to the database, and holds a current selection over the
 * albums whose data is ready. parseItems turns a JSON array held in preferences, or a native
 * default when none is stored, into DownloadItem entries. getLoadedVersion reads per-album version
 * numbers and loaded flags from preferences to decide which of those entries are usable.
 * startDownload gives a LoadTask four callbacks: selectItems picks albums that lag their
 * pageCount, loadAlbum reads or downloads a version's JSON, saveResult inserts or updates its
 * rows, and reportResult compares a fresh list with currentList. A changed fresh list waits in
 * pendingList until promotePendingList or tryPromotePending moves it into currentList, whose
 * currentIndex drives getCurrentItem and getCurrentType.
 */
package viet.dev.apps.autochangewallpaper;

import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

import viet.dev.apps.autochangewallpaper.app.MyApplication;
import viet.dev.apps.autochangewallpaper.secrets.SecretUtils;

public class VideoRcmManager {
    /**
     * Parsed album entries, built once by parseItems; null means not parsed yet, or cleared by
     * shouldSkipLoad after the source data changed.
     */
    public ArrayList cachedItems = null;
    public File downloadDir;
    /**
     * Cached raw JSON array string from preferences; null makes getEncryptedData read it again.
     */
    public String encryptedData = null;
    /**
     * -1 means not yet read from preferences; getTotalSavedByPremium fills it on first use.
     */
    public int totalSavedByPremium = -1;
    /**
     * -1 means not yet read from preferences; getTotalDownloaded fills it on first use, and
     * recordDownload increments it.
     */
    public int totalDownloaded = -1;
    public File tmpDownloadDir;
    /**
     * Stops startDownload from starting a second round while one runs; cleared when a round ends,
     * is skipped or fails to start.
     */
    public boolean isLoading = false;
    /**
     * Run by notifyIfEmpty. startDownload replaces it only with a non-null callback, so the
     * chained call that passes null keeps the earlier listener.
     */
    public Releasable listener;
    /**
     * Wall-clock start of the running round, used by reportDownloadResult to log elapsed time.
     */
    public long startTime = 0;
    /**
     * Map from item type to its list, filled by putListsForType; promotePendingList drops every
     * key except -1.
     */
    public HashMap listsByType;
    public int currentType = 0;
    public HashMap extraListsByType;
    /**
     * Set once the random pick has been considered, so getNextItem applies it at most once until
     * this is reset.
     */
    public boolean randomChecked = false;
    /**
     * Albums whose data is usable, as clones with index set to the loaded version; lazily filled
     * by getCurrentList.
     */
    public ArrayList currentList = null;
    /**
     * A fresh list that differs from currentList, found by reportDownloadResult and waiting to
     * replace it.
     */
    public ArrayList pendingList = null;
    /**
     * Set when selectItemsToDownload found nothing left to fetch; shouldSkipLoad then skips rounds
     * until needsReload is set.
     */
    public boolean exhausted = false;
    public LoadTask task = null;
    public int currentIndex = 0;
    /**
     * Set by isDataChanged; shouldSkipLoad consumes it and drops the cached data so the next round
     * parses again.
     */
    public boolean needsReload = false;
    /**
     * Per-type enabled flags; a missing map or entry counts as enabled in isTypeEnabled.
     */
    public HashMap typeEnabled;

    /**
     * Returns the cached list on later calls without reading preferences again. The result is null
     * when no data is stored or found, when the array is empty, or when the string is not a JSON
     * array; a single malformed entry is only skipped.
     */
    public final ArrayList parseItems() {
        try {
            if (cachedItems == null) {
                String data = getEncryptedData();
                String str = data;
                if (TextUtils.isEmpty(data)) {
                    // With nothing stored, the native default array from SecretUtils is parsed
                    // instead.
                    str = SecretUtils.getInstance().getNativeKeyThree();
                }

                if (!TextUtils.isEmpty(str)) {
                    JSONArray jsonArray = new JSONArray(str);
                    if (jsonArray.length() > 0) {
                        // An entry with a positive countLogin is kept only once the login count
                        // reaches it: countLogin 3 with loginCount 2 is dropped, with loginCount 3
                        // it is kept, and countLogin 0 is kept at any count.
                        int loginCount = SettingsState.getInstance().getLoginCount();
                        cachedItems = new ArrayList();

                        for (int i = 0; i < jsonArray.length(); ++i) {
                            DownloadItem instance = null;

                            try {
                                instance = new DownloadItem(jsonArray.getJSONObject(i));
                            } catch (Throwable e) {
                                e.printStackTrace();
                            }

                            // A null instance means the constructor threw for that element.
                            if (instance != null && instance.hasValidType() && (instance.countLogin <= 0 || instance.countLogin <= loginCount)) {
                                cachedItems.add(instance);
                            }
                        }
                    }
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return cachedItems;
    }

    /**
     * An empty result is kept as a non-null list, so it is not rebuilt here until currentList is
     * replaced or loadItemsIfEmpty runs.
     */
    public ArrayList getCurrentList() {
        if (currentList == null) {
            currentList = loadFreshItems();
        }
        return currentList;
    }

    /**
     * Returns clones of at most maxCount albums whose loaded version differs from pageCount, with
     * index set to that loaded version; null means nothing to fetch or no data.
     */
    public final ArrayList selectItemsToDownload(String data) {
        try {
            ArrayList items = parseItems();
            if (items == null || items.isEmpty()) {
                isLoading = false;
                return null;
            }

            int maxCount;
            ArrayList result;
            // With albums already usable, or a pending list waiting, the configured batch size
            // applies, raised to at least 1 (a stored 0 gives 1); with neither, one album is taken
            // per round.
            if (getCurrentList().size() > 0) {
                maxCount = Math.max(getPrefs().getInt(ConfigKey.ERC_MAX_DL_RCM_AT_ONCE_INT), 1);
                result = null;
            } else if (pendingList == null || pendingList.isEmpty()) {
                maxCount = 1;
                result = null;
            } else {
                maxCount = Math.max(getPrefs().getInt(ConfigKey.ERC_MAX_DL_RCM_AT_ONCE_INT), 1);
                result = null;
            }

            int count = 0;
            for (Object obj : items) {
                DownloadItem album = (DownloadItem) obj;
                int loaded = getLoadedVersion(album);
                // An album with nothing loaded has -1 here, which differs from any non-negative
                // pageCount, so it is picked; an album whose loaded version equals pageCount is
                // skipped.
                if (count < maxCount && loaded != album.pageCount) {
                    DownloadItem copy = album.clone();
                    // loadRecommendation reads the version to fetch from preferences, not from
                    // this index.
                    copy.index = loaded;
                    if (result == null) {
                        result = new ArrayList();
                    }
                    result.add(copy);
                    count++;
                }
            }

            // Empty selection marks the manager exhausted, which makes shouldSkipLoad stop further
            // rounds.
            exhausted = result == null || result.isEmpty();
            if (result != null && !result.isEmpty()) {
                return result;
            }

            isLoading = false;
            return null;
        } catch (Throwable t) {
            t.printStackTrace();
            // A failure does not mark the manager exhausted, so a later startDownload can try
            // again.
            exhausted = false;
            return null;
        }
    }

    public final PreferenceStore getPrefs() {
        return PreferenceStore.getInstance();
    }

    /**
     * Reads the stored counter once; getPrefInt yields 0 if the read throws, which then replaces
     * the -1 marker.
     */
    public int getTotalDownloaded() {
        if (totalDownloaded == -1) {
            totalDownloaded = getPrefInt("videoRcm_total_downloaded");
        }
        return totalDownloaded;
    }

    public final int getTotalSavedByPremium() {
        if (totalSavedByPremium == -1) {
            totalSavedByPremium = getPrefInt("videoRcm_total_save_by_premium");
        }
        return totalSavedByPremium;
    }

    /**
     * If the read throws the field stays null, so the next call retries.
     */
    public final String getEncryptedData() {
        if (encryptedData == null) {
            try {
                encryptedData = getPrefs().getString(ConfigKey.ERC_ENC_DATA_VIDEO_RCM_JS_ARR);
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
        return encryptedData;
    }

    /**
     * Returns the album version whose data is already in the database, or -1 when none is. The
     * keys are built from album.dataName, e.g. "abc_videoRcmCurrentVer" and
     * "abc_videoRcmIsLoadedVer_3". If version 3 is stored but not flagged as loaded, the previous
     * version 2 is treated as loaded. If 3 is flagged, album.pageCount is 5 and the repository's
     * latest is 4, the stored version becomes 5 and 3 is returned, so the next round fetches
     * version 5.
     */
    public final int getLoadedVersion(DownloadItem album) {
        try {
            // The version stored for this album; its loaded flag decides whether the album is
            // usable at this version or at the one before.
            int currentVer = getPrefs().getInt(album.dataName + "_videoRcmCurrentVer");
            if (getPrefs().getBoolean(album.dataName + "_videoRcmIsLoadedVer_" + currentVer, false)) {
                // At or past pageCount the album is complete, and returning pageCount makes
                // selectItemsToDownload skip it.
                if (currentVer >= album.pageCount) {
                    return album.pageCount;
                } else {
                    WallpaperRepository repo = WallpaperRepository.getInstance();
                    int latestVer = WallpaperRepository.VideoRcmDao.getLatestVerData(album.type);
                    if (latestVer >= album.pageCount) {
                        // One putAll moves the stored version to latestVer and flags both the old
                        // and the new version as loaded.
                        getPrefs().putAll(new CounterEntry(album.dataName + "_videoRcmCurrentVer", latestVer),
                                new BoolConfigEntry(album.dataName + "_videoRcmIsLoadedVer_" + currentVer, true),
                                new BoolConfigEntry(album.dataName + "_videoRcmIsLoadedVer_" + latestVer, true));
                        return album.pageCount;
                    } else {
                        getPrefs().putInt(album.dataName + "_videoRcmCurrentVer", latestVer + 1);
                        return currentVer;
                    }
                }
            } else if (currentVer > 0) {
                return currentVer - 1;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // Reached for version 0 without a loaded flag, or on an error; loadFreshItems leaves such
        // albums out.
        return -1;
    }

    /**
     * On an exception it returns a File named "empty" relative to the working directory, so
     * callers get a non-null File.
     */
    public File getTargetFile(String file, boolean useExternal) {
        try {
            File dir = getDirFor(useExternal);
            return new File(dir, file);
        } catch (Exception e) {
            e.printStackTrace();
            return new File("empty");
        }
    }

    /**
     * Returns null both when the file is absent and when resolving the directory throws.
     */
    public final File findExistingFile(String file, boolean useExternal) {
        try {
            File dir = getDirFor(useExternal);
            File existing = new File(dir, file);
            if (existing.exists()) {
                return existing;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Needs currentList to be non-null and non-empty, since nextInt throws for a bound of 0; its
     * callers only call it when the list has more than one album, so index 1 exists. For a list of
     * 4, nextInt gives 0 to 3.
     */
    public final void pickRandomIndex() {
        boolean isRandom = getBoolSetting(ConfigKey.ERC_IS_RANDOM_RCM_BOOL);
        if (isRandom) {
            currentIndex = new Random().nextInt(currentList.size());
            if (currentIndex >= currentList.size()) {
                currentIndex = 0;
            }

            // While total downloads stay below the grid start index, the first album is avoided:
            // with 2 downloads, a start index of 5 and a pick of 0, the index becomes 1.
            if (currentIndex == 0 && getTotalDownloaded() < AdConfigManager.getInstance().getGridStartIndex()) {
                currentIndex = 1;
            }
        } else {
            // Without random mode the selection starts at the second album.
            currentIndex = 1;
        }
    }

    public void initSelection() {
        // Makes sure currentList is non-null before its size is checked.
        getCurrentList();
        if (MyApplication.isPremium() && currentList.size() > 1) {
            randomChecked = true;
            pickRandomIndex();
        } else {
            currentIndex = 0;
        }

        // Taken from the album at currentIndex through getCurrentItem, so it must follow the index
        // choice above.
        currentType = getCurrentType();
    }

    /**
     * Promotes only when pendingList is longer and starts with the same albums in the same order:
     * current [A,B] and pending [A,B,C] gives true and a swap, while pending [A,C,D] gives false.
     * Because the new list is longer, currentIndex stays in range.
     */
    public boolean tryPromotePending() {
        try {
            if (pendingList != null && currentList != null && pendingList.size() > currentList.size()) {
                for (int i = 0; i < currentList.size(); ++i) {
                    if (((DownloadItem) currentList.get(i)).differsFrom((DownloadItem) pendingList.get(i))) {
                        return false;
                    }
                }
                currentList = pendingList;
                pendingList = null;
                return true;
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return false;
    }

    /**
     * True means skip the round, and then isLoading is cleared. needsReload is checked before
     * exhausted, so a data change reopens an exhausted manager by clearing the caches. Premium
     * users load: needsReload set on a premium account returns false. Non-premium users skip in
     * every case.
     */
    public final boolean shouldSkipLoad() {
        if (needsReload) {
            needsReload = false;
            encryptedData = null;
            cachedItems = null;
            exhausted = false;
        } else if (exhausted) {
            isLoading = false;
            return true;
        }

        if (MyApplication.isPremium()) {
            return false;
        } else {
            isLoading = false;
            return true;
        }
    }

    /**
     * Compares incoming data with the stored string and sets needsReload when they differ. Empty
     * incoming data against stored data counts as changed, and both empty counts as unchanged.
     * When nothing is stored, parseItems uses the native default, so incoming data equal to that
     * default counts as unchanged. The incoming data is not stored here.
     */
    public boolean isDataChanged(String data) {
        String str = getEncryptedData();
        if (str == null) {
            str = "";
        }

        if (TextUtils.isEmpty(data)) {
            if (!TextUtils.isEmpty(str)) {
                needsReload = true;
                return true;
            }
        } else if (TextUtils.isEmpty(str)) {
            String defaultKey = SecretUtils.getInstance().getNativeKeyThree();
            if (!data.equals(defaultKey)) {
                needsReload = true;
                return true;
            }
        } else if (!str.equals(data)) {
            needsReload = true;
            return true;
        }

        return false;
    }

    /**
     * Null against non-null counts as changed, as does any difference in size. Lists of equal size
     * are compared position by position with differsFrom.
     */
    public final boolean isListChanged(ArrayList oldList, ArrayList newList) {
        if (oldList == null && newList == null) {
            return false;
        } else if (oldList != null && newList != null && oldList.size() == newList.size()) {
            for (int i = 0; i < oldList.size(); ++i) {
                if (((DownloadItem) oldList.get(i)).differsFrom((DownloadItem) newList.get(i))) {
                    return true;
                }
            }
            return false;
        } else {
            return true;
        }
    }

    public boolean isFileExisting(String file, boolean useExternal) {
        File existing = findExistingFile(file, useExternal);
        return existing != null;
    }

    /**
     * Looks up the flag by the type of the current album, which is -1 when there is none; a
     * missing map or entry gives true.
     */
    public boolean isTypeEnabled() {
        try {
            if (typeEnabled != null) {
                int currentType = getCurrentType();
                Boolean enabled = (Boolean) typeEnabled.get(currentType);
                if (enabled != null) {
                    return enabled;
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return true;
    }

    /**
     * True only when the list was empty, was rebuilt and now has albums; a list that already had
     * albums is left alone and gives false.
     */
    public boolean loadItemsIfEmpty() {
        if (currentList == null || currentList.size() == 0) {
            currentList = loadFreshItems();
            return currentList.size() > 0;
        } else {
            return false;
        }
    }

    /**
     * Runs after each round from the done callback in startDownload; the listener fires only when
     * no album is usable yet but a pending list exists.
     */
    public final void notifyIfEmpty() {
        try {
            if ((currentList == null || currentList.isEmpty()) && pendingList != null && listener != null) {
                listener.execute();
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Inserts rows from the already-stored count up to the item count, so a partial earlier save
     * resumes: with 120 items and 80 stored, items 80 to 119 are processed. The version's loaded
     * flag records the outcome, and the JSON file is deleted either way.
     */
    public boolean saveRecommendationToDb(VideoRcmLoadResult result) {
        boolean flag = false;
        try {
            // The album version being saved, read from preferences under the album key that
            // loadRecommendation also used.
            int key = getPrefs().getInt(result.getKey() + "_videoRcmCurrentVer");
            int total = result.getItems().length();
            WallpaperRepository repo = WallpaperRepository.getInstance();
            // Rows already stored for this version and album; this count is the point where
            // processing resumes.
            int existing = WallpaperRepository.VideoRcmDao.countByAlbum(key, result.getType());

            if (existing < total) {
                HashMap urlMap = null;

                try {
                    // urlInfo maps string keys to URLs; items refer to them by the integer keys
                    // "u" and "uT", turned into strings on lookup.
                    if (result.getUrlInfo() != null) {
                        urlMap = new HashMap();
                        Iterator keys = result.getUrlInfo().keys();
                        while (keys.hasNext()) {
                            String k = (String) keys.next();
                            urlMap.put(k, result.getUrlInfo().optString(k));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                boolean hasUrlMap = urlMap != null && !urlMap.isEmpty();
                boolean hasUpdate = result.hasUpdate();
                int typeData = result.getTypeData();

                WallpaperRepository repo2 = WallpaperRepository.getInstance();
                // All writes for this version share one transaction; an exception skips
                // setTransactionSuccessful, so the writes roll back and flag stays false.
                repo2.beginTransaction();
                try {
                    SQLiteStatement stmt = WallpaperRepository.VideoRcmDao.compileInsertStatement();
                    SQLiteStatement setTypeServer = null;
                    SQLiteStatement updateServer_stmt = null;
                    SQLiteStatement setTypeUrlType = null;
                    SQLiteStatement setTypeUrl = null;
                    SQLiteStatement setType = null;
                    // The type carries forward: with a default typeData of 2, an item carrying
                    // typeData 7 sets 7 for itself and for later items until another item changes
                    // it.
                    int currentType = typeData;

                    for (int i = existing; i < total; ++i) {
                        JSONObject item = result.getItems().getJSONObject(i);
                        VideoItem video = new VideoItem();
                        video.dbId = item.optInt("db");
                        video.verData = item.optInt("v");
                        SQLiteStatement stmtToUse = stmt;

                        // Update items change existing rows instead of inserting. Which statement
                        // is used depends on whether "s" and "t" are present, and each statement
                        // is compiled at most once per call and then reused.
                        if (hasUpdate && item.optBoolean("isUpdate")) {
                            if (item.has("typeData")) {
                                video.type = item.optInt("typeData");
                                if (item.has("s")) {
                                    video.server = item.optString("s");
                                    video.serverThumb = item.optString("sT");
                                    if (TextUtils.isEmpty(video.serverThumb)) {
                                        video.serverThumb = video.server;
                                    }

                                    if (item.has("t")) {
                                        video.typeUrl = item.optInt("t", 1);
                                        if (setTypeServer == null) {
                                            setTypeServer = WallpaperRepository.VideoRcmDao.compileSetTypeServerStatement(result.getType());
                                        }
                                        WallpaperRepository.VideoRcmDao.updateTypeAndServer(video, setTypeServer);
                                    } else {
                                        if (updateServer_stmt == null) {
                                            updateServer_stmt = WallpaperRepository.VideoRcmDao.compileSetServerStatement(result.getType());
                                        }
                                        WallpaperRepository.VideoRcmDao.updateServer(video, updateServer_stmt);
                                    }
                                } else if (item.has("t")) {
                                    video.typeUrl = item.optInt("t", 1);
                                    if (setTypeUrlType == null) {
                                        setTypeUrlType = WallpaperRepository.VideoRcmDao.compileSetTypeUrlTypeStatement(result.getType());
                                    }
                                    WallpaperRepository.VideoRcmDao.updateTypeUrlAndType(video, setTypeUrlType);
                                } else {
                                    if (setType == null) {
                                        setType = WallpaperRepository.VideoRcmDao.compileSetTypeStatement(result.getType());
                                    }
                                    WallpaperRepository.VideoRcmDao.updateType(video, setType);
                                }
                                // An update that carries typeData stops here and never reaches the
                                // typeUrl-only update below.
                                continue;
                            }

                            // An update without typeData changes only typeUrl, which defaults to
                            // 1.
                            video.typeUrl = item.optInt("t", 1);
                            if (setTypeUrl == null) {
                                setTypeUrl = WallpaperRepository.VideoRcmDao.compileSetTypeUrlStatement(result.getType());
                            }
                            WallpaperRepository.VideoRcmDao.updateTypeUrl(video, setTypeUrl);
                        } else {
                            if (item.has("typeData")) {
                                int td = item.optInt("typeData", -1);
                                if (td != -1) {
                                    currentType = td;
                                }
                            }

                            video.albumId = result.getType();
                            video.type = currentType;
                            video.dataId = item.optString("id");
                            video.typeUrl = item.optInt("t", 1);
                            video.width = item.optInt("w");
                            video.height = item.optInt("h");
                            video.length = item.optInt("l");
                            video.duration = item.optInt("d");
                            // Without "p" the position falls back to the item's db id.
                            video.indexData = item.has("p") ? item.optInt("p") : video.dbId;

                            video.server = item.optString("s");
                            video.name = item.optString("n");
                            video.extension = item.optString("e");

                            video.serverThumb = item.optString("sT");
                            // An empty thumbnail server falls back to the main server.
                            if (TextUtils.isEmpty(video.serverThumb)) {
                                video.serverThumb = video.server;
                            }
                            video.nameThumb = item.optString("nT");
                            video.extensionThumb = item.optString("eT");

                            // A key missing from urlMap leaves the URL null.
                            if (hasUrlMap) {
                                int urlKey = item.optInt("u", -1);
                                if (urlKey != -1) {
                                    video.url = (String) urlMap.get(String.valueOf(urlKey));
                                }

                                int urlTypeKey = item.optInt("uT", -1);
                                if (urlTypeKey != -1) {
                                    video.urlThumb = (String) urlMap.get(String.valueOf(urlTypeKey));
                                }
                            }

                            WallpaperRepository.VideoRcmDao.insertRcm(video, stmtToUse);
                        }
                    }

                    repo.setTransactionSuccessful();
                    flag = true;
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    repo2.endTransaction();
                }

                // A false flag makes getLoadedVersion treat the previous version as loaded. With
                // the file gone, the next loadRecommendation finds no file and downloads again.
                getPrefs().putBoolean(result.getKey() + "_videoRcmIsLoadedVer_" + key, flag);
                if (result.getFile() != null) {
                    result.getFile().delete();
                }
            } else {
                // Every row is already present, so the version counts as loaded with nothing to
                // write.
                flag = true;
                getPrefs().putBoolean(result.getKey() + "_videoRcmIsLoadedVer_" + key, true);
                if (result.getFile() != null) {
                    result.getFile().delete();
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }

        return flag;
    }

    public void clearCaches() {
        listsByType = null;
        extraListsByType = null;
        typeEnabled = null;
    }

    public void clearExtraLists() {
        extraListsByType = null;
    }

    public void cancelTask() {
        // Nulling the field makes getTask build a new LoadTask for the next round.
        if (task != null) {
            task.cancel();
            task = null;
        }
    }

    /**
     * A null list is ignored together with its extras. Null extras leave any earlier extras list
     * for that type in place.
     */
    public void putListsForType(int type, ArrayList list, ArrayList extras) {
        if (list != null) {
            if (listsByType == null) {
                listsByType = new HashMap();
            }
            listsByType.put(type, list);

            if (extras != null) {
                if (extraListsByType == null) {
                    extraListsByType = new HashMap();
                }
                extraListsByType.put(type, extras);
            }
        }
    }

    public void putTypeEnabled(int type, boolean enabled) {
        if (typeEnabled == null) {
            typeEnabled = new HashMap();
        }
        typeEnabled.put(type, enabled);
    }

    /**
     * Calling the getters before the increments loads the counters from preferences first, so +=
     * never acts on the -1 marker. The purchase path writes both counters in one putAll. If a
     * write throws, the in-memory counts are not incremented.
     */
    public void recordDownload(boolean isPurchase) {
        try {
            if (isPurchase) {
                getPrefs().putAll(new CounterEntry("videoRcm_total_downloaded", getTotalDownloaded() + 1), new CounterEntry("videoRcm_total_save_by_premium", getTotalSavedByPremium() + 1));
                totalSavedByPremium += 1;
            } else {
                getPrefs().putInt("videoRcm_total_downloaded", getTotalDownloaded() + 1);
            }
            totalDownloaded += 1;
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    public void startDownload(String folder, Releasable callback) {
        try {
            if (callback != null) {
                listener = callback;
            }

            // isLoading is tested first, so a running round does not consume needsReload through
            // shouldSkipLoad.
            if (isLoading || shouldSkipLoad()) {
                return;
            }

            isLoading = true;
            startTime = System.currentTimeMillis();
            // The task is reused across rounds through getTask.
            getTask().execute(new VideoRcmCallback<DownloadItem>() {
                @Override
                public VideoRcmLoadResult loadAlbum(DownloadItem param) {
                    return loadRecommendation(param);
                }

                @Override
                public boolean saveResult(VideoRcmLoadResult caller) {
                    return saveRecommendationToDb(caller);
                }

                @Override
                public ArrayList selectItems(String folder) {
                    return selectItemsToDownload(folder);
                }

                @Override
                public boolean reportResult(int total, int downloaded, String tag, String errors) {
                    return reportDownloadResult(total, downloaded, tag, errors);
                }
            }, folder, new LoadTask.DoneCallback<Boolean>() {
                @Override
                public void handleResult(Boolean result) {
                    notifyIfEmpty();
                    isLoading = false;
                    try {
                        // A true result chains another round with the "needDLMore" folder; the
                        // null callback keeps the current listener.
                        if (result != null && result == true) {
                            startDownload("needDLMore", null);
                        }
                    } catch (Throwable t) {
                        t.printStackTrace();
                    }
                }
            });
        } catch (Throwable t) {
            t.printStackTrace();
            isLoading = false;
        }
    }

    /**
     * Returns true when the fresh list differs from currentList, has exactly two albums, and no
     * pending list was waiting. Any differing fresh list replaces pendingList. Logged success text
     * looks like "DataS:3/5x_Err7-t:" followed by formatElapsed(startTime), for 3 of 5 done,
     * prefix "x" and error "7".
     */
    public final boolean reportDownloadResult(int total, int successCount, String prefixId, String errorCode) {
        boolean shouldPromote = false;
        try {
            ArrayList freshList = loadFreshItems();
            if (isListChanged(currentList, freshList)) {
                if (freshList.size() == 2 && (pendingList == null || pendingList.isEmpty())) {
                    shouldPromote = true;
                }
                pendingList = freshList;
            }

            if (successCount > 0) {
                String errorTag = TextUtils.isEmpty(errorCode) ? "" : "_Err" + errorCode;
                Analytics.logEvent(new AnalyticsEvent("TimeDLDataVideoRcm", "DataS:" + successCount + "/" + total + prefixId + errorTag + "-t:" + WallpaperUtils.formatElapsed(startTime)));
            } else {
                Analytics.logEvent(new AnalyticsEvent("TimeDLDataVideoRcm", "DataF:" + errorCode + "-t:" + WallpaperUtils.formatElapsed(startTime)));
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return shouldPromote;
    }

    /**
     * Drops the per-type lists, extras and enabled flags for every type except -1 before swapping
     * in the pending list, then pulls currentIndex back to 0 if the new list is too short for it.
     */
    public void promotePendingList() {
        try {
            if (pendingList != null) {
                try {
                    if (listsByType != null) {
                        // Remove through the iterator so that removing several types does not abort the loop
                        Iterator keys = listsByType.keySet().iterator();
                        while (keys.hasNext()) {
                            Object key = keys.next();
                            if (((Integer) key).intValue() != -1) {
                                keys.remove();
                                if (extraListsByType != null) {
                                    extraListsByType.remove(key);
                                }
                                if (typeEnabled != null) {
                                    typeEnabled.remove(key);
                                }
                            }
                        }
                    }
                } catch (Throwable t) {
                    t.printStackTrace();
                }

                currentList = pendingList;
                pendingList = null;
                if (currentIndex >= currentList.size()) {
                    currentIndex = 0;
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    public final File getOrCreateDir(String name) {
        // Directories are created under the app's internal files directory.
        File dir = new File(MyApplication.getAppContext().getFilesDir(), name);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * The entry's url already carries its locale prefix (see DownloadItem's JSON constructor).
     */
    public final boolean downloadItem(DownloadImage item, File targetDir, String filename) {
        try {
            // item.url passes through SecretUtils decrypt with the app context before the
            // download, and item.flag is passed on; any exception gives false.
            String encryptedName = SecretUtils.getInstance().decrypt(MyApplication.getAppContext(), item.url);
            return WallpaperUtils.downloadToFolder(encryptedName, item.flag, targetDir, filename, "dlDataVideoRcm");
        } catch (Throwable t) {
            t.printStackTrace();
            return false;
        }
    }

    public ArrayList getListForType(int type) {
        if (listsByType == null) {
            return null;
        }
        return (ArrayList) listsByType.get(type);
    }

    public ArrayList getExtraListForType(int type) {
        if (extraListsByType == null) {
            return null;
        }
        return (ArrayList) extraListsByType.get(type);
    }

    /**
     * For the current type, a non-empty extra list wins; otherwise the main list is returned, or
     * null when no map exists.
     */
    public ArrayList getCurrentItems() {
        int type;
        if (extraListsByType != null) {
            type = getCurrentType();
            ArrayList extra = (ArrayList) extraListsByType.get(type);
            if (extra != null && !extra.isEmpty()) {
                return extra;
            }
        }

        if (listsByType == null) {
            return null;
        }
        type = getCurrentType();
        return (ArrayList) listsByType.get(type);
    }

    public final boolean getBoolSetting(ConfigKey key) {
        try {
            return getPrefs().getBool(key);
        } catch (Throwable t) {
            t.printStackTrace();
            return false;
        }
    }

    public int getCurrentCount() {
        return countForType(getCurrentType());
    }

    /**
     * -1 means no list for that type, which differs from 0 for an empty list.
     */
    public int countForType(int type) {
        if (listsByType != null) {
            ArrayList list = (ArrayList) listsByType.get(type);
            if (list != null) {
                return list.size();
            }
        }
        return -1;
    }

    public DownloadItem getCurrentItem() {
        try {
            ArrayList list = getCurrentList();
            // An index past the end is reset to 0 and stored: index 3 on a list of 2 becomes 0.
            if (currentIndex >= list.size()) {
                currentIndex = 0;
            }

            if (!list.isEmpty()) {
                return (DownloadItem) list.get(currentIndex);
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return null;
    }

    /**
     * -1 when there is no current album or reading it throws.
     */
    public int getCurrentType() {
        try {
            DownloadItem current = getCurrentItem();
            if (current != null) {
                return current.type;
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return -1;
    }

    /**
     * Returns an empty list, never null, when temporarily disabled, when there is no data, or on
     * error. It holds clones of the albums whose loaded version is not -1, with index set to that
     * version.
     */
    public final ArrayList loadFreshItems() {
        ArrayList result = new ArrayList();

        try {
            if (AdConfigManager.getInstance().isTmpDisabled()) {
                return result;
            }

            ArrayList items = parseItems();
            if (items != null && !items.isEmpty()) {
                for (Object obj : items) {
                    DownloadItem album = (DownloadItem) obj;
                    int loaded = getLoadedVersion(album);
                    if (loaded != -1) {
                        album = album.clone();
                        album.index = loaded;
                        result.add(album);
                    }
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }

        return result;
    }

    public final LoadTask getTask() {
        if (task == null) {
            task = new LoadTask();
        }
        return task;
    }

    public final VideoRcmLoadResult loadRecommendation(DownloadItem param) {
        try {
            int currentVer = getPrefs().getInt(param.dataName + "_videoRcmCurrentVer");

            // A type 1 album with version 0 and pageCount 0 first tries the native JSON from
            // SecretUtils, tagged "df" with no file to delete.
            if (param.type == 1 && currentVer == 0 && param.pageCount == 0) {
                String key2 = SecretUtils.getInstance().getNativeKeyK(MyApplication.getAppContext());
                if (!TextUtils.isEmpty(key2)) {
                    JSONObject json2 = null;
                    try {
                        json2 = new JSONObject(key2);
                    } catch (Throwable t) {
                        t.printStackTrace();
                    }

                    if (json2 != null) {
                        JSONArray allLists = json2.optJSONArray("actionAdd");
                        if (allLists != null && allLists.length() > 0) {
                            return new VideoRcmLoadResult(param.dataName, param.type, allLists, json2.optJSONObject("urlInfo"), json2.optBoolean("hasUpdate"), json2.optInt("typeData"), "df", currentVer, null, true);
                        }
                    }
                }
            }

            File downloadDir = MyApplication.getAppContext().getFilesDir();
            String filename = param.dataName + currentVer + ".json";
            File targetFile = new File(downloadDir, filename);
            // Per-version downloaded flag; a stored file is trusted only when this flag is set and
            // the file exists.
            boolean isDownloaded = getPrefs().getFlag(param.dataName + "_videoRcmIsDLedVer_" + currentVer);

            if (isDownloaded && targetFile.exists()) {
                JSONObject json = null;
                try {
                    json = WallpaperUtils.readJsonFile(targetFile);
                } catch (Throwable t) {
                    t.printStackTrace();
                }

                if (json != null) {
                    JSONArray allLists = json.optJSONArray("actionAdd");
                    if (allLists != null && allLists.length() > 0) {
                        return new VideoRcmLoadResult(param.dataName, param.type, allLists, json.optJSONObject("urlInfo"), json.optBoolean("hasUpdate"), json.optInt("typeData"), "rff", currentVer, targetFile, false);
                    }
                }
            } else {
                // The flag and any stale file are cleared before downloading, so a partial file is
                // never read as complete.
                getPrefs().putBoolean(param.dataName + "_videoRcmIsDLedVer_" + currentVer, false);
                if (targetFile.exists()) {
                    targetFile.delete();
                }

                if (param.itemsByPage != null) {
                    // itemsByPage is looked up by version, and its sources are tried in order
                    // until one yields a non-empty "actionAdd" array.
                    ArrayList items = (ArrayList) param.itemsByPage.get(currentVer);
                    if (items != null && !items.isEmpty()) {
                        for (DownloadImage item : (ArrayList<DownloadImage>) items) {
                            if (!TextUtils.isEmpty(item.url)) {
                                if (downloadItem(item, downloadDir, filename)) {
                                    if (targetFile.exists()) {
                                        JSONObject json = null;
                                        try {
                                            json = WallpaperUtils.readJsonFile(targetFile);
                                        } catch (Throwable t) {
                                            t.printStackTrace();
                                        }

                                        if (json != null) {
                                            JSONArray allLists = json.optJSONArray("actionAdd");
                                            if (allLists != null && allLists.length() > 0) {
                                                // Only JSON with a non-empty "actionAdd" array marks
                                                // the version as downloaded.
                                                getPrefs().putBoolean(param.dataName + "_videoRcmIsDLedVer_" + currentVer, true);
                                                return new VideoRcmLoadResult(param.dataName, param.type, allLists, json.optJSONObject("urlInfo"), json.optBoolean("hasUpdate"), json.optInt("typeData"), item.source, currentVer, targetFile, false);
                                            }
                                        }
                                    }
                                } else {
                                    if (targetFile.exists()) {
                                        // A failed download removes the partial file so the next
                                        // source starts clean.
                                        targetFile.delete();
                                    }
                                }

                                // Logged for every source that did not produce a result, including
                                // a download whose JSON was empty or unreadable.
                                Analytics.logEvent(new AnalyticsEvent("DLDataVideoRcm", "F:" + item.source + "-id:" + param.type + "-v:" + currentVer));
                            }
                        }
                    }
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }

        return null;
    }

    /**
     * Looks in the "MyVideoDL" directory first, then in "MyVideoTmpDL"; both sit under the
     * internal files directory.
     */
    public File findFile(String file) {
        try {
            File existing = findExistingFile(file, false);
            if (existing != null) {
                return existing;
            }
            return findExistingFile(file, true);
        } catch (Throwable t) {
            t.printStackTrace();
            return null;
        }
    }

    /**
     * After the first call, randomChecked is set even for non-premium users, so later calls return
     * the current album without a new random pick. The pick needs more than one album, so
     * getCurrentItem is non-null after it.
     */
    public DownloadItem getNextItem() {
        DownloadItem current = getCurrentItem();
        if (current == null || randomChecked) {
            return current;
        }

        randomChecked = true;
        if (MyApplication.isPremium() && getCurrentList().size() > 1) {
            pickRandomIndex();
            current = getCurrentItem();
            currentType = current.type;
        }

        return current;
    }

    /**
     * Created on first use and cached.
     */
    public final File getDownloadDir() {
        if (downloadDir == null) {
            downloadDir = getOrCreateDir("MyVideoDL");
        }
        return downloadDir;
    }

    public File getDirFor(boolean useExternal) {
        return useExternal ? getTmpDownloadDir() : getDownloadDir();
    }

    public final File getTmpDownloadDir() {
        if (tmpDownloadDir == null) {
            tmpDownloadDir = getOrCreateDir("MyVideoTmpDL");
        }
        return tmpDownloadDir;
    }

    /**
     * Returns 0 when the read throws.
     */
    public final int getPrefInt(String key) {
        try {
            return getPrefs().getInt(key);
        } catch (Throwable t) {
            t.printStackTrace();
            return 0;
        }
    }
}
