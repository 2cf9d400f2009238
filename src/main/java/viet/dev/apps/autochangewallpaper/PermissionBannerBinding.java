package viet.dev.apps.autochangewallpaper;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * View binding for R.layout.view_permission_banner, written by hand in the shape the view binding generator gives.
 */
public final class PermissionBannerBinding implements ViewBinding {
    public final View rootView;

    private PermissionBannerBinding(View rootView) {
        this.rootView = rootView;
    }

    public static PermissionBannerBinding bind(View rootView) {
        return new PermissionBannerBinding(rootView);
    }

    public static PermissionBannerBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static PermissionBannerBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.view_permission_banner, parent, false);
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
