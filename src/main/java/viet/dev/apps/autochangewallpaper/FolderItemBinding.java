package viet.dev.apps.autochangewallpaper;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * View binding for R.layout.item_folder_photo, written by hand in the shape the view binding generator gives.
 * Callers use two naming sets for some views; those names are fields on the same view.
 */
public final class FolderItemBinding implements ViewBinding {
    public final View rootView;
    public final ImageView thumbnail;
    public final ImageView thumbnailView;
    public final TextView titleText;
    public final TextView nameText;
    public final TextView sizeText;
    public final TextView dateText;
    public final View selectionBadge;

    private FolderItemBinding(View rootView) {
        this.rootView = rootView;
        this.thumbnail = (ImageView) rootView.findViewById(R.id.thumbnail);
        this.thumbnailView = thumbnail;
        this.titleText = (TextView) rootView.findViewById(R.id.titleText);
        this.nameText = titleText;
        this.sizeText = (TextView) rootView.findViewById(R.id.sizeText);
        this.dateText = sizeText;
        this.selectionBadge = rootView.findViewById(R.id.selectionBadge);
    }

    public static FolderItemBinding bind(View rootView) {
        return new FolderItemBinding(rootView);
    }

    public static FolderItemBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static FolderItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.item_folder_photo, parent, false);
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
