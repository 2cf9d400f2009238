package viet.dev.apps.autochangewallpaper;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * View binding for R.layout.item_photo, written by hand in the shape the view binding generator gives.
 */
public final class ItemPhotoBinding implements ViewBinding {
    public final View rootView;
    public final ImageView photoView;
    public final View orderBadge;
    public final TextView orderText;
    public final View cropBadge;
    public final View menuButton;
    public final View statusIcon;

    private ItemPhotoBinding(View rootView) {
        this.rootView = rootView;
        this.photoView = (ImageView) rootView.findViewById(R.id.photoView);
        this.orderBadge = rootView.findViewById(R.id.orderBadge);
        this.orderText = (TextView) rootView.findViewById(R.id.orderText);
        this.cropBadge = rootView.findViewById(R.id.cropBadge);
        this.menuButton = rootView.findViewById(R.id.menuButton);
        this.statusIcon = rootView.findViewById(R.id.statusIcon);
    }

    public static ItemPhotoBinding bind(View rootView) {
        return new ItemPhotoBinding(rootView);
    }

    public static ItemPhotoBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ItemPhotoBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.item_photo, parent, false);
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
