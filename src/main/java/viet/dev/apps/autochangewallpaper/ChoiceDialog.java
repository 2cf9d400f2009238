package viet.dev.apps.autochangewallpaper;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

/**
 * Title, text and two buttons. A null text hides its view. OK calls onConfirm; the cancel button
 * and back call onCancel.
 */
public class ChoiceDialog extends Dialog {
    public final TextView tvTitle;
    public final TextView tvContent;
    public final TextView btnOk;
    public final TextView btnCancel;
    public AlertCallback callback;

    public ChoiceDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_choice);
        tvTitle = findViewById(R.id.tvTitle);
        tvContent = findViewById(R.id.tvContent);
        btnOk = findViewById(R.id.btnOk);
        btnCancel = findViewById(R.id.btnCancel);
        btnOk.setOnClickListener(v -> {
            dismiss();
            callback.onConfirm();
        });
        btnCancel.setOnClickListener(v -> cancel());
        setOnCancelListener(dialog -> callback.onCancel());
    }

    public void show(String title, String content, String ok, String cancel, AlertCallback callback) {
        this.callback = callback;
        setText(tvTitle, title);
        setText(tvContent, content);
        setText(btnOk, ok);
        setText(btnCancel, cancel);
        show();
    }

    private static void setText(TextView view, String text) {
        view.setVisibility(text == null ? View.GONE : View.VISIBLE);
        view.setText(text);
    }
}
