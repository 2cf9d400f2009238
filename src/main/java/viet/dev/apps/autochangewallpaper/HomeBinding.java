package viet.dev.apps.autochangewallpaper;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * View binding for R.layout.fragment_home_rcm, written by hand in the shape the view binding generator gives.
 */
public final class HomeBinding implements ViewBinding {
    public final View rootView;
    public final View btnSwitch;
    public final ImageView ivLeft;
    public final ImageView ivRight;
    public final TextView tvTab;

    private HomeBinding(View rootView) {
        this.rootView = rootView;
        this.btnSwitch = rootView.findViewById(R.id.btnSwitch);
        this.ivLeft = (ImageView) rootView.findViewById(R.id.ivLeft);
        this.ivRight = (ImageView) rootView.findViewById(R.id.ivRight);
        this.tvTab = (TextView) rootView.findViewById(R.id.tvTab);
    }

    public static HomeBinding bind(View rootView) {
        return new HomeBinding(rootView);
    }

    public static HomeBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static HomeBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_home_rcm, parent, false);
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
