package viet.dev.apps.autochangewallpaper;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;

/**
 * Asks the user to update from the store. A forced update has no "later" button and can't be
 * cancelled.
 */
public class UpdateDialog extends Dialog {
    public interface Listener {
        void onUpdate(boolean force);

        void onCancel();
    }

    public UpdateDialog(Activity activity, boolean force, Listener listener) {
        super(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_update);
        setCancelable(!force);
        findViewById(R.id.btnLater).setVisibility(force ? View.GONE : View.VISIBLE);
        findViewById(R.id.btnLater).setOnClickListener(v -> cancel());
        findViewById(R.id.btnUpdate).setOnClickListener(v -> {
            dismiss();
            listener.onUpdate(force);
        });
        setOnCancelListener(dialog -> listener.onCancel());
    }
}
