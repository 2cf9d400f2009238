package viet.dev.apps.autochangewallpaper;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

/**
 * Picks the double-tap and triple-tap actions of the live wallpaper (0 none, 1 next wallpaper,
 * 2 previous wallpaper, 3 next album, 4 previous album). OK closes and reports both choices; the
 * requirement line asks the listener to show what album actions need.
 */
public class TapActionDialog extends Dialog {
    public interface Listener {
        void onActionsSelected(int doubleTapAction, int tripleTapAction);

        void onRequirementClicked();
    }

    public final Spinner spDoubleTap;
    public final Spinner spTripleTap;

    public TapActionDialog(Context context, Listener listener) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_tap_action);
        String[] names = {
                context.getString(R.string.act_tap_none),
                context.getString(R.string.act_tap_next_wp),
                context.getString(R.string.act_tap_previous_wp),
                context.getString(R.string.act_tap_next_album),
                context.getString(R.string.act_tap_previous_album)};
        spDoubleTap = findViewById(R.id.spDoubleTap);
        spTripleTap = findViewById(R.id.spTripleTap);
        spDoubleTap.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_spinner_dropdown_item, names));
        spTripleTap.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_spinner_dropdown_item, names));
        findViewById(R.id.btnRequirement).setOnClickListener(v -> listener.onRequirementClicked());
        findViewById(R.id.btnCancel).setOnClickListener(v -> dismiss());
        findViewById(R.id.btnOk).setOnClickListener(v -> {
            dismiss();
            listener.onActionsSelected(spDoubleTap.getSelectedItemPosition(), spTripleTap.getSelectedItemPosition());
        });
    }

    public void show(int doubleTapAction, int tripleTapAction) {
        spDoubleTap.setSelection(Math.max(doubleTapAction, 0));
        spTripleTap.setSelection(Math.max(tripleTapAction, 0));
        show();
    }
}
