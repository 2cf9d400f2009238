package viet.dev.apps.autochangewallpaper;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;

/**
 * The "add photos from" dialog of the album editor, showing the given content view.
 */
public class AlbumOptionsDialog extends Dialog {
    public AlbumOptionsDialog(Context context, View contentView) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(contentView);
        setCancelable(true);
    }
}
