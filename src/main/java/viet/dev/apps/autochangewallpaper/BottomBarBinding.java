package viet.dev.apps.autochangewallpaper;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * View binding for R.layout.view_detail_bottom_bar, written by hand in the shape the view binding generator gives.
 */
public final class BottomBarBinding implements ViewBinding {
    public final View rootView;
    public final View albumButton;
    public final View favoriteButton;
    public final View nextButton;
    public final View closeButton;

    private BottomBarBinding(View rootView) {
        this.rootView = rootView;
        this.albumButton = rootView.findViewById(R.id.albumButton);
        this.favoriteButton = rootView.findViewById(R.id.favoriteButton);
        this.nextButton = rootView.findViewById(R.id.nextButton);
        this.closeButton = rootView.findViewById(R.id.closeButton);
    }

    public static BottomBarBinding bind(View rootView) {
        return new BottomBarBinding(rootView);
    }

    public static BottomBarBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.view_detail_bottom_bar, parent, false);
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
