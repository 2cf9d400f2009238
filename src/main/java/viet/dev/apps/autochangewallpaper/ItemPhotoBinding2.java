package viet.dev.apps.autochangewallpaper;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * View binding for R.layout.item_photo_select, written by hand in the shape the view binding generator gives.
 */
public final class ItemPhotoBinding2 implements ViewBinding {
    public final View rootView;
    public final ImageView imageView;
    public final TextView titleView;
    public final View selectionView;

    private ItemPhotoBinding2(View rootView) {
        this.rootView = rootView;
        this.imageView = (ImageView) rootView.findViewById(R.id.imageView);
        this.titleView = (TextView) rootView.findViewById(R.id.titleView);
        this.selectionView = rootView.findViewById(R.id.selectionView);
    }

    public static ItemPhotoBinding2 bind(View rootView) {
        return new ItemPhotoBinding2(rootView);
    }

    public static ItemPhotoBinding2 inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ItemPhotoBinding2 inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.item_photo_select, parent, false);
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
