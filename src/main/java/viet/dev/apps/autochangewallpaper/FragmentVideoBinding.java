package viet.dev.apps.autochangewallpaper;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;

/**
 * View binding for R.layout.fragment_video, written by hand in the shape the view binding generator gives.
 */
public final class FragmentVideoBinding implements ViewBinding {
    public final View rootView;
    public final RecyclerView recyclerView;
    public final TextView emptyText;

    private FragmentVideoBinding(View rootView) {
        this.rootView = rootView;
        this.recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        this.emptyText = (TextView) rootView.findViewById(R.id.emptyText);
    }

    public static FragmentVideoBinding bind(View rootView) {
        return new FragmentVideoBinding(rootView);
    }

    public static FragmentVideoBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static FragmentVideoBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_video, parent, false);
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
