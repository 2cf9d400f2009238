package viet.dev.apps.autochangewallpaper;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * View binding for R.layout.fragment_home, written by hand in the shape the view binding generator gives.
 */
public final class FragmentHomeBinding implements ViewBinding {
    public final View rootView;
    public final View headerButton;
    public final TextView tvTitle;
    public final View tabPhoto;
    public final View tabAlbum;
    public final View tabFolder;
    public final View tabSchedule;
    public final View tabSetting;
    public final ImageView imgPhoto;
    public final ImageView imgAlbum;
    public final ImageView imgFolder;
    public final ImageView imgSchedule;
    public final ImageView imgSetting;
    public final TextView tvPhoto;
    public final TextView tvAlbum;
    public final TextView tvFolder;
    public final TextView tvSchedule;
    public final TextView tvSetting;

    private FragmentHomeBinding(View rootView) {
        this.rootView = rootView;
        this.headerButton = rootView.findViewById(R.id.headerButton);
        this.tvTitle = (TextView) rootView.findViewById(R.id.tvTitle);
        this.tabPhoto = rootView.findViewById(R.id.tabPhoto);
        this.tabAlbum = rootView.findViewById(R.id.tabAlbum);
        this.tabFolder = rootView.findViewById(R.id.tabFolder);
        this.tabSchedule = rootView.findViewById(R.id.tabSchedule);
        this.tabSetting = rootView.findViewById(R.id.tabSetting);
        this.imgPhoto = (ImageView) rootView.findViewById(R.id.imgPhoto);
        this.imgAlbum = (ImageView) rootView.findViewById(R.id.imgAlbum);
        this.imgFolder = (ImageView) rootView.findViewById(R.id.imgFolder);
        this.imgSchedule = (ImageView) rootView.findViewById(R.id.imgSchedule);
        this.imgSetting = (ImageView) rootView.findViewById(R.id.imgSetting);
        this.tvPhoto = (TextView) rootView.findViewById(R.id.tvPhoto);
        this.tvAlbum = (TextView) rootView.findViewById(R.id.tvAlbum);
        this.tvFolder = (TextView) rootView.findViewById(R.id.tvFolder);
        this.tvSchedule = (TextView) rootView.findViewById(R.id.tvSchedule);
        this.tvSetting = (TextView) rootView.findViewById(R.id.tvSetting);
    }

    public static FragmentHomeBinding bind(View rootView) {
        return new FragmentHomeBinding(rootView);
    }

    public static FragmentHomeBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static FragmentHomeBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_home, parent, false);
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
