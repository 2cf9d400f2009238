package viet.dev.apps.autochangewallpaper;

import android.app.AlertDialog;
import android.content.Context;

/**
 * Lets the user pick a donation; the chosen product id goes to the listener, which starts the
 * purchase.
 */
public class DonateDialog {
    public interface OnProductSelected {
        void onSelected(String productId);
    }

    // No file names the store's donation products (any id but "product_premium" is a donation);
    // these follow that id's naming and must match the products set up in the store.
    public static final String[] PRODUCT_IDS = {"product_donate_1", "product_donate_2", "product_donate_3"};

    private final Context context;
    private AlertDialog dialog;

    public DonateDialog(Context context) {
        this.context = context;
    }

    public void show(OnProductSelected listener) {
        dialog = new AlertDialog.Builder(context)
                .setTitle(R.string.title_donate)
                .setItems(R.array.donate_options, (d, which) -> listener.onSelected(PRODUCT_IDS[which]))
                .setNegativeButton(R.string.btn_cancel, null)
                .create();
        dialog.show();
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
