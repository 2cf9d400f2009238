package viet.dev.apps.autochangewallpaper;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;

/**
 * View binding for R.layout.fragment_download_flickr, written by hand in the shape the view binding generator gives.
 */
public final class DownloadFlickrBinding implements ViewBinding {
    public final View rootView;
    public final View btnBack;
    public final View btnSearchType;
    public final TextView tvSearchType;
    public final EditText edtSearch;
    public final View btnClearText;
    public final View btnHistory;
    public final View btnSearch;
    public final View btnRcm;
    public final View ivRcmIcon;
    public final View btnSelectMode;
    public final View layoutRcm;
    public final ListView lvRcm;
    public final RecyclerView rvPhotos;
    public final View layoutSelectBar;
    public final TextView tvSelectedInfo;
    public final View btnCancelSelect;
    public final View btnDownload;

    private DownloadFlickrBinding(View rootView) {
        this.rootView = rootView;
        this.btnBack = rootView.findViewById(R.id.btnBack);
        this.btnSearchType = rootView.findViewById(R.id.btnSearchType);
        this.tvSearchType = (TextView) rootView.findViewById(R.id.tvSearchType);
        this.edtSearch = (EditText) rootView.findViewById(R.id.edtSearch);
        this.btnClearText = rootView.findViewById(R.id.btnClearText);
        this.btnHistory = rootView.findViewById(R.id.btnHistory);
        this.btnSearch = rootView.findViewById(R.id.btnSearch);
        this.btnRcm = rootView.findViewById(R.id.btnRcm);
        this.ivRcmIcon = rootView.findViewById(R.id.ivRcmIcon);
        this.btnSelectMode = rootView.findViewById(R.id.btnSelectMode);
        this.layoutRcm = rootView.findViewById(R.id.layoutRcm);
        this.lvRcm = (ListView) rootView.findViewById(R.id.lvRcm);
        this.rvPhotos = (RecyclerView) rootView.findViewById(R.id.rvPhotos);
        this.layoutSelectBar = rootView.findViewById(R.id.layoutSelectBar);
        this.tvSelectedInfo = (TextView) rootView.findViewById(R.id.tvSelectedInfo);
        this.btnCancelSelect = rootView.findViewById(R.id.btnCancelSelect);
        this.btnDownload = rootView.findViewById(R.id.btnDownload);
    }

    public static DownloadFlickrBinding bind(View rootView) {
        return new DownloadFlickrBinding(rootView);
    }

    public static DownloadFlickrBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_download_flickr, parent, false);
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
