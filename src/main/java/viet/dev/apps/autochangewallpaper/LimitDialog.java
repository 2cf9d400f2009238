package viet.dev.apps.autochangewallpaper;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

/**
 * Shown when a free limit is reached. The choice goes to the listener: 2 unlock with a rewarded
 * ad (hidden when only premium can unlock), 1 open premium, 0 cancel (button or back).
 */
public class LimitDialog extends Dialog {
    public interface Listener {
        void onChoice(Integer choice);
    }

    public final TextView tvTitle;
    public final TextView tvMessage;
    public final View btnWatchAd;
    public Listener listener;

    public LimitDialog(Activity activity) {
        super(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_limit);
        tvTitle = findViewById(R.id.tvTitle);
        tvMessage = findViewById(R.id.tvMessage);
        btnWatchAd = findViewById(R.id.btnWatchAd);
        btnWatchAd.setOnClickListener(v -> choose(2));
        findViewById(R.id.btnPremium).setOnClickListener(v -> choose(1));
        findViewById(R.id.btnCancel).setOnClickListener(v -> cancel());
        setOnCancelListener(dialog -> listener.onChoice(0));
    }

    private void choose(int choice) {
        dismiss();
        listener.onChoice(choice);
    }

    public void show(boolean premiumOnly, int titleId, String message, Listener listener) {
        this.listener = listener;
        tvTitle.setText(titleId);
        tvMessage.setText(message);
        btnWatchAd.setVisibility(premiumOnly ? View.GONE : View.VISIBLE);
        show();
    }
}
