package viet.dev.apps.autochangewallpaper;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;

/**
 * The set-as-wallpaper options: home screen, lock screen, both, or crop first (when offered).
 * A choice closes the dialog and goes to the listener.
 */
public class ProgressDialog extends Dialog {
    public interface Listener {
        void onAction(EditAction action);
    }

    public final Listener listener;

    public ProgressDialog(Activity activity, boolean showCrop, Listener listener) {
        super(activity);
        this.listener = listener;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_wallpaper_options);
        bind(R.id.btnHome, EditAction.HOME_SCREEN);
        bind(R.id.btnLock, EditAction.LOCK_SCREEN);
        bind(R.id.btnBoth, EditAction.BOTH);
        bind(R.id.btnCrop, EditAction.CROP);
        findViewById(R.id.btnCrop).setVisibility(showCrop ? View.VISIBLE : View.GONE);
    }

    private void bind(int id, EditAction action) {
        findViewById(id).setOnClickListener(v -> {
            dismiss();
            listener.onAction(action);
        });
    }
}
