package viet.dev.apps.autochangewallpaper;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

/**
 * View binding for R.layout.dialog_rename_album, written by hand in the shape the view binding generator gives.
 * Callers use two naming sets for some views; those names are fields on the same view.
 */
public final class RenameAlbumBinding implements ViewBinding {
    public final View rootView;
    public final TextView txtTitle;
    public final EditText edtName;
    public final EditText nameInput;
    public final View btnOk;
    public final View okButton;
    public final View btnCancel;
    public final View cancelButton;

    private RenameAlbumBinding(View rootView) {
        this.rootView = rootView;
        this.txtTitle = (TextView) rootView.findViewById(R.id.txtTitle);
        this.edtName = (EditText) rootView.findViewById(R.id.edtName);
        this.nameInput = edtName;
        this.btnOk = rootView.findViewById(R.id.btnOk);
        this.okButton = btnOk;
        this.btnCancel = rootView.findViewById(R.id.btnCancel);
        this.cancelButton = btnCancel;
    }

    public static RenameAlbumBinding bind(View rootView) {
        return new RenameAlbumBinding(rootView);
    }

    public static RenameAlbumBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static RenameAlbumBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.dialog_rename_album, parent, false);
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
