package viet.dev.apps.autochangewallpaper;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.EditText;

/**
 * One text field. OK closes the dialog and hands the text to the listener; cancel just closes.
 */
public class InputDialog extends Dialog {
    public final EditText edInput;
    public CropParams listener;

    public InputDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_input);
        edInput = findViewById(R.id.edInput);
        findViewById(R.id.btnOk).setOnClickListener(v -> {
            dismiss();
            listener.onResult(edInput.getText().toString());
        });
        findViewById(R.id.btnCancel).setOnClickListener(v -> dismiss());
    }

    public void show(boolean cancelable, String input, CropParams listener) {
        this.listener = listener;
        setCancelable(cancelable);
        edInput.setText(input);
        show();
    }
}
