package viet.dev.apps.autochangewallpaper;

import android.app.AlertDialog;
import android.content.Context;

/**
 * The per-photo menu of the album editors. It hands the chosen option to the callback as an
 * Integer: 0 set as wallpaper, 1 crop, 2 clear crop, 3 remove from album. A one-folder album
 * (single) has no remove option, and clear crop is offered only for a photo with crop data.
 */
public class CropDialog {
    public final Context context;
    public final boolean single;
    public AlertDialog dialog;

    public CropDialog(Context context, boolean single) {
        this.context = context;
        this.single = single;
    }

    public void showFor(PhotoItem2 photo, CropParams callback) {
        dismiss();
        final int[] options = photo.hasCropData()
                ? (single ? new int[]{0, 1, 2} : new int[]{0, 1, 2, 3})
                : (single ? new int[]{0, 1} : new int[]{0, 1, 3});
        int[] labels = {R.string.crop_menu_set, R.string.crop_menu_crop, R.string.crop_menu_clear, R.string.crop_menu_remove};
        CharSequence[] items = new CharSequence[options.length];
        for (int i = 0; i < options.length; i++) {
            items[i] = context.getString(labels[options[i]]);
        }
        dialog = new AlertDialog.Builder(context)
                .setItems(items, (d, which) -> callback.onResult(options[which]))
                .create();
        dialog.show();
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
