package viet.dev.apps.autochangewallpaper;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

/**
 * View binding for R.layout.dialog_position, written by hand in the shape the view binding generator gives.
 */
public final class PositionDialogBinding implements ViewBinding {
    public final View rootView;
    public final TextView txtAlbumName;
    public final TextView txtPhotoCount;
    public final TextView txtCurrentPosition;
    public final EditText edtPosition;
    public final View btnOk;
    public final View btnCancel;

    private PositionDialogBinding(View rootView) {
        this.rootView = rootView;
        this.txtAlbumName = (TextView) rootView.findViewById(R.id.txtAlbumName);
        this.txtPhotoCount = (TextView) rootView.findViewById(R.id.txtPhotoCount);
        this.txtCurrentPosition = (TextView) rootView.findViewById(R.id.txtCurrentPosition);
        this.edtPosition = (EditText) rootView.findViewById(R.id.edtPosition);
        this.btnOk = rootView.findViewById(R.id.btnOk);
        this.btnCancel = rootView.findViewById(R.id.btnCancel);
    }

    public static PositionDialogBinding bind(View rootView) {
        return new PositionDialogBinding(rootView);
    }

    public static PositionDialogBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static PositionDialogBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.dialog_position, parent, false);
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
