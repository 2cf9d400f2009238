package viet.dev.apps.autochangewallpaper;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;

/**
 * A plain dialog around a content view or layout that the caller wires up.
 */
public class AlbumDialog extends Dialog {
    public AlbumDialog(Activity activity, View content, boolean cancelable) {
        super(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(content);
        setCancelable(cancelable);
    }

    public AlbumDialog(Activity activity, int layoutRes, boolean cancelable) {
        super(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(layoutRes);
        setCancelable(cancelable);
    }
}
