package viet.dev.apps.autochangewallpaper;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * View binding for R.layout.dialog_album_options, written by hand in the shape the view binding generator gives.
 */
public final class AlbumOptionsBinding implements ViewBinding {
    public final View rootView;
    public final View btnClose;
    public final View btnFlickr;
    public final View btnLocal;

    private AlbumOptionsBinding(View rootView) {
        this.rootView = rootView;
        this.btnClose = rootView.findViewById(R.id.btnClose);
        this.btnFlickr = rootView.findViewById(R.id.btnFlickr);
        this.btnLocal = rootView.findViewById(R.id.btnLocal);
    }

    public static AlbumOptionsBinding bind(View rootView) {
        return new AlbumOptionsBinding(rootView);
    }

    public static AlbumOptionsBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static AlbumOptionsBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.dialog_album_options, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @Override
    public View getRoot() {
        return rootView;
    }
}
