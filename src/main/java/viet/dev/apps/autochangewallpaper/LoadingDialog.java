package viet.dev.apps.autochangewallpaper;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Window;
import android.widget.TextView;

/**
 * A spinner with a message. One instance is reused: each show sets the text, cancelability and
 * dismiss listener again.
 */
public class LoadingDialog extends Dialog {
    public final TextView tvMessage;

    public LoadingDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_loading);
        tvMessage = findViewById(R.id.tvMessage);
    }

    public void show(CharSequence message, boolean cancelable, DialogInterface.OnDismissListener listener) {
        tvMessage.setText(message);
        setCancelable(cancelable);
        setOnDismissListener(listener);
        show();
    }

    public void setMessage(String message) {
        tvMessage.setText(message);
    }
}
