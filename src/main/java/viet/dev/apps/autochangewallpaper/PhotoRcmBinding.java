package viet.dev.apps.autochangewallpaper;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;

/**
 * View binding for R.layout.fragment_rcm_photo, written by hand in the shape the view binding generator gives.
 */
public final class PhotoRcmBinding implements ViewBinding {
    public final View rootView;
    public final View layoutAlbum;
    public final TextView tvAlbumName;
    public final View ivArrow;
    public final ListView lvAlbums;
    public final View layoutSelect;
    public final TextView tvSelect;
    public final View btnFlickr;
    public final RecyclerView rvPhotos;
    public final View progressBar;
    public final View layoutEmpty;
    public final TextView tvEmptyHint;
    public final View btnRetry;
    public final View layoutSelectBar;
    public final View btnCancel;
    public final View btnDownload;

    private PhotoRcmBinding(View rootView) {
        this.rootView = rootView;
        this.layoutAlbum = rootView.findViewById(R.id.layoutAlbum);
        this.tvAlbumName = (TextView) rootView.findViewById(R.id.tvAlbumName);
        this.ivArrow = rootView.findViewById(R.id.ivArrow);
        this.lvAlbums = (ListView) rootView.findViewById(R.id.lvAlbums);
        this.layoutSelect = rootView.findViewById(R.id.layoutSelect);
        this.tvSelect = (TextView) rootView.findViewById(R.id.tvSelect);
        this.btnFlickr = rootView.findViewById(R.id.btnFlickr);
        this.rvPhotos = (RecyclerView) rootView.findViewById(R.id.rvPhotos);
        this.progressBar = rootView.findViewById(R.id.progressBar);
        this.layoutEmpty = rootView.findViewById(R.id.layoutEmpty);
        this.tvEmptyHint = (TextView) rootView.findViewById(R.id.tvEmptyHint);
        this.btnRetry = rootView.findViewById(R.id.btnRetry);
        this.layoutSelectBar = rootView.findViewById(R.id.layoutSelectBar);
        this.btnCancel = rootView.findViewById(R.id.btnCancel);
        this.btnDownload = rootView.findViewById(R.id.btnDownload);
    }

    public static PhotoRcmBinding bind(View rootView) {
        return new PhotoRcmBinding(rootView);
    }

    public static PhotoRcmBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_rcm_photo, parent, false);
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
