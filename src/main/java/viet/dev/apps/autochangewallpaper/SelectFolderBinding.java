package viet.dev.apps.autochangewallpaper;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;

/**
 * View binding for R.layout.fragment_select_folder, written by hand in the shape the view binding generator gives.
 */
public final class SelectFolderBinding implements ViewBinding {
    public final View rootView;
    public final RecyclerView recyclerView;
    public final View backButton;
    public final View refreshButton;
    public final View applyButton;
    public final View sortButton;
    public final TextView titleText;
    public final TextView pathText;
    public final View progressLayout;
    public final PermissionBannerBinding permissionLayout;

    private SelectFolderBinding(View rootView) {
        this.rootView = rootView;
        this.recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        this.backButton = rootView.findViewById(R.id.backButton);
        this.refreshButton = rootView.findViewById(R.id.refreshButton);
        this.applyButton = rootView.findViewById(R.id.applyButton);
        this.sortButton = rootView.findViewById(R.id.sortButton);
        this.titleText = (TextView) rootView.findViewById(R.id.titleText);
        this.pathText = (TextView) rootView.findViewById(R.id.pathText);
        this.progressLayout = rootView.findViewById(R.id.progressLayout);
        this.permissionLayout = PermissionBannerBinding.bind(rootView.findViewById(R.id.permissionLayout));
    }

    public static SelectFolderBinding bind(View rootView) {
        return new SelectFolderBinding(rootView);
    }

    public static SelectFolderBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static SelectFolderBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_select_folder, parent, false);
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
