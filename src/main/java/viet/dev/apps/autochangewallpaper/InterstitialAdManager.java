/*
 * Manages one interstitial ad at a time for a list of ad source configs: it chooses which source
 * to load, falls back on failure and decides whether a given request should show the ad. Configs
 * are parsed from a JSON array in PreferenceStore and filtered into a rotation by a '$'-separated
 * id order. loadNextAd picks a source and starts a load chain, loadAd runs it, and on each failure
 * prepareNextAd swaps in the next eligible source and posts an AdReadyEvent. tryShowAd applies the
 * frequency rules without counting and requests a load, canShowAd applies them while advancing
 * counters, and showAdWithCounter and showLoadedAd display the ad and update per-config show and
 * fail state.
 */
package viet.dev.apps.autochangewallpaper;

import org.greenrobot.eventbus.EventBus;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import viet.dev.apps.autochangewallpaper.app.MyApplication;

public class InterstitialAdManager {
    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly built
     * instance; destroyInstance sets it back to null.
     */
    public static volatile InterstitialAdManager instance;

    /**
     * The single ad being loaded, loaded or shown; its position field records the index in
     * adConfigs it was created from.
     */
    public InterstitialAd loadedAd;
    /**
     * Counts clicks reported through showAdWithCounter; the counters below drive the frequency
     * rules, with type 1 using showAdFlickrSingleCount, 2 showAdScheduleCount, 3 showAdCropCount
     * and 5 showAdCount, while type 4 uses cycleCount.
     */
    public int clickInterstitialCount = 0;
    public int showAdCount = 0;
    public int showAdFlickrSingleCount = 0;
    /**
     * While positive, tryShowAd skips outright and canShowAd spends one skip on a request that
     * would otherwise show.
     */
    public int skipAdCount = 0;
    public int showAdCropCount = 0;
    public int showAdScheduleCount = 0;

    /**
     * AdConfig2 entries with invalid ones dropped; null means not read yet, and getAdConfigs then
     * loads it.
     */
    public ArrayList adConfigs = null;
    /**
     * Ids from the order string that exist in adConfigs, in the given order; null when there is no
     * order or nothing matches, which turns off rotation in loadNextAd.
     */
    public ArrayList activeAdIds = null;
    /**
     * The raw '$'-separated order string last applied or read from preferences; null means
     * getAdOrder has not read it yet.
     */
    public String adOrderJson = null;

    /**
     * Id of the ad loadNextAd last created, that is, the source that started the current load
     * chain; prepareNextAd never falls back to this id.
     */
    public String lastShownAdId = "";
    /**
     * Index in adConfigs from which prepareNextAd scans for its next fallback; loadNextAd resets
     * it to 0 and each fallback moves it past the chosen index.
     */
    public int configIndex = 0;
    /**
     * Wall-clock milliseconds at which loadNextAd created the current chain's ad; prepareNextAd
     * stops falling back once 57 s have passed while a listener waits.
     */
    public long lastShowTime = 0L;
    public int rotationIndex = 0; // vị trí vòng quay theo erc_order

    /**
     * Listener waiting for the current load; assigning a new one drops the previous one without a
     * callback.
     */
    public AdLoadListener2 pendingListener = null;
    /**
     * Handler() binds to the Looper of the constructing thread, so the first getInstance call must
     * happen on a thread with a Looper, such as the main thread; retryRunnable runs there.
     */
    public Handler handler = new Handler();

    /**
     * Posted by scheduleRetry 60 s after a waited-on load starts, and removed by clearListener.
     */
    public Runnable retryRunnable = new AdLoadTimeoutRunnable(this);
    /**
     * Counts type 4 requests since the last shown ad; canShowAd lets one through once it reaches
     * getMaxCycleCount, and resetCycle sets it back to 1.
     */
    public int cycleCount = 1;

    /**
     * Releases the ad and pending listener before dropping the instance, so the next getInstance
     * starts with default counters and unread configs.
     */
    public static void destroyInstance() {
        synchronized (InterstitialAdManager.class) {
            if (instance != null) {
                instance.reset();
                instance = null;
            }
        }
    }

    /**
     * The unsynchronized first check keeps later calls lock-free, and the second check inside the
     * lock stops two threads from both creating an instance.
     */
    public static InterstitialAdManager getInstance() {
        if (instance == null) {
            synchronized (InterstitialAdManager.class) {
                if (instance == null) {
                    instance = new InterstitialAdManager();
                }
            }
        }
        return instance;
    }

    /**
     * Recomputes activeAdIds from the stored order string; any error is printed and ignored.
     */
    public final void reloadAdOrder() {
        try {
            applyAdOrder(getAdOrder());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * getAdOrder returns "" when nothing is stored, so with no stored order an empty newOrder
     * counts as unchanged while a null newOrder counts as changed.
     */
    public boolean isOrderChanged(String newOrder) {
        return !getAdOrder().equals(newOrder);
    }

    public boolean isAdFree() {
        return AdConfigManager.getInstance().isInterDisabled();
    }

    public boolean isAdBlocked() {
        return AdPolicy.getInstance().isAdRemoved();
    }

    /**
     * Loads whatever loadNextAd or prepareNextAd placed in loadedAd. On failure it asks
     * prepareNextAd for a fallback, passing whether a listener waits; if one is prepared, an
     * AdReadyEvent is posted and pendingListener stays set, otherwise the waiting listener gets
     * onAdFailedToLoad. On success the waiting listener gets onAdLoaded and the timer is
     * cancelled. Both callbacks pass null, not the ad.
     */
    public void loadAd(Activity context, String tag) {
        loadedAd.load(context, new AdLoadListener2() {
            @Override
            public void onAdFailedToLoad(InterstitialAd ad) {
                if (prepareNextAd(pendingListener != null)) {
                    postReady();
                } else if (pendingListener != null) {
                    pendingListener.onAdFailedToLoad(null);
                    clearListener();
                }
            }

            @Override
            public void onAdLoaded(InterstitialAd ad) {
                if (pendingListener != null) {
                    pendingListener.onAdLoaded(null);
                    clearListener();
                }
            }
        });
    }

    /**
     * Reads the six counters from a saved-state Bundle under the keys saveCounts writes,
     * defaulting to 0; these keys differ from the PreferenceStore keys that loadCounters uses.
     */
    public void restoreCounts(Bundle bundle) {
        clickInterstitialCount = bundle.getInt("countClickInterstitial", 0);
        showAdCount = bundle.getInt("countShowAd", 0);
        showAdFlickrSingleCount = bundle.getInt("countShowAdDLFlickrSingle", 0);
        skipAdCount = bundle.getInt("countSkipAd", 0);
        showAdCropCount = bundle.getInt("countShowAdCrop", 0);
        showAdScheduleCount = bundle.getInt("countShowAdSchedule", 0);
    }

    /**
     * Writes the same six counters under the keys restoreCounts reads.
     */
    public void saveCounts(Bundle bundle) {
        bundle.putInt("countClickInterstitial", clickInterstitialCount);
        bundle.putInt("countShowAd", showAdCount);
        bundle.putInt("countShowAdDLFlickrSingle", showAdFlickrSingleCount);
        bundle.putInt("countSkipAd", skipAdCount);
        bundle.putInt("countShowAdCrop", showAdCropCount);
        bundle.putInt("countShowAdSchedule", showAdScheduleCount);
    }

    /**
     * Unlike reset, this tells the waiting listener about the loss through onAdFailedToLoad(null)
     * before dropping it.
     */
    public final void destroyLoadedAd() {
        try {
            if (loadedAd != null) {
                loadedAd.destroy();
                loadedAd = null;
            }
            if (pendingListener != null) {
                pendingListener.onAdFailedToLoad(null);
                pendingListener = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts a listener-less load only when nothing is usable or in flight: no ad, or an ad that
     * is neither loaded nor loading.
     */
    public void preloadAd(Activity context) {
        try {
            if (loadedAd == null || (!loadedAd.isLoaded() && !loadedAd.isLoading())) {
                requestNewInterstitial(context, "preloadIntersAd");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Swaps in a new config list and restarts rotation and fallback state from the first entry,
     * destroying any current ad. If parsing throws, the method ends before any state is reset.
     * activeAdIds is not recomputed here.
     */
    public void resetWithConfigs(String jsonArr) {
        try {
            parseAdConfigs(jsonArr);
            lastShownAdId = "";
            lastShowTime = 0;
            rotationIndex = 0;
            configIndex = 0;

            if (loadedAd != null) {
                loadedAd.destroy();
                loadedAd = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Keeps the order string even when it can't be applied, then builds activeAdIds from the ids
     * that match a config. Example: "a$x$b$a" with configs a and b gives [a, b, a]; unknown ids
     * are dropped and duplicates stay. With no configs, an empty string, no matches or an error,
     * activeAdIds becomes null.
     */
    public void applyAdOrder(String ids) {
        try {
            this.adOrderJson = ids;
            if (adConfigs != null && !adConfigs.isEmpty() && !TextUtils.isEmpty(ids)) {
                ArrayList validIds = null;
                // split takes a regex, and a bare "$" matches only the end of input, so it is
                // escaped to split on the literal character.
                String[] idArray = ids.split("\\$");
                for (int len = idArray.length, i = 0; i < len; i++) {
                    String id = idArray[i];
                    Iterator it = adConfigs.iterator();
                    while (it.hasNext()) {
                        if (id.equals(((AdConfig2) it.next()).id)) {
                            if (validIds == null) {
                                validIds = new ArrayList();
                            }
                            validIds.add(id);
                            break;
                        }
                    }
                }
                // validIds is still null when no id matched, so an order naming only unknown ids
                // turns rotation off instead of leaving an empty list.
                activeAdIds = validIds;
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        activeAdIds = null;
    }

    /**
     * A null or empty string gives an empty list, which getAdConfigs then treats as loaded. Text
     * that is not a JSON array throws before adConfigs changes.
     */
    public final void parseAdConfigs(String jsonArr) throws JSONException {
        if (TextUtils.isEmpty(jsonArr)) {
            adConfigs = new ArrayList();
            return;
        }
        JSONArray jsonArray = new JSONArray(jsonArr);
        // A JSON array with no elements leaves adConfigs as it was, possibly null.
        if (jsonArray.length() > 0) {
            adConfigs = new ArrayList();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject config = jsonArray.getJSONObject(i);
                AdConfig2 adConfig = new AdConfig2(config);
                if (!adConfig.isInvalid()) {
                    adConfigs.add(adConfig);
                }
            }
        }
    }

    /**
     * Releases the ad and drops the listener without notifying it, and cancels the timer; counters
     * and configs stay.
     */
    public void reset() {
        try {
            if (loadedAd != null) {
                loadedAd.destroy();
                loadedAd = null;
            }
            clearListener();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Gets an ad to listener by the quickest route. A loaded ad answers at once with onAdLoaded,
     * and a load in progress gets the listener attached and a fresh 60 s timer. Otherwise
     * loadNextAd picks a source and loadAd starts it. force only decides whether the host shows a
     * loading dialog. If no source can be loaded or anything throws, the listener gets
     * onAdFailedToLoad(null) at once.
     */
    public void requestInterstitial(AdHost activity, AdLoadListener2 listener, boolean force) {
        try {
            if (loadedAd != null) {
                if (loadedAd.isLoaded()) {
                    if (listener != null) {
                        listener.onAdLoaded(null);
                        return;
                    }
                    return;
                } else if (loadedAd.isLoading()) {
                    if (force) {
                        activity.showLoadingDialog();
                    }
                    pendingListener = listener;
                    scheduleRetry();
                    return;
                }
            }
            // The listener and timer are set before loadAd because its callbacks look at
            // pendingListener; a callback arriving during load would otherwise find none.
            if (loadNextAd()) {
                if (force) {
                    activity.showLoadingDialog();
                }
                pendingListener = listener;
                scheduleRetry();
                loadAd(activity, "requestInterstitialAd");
                return;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        if (listener != null) {
            listener.onAdFailedToLoad(null);
        }
    }

    /**
     * Uses the same source choice as requestInterstitial, but with no listener and no timer, so a
     * failing chain falls back through prepareNextAd(false) without the 57 s limit.
     */
    public void requestNewInterstitial(Activity context, String tag) {
        try {
            if (loadNextAd()) {
                loadAd(context, "requestNewInterstitial." + tag);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public void resetCycle() {
        cycleCount = 1;
    }

    /**
     * Removing first keeps at most one timer pending, so each new wait restarts the full 60 s.
     */
    public final void scheduleRetry() {
        try {
            handler.removeCallbacks(retryRunnable);
            handler.postDelayed(retryRunnable, 60000L);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Cancelling the timer together with dropping the listener keeps a stale timeout from firing
     * after the listener was answered.
     */
    public final void clearListener() {
        try {
            pendingListener = null;
            handler.removeCallbacks(retryRunnable);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Ends every show attempt, dismissed or failed, by releasing the ad and letting EventBus
     * subscribers react through AdClosedEvent.
     */
    public final void releaseAndPostClosed() {
        try {
            if (loadedAd != null) {
                loadedAd.destroy();
                loadedAd = null;
            }
            EventBus.getDefault().post(new AdClosedEvent());
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Posted after prepareNextAd has placed a fallback in loadedAd; the waiting listener stays
     * attached.
     */
    public final void postReady() {
        try {
            EventBus.getDefault().post(new AdReadyEvent());
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the ad only when one is loaded; otherwise the listener gets onAdFailedToShow and
     * AdClosedEvent is posted at once. The wrapper forwards every callback, and on dismiss or
     * failure it destroys the ad and posts AdClosedEvent, so each show attempt ends with loadedAd
     * released.
     */
    public final void showLoadedAd(Activity activity, final ShowAdListener listener) {
        try {
            if (loadedAd != null && loadedAd.isLoaded()) {
                loadedAd.show(new ShowAdListener() {
                    @Override
                    public void onAdClicked(String id) {
                        if (listener != null) {
                            listener.onAdClicked(id);
                        }
                    }

                    @Override
                    public void onAdDismissed() {
                        if (listener != null) {
                            listener.onAdDismissed();
                        }
                        releaseAndPostClosed();
                    }

                    @Override
                    public void onAdShown() {
                        if (listener != null) {
                            listener.onAdShown();
                        }
                    }

                    @Override
                    public void onAdFailedToShow() {
                        if (listener != null) {
                            listener.onAdFailedToShow();
                        }
                        try {
                            // When the ad reports that its error should disable the source, the
                            // matching config is marked disabled so loadNextAd and prepareNextAd
                            // skip it from then on, and an analytics event names the id.
                            if (loadedAd != null && loadedAd.shouldDisableOnError()) {
                                ArrayList configs = getAdConfigs();
                                if (configs != null && !configs.isEmpty()) {
                                    // position is used only when it is in range and its config has
                                    // the same id; otherwise a linear search by id runs, with
                                    // index 0 if nothing matches, and the id check below keeps the
                                    // wrong config from being changed.
                                    int savedIdx = loadedAd.position;
                                    int idx = 0;
                                    if (savedIdx < configs.size() && loadedAd.getAdId().equals(((AdConfig2) configs.get(savedIdx)).id)) {
                                        idx = savedIdx;
                                    } else {
                                        for (int i = 0; i < configs.size(); i++) {
                                            if (loadedAd.getAdId().equals(((AdConfig2) configs.get(i)).id)) {
                                                idx = i;
                                                break;
                                            }
                                        }
                                    }
                                    AdConfig2 adConfig2 = (AdConfig2) configs.get(idx);
                                    if (loadedAd.getAdId().equals(adConfig2.id)) {
                                        adConfig2.disabled = true;
                                        loadedAd.destroy();
                                        loadedAd = null;
                                        Analytics.logEvent("AdInters", adConfig2.id + "_EShow_v37");
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        releaseAndPostClosed();
                    }
                }, activity);
                // This bookkeeping runs as soon as show() returns, not from onAdShown. It clears
                // the config's fail count, marks it as shown, moves its show count toward
                // maxShowCount and advances the rotation. Example: with maxShowCount 2, showCount
                // goes from 1 to 2 and markCurrentAdRotation runs for this index.
                try {
                    ArrayList configs = getAdConfigs();
                    if (configs != null && !configs.isEmpty()) {
                        int savedIdx = loadedAd.position;
                        int idx = 0;
                        if (savedIdx < configs.size() && loadedAd.getAdId().equals(((AdConfig2) configs.get(savedIdx)).id)) {
                            idx = savedIdx;
                        } else {
                            int i = 0;
                            while (true) {
                                if (i >= configs.size()) {
                                    break;
                                } else if (loadedAd.getAdId().equals(((AdConfig2) configs.get(i)).id)) {
                                    idx = i;
                                    break;
                                } else {
                                    i++;
                                }
                            }
                        }
                        AdConfig2 adConfig2 = (AdConfig2) configs.get(idx);
                        if (loadedAd.getAdId().equals(adConfig2.id)) {
                            adConfig2.failCount = 0;
                            adConfig2.hasShown = true;
                            // A maxShowCount of 0 or less means no cap, so showCount is not
                            // tracked.
                            if (adConfig2.maxShowCount > 0) {
                                adConfig2.showCount++;
                                if (adConfig2.showCount >= adConfig2.maxShowCount) {
                                    markCurrentAdRotation(idx);
                                }
                            }
                            // rotationIndex wraps after the last active id; with 3 active ids, 2
                            // becomes 0 after a show.
                            if (activeAdIds != null && !activeAdIds.isEmpty()) {
                                rotationIndex++;
                                if (rotationIndex >= activeAdIds.size()) {
                                    rotationIndex = 0;
                                }
                            }
                        }
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                return;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        if (listener != null) {
            listener.onAdFailedToShow();
        }
        releaseAndPostClosed();
    }

    public void showToast(int strId) {
        try {
            Toast.makeText(MyApplication.getAppContext(), strId, Toast.LENGTH_SHORT).show();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the loaded ad and keeps the counter for type in step with it. A shown ad resets or
     * advances that type's counter, and a click is counted and posted as an AdClickEvent with its
     * position and type. onClosed runs after dismissal, after a failure to show or after an
     * exception. Types outside 1 to 5 change no counter.
     */
    public void showAdWithCounter(Activity activity, final int type, final ActivityCommand onClosed) {
        try {
            showLoadedAd(activity, new ShowAdListener() {
                @Override
                public void onAdClicked(String position) {
                    clickInterstitialCount++;
                    try {
                        EventBus.getDefault().post(new AdClickEvent(2, position, type));
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onAdDismissed() {
                    if (onClosed != null) {
                        onClosed.execute();
                    }
                }

                // Advancing after a show moves the counter past the multiple that let canShowAd
                // pass. Example: with frequency 3, count 3 passes and becomes 4, so the next show
                // is at 6. Type 1 returns to 0 and is saved at once, and type 4 goes back to 1.
                @Override
                public void onAdShown() {
                    if (type == 1) {
                        showAdFlickrSingleCount = 0;
                        getPreferences().putInt("count_show_ad_dl_flickr_single", showAdFlickrSingleCount);
                    } else if (type == 2) {
                        showAdScheduleCount++;
                    } else if (type == 3) {
                        showAdCropCount++;
                    } else if (type == 4) {
                        resetCycle();
                    } else if (type == 5) {
                        showAdCount++;
                    }
                }

                @Override
                public void onAdFailedToShow() {
                    if (onClosed != null) {
                        onClosed.execute();
                    }
                }
            });
        } catch (Throwable e) {
            e.printStackTrace();
            if (onClosed != null) {
                onClosed.execute();
            }
        }
    }

    /**
     * Runs after a load fails: it puts the next eligible config from configIndex on into loadedAd
     * and returns true, or returns false when no fallback is allowed. It gives up when there is no
     * ad, when a listener has waited over 57 s since loadNextAd (inside the 60 s timer) or when
     * there is no network. Example with configs A, B, C and B chosen by loadNextAd: B fails, so A
     * is tried and configIndex becomes 1; A fails, B is skipped, C is tried and configIndex
     * becomes 3; C fails and index 3 ends the chain.
     */
    public final boolean prepareNextAd(boolean hasPendingListener) {
        try {
            if (loadedAd == null) {
                return false;
            }
            if (hasPendingListener && System.currentTimeMillis() - lastShowTime > 57000L) {
                return false;
            }
            try {
                loadedAd.destroy();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (!WallpaperUtils.isNetworkConnected(MyApplication.getAppContext())) {
                return false;
            }
            ArrayList configs = getAdConfigs();
            if (configs == null || configs.isEmpty()) {
                return false;
            }
            int currentIdx = loadedAd.position;
            int idx = 0;
            if (currentIdx >= configs.size() || !loadedAd.getAdId().equals(((AdConfig2) configs.get(currentIdx)).id)) {
                for (int i = 0; i < configs.size(); i++) {
                    if (loadedAd.getAdId().equals(((AdConfig2) configs.get(i)).id)) {
                        idx = i;
                        break;
                    }
                }
            } else {
                idx = currentIdx;
            }
            AdConfig2 currentConfig = (AdConfig2) configs.get(idx);
            // failCount stops at maxFailCount + 1, the first value counted as over the limit; with
            // maxFailCount 2 it goes 0, 1, 2, 3 and stays at 3. A maxFailCount of -1 means no
            // limit and no counting.
            if (currentConfig.maxFailCount != -1 && currentConfig.failCount <= currentConfig.maxFailCount) {
                currentConfig.failCount++;
            }
            if (configIndex >= configs.size()) {
                return false;
            }
            AdConfig2 nextConfig = null;
            int nextIdx = configIndex;
            for (; nextIdx < configs.size(); nextIdx++) {
                AdConfig2 candidate = (AdConfig2) configs.get(nextIdx);
                // A candidate must differ from the id that started this chain and must be neither
                // disabled, blocked nor past its fail limit. An empty lastShownAdId rejects every
                // candidate, so after resetWithConfigs no fallback happens until loadNextAd runs
                // again.
                if (!(TextUtils.isEmpty(lastShownAdId) || candidate.id.equals(lastShownAdId) || candidate.disabled || candidate.isBlocked() || (candidate.maxFailCount != -1 && candidate.failCount > candidate.maxFailCount && (candidate.strictFailLimit || !candidate.hasShown)))) {
                    nextConfig = candidate;
                    break;
                }
            }
            if (nextConfig == null) {
                return false;
            }
            InterstitialAd nextAd = nextConfig.createAd();
            if (nextAd == null) {
                return false;
            }
            // The new ad records its index for later lookups, and configIndex moves past it so the
            // next failure continues after it.
            nextAd.position = nextIdx;
            loadedAd = nextAd;
            configIndex = nextIdx + 1;
            return true;
        } catch (Throwable e2) {
            e2.printStackTrace();
            return false;
        }
    }

    /**
     * Decides whether a request of this type shows now, advancing the counter when it does not.
     * Type 4 passes once cycleCount reaches getMaxCycleCount, and never when that is 0 or less.
     * Type 1 passes when showAdFlickrSingleCount + 1 reaches its limit. Types 2, 3 and 5 pass at
     * counts that are at least the frequency and a multiple of it, or from the frequency up when
     * it is 1 or less. A passing request still returns false if a skip is owed, interstitials are
     * turned off or no ad is loaded. A true result leaves counters for showAdWithCounter to
     * advance.
     */
    public boolean canShowAd(int type) {
        try {
            if (isAdBlocked()) {
                return false;
            }
            // Example with getMaxCycleCount 3: cycleCount 1 and 2 are advanced and refused, 3
            // passes, and resetCycle after the show puts it back to 1.
            if (type == 4) {
                if (getMaxCycleCount() <= 0) {
                    return false;
                }
                if (cycleCount < getMaxCycleCount()) {
                    cycleCount++;
                    return false;
                }
            } else if (type == 1) {
                // Example with limit 3: counts 0 and 1 are advanced, saved and refused, and 2
                // passes.
                if (showAdFlickrSingleCount + 1 < getFlickrSingleLimit()) {
                    showAdFlickrSingleCount++;
                    getPreferences().putInt("count_show_ad_dl_flickr_single", showAdFlickrSingleCount);
                    return false;
                }
            } else if (type == 2) {
                int freq = getScheduleFrequency();

                // Example with frequency 3: counts 0, 1 and 2 are advanced and refused, and 3
                // passes. A frequency of 0 or less never enters this branch, so the modulo never
                // divides by zero.
                if ((showAdScheduleCount < freq || (freq > 1 && showAdScheduleCount % freq != 0))) {
                    showAdScheduleCount++;
                    return false;
                }
            } else if (type == 3) {
                int freq = getCropFrequency();
                if ((showAdCropCount < freq || (freq > 1 && showAdCropCount % freq != 0))) {
                    showAdCropCount++;
                    return false;
                }
            } else if (type == 5) {
                int freq = getShowAdFrequency();
                if (showAdCount < freq || (freq > 1 && showAdCount % freq != 0)) {
                    showAdCount++;
                    return false;
                }
            }
            // A skip is spent only on a request that passed its frequency rule, and it moves that
            // type's counter just as a show would, so the schedule goes on as if the ad had been
            // seen. The skip count and the type 1 reset are saved together, and a toast informs
            // the user.
            if (skipAdCount > 0) {
                skipAdCount--;
                ArrayList entries = new ArrayList();
                entries.add(new CounterEntry("count_skip_ad", skipAdCount));
                if (type == 4) {
                    resetCycle();
                } else if (type == 1) {
                    showAdFlickrSingleCount = 0;
                    entries.add(new CounterEntry("count_show_ad_dl_flickr_single", 0));
                } else if (type == 2) {
                    showAdScheduleCount++;
                } else if (type == 3) {
                    showAdCropCount++;
                } else if (type == 5) {
                    showAdCount++;
                }
                getPreferences().putEntries(entries);
                showToast(R.string.msg_skipped_ad);
                return false;
            }
            // isAdFree is checked only after the counting, so counters keep moving while
            // interstitials are turned off.
            if (!isAdFree() && loadedAd != null && loadedAd.isLoaded()) {
                return true;
            }
            return false;
        } catch (Throwable e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Runs the same frequency rules as canShowAd without changing counters. When the request would
     * show, it asks requestInterstitial for an ad with the loading dialog, then runs skipCmd and
     * showCmd whether the load worked or failed. When the request would be skipped, only showCmd
     * runs, at once. A type 1 request from an inactive host returns without running either
     * command.
     */
    public void tryShowAd(AdHost host, int type, ActivityCommand showCmd, ActivityCommand skipCmd) {
        // Any owed skip makes this request skip, leaving canShowAd to spend it.
        boolean shouldSkip = isAdBlocked() || skipAdCount > 0 || isAdFree();
        if (!shouldSkip) {
            if (type == 1) {
                if (!host.isActivityActive()) {
                    return;
                }
                // Type 1 uses neither preloading nor the isAdsReady check below.
                shouldSkip = showAdFlickrSingleCount + 1 < getFlickrSingleLimit();
            } else {
                if (type == 4) {
                    // When consumeFirstTimeCheck returns true, cycleCount jumps to its maximum so
                    // the cycle rule lets this request through.
                    if (AdConfigManager.getInstance().consumeFirstTimeCheck()) {
                        cycleCount = getMaxCycleCount();
                    }
                    if (getMaxCycleCount() <= 0 || cycleCount < getMaxCycleCount()) {
                        shouldSkip = true;
                    }
                } else if (type == 2) {
                    int freq = getScheduleFrequency();
                    if ((showAdScheduleCount < freq || (freq > 1 && showAdScheduleCount % freq != 0))) {
                        // load ahead when the next request will show the ad
                        if (showAdScheduleCount % freq == freq - 1) {
                            preloadAd(host);
                        }
                        shouldSkip = true;
                    }
                } else if (type == 3) {
                    int freq = getCropFrequency();
                    if ((showAdCropCount < freq || (freq > 1 && showAdCropCount % freq != 0))) {
                        if (showAdCropCount % freq == freq - 1) {
                            preloadAd(host);
                        }
                        shouldSkip = true;
                    }
                } else if (type == 5) {
                    int freq = getShowAdFrequency();
                    if (showAdCount < freq || (freq > 1 && showAdCount % freq != 0)) {
                        if (showAdCount % freq == freq - 1) {
                            preloadAd(host);
                        }
                        shouldSkip = true;
                    }
                }
                // Every type other than 1 also waits for MyApplication.isAdsReady().
                if (!shouldSkip && !MyApplication.isAdsReady()) {
                    shouldSkip = true;
                }
            }
        }
        if (!shouldSkip) {
            // The same commands run on success and failure, with skipCmd first in both.
            requestInterstitial(host, new AdLoadListener2() {
                @Override
                public void onAdFailedToLoad(InterstitialAd ad) {
                    if (skipCmd != null) {
                        skipCmd.execute();
                    }
                    if (showCmd != null) {
                        showCmd.execute();
                    }
                }

                @Override
                public void onAdLoaded(InterstitialAd ad) {
                    if (skipCmd != null) {
                        skipCmd.execute();
                    }
                    if (showCmd != null) {
                        showCmd.execute();
                    }
                }
            }, true);
        } else if (showCmd != null) {
            showCmd.execute();
        }
    }

    /**
     * Runs when the config at currentIdx reaches its maxShowCount. With a rotation order it checks
     * every config's hasRemainingShows(); without one it checks only configs after currentIdx. If
     * none returns true, a new round starts: each config with maxShowCount above 0 gets showCount
     * 0, except currentIdx, which keeps 1 for the show just made. Example without an order: with A
     * (cap 2) and B (cap 1), B at index 1 is last, so A gets 0 and B gets 1.
     */
    public final void markCurrentAdRotation(int currentIdx) {
        try {
            boolean noMoreActive;
            if (activeAdIds != null && !activeAdIds.isEmpty()) {
                Iterator it = adConfigs.iterator();
                while (true) {
                    if (it.hasNext()) {
                        if (((AdConfig2) it.next()).hasRemainingShows()) {
                            noMoreActive = false;
                            break;
                        }
                    } else {
                        noMoreActive = true;
                        break;
                    }
                }
            } else {
                // Without rotation, reaching the cap on the last config in the list always starts
                // a new round.
                boolean isLast = currentIdx == adConfigs.size() - 1;
                if (isLast) {
                    noMoreActive = true;
                } else {
                    int i = currentIdx + 1;
                    while (true) {
                        if (i >= adConfigs.size()) {
                            noMoreActive = true;
                            break;
                        } else if (((AdConfig2) adConfigs.get(i)).hasRemainingShows()) {
                            noMoreActive = false;
                            break;
                        } else {
                            i++;
                        }
                    }
                }
            }
            if (noMoreActive) {
                int j = 0;
                Iterator it = adConfigs.iterator();
                while (it.hasNext()) {
                    AdConfig2 ac = (AdConfig2) it.next();
                    if (ac.maxShowCount > 0) {
                        ac.showCount = j == currentIdx ? 1 : 0;
                    }
                    j++;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * First id of the rotation order, or null when no order is active.
     */
    public String getFirstActiveId() {
        if (activeAdIds != null && !activeAdIds.isEmpty()) {
            return (String) activeAdIds.get(0);
        }
        return null;
    }

    /**
     * Loads the configs and then applies the order on first use; if adConfigs stays null, as after
     * a parse error or an empty JSON array, both are retried on every call.
     */
    public ArrayList getAdConfigs() {
        if (adConfigs == null) {
            loadAdConfigs();
            reloadAdOrder();
        }
        return adConfigs;
    }

    /**
     * Builds preference entries only for counters above 0, under the keys loadCounters reads; the
     * type 1 and skip counters are left out and are saved directly where they change.
     */
    public ArrayList getCounterEntries() {
        ArrayList entries = new ArrayList();
        if (showAdCount > 0) {
            entries.add(new CounterEntry("count_to_show_full_ad", showAdCount));
        }
        if (showAdCropCount > 0) {
            entries.add(new CounterEntry("count_show_ad_crop", showAdCropCount));
        }
        if (showAdScheduleCount > 0) {
            entries.add(new CounterEntry("count_show_ad_schedule", showAdScheduleCount));
        }
        if (clickInterstitialCount > 0) {
            entries.add(new CounterEntry("count_click_interstitial", clickInterstitialCount));
        }
        return entries;
    }

    /**
     * These limits are read from AdConfigManager on every call, so changed settings apply at the
     * next check.
     */
    public int getMaxCycleCount() {
        return AdConfigManager.getInstance().getBeforeAdInterval();
    }

    public int getCropFrequency() {
        return AdConfigManager.getInstance().getCropAdInterval();
    }

    public int getFlickrSingleLimit() {
        return AdConfigManager.getInstance().getSingleDownloadAdInterval();
    }

    public int getScheduleFrequency() {
        return AdConfigManager.getInstance().getScheduleAdInterval();
    }

    public int getShowAdFrequency() {
        return AdConfigManager.getInstance().getFullAdInterval();
    }

    public final PreferenceStore getPreferences() {
        return PreferenceStore.getInstance();
    }

    /**
     * Reads the order from preferences once and caches it; returns "" when nothing is stored, so
     * callers never get null.
     */
    public final String getAdOrder() {
        if (adOrderJson == null) {
            try {
                adOrderJson = getPreferences().getString(ConfigKey.ERC_ORDER_INTERS_AD);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return adOrderJson == null ? "" : adOrderJson;
    }

    /**
     * Restores the six counters from preferences; cycleCount is not stored and keeps its current
     * value.
     */
    public void loadCounters() {
        showAdCount = getPreferences().getInt("count_to_show_full_ad");
        showAdFlickrSingleCount = getPreferences().getInt("count_show_ad_dl_flickr_single");
        skipAdCount = getPreferences().getInt("count_skip_ad");
        showAdCropCount = getPreferences().getInt("count_show_ad_crop");
        showAdScheduleCount = getPreferences().getInt("count_show_ad_schedule");
        clickInterstitialCount = getPreferences().getInt("count_click_interstitial");
    }

    /**
     * Parse errors are printed and leave adConfigs as it was.
     */
    public final void loadAdConfigs() {
        try {
            parseAdConfigs(getPreferences().getString(ConfigKey.ERC_LIST_INTERS_AD_JS_ARR));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts a new load chain: it destroys any current ad, picks a config, creates its ad, then
     * resets configIndex and records the chosen id and time for prepareNextAd. Returns false when
     * there are no configs, when a sole config is blocked, when the last resort is disabled or
     * strictly over its fail limit, when createAd returns null or when anything throws.
     */
    public final boolean loadNextAd() {
        try {
            AdConfig2 fallback = null;
            if (loadedAd != null) {
                loadedAd.destroy();
                loadedAd = null;
            }
            ArrayList configs = getAdConfigs();
            if (configs == null || configs.isEmpty()) {
                return false;
            }
            String targetRotId = null;
            // rotationIndex can point past a shortened order, so it wraps to 0.
            if (activeAdIds != null && !activeAdIds.isEmpty()) {
                if (rotationIndex >= activeAdIds.size()) {
                    rotationIndex = 0;
                }
                targetRotId = (String) activeAdIds.get(rotationIndex);
            }
            // first pass: the config at the current rotation position
            AdConfig2 selected = null;
            boolean searchOthers = true;
            Iterator it = configs.iterator();
            int selectedIdx = 0;
            // At most one config is examined: the one whose id is the rotation target, or the
            // first config when there is no order. If no config has the target id, none is
            // examined and selectedIdx ends at the list size.
            while (it.hasNext()) {
                AdConfig2 ac = (AdConfig2) it.next();
                if (!TextUtils.isEmpty(targetRotId) && !ac.id.equals(targetRotId)) {
                    selectedIdx++;
                    continue;
                }
                // A blocked sole config ends the search. A config under its fail limit is taken
                // outright. One over the limit but lenient (not strictFailLimit and already shown)
                // is kept only as a choice the second pass may replace. Show caps are not checked
                // here.
                if (!ac.disabled) {
                    if (ac.isBlocked()) {
                        if (configs.size() == 1) {
                            return false;
                        }
                    } else if (ac.maxFailCount == -1 || ac.failCount <= ac.maxFailCount) {
                        selected = ac;
                        searchOthers = false;
                    } else if (!ac.strictFailLimit && ac.hasShown) {
                        selected = ac;
                    }
                }
                break;
            }
            // selectedIdx keeps the target's index only when a config was taken.
            if (selected == null) {
                selectedIdx = 0;
            }
            // second pass: look through the other configs for a usable one
            if (searchOthers) {
                int candidateIdx = selectedIdx;
                int i = 0;
                Iterator it2 = configs.iterator();
                while (it2.hasNext()) {
                    AdConfig2 ac = (AdConfig2) it2.next();
                    // Disabled configs and the rotation target are passed over.
                    if ((TextUtils.isEmpty(targetRotId) || !ac.id.equals(targetRotId)) && !ac.disabled) {
                        if (ac.isBlocked()) {
                            if (configs.size() == 1) {
                                return false;
                            }
                        } else if (ac.maxFailCount != -1 && ac.failCount > ac.maxFailCount) {
                            if (!ac.strictFailLimit && ac.hasShown) {
                                if (ac.isBackup) {
                                    if (fallback == null) {
                                        candidateIdx = i;
                                        fallback = ac;
                                    }
                                } else if (selected == null) {
                                    candidateIdx = i;
                                    selected = ac;
                                }
                            }
                        } else if (ac.maxShowCount <= 0 || ac.showCount < ac.maxShowCount) {
                            if (!ac.isBackup) {
                                candidateIdx = i;
                                selected = ac;
                                break;
                            }
                            if (fallback == null) {
                                candidateIdx = i;
                                fallback = ac;
                            }
                        } else if (ac.hasShown) {
                            if (ac.isBackup) {
                                if (fallback == null) {
                                    candidateIdx = i;
                                    fallback = ac;
                                }
                            } else if (selected == null) {
                                candidateIdx = i;
                                selected = ac;
                            }
                        }
                    }
                    i++;
                }
                // candidateIdx follows the latest assignment, whether selection or fallback;
                // readers of position confirm it against the id.
                selectedIdx = candidateIdx;
            }

            // With no selection, a fallback backup is used; failing that, config 0, or config 1
            // when config 0 is blocked.
            if (selected == null) {
                if (fallback == null) {
                    fallback = (AdConfig2) configs.get(0);
                    if (fallback.disabled) {
                        return false;
                    }
                    if (fallback.isBlocked()) {
                        if (configs.size() == 1) {
                            return false;
                        }
                        fallback = (AdConfig2) configs.get(1);
                        selectedIdx = 1;
                    } else {
                        selectedIdx = 0;
                    }
                }
                // A fallback strictly over its fail limit, meaning strictFailLimit is set or it
                // was never shown, ends the chain with no ad.
                if (fallback.maxFailCount != -1 && fallback.failCount > fallback.maxFailCount && (fallback.strictFailLimit || !fallback.hasShown)) {
                    return false;
                }
                selected = fallback;
            }
            // loadedAd takes the result even when it is null.
            InterstitialAd newLoadedAd = selected.createAd();
            loadedAd = newLoadedAd;
            if (newLoadedAd == null) {
                return false;
            }
            newLoadedAd.position = selectedIdx;
            // configIndex 0 lets prepareNextAd scan from the start while lastShownAdId makes it
            // skip this id; lastShowTime opens the 57 s fallback window.
            configIndex = 0;
            lastShownAdId = newLoadedAd.getAdId();
            lastShowTime = System.currentTimeMillis();
            return true;

        } catch (Throwable e) {
            e.printStackTrace();
            return false;
        }
    }
}
