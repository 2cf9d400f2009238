package viet.dev.apps.autochangewallpaper;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import viet.dev.apps.autochangewallpaper.views.CropView;

/**
 * View binding for R.layout.fragment_crop_image, written by hand in the shape the view binding generator gives.
 */
public final class FragmentCropImageBinding implements ViewBinding {
    public final View rootView;
    public final CropView cropView;
    public final View btnPortrait;
    public final View portraitIndicator;
    public final View btnLandscape;
    public final View landscapeIndicator;
    public final View btnReset;
    public final View btnSave;
    public final View btnBack;

    private FragmentCropImageBinding(View rootView) {
        this.rootView = rootView;
        this.cropView = (CropView) rootView.findViewById(R.id.cropView);
        this.btnPortrait = rootView.findViewById(R.id.btnPortrait);
        this.portraitIndicator = rootView.findViewById(R.id.portraitIndicator);
        this.btnLandscape = rootView.findViewById(R.id.btnLandscape);
        this.landscapeIndicator = rootView.findViewById(R.id.landscapeIndicator);
        this.btnReset = rootView.findViewById(R.id.btnReset);
        this.btnSave = rootView.findViewById(R.id.btnSave);
        this.btnBack = rootView.findViewById(R.id.btnBack);
    }

    public static FragmentCropImageBinding bind(View rootView) {
        return new FragmentCropImageBinding(rootView);
    }

    public static FragmentCropImageBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_crop_image, parent, false);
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
