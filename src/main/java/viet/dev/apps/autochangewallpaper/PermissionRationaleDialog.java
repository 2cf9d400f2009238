package viet.dev.apps.autochangewallpaper;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

/**
 * Explains a denied media permission. The listener gets 1 to ask again ("select more") or 2 to
 * open the app settings.
 */
public class PermissionRationaleDialog extends Dialog {
    public interface Listener {
        void onChoice(Integer choice);
    }

    public Listener listener;

    public PermissionRationaleDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_permission_rationale);
        findViewById(R.id.btnSelectMore).setOnClickListener(v -> choose(1));
        findViewById(R.id.btnAppSetting).setOnClickListener(v -> choose(2));
    }

    private void choose(int choice) {
        dismiss();
        listener.onChoice(choice);
    }

    public void showWithCallback(Listener listener) {
        this.listener = listener;
        show();
    }
}
