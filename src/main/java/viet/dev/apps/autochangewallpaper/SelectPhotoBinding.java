package viet.dev.apps.autochangewallpaper;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;

/**
 * View binding for R.layout.fragment_select_photo, written by hand in the shape the view binding generator gives.
 */
public final class SelectPhotoBinding implements ViewBinding {
    public final View rootView;
    public final RecyclerView photoGrid;
    public final View backButton;
    public final View sortButton;
    public final View reloadButton;
    public final View selectAllButton;
    public final View actionsButton;
    public final View moreButton;
    public final PermissionBannerBinding permissionBanner;
    public final TextView countText;
    public final TextView titleText;
    public final TextView toolbarTitle;
    public final View progressBar;
    public final View selectionBar;
    public final View normalActions;

    private SelectPhotoBinding(View rootView) {
        this.rootView = rootView;
        this.photoGrid = (RecyclerView) rootView.findViewById(R.id.photoGrid);
        this.backButton = rootView.findViewById(R.id.backButton);
        this.sortButton = rootView.findViewById(R.id.sortButton);
        this.reloadButton = rootView.findViewById(R.id.reloadButton);
        this.selectAllButton = rootView.findViewById(R.id.selectAllButton);
        this.actionsButton = rootView.findViewById(R.id.actionsButton);
        this.moreButton = rootView.findViewById(R.id.moreButton);
        this.permissionBanner = PermissionBannerBinding.bind(rootView.findViewById(R.id.permissionBanner));
        this.countText = (TextView) rootView.findViewById(R.id.countText);
        this.titleText = (TextView) rootView.findViewById(R.id.titleText);
        this.toolbarTitle = (TextView) rootView.findViewById(R.id.toolbarTitle);
        this.progressBar = rootView.findViewById(R.id.progressBar);
        this.selectionBar = rootView.findViewById(R.id.selectionBar);
        this.normalActions = rootView.findViewById(R.id.normalActions);
    }

    public static SelectPhotoBinding bind(View rootView) {
        return new SelectPhotoBinding(rootView);
    }

    public static SelectPhotoBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static SelectPhotoBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_select_photo, parent, false);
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
