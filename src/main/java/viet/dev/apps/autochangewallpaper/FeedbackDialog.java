package viet.dev.apps.autochangewallpaper;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.Window;

/**
 * Thank-you note after the premium purchase; the listener runs when it closes.
 */
public class FeedbackDialog extends Dialog {
    public FeedbackDialog(Activity activity, DialogInterface.OnDismissListener listener) {
        super(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_feedback);
        findViewById(R.id.btnOk).setOnClickListener(v -> dismiss());
        setOnDismissListener(listener);
    }
}
