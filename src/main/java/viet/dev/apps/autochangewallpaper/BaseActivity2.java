/*
 * Adds shared behaviour on top of BaseActivity: dialogs over the main screen, system-bar insets,
 * scheduled commands, image details and cached strings. Dialog fragments go into the
 * dialogFrameContent container, and the fragment in mainFrameContent is told whether one is
 * showing. LoadingDialog and InputDialog are created on first use and reused, and finish dismisses
 * any that are still showing. On API level 36 and above, the insets listener copies system-bar
 * insets into view margins and stores them in the AdBannerSizer singleton, so applyMargins can
 * give later views the same margins before their own insets arrive.
 */
package viet.dev.apps.autochangewallpaper;

import android.content.DialogInterface;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.fragment.app.Fragment;

import java.io.File;
import java.util.HashMap;

import viet.dev.apps.autochangewallpaper.app.MyApplication;
import viet.dev.apps.autochangewallpaper.secrets.SecretUtils;

public abstract class BaseActivity2 extends BaseActivity {
    /**
     * Null until the first showAlert call, then reused for every later alert.
     */
    public LoadingDialog alertDialog;
    /**
     * Built once by getAppKey; while null or empty, the next call rebuilds it.
     */
    public String appKey = null;
    public InputDialog inputDialog;
    public final HashMap<Integer, String> stringCache = new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs on every creation, including when the activity is recreated, and only after the
        // superclass has set up the activity.
        SecretUtils.getInstance().initKeys(this);
    }

    public void showDialogFragment(Fragment dialogFragment) {
        try {
            // replace removes any fragment already in the dialog container, so it holds one dialog
            // at a time. commit is asynchronous, so hasDialogFragment may report the old state
            // until the transaction runs.
            getSupportFragmentManager().beginTransaction().replace(R.id.dialogFrameContent, dialogFragment).commit();
            // Only a BaseFragment2 in the main container gets the flag; other fragments and an
            // empty container are skipped.
            Fragment frameContent = getSupportFragmentManager().findFragmentById(R.id.mainFrameContent);
            if (frameContent instanceof BaseFragment2) {
                ((BaseFragment2) frameContent).setDialogShown(true);
            }
        } catch (Throwable th) {
            // Any failure, such as commit throwing after state is saved, is only printed, and the
            // main fragment's flag stays as it was.
            th.printStackTrace();
        }
    }

    public void removeFragment(Fragment dialogFragment) {
        try {
            getSupportFragmentManager().beginTransaction().remove(dialogFragment).commit();
            Fragment frameContent = getSupportFragmentManager().findFragmentById(R.id.mainFrameContent);
            // The flag is cleared without checking the container, which is correct only because
            // replace keeps at most one dialog fragment there.
            if (frameContent instanceof BaseFragment2) {
                ((BaseFragment2) frameContent).setDialogShown(false);
            }
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }

    public boolean hasDialogFragment() {
        try {
            // Returns false if the lookup throws, so callers treat errors as no dialog.
            return getSupportFragmentManager().findFragmentById(R.id.dialogFrameContent) != null;
        } catch (Throwable th) {
            th.printStackTrace();
            return false;
        }
    }

    @Override
    public void finish() {
        // Dismisses all three dialogs before super.finish so no dialog window stays attached to a
        // closing activity. messageDialog comes from BaseActivity.
        try {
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

    public void showAlert(CharSequence message, boolean cancelable) {
        showAlert(message, cancelable, null);
    }

    public void showAlert(CharSequence message, boolean cancelable, DialogInterface.OnDismissListener listener) {
        try {
            // Later calls reuse this instance and only pass in the new message, cancelable flag
            // and listener.
            if (this.alertDialog == null) {
                this.alertDialog = new LoadingDialog(this);
            }
            this.alertDialog.show(message, cancelable, listener);
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }

    public void dismissAlert() {
        try {
            // Does nothing if no alert was ever shown.
            if (this.alertDialog != null) {
                this.alertDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showInput(boolean cancelable, String input, CropParams listener) {
        try {
            // Created on first use, like alertDialog; the listener is passed through unchanged.
            if (this.inputDialog == null) {
                this.inputDialog = new InputDialog(this);
            }
            this.inputDialog.show(cancelable, input, listener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void applyInsetsIfNeeded(View view) {
        if (Build.VERSION.SDK_INT >= 36) {
            // Applies stored margins right away, so the view is placed correctly before the
            // listener's first callback.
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
            // Needs a parent whose layout params are MarginLayoutParams; otherwise the cast fails,
            // the error is printed and the margins stay unchanged.
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            // Writes only when a value differs. With insets of top 80 and bottom 48 over zero
            // margins, the margins update and are stored; a second call with the same insets
            // changes nothing and requests no new layout.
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
        // Returns CONSUMED even after an error, so child views never receive these insets.
        return WindowInsetsCompat.CONSUMED;
    }

    public final void applyMargins(View view) {
        try {
            DataInsets margins = AdBannerSizer.getInstance().getDataInsets();
            // Margins change only once onApplyWindowInsets has stored valid insets; until then the
            // view keeps its layout margins.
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

    public void addDisposable(long t, ActivityCommand command) {
        // The delay t goes to the task runner unchanged; the same command object is later passed
        // to removeDisposable to cancel it.
        getTaskRunner().scheduleCallback(t, command);
    }

    public void removeDisposable(ActivityCommand command) {
        getTaskRunner().cancel(command);
    }

    /**
     * Fills item.info as width x height plus size. For example, a 1920 by 1080 image of 524288
     * bytes gives "1920x1080 - 512 KB". item.loading is true only while this runs.
     */
    public void fillImageInfo(PhotoItem2 item) {
        item.loading = true;
        StringBuilder info = new StringBuilder();
        File photo = item.getFile();
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Reads only the image header, so the pixels are never loaded into memory. If decoding
            // fails, BitmapFactory leaves both sizes at -1, giving "-1x-1".
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(photo.getPath(), options);
            info.append(options.outWidth);
            info.append("x");
            info.append(options.outHeight);
        } catch (Throwable th) {
            th.printStackTrace();
        }
        try {
            // A size of 0 means unknown and is read from the file. File.length also returns 0 for
            // a missing file.
            if (item.size == 0) {
                item.size = photo.length();
            }
            // The separator is left out when the dimension step failed before writing anything.
            if (info.length() > 0) {
                info.append(" - ");
            }
            // Integer division rounds down, so 1023 bytes shows as 0 KB.
            info.append(item.size / 1024);
            info.append(" KB");
        } catch (Throwable th2) {
            th2.printStackTrace();
        }
        item.info = info.toString();
        item.loading = false;
    }

    public String formatSize(long fileSize) {
        // Rounds down the same way: 1536 bytes gives "1 KB".
        return (fileSize / 1024) + " KB";
    }

    public String getAppKey() {
        if (TextUtils.isEmpty(this.appKey)) {
            // Joins app id, app version and device key with underscores, then keeps the result for
            // later calls.
            this.appKey = MyApplication.getAppId() + "_" + MyApplication.getAppVersion() + "_" + getDeviceKey();
        }
        return this.appKey;
    }

    public String getStringCached(int resId) {
        String tmp = this.stringCache.get(Integer.valueOf(resId));
        // An empty string counts as a miss, so a resource that resolves to "" is looked up again
        // on every call.
        if (TextUtils.isEmpty(tmp)) {
            tmp = getString(resId);
            this.stringCache.put(Integer.valueOf(resId), tmp);
        }
        return tmp;
    }

}
