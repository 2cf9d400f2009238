package viet.dev.apps.autochangewallpaper;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * View binding for R.layout.view_detail_header, written by hand in the shape the view binding generator gives.
 */
public final class HeaderBinding implements ViewBinding {
    public final View rootView;
    public final TextView tvTitle;

    private HeaderBinding(View rootView) {
        this.rootView = rootView;
        this.tvTitle = (TextView) rootView.findViewById(R.id.tvTitle);
    }

    public static HeaderBinding bind(View rootView) {
        return new HeaderBinding(rootView);
    }

    public static HeaderBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.view_detail_header, parent, false);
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
