package viet.dev.apps.autochangewallpaper;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;

/**
 * View binding for dialog_album_list.
 */
public final class AlbumListDialogBinding implements ViewBinding {
    public final FrameLayout rootView;
    public final LinearLayout layoutContent;
    public final TextView tvEmpty;
    public final RecyclerView rvAlbums;
    public final View btnNewAlbum;

    public AlbumListDialogBinding(FrameLayout rootView, LinearLayout layoutContent, TextView tvEmpty, RecyclerView rvAlbums, View btnNewAlbum) {
        this.rootView = rootView;
        this.layoutContent = layoutContent;
        this.tvEmpty = tvEmpty;
        this.rvAlbums = rvAlbums;
        this.btnNewAlbum = btnNewAlbum;
    }

    @Override
    public FrameLayout getRoot() {
        return rootView;
    }

    public static AlbumListDialogBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static AlbumListDialogBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.dialog_album_list, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static AlbumListDialogBinding bind(View rootView) {
        LinearLayout layoutContent = rootView.findViewById(R.id.layoutContent);
        if (layoutContent == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.layoutContent));
        }
        TextView tvEmpty = rootView.findViewById(R.id.tvEmpty);
        if (tvEmpty == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.tvEmpty));
        }
        RecyclerView rvAlbums = rootView.findViewById(R.id.rvAlbums);
        if (rvAlbums == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.rvAlbums));
        }
        View btnNewAlbum = rootView.findViewById(R.id.btnNewAlbum);
        if (btnNewAlbum == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.btnNewAlbum));
        }
        return new AlbumListDialogBinding((FrameLayout) rootView, layoutContent, tvEmpty, rvAlbums, btnNewAlbum);
    }
}
