package viet.dev.apps.autochangewallpaper;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;

/**
 * View binding for R.layout.fragment_list_album, written by hand in the shape the view binding generator gives.
 */
public final class FragmentListAlbumBinding implements ViewBinding {
    public final View rootView;
    public final RecyclerView recyclerView;
    public final TextView emptyText;
    public final View emptyView;
    public final View createAlbumButton;

    private FragmentListAlbumBinding(View rootView) {
        this.rootView = rootView;
        this.recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        this.emptyText = (TextView) rootView.findViewById(R.id.emptyText);
        this.emptyView = rootView.findViewById(R.id.emptyView);
        this.createAlbumButton = rootView.findViewById(R.id.createAlbumButton);
    }

    public static FragmentListAlbumBinding bind(View rootView) {
        return new FragmentListAlbumBinding(rootView);
    }

    public static FragmentListAlbumBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static FragmentListAlbumBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_list_album, parent, false);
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
