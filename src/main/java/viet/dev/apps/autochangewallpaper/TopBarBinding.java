package viet.dev.apps.autochangewallpaper;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * View binding for R.layout.view_detail_top_bar, written by hand in the shape the view binding generator gives.
 */
public final class TopBarBinding implements ViewBinding {
    public final View rootView;
    public final View indicator;
    public final TextView nameText;
    public final TextView pathText;

    private TopBarBinding(View rootView) {
        this.rootView = rootView;
        this.indicator = rootView.findViewById(R.id.indicator);
        this.nameText = (TextView) rootView.findViewById(R.id.nameText);
        this.pathText = (TextView) rootView.findViewById(R.id.pathText);
    }

    public static TopBarBinding bind(View rootView) {
        return new TopBarBinding(rootView);
    }

    public static TopBarBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.view_detail_top_bar, parent, false);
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
