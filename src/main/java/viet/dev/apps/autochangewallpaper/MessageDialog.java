package viet.dev.apps.autochangewallpaper;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Window;
import android.widget.TextView;

/**
 * A message with an OK button that closes it.
 */
public class MessageDialog extends Dialog {
    public final TextView tvMessage;

    public MessageDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_message);
        tvMessage = findViewById(R.id.tvMessage);
        findViewById(R.id.btnOk).setOnClickListener(v -> dismiss());
    }

    public void show(CharSequence message, boolean cancelable, DialogInterface.OnDismissListener listener) {
        tvMessage.setText(message);
        setCancelable(cancelable);
        setOnDismissListener(listener);
        show();
    }
}
