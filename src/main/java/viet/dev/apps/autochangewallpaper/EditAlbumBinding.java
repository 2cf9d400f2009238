package viet.dev.apps.autochangewallpaper;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;

/**
 * View binding for R.layout.fragment_edit_album, written by hand in the shape the view binding generator gives.
 * Callers use two naming sets for some views; those names are fields on the same view.
 */
public final class EditAlbumBinding implements ViewBinding {
    public final View rootView;
    public final RecyclerView recyclerView;
    public final View btnBack;
    public final CompoundButton switchEdit;
    public final CompoundButton orderSwitch;
    public final TextView txtPhotoCount;
    public final TextView photoCountText;
    public final TextView countText;
    public final TextView txtAlbumName;
    public final TextView titleText;
    public final View btnAddPhoto;
    public final View addButton;
    public final View btnMore;
    public final View menuButton;
    public final View layoutEmpty;
    public final View emptyView;
    public final TextView txtTutorial;
    public final TextView emptyText;
    public final View btnSelectAll;
    public final View selectButton;
    public final View deleteButton;
    public final View reloadButton;
    public final TextView infoText;
    public final View btnDone;
    public final View layoutTools;
    public final PermissionBannerBinding permissionAlert;

    private EditAlbumBinding(View rootView) {
        this.rootView = rootView;
        this.recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        this.btnBack = rootView.findViewById(R.id.btnBack);
        this.switchEdit = (CompoundButton) rootView.findViewById(R.id.switchEdit);
        this.orderSwitch = switchEdit;
        this.txtPhotoCount = (TextView) rootView.findViewById(R.id.txtPhotoCount);
        this.photoCountText = txtPhotoCount;
        this.countText = txtPhotoCount;
        this.txtAlbumName = (TextView) rootView.findViewById(R.id.txtAlbumName);
        this.titleText = txtAlbumName;
        this.btnAddPhoto = rootView.findViewById(R.id.btnAddPhoto);
        this.addButton = btnAddPhoto;
        this.btnMore = rootView.findViewById(R.id.btnMore);
        this.menuButton = btnMore;
        this.layoutEmpty = rootView.findViewById(R.id.layoutEmpty);
        this.emptyView = layoutEmpty;
        this.txtTutorial = (TextView) rootView.findViewById(R.id.txtTutorial);
        this.emptyText = txtTutorial;
        this.btnSelectAll = rootView.findViewById(R.id.btnSelectAll);
        this.selectButton = btnSelectAll;
        this.deleteButton = rootView.findViewById(R.id.deleteButton);
        this.reloadButton = rootView.findViewById(R.id.reloadButton);
        this.infoText = (TextView) rootView.findViewById(R.id.infoText);
        this.btnDone = rootView.findViewById(R.id.btnDone);
        this.layoutTools = rootView.findViewById(R.id.layoutTools);
        this.permissionAlert = PermissionBannerBinding.bind(rootView.findViewById(R.id.permissionAlert));
    }

    public static EditAlbumBinding bind(View rootView) {
        return new EditAlbumBinding(rootView);
    }

    public static EditAlbumBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static EditAlbumBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_edit_album, parent, false);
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
