package viet.dev.apps.autochangewallpaper;

import android.content.DialogInterface;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.io.File;
import java.util.HashMap;

import viet.dev.apps.autochangewallpaper.app.MyApplication;
import viet.dev.apps.autochangewallpaper.secrets.SecretUtils;

public abstract class BaseActivity2 extends BaseActivity {
    public LoadingDialog alertDialog;
    public String appKey = null;
    public ChoiceDialog choiceDialog;
    public String deviceKey = null;
    public String deviceName = null;
    public WallpaperTaskRunner disposables = null;
    public InputDialog inputDialog;
    public LoadingDialog loadingDialog;
    public long lastClickTime = 0;
    public MessageDialog messageDialog;
    public final HashMap<Integer, String> stringCache = new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, so the activity is fully set up before the keys are
        // initialized.
        SecretUtils.getInstance().initKeys(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resetting to 0 lets the first click after resuming through at once, even if it comes
        // within 300 ms of a click made before pausing.
        this.lastClickTime = 0L;
    }

    @Override
    public void onDestroy() {
        // The loading dialog is dismissed before super.onDestroy so it does not outlive the
        // activity window.
        dismissLoading();
        super.onDestroy();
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

    /**
     * All views share the activity's single timestamp, so a tap on one view blocks taps on any
     * other for 300 ms. Exceptions from the listener are logged, not rethrown.
     */
    public static void onDebouncedClick(BaseActivity2 activity, ActionClickListener listener, View view) {
        try {
            if (!activity.isDoubleClick()) {
                listener.onClick(view);
            }
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }

    public void showDialogFragment(Fragment dialogFragment) {
        try {
            getSupportFragmentManager().a().i(R.id.dialogFrameContent, dialogFragment).f();
            // Only a BaseFragment2 in the main container gets the dialog flag; fragments of other
            // types are left alone.
            Fragment frameContent = getSupportFragmentManager().findFragmentById(R.id.mainFrameContent);
            if (frameContent instanceof BaseFragment2) {
                ((BaseFragment2) frameContent).setDialogShown(true);
            }
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }

    // Replaces the main content fragment, or adds it when the container is still empty.
    public void replaceMainFragment(Fragment fragment) {
        try {
            FragmentManager supportFragmentManager = getSupportFragmentManager();
            if (supportFragmentManager.findFragmentById(R.id.mainFrameContent) != null) {
                supportFragmentManager.a().i(R.id.mainFrameContent, fragment).f();
                return;
            }
            supportFragmentManager.a().b(R.id.mainFrameContent, fragment).f();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void removeFragment(Fragment dialogFragment) {
        try {
            getSupportFragmentManager().a().h(dialogFragment).f();
            // Mirrors showDialogFragment: after the removal it clears the dialog flag on the main
            // fragment.
            Fragment frameContent = getSupportFragmentManager().findFragmentById(R.id.mainFrameContent);
            if (frameContent instanceof BaseFragment2) {
                ((BaseFragment2) frameContent).setDialogShown(false);
            }
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }

    public boolean hasDialogFragment() {
        try {
            // If the lookup throws, this reports no dialog rather than failing.
            return getSupportFragmentManager().findFragmentById(R.id.dialogFrameContent) != null;
        } catch (Throwable th) {
            th.printStackTrace();
            return false;
        }
    }

    public void updateLoadingProgress(int current, int total) {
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

    @Override
    public void finish() {
        try {
            // These dialogs are dismissed before super.finish so none outlives the window. The
            // loading dialog is left to onDestroy.
            if (this.alertDialog != null && this.alertDialog.isShowing()) {
                this.alertDialog.dismiss();
            }
            if (this.messageDialog != null && this.messageDialog.isShowing()) {
                this.messageDialog.dismiss();
            }
            if (this.inputDialog != null && this.inputDialog.isShowing()) {
                this.inputDialog.dismiss();
            }
        } catch (Throwable th) {
            th.printStackTrace();
        }
        super.finish();
    }

    public void showLoading() {
        showLoadingDialog(R.string.msg_dl_loading);
    }

    public void showLoadingDialog(int resId) {
        try {
            // The dialog is created once on first use and reused by later calls.
            if (this.loadingDialog == null) {
                this.loadingDialog = new LoadingDialog(this);
            }
            // The loading dialog is shown with cancelable false and no dismiss listener.
            this.loadingDialog.show(getString(resId), false, null);
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }

    public void dismissLoading() {
        try {
            if (this.loadingDialog != null) {
                this.loadingDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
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

    public void showAlert(CharSequence message, boolean cancelable) {
        showAlert(message, cancelable, null);
    }

    public void showAlert(CharSequence message, boolean cancelable, DialogInterface.OnDismissListener listener) {
        try {
            if (this.alertDialog == null) {
                // Alerts use their own LoadingDialog instance, separate from loadingDialog, so
                // dismissing one never dismisses the other.
                this.alertDialog = new LoadingDialog(this);
            }
            this.alertDialog.show(message, cancelable, listener);
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }

    public void dismissAlert() {
        try {
            if (this.alertDialog != null) {
                this.alertDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showMessage(CharSequence message, boolean cancelable) {
        showMessage(message, cancelable, null);
    }

    public void showMessage(CharSequence message, boolean cancelable, DialogInterface.OnDismissListener listener) {
        try {
            if (this.messageDialog == null) {
                this.messageDialog = new MessageDialog(this);
            }
            this.messageDialog.show(message, cancelable, listener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showInput(boolean cancelable, String input, CropParams listener) {
        try {
            if (this.inputDialog == null) {
                this.inputDialog = new InputDialog(this);
            }
            this.inputDialog.show(cancelable, input, listener);
        } catch (Exception e) {
            e.printStackTrace();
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

    public void applyInsetsIfNeeded(View view) {
        // Only on API 36 and up. Stored margins are applied at once, then refreshed when new
        // insets arrive.
        if (Build.VERSION.SDK_INT >= 36) {
            applyMargins(view);
            try {
                ViewCompat.setOnApplyWindowInsetsListener(view, new WindowInsetsListener(this));
            } catch (Throwable th) {
                th.printStackTrace();
            }
        }
    }

    // Copies the system bar insets into the view margins and stores them for later screens.
    public static WindowInsetsCompat onApplyWindowInsets(BaseActivity2 baseActivity2, View view, WindowInsetsCompat windowInsetsCompat) {
        try {
            Insets insets = windowInsetsCompat.getInsets(WindowInsetsCompat.Type.systemBars());
            // Assumes the parent supplies MarginLayoutParams; any other type fails the cast, and
            // the error is only logged.
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            // Margins are rewritten only when one of them differs, which avoids a relayout on
            // repeated identical insets. The new insets are stored for applyMargins on other
            // screens.
            if (layoutParams.topMargin != insets.top || layoutParams.leftMargin != insets.left || layoutParams.bottomMargin != insets.bottom || layoutParams.rightMargin != insets.right) {
                layoutParams.topMargin = insets.top;
                layoutParams.leftMargin = insets.left;
                layoutParams.bottomMargin = insets.bottom;
                layoutParams.rightMargin = insets.right;
                view.setLayoutParams(layoutParams);
                AdBannerSizer.getInstance().setDataInsets(new DataInsets(insets));
            }
        } catch (Throwable th) {
            th.printStackTrace();
        }
        // Insets are reported as consumed even when the update failed, so child views never
        // receive them.
        return WindowInsetsCompat.CONSUMED;
    }

    public final void applyMargins(View view) {
        try {
            DataInsets margins = AdBannerSizer.getInstance().getDataInsets();
            // Nothing is applied until stored insets exist and pass isValid.
            if (margins != null && margins.isValid()) {
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
                layoutParams.topMargin = margins.top;
                layoutParams.leftMargin = margins.left;
                layoutParams.bottomMargin = margins.bottom;
                layoutParams.rightMargin = margins.right;
                view.setLayoutParams(layoutParams);
            }
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }

    public WallpaperTaskRunner getDisposables() {
        // Created lazily. clearDisposables sets it to null, so the next call builds a fresh
        // runner.
        if (this.disposables == null) {
            this.disposables = new WallpaperTaskRunner();
        }
        return this.disposables;
    }

    public void addDisposable(long t, ActivityCommand command) {
        getDisposables().schedule(t, command);
    }

    public void removeDisposable(ActivityCommand command) {
        getDisposables().cancel(command);
    }

    public void clearDisposables() {
        if (this.disposables != null) {
            // Every scheduled command is cancelled before the runner is dropped.
            this.disposables.cancelAll();
            this.disposables = null;
        }
    }

    public void fillImageInfo(PhotoItem2 item) {
        item.loading = true;
        StringBuilder info = new StringBuilder();
        File photo = item.getFile();
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            // Only the bounds are decoded, so no pixels are allocated. If decoding fails, the
            // width and height become -1, giving "-1x-1".
            BitmapFactory.decodeFile(photo.getPath(), options);
            info.append(options.outWidth);
            info.append("x");
            info.append(options.outHeight);
        } catch (Throwable th) {
            th.printStackTrace();
        }
        try {
            // A size of 0 counts as unknown and is read from the file; a missing file also reads
            // as 0.
            if (item.size == 0) {
                item.size = photo.length();
            }
            if (info.length() > 0) {
                info.append(" - ");
            }
            // For example, 1920x1080 with a size of 524288 bytes gives "1920x1080 - 512 KB".
            // Kilobytes are truncated to a whole number.
            info.append(item.size / 1024);
            info.append(" KB");
        } catch (Throwable th2) {
            th2.printStackTrace();
        }
        item.info = info.toString();
        item.loading = false;
    }

    public String formatSize(long fileSize) {
        // Integer division truncates, so 2047 bytes shows as "1 KB" and anything under 1024 bytes
        // as "0 KB".
        return (fileSize / 1024) + " KB";
    }

    public String getDeviceKey() {
        if (TextUtils.isEmpty(this.deviceKey)) {
            // Built once. For example, manufacturer "Maker" and model "Model 5" on API 33 give
            // "Maker_Model5_33".
            this.deviceKey = getDeviceName() + "_" + Build.VERSION.SDK_INT;
        }
        return this.deviceKey;
    }

    public String getAppKey() {
        if (TextUtils.isEmpty(this.appKey)) {
            this.appKey = MyApplication.getAppId() + "_" + MyApplication.getAppVersion() + "_" + getDeviceKey();
        }
        return this.appKey;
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

    // Builds a suffix describing emulator signs in the build properties; empty on a real device.
    public String getEmulatorSuffix() {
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

    public String getStringCached(int resId) {
        String tmp = this.stringCache.get(Integer.valueOf(resId));
        // An empty cached string counts as a miss, so the resource is read again.
        if (TextUtils.isEmpty(tmp)) {
            tmp = getString(resId);
            this.stringCache.put(Integer.valueOf(resId), tmp);
        }
        return tmp;
    }

    public boolean isInstalledFromPlayStore() {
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

    public boolean isFinishedOrDestroyed() {
        return isFinishing() || isDestroyed();
    }
}
