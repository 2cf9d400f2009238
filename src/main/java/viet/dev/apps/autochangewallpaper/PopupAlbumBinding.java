package viet.dev.apps.autochangewallpaper;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * View binding for R.layout.popup_album, written by hand in the shape the view binding generator gives.
 */
public final class PopupAlbumBinding implements ViewBinding {
    public final View rootView;
    public final View btnRename;
    public final View btnRemoveAll;

    private PopupAlbumBinding(View rootView) {
        this.rootView = rootView;
        this.btnRename = rootView.findViewById(R.id.btnRename);
        this.btnRemoveAll = rootView.findViewById(R.id.btnRemoveAll);
    }

    public static PopupAlbumBinding bind(View rootView) {
        return new PopupAlbumBinding(rootView);
    }

    public static PopupAlbumBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static PopupAlbumBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.popup_album, parent, false);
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
