package viet.dev.apps.autochangewallpaper;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.SurfaceView;
import android.widget.CompoundButton;
import android.widget.ImageView;

/**
 * View binding for R.layout.fragment_detail_video_rcm, written by hand in the shape the view binding generator gives.
 */
public final class DetailVideoBinding implements ViewBinding {
    public final View rootView;
    public final SurfaceView playerView;
    public final ImageView thumbnailView;
    public final View loadingView;
    public final View lockIcon;
    public final CompoundButton soundSwitch;
    public final View setWallpaperButton;
    public final View backButton;

    private DetailVideoBinding(View rootView) {
        this.rootView = rootView;
        this.playerView = (SurfaceView) rootView.findViewById(R.id.playerView);
        this.thumbnailView = (ImageView) rootView.findViewById(R.id.thumbnailView);
        this.loadingView = rootView.findViewById(R.id.loadingView);
        this.lockIcon = rootView.findViewById(R.id.lockIcon);
        this.soundSwitch = (CompoundButton) rootView.findViewById(R.id.soundSwitch);
        this.setWallpaperButton = rootView.findViewById(R.id.setWallpaperButton);
        this.backButton = rootView.findViewById(R.id.backButton);
    }

    public static DetailVideoBinding bind(View rootView) {
        return new DetailVideoBinding(rootView);
    }

    public static DetailVideoBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_detail_video_rcm, parent, false);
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
