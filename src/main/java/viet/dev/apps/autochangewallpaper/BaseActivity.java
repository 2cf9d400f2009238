package viet.dev.apps.autochangewallpaper;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.List;

import viet.dev.apps.autochangewallpaper.app.MyApplication;

/**
 * Base of every activity of the app: the main container, dialogs and toasts, the 300 ms click
 * guard, the task runner, preference and config helpers (all through PreferenceStore), premium
 * state and device information.
 */
public abstract class BaseActivity extends AppCompatActivity {
    public ChoiceDialog choiceDialog;
    public String deviceKey = null;
    public String deviceName = null;
    public WallpaperTaskRunner disposables = null;
    public LoadingDialog loadingDialog;
    public long lastClickTime = 0;
    public MessageDialog messageDialog;
    public LimitDialog limitDialog;

    // Screen code of the fragment in the main container.
    public int currentFragment;
    public boolean isWallpaperActive;
    public boolean isLiveWallpaperActive;
    public boolean isPaused;
    public long lastAlbumId = -1L;
    public boolean premiumState;
    // The notification permission is asked at most once per activity (PermissionFragment).
    public boolean notificationPermissionAsked;
    public int tipsType;
    public Handler uiHandler;
    // Tasks waiting for onResume, run by runWhenReady.
    public final ArrayList<Runnable> readyTasks = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.premiumState = getBoolPref("is_premium_version");
    }

    @Override
    public void onResume() {
        super.onResume();
        this.isPaused = false;
        // Resetting to 0 lets the first click after resuming through at once, even if it comes
        // within 300 ms of a click made before pausing.
        this.lastClickTime = 0L;
        if (!this.readyTasks.isEmpty()) {
            ArrayList<Runnable> tasks = new ArrayList<>(this.readyTasks);
            this.readyTasks.clear();
            for (Runnable task : tasks) {
                postToUi(task);
            }
        }
    }

    @Override
    public void onPause() {
        this.isPaused = true;
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // The loading dialog is dismissed before super.onDestroy so it does not outlive the
        // activity window.
        hideLoading();
        cancelPendingTasks();
        super.onDestroy();
    }

    public Context getContext() {
        return this;
    }

    // Returns true when called again within 300 ms of the last accepted click.
    public boolean isDoubleClick() {
        try {
            if (this.lastClickTime > 0 && System.currentTimeMillis() - this.lastClickTime < 300) {
                return true;
            }
            // Only accepted clicks move the timestamp, so rejected taps do not extend the window.
            // For example, with clicks at t, t+200 and t+350 ms, the second is rejected (200 <
            // 300) and the third is accepted (350 >= 300). A value of 0 means no click has been
            // accepted yet.
            this.lastClickTime = System.currentTimeMillis();
            return false;
        } catch (Throwable th) {
            th.printStackTrace();
            return false;
        }
    }

    public void setClickListener(View view, ActionClickListener actionClickListener) {
        view.setOnClickListener(new DebouncedClickListener(this, actionClickListener));
    }

    public void setOnClick(View view, ActionClickListener actionClickListener) {
        setClickListener(view, actionClickListener);
    }

    /**
     * All views share the activity's single timestamp, so a tap on one view blocks taps on any
     * other for 300 ms. Exceptions from the listener are logged, not rethrown.
     */
    public static void onDebouncedClick(BaseActivity activity, ActionClickListener listener, View view) {
        try {
            if (!activity.isDoubleClick()) {
                listener.onClick(view);
            }
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }

    // Replaces the main content fragment, or adds it when the container is still empty.
    public void showFragment(Fragment fragment) {
        try {
            FragmentManager supportFragmentManager = getSupportFragmentManager();
            if (supportFragmentManager.findFragmentById(R.id.mainFrameContent) != null) {
                supportFragmentManager.beginTransaction().replace(R.id.mainFrameContent, fragment).commit();
                return;
            }
            supportFragmentManager.beginTransaction().add(R.id.mainFrameContent, fragment).commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void notifyDownloadProgress(int current, int total) {
        try {
            if (this.loadingDialog != null) {
                // For example, current 3 and total 10 append " 3/10" to the loading text. Nothing
                // happens before a loading dialog exists.
                this.loadingDialog.setMessage(getString(R.string.msg_dl_loading) + " " + current + "/" + total);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showProgress() {
        showLoadingDialog(R.string.msg_dl_loading);
    }

    public void showLoadingDialog(int resId) {
        showLoading(getString(resId), false);
    }

    public void showLoading(String message, boolean cancelable) {
        try {
            // The dialog is created once on first use and reused by later calls.
            if (this.loadingDialog == null) {
                this.loadingDialog = new LoadingDialog(this);
            }
            this.loadingDialog.show(message, cancelable, null);
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }

    public void hideLoading() {
        try {
            if (this.loadingDialog != null) {
                this.loadingDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void hideProgress() {
        hideLoading();
    }

    public void showChoiceDialog(int titleResId, int contentResId, int btnOkResId, int btnCancelResId, AlertCallback callback) {
        try {
            if (this.choiceDialog == null) {
                this.choiceDialog = new ChoiceDialog(this);
            }
            String t3 = null;
            // A resource id of 0 or below leaves that text null in the dialog.
            String t = titleResId > 0 ? getString(titleResId) : null;
            String c = contentResId > 0 ? getString(contentResId) : null;
            String b1 = btnOkResId > 0 ? getString(btnOkResId) : null;
            if (btnCancelResId > 0) {
                t3 = getString(btnCancelResId);
            }
            this.choiceDialog.show(t, c, b1, t3, callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // The cancel label comes before the ok label here.
    public void showConfirm(int titleResId, int contentResId, int btnCancelResId, int btnOkResId, ConfirmListener listener) {
        showChoiceDialog(titleResId, contentResId, btnOkResId, btnCancelResId, listener);
    }

    public void showTextMessage(CharSequence message, boolean cancelable) {
        showMessageDialog(message, cancelable, null);
    }

    public void showMessageDialog(CharSequence message, boolean cancelable, DialogInterface.OnDismissListener listener) {
        try {
            if (this.messageDialog == null) {
                this.messageDialog = new MessageDialog(this);
            }
            this.messageDialog.show(message, cancelable, listener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Type 1 is a result the user waited for (a finished download): it stays until dismissed.
    public void showStatusMessage(int type, String message) {
        if (type == 1) {
            showTextMessage(message, true);
        } else {
            showToast(message);
        }
    }

    public void showToast(CharSequence message) {
        try {
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showToast(int resId) {
        try {
            Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showSnackbar(int resId) {
        showToast(resId);
    }

    public Handler getUiHandler() {
        if (this.uiHandler == null) {
            this.uiHandler = new Handler(Looper.getMainLooper());
        }
        return this.uiHandler;
    }

    // Runs at once when called on the main thread, else posts to it.
    public void runOnUi(Runnable runnable) {
        runOnUiThread(runnable);
    }

    public void postToUi(Runnable runnable) {
        getUiHandler().post(runnable);
    }

    public void postDelayedToUi(long delayMs, Runnable runnable) {
        getUiHandler().postDelayed(runnable, delayMs);
    }

    // Runs now while the activity is in front, otherwise on the next onResume.
    public void runWhenReady(Runnable runnable) {
        if (this.isPaused) {
            this.readyTasks.add(runnable);
            return;
        }
        postToUi(runnable);
    }

    public WallpaperTaskRunner getTaskRunner() {
        // Created lazily. cancelPendingTasks sets it to null, so the next call builds a fresh
        // runner.
        if (this.disposables == null) {
            this.disposables = new WallpaperTaskRunner();
        }
        return this.disposables;
    }

    public void cancelPendingTasks() {
        if (this.disposables != null) {
            this.disposables.cancel();
            this.disposables = null;
        }
    }

    public boolean isInvalid() {
        return isFinishing() || isDestroyed();
    }

    // Preferences, all in the one PreferenceStore.

    public boolean getBoolPref(String key) {
        return PreferenceStore.getInstance().getBoolean(key);
    }

    public int getIntPref(String key, int defValue) {
        return PreferenceStore.getInstance().getInt(key, defValue);
    }

    public long getLongPref(String key) {
        return PreferenceStore.getInstance().getLong(key);
    }

    public long getLongPrefOrDefault(String key, long defValue) {
        return PreferenceStore.getInstance().getLong(key, defValue);
    }

    public void putBoolPref(String key, boolean value) {
        PreferenceStore.getInstance().putBoolean(key, value);
    }

    public void putIntPref(String key, int value) {
        PreferenceStore.getInstance().putInt(key, value);
    }

    public void putLongPref(String key, long value) {
        PreferenceStore.getInstance().putLong(key, value);
    }

    public void appendStringPref(String key, String value) {
        PreferenceStore store = PreferenceStore.getInstance();
        store.putString(key, store.getString(key, "") + value);
    }

    public void saveUserState(Pref... prefs) {
        PreferenceStore.getInstance().putValues(prefs);
    }

    public void saveSessionData(List<Pref> prefs) {
        PreferenceStore.getInstance().saveEntries(prefs);
    }

    // Values to save when the user leaves; subclasses add theirs to the list.
    public ArrayList<Pref> collectLogoutInfo() {
        return new ArrayList<>();
    }

    // Remote config values, stored in PreferenceStore under their keys.

    public boolean getBoolConfig(ConfigKey key) {
        return PreferenceStore.getInstance().getBool(key);
    }

    public int getIntConfig(ConfigKey key) {
        return PreferenceStore.getInstance().getInt(key);
    }

    public int getIntConfigWithDefault(ConfigKey key, int defValue) {
        return PreferenceStore.getInstance().getIntOrDefault(key, defValue);
    }

    public float getFloatConfig(ConfigKey key) {
        return PreferenceStore.getInstance().getConfigFloat(key);
    }

    public String getRemoteString(ConfigKey key) {
        return PreferenceStore.getInstance().getString(key);
    }

    // A config value counts when it is set and is not the empty JSON "{}" or "[]".
    public boolean isValidConfig(String value) {
        return !TextUtils.isEmpty(value) && !"{}".equals(value) && !"[]".equals(value);
    }

    // Premium and access state.

    public boolean isPremium() {
        return this.premiumState;
    }

    // The stored premium flag (pref is_premium_version).
    public boolean isPremiumVersion() {
        return getBoolPref("is_premium_version");
    }

    public void setPremiumState(boolean premium) {
        this.premiumState = premium;
    }

    public void setTipsType(int type) {
        this.tipsType = type;
    }

    public boolean isBlocked() {
        return AdConfigManager.getInstance().isBlackListed();
    }

    public boolean isDisabledTmp() {
        return AdConfigManager.getInstance().isTmpDisabled();
    }

    // Without ads there is no rewarded unlock, so only premium unlocks.
    public boolean isPremiumOnly() {
        return isDisabledTmp();
    }

    public boolean isPremiumAllowed() {
        return !isBlocked();
    }

    public boolean isOfflineMode() {
        return !MyApplication.isNetworkAvailable();
    }

    public boolean isSetAsBusy() {
        return AdConfigManager.getInstance().setAsPending;
    }

    // Downloads at once: 10 photos, 50 with premium (the limits the selection messages name).
    public int getMaxDownloadCount() {
        return isPremium() ? 50 : 10;
    }

    /**
     * Shows the limit dialog for a premium feature; the listener gets 1 (premium), 2 (rewarded ad)
     * or another value when the user gives up.
     */
    public void requestLimitCheck(boolean hidePhotoList, String source, LimitDialog.Listener listener) {
        try {
            hideFloating();
            if (this.limitDialog == null) {
                this.limitDialog = new LimitDialog(this);
            }
            boolean premiumOnly = isPremiumOnly();
            this.limitDialog.show(premiumOnly, R.string.title_limit,
                    getString(premiumOnly ? R.string.msg_unlock_feature_only_premium : R.string.msg_unlock_feature), listener);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    // Takes away the loading and message dialogs before another dialog shows.
    public void hideFloating() {
        hideLoading();
        try {
            if (this.messageDialog != null && this.messageDialog.isShowing()) {
                this.messageDialog.dismiss();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public void resetLoadingState() {
        hideLoading();
    }

    // Hooks for the activity's own steps and events; a screen activity overrides what it needs.
    public void onSetupComplete() {
    }

    public void onAdConfigReady() {
    }

    public void handleAppEvent(AppEvent event) {
    }

    public void handleConfigEvent(ConfigEvent event) {
    }

    public void handleReady() {
    }

    public void handlePause() {
        this.isPaused = true;
    }

    public void handleStart() {
        this.isPaused = false;
    }

    // True when the resume must stop here because the activity is going away.
    public boolean handleResumeCheck(long now, boolean force) {
        return isInvalid();
    }

    // User properties logged at the start; the activity adds its own.
    public ArrayList<UserProperty> getHistoryParams() {
        return new ArrayList<>();
    }

    // Seconds since the pending set-as started, with the device.
    public String getSetAsInfo() {
        long started = AdConfigManager.getInstance().setAsTime;
        long seconds = started > 0L ? (System.currentTimeMillis() - started) / 1000L : -1L;
        return seconds + "s_" + getDeviceInfo();
    }

    public String getPurchaseJson() {
        return PreferenceStore.getInstance().getString("info_purchase_premium", "");
    }

    public void setCurrentAlbum(long albumId) {
        this.lastAlbumId = albumId;
        LiveWallpaperSettings.getInstance().setAlbumId(albumId);
    }

    public long getCurrentAlbumId() {
        this.lastAlbumId = LiveWallpaperSettings.getInstance().getAlbumId();
        return this.lastAlbumId;
    }

    // Overridden by screens that keep the last album of the user.
    public void restoreLastAlbum() {
    }

    // Called when a product was bought.
    public void onPurchased(String productId) {
    }

    public String getScreenTag() {
        return getClass().getSimpleName();
    }

    // Device information.

    public String getDeviceKey() {
        if (TextUtils.isEmpty(this.deviceKey)) {
            // Built once. For example, manufacturer "Maker" and model "Model 5" on API 33 give
            // "Maker_Model5_33".
            this.deviceKey = getDeviceName() + "_" + Build.VERSION.SDK_INT;
        }
        return this.deviceKey;
    }

    public String getDeviceName() {
        if (TextUtils.isEmpty(this.deviceName)) {
            // All whitespace is removed, so the name contains no spaces.
            this.deviceName = Build.MANUFACTURER.replaceAll("\\s", "") + "_" + Build.MODEL.replaceAll("\\s", "");
        }
        return this.deviceName;
    }

    public String getDeviceInfo() {
        // Unlike getDeviceName, this keeps whitespace and puts the SDK level in the middle.
        return Build.MANUFACTURER + "_" + Build.VERSION.SDK_INT + "_" + Build.MODEL;
    }

    public String getUserInfo() {
        return MyApplication.getInstallId() + "_" + MyApplication.getCountry() + "_" + getDeviceInfo();
    }

    // Builds a suffix describing emulator signs in the build properties; empty on a real device.
    public String getSimulatorInfo() {
        String fp = Build.FINGERPRINT;
        // The checks run in order, and the first match decides the suffix.
        if (fp.startsWith("generic")) {
            return "_generic_" + getDeviceKey();
        }
        if (fp.startsWith("unknown")) {
            return "_unknown_" + getDeviceKey();
        }
        String m = Build.MODEL;
        if (m.contains("google_sdk") || m.toLowerCase().contains("droid4x") || m.contains("Emulator") || m.contains("Android SDK built for x86")) {
            return "_" + getDeviceKey();
        }
        if (Build.MANUFACTURER.contains("Genymotion")) {
            return "_" + getDeviceKey();
        }
        String h = Build.HARDWARE;
        if (h.equals("goldfish") || h.equals("vbox86") || h.toLowerCase().contains("nox")) {
            // Hardware and product matches also append the matched value after "_h:" or "_p:".
            return "_" + getDeviceKey() + "_h:" + h;
        }
        String p = Build.PRODUCT;
        if (p.equals("sdk") || p.equals("google_sdk") || p.equals("sdk_x86") || p.equals("vbox86p") || p.toLowerCase().contains("nox")) {
            return "_" + getDeviceKey() + "_p:" + p;
        }
        return "";
    }

    public boolean isInstalledFromStore() {
        try {
            // A null installer name compares unequal, so the result is false.
            if ("com.android.vending".equals(getPackageManager().getInstallerPackageName(getPackageName()))) {
                return true;
            }
        } catch (Throwable th) {
            th.printStackTrace();
        }
        return false;
    }
}
