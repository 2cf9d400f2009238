package viet.dev.apps.autochangewallpaper;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * View binding for R.layout.item_folder, written by hand in the shape the view binding generator gives.
 */
public final class FolderItemBinding2 implements ViewBinding {
    public final View rootView;
    public final TextView nameText;
    public final TextView countText;

    private FolderItemBinding2(View rootView) {
        this.rootView = rootView;
        this.nameText = (TextView) rootView.findViewById(R.id.nameText);
        this.countText = (TextView) rootView.findViewById(R.id.countText);
    }

    public static FolderItemBinding2 bind(View rootView) {
        return new FolderItemBinding2(rootView);
    }

    public static FolderItemBinding2 inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static FolderItemBinding2 inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.item_folder, parent, false);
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
