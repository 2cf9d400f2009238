package viet.dev.apps.autochangewallpaper;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * View binding for dialog_new_album.
 */
public final class NewAlbumDialogBinding implements ViewBinding {
    public final LinearLayout rootView;
    public final EditText edtName;
    public final View btnCancel;
    public final View btnOk;

    public NewAlbumDialogBinding(LinearLayout rootView, EditText edtName, View btnCancel, View btnOk) {
        this.rootView = rootView;
        this.edtName = edtName;
        this.btnCancel = btnCancel;
        this.btnOk = btnOk;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static NewAlbumDialogBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static NewAlbumDialogBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.dialog_new_album, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static NewAlbumDialogBinding bind(View rootView) {
        EditText edtName = rootView.findViewById(R.id.edtName);
        if (edtName == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.edtName));
        }
        View btnCancel = rootView.findViewById(R.id.btnCancel);
        if (btnCancel == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.btnCancel));
        }
        View btnOk = rootView.findViewById(R.id.btnOk);
        if (btnOk == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.btnOk));
        }
        return new NewAlbumDialogBinding((LinearLayout) rootView, edtName, btnCancel, btnOk);
    }
}
