package viet.dev.apps.autochangewallpaper;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;

/**
 * View binding for R.layout.fragment_select_photo_rcm, written by hand in the shape the view binding generator gives.
 */
public final class FragmentSelectPhotoBinding implements ViewBinding {
    public final View rootView;
    public final RecyclerView recyclerView;
    public final View backButton;
    public final View addButton;
    public final View clearButton;
    public final View flickrButton;
    public final View flickrLayout;
    public final View contentLayout;
    public final View headerBar;
    public final View selectionBar;
    public final TextView titleText;
    public final TextView subtitleText;

    private FragmentSelectPhotoBinding(View rootView) {
        this.rootView = rootView;
        this.recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        this.backButton = rootView.findViewById(R.id.backButton);
        this.addButton = rootView.findViewById(R.id.addButton);
        this.clearButton = rootView.findViewById(R.id.clearButton);
        this.flickrButton = rootView.findViewById(R.id.flickrButton);
        this.flickrLayout = rootView.findViewById(R.id.flickrLayout);
        this.contentLayout = rootView.findViewById(R.id.contentLayout);
        this.headerBar = rootView.findViewById(R.id.headerBar);
        this.selectionBar = rootView.findViewById(R.id.selectionBar);
        this.titleText = (TextView) rootView.findViewById(R.id.titleText);
        this.subtitleText = (TextView) rootView.findViewById(R.id.subtitleText);
    }

    public static FragmentSelectPhotoBinding bind(View rootView) {
        return new FragmentSelectPhotoBinding(rootView);
    }

    public static FragmentSelectPhotoBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static FragmentSelectPhotoBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_select_photo_rcm, parent, false);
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
