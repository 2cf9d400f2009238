package viet.dev.apps.autochangewallpaper;

import android.os.Bundle;

import java.util.ArrayList;

/**
 * The folder tab: the list of one-folder albums. It works like the album tab (CreateAlbumDialog)
 * on the activity's folder album list; a new one is made by picking a folder in
 * SelectFolderFragment.
 */
public class FolderFragment extends AlbumListFragment {
    /**
     * 20 opens or starts the row (onItemEdit), 21 asks for the next wallpaper (onItemShare).
     */
    public final ActionCode[] rowActions = {
            new ActionCode(20, 25),
            new ActionCode(21, 26)
    };

    /**
     * Saved state is nested under "EXTRA_SAVE_INSTANCE_STATE", as the album tab does it.
     */
    public static FolderFragment newInstance(Bundle savedInstanceState) {
        FolderFragment fragment = new FolderFragment();
        if (savedInstanceState != null) {
            Bundle args = new Bundle();
            args.putBundle("EXTRA_SAVE_INSTANCE_STATE", savedInstanceState);
            fragment.setArguments(args);
        }
        return fragment;
    }

    @Override
    public String getListName() {
        return "ListOneFolder";
    }

    @Override
    public boolean usesFolderMode() {
        return true;
    }

    @Override
    public ArrayList getItems() {
        return mainActivity.getRemoteAlbums();
    }

    @Override
    public int getTotalItems() {
        return mainActivity.getRemoteAlbumCount();
    }

    @Override
    public boolean canOpenItem(Album album) {
        return true;
    }

    @Override
    public void startAlbumCreation() {
        if (adapter != null) adapter.clearSelection();
        Analytics.logEvent(new AnalyticsEvent("Actions", getListName() + "AddNewAlbum"));
        mainActivity.showSelectFolder();
    }

    @Override
    public void onItemTapped(Album album) {
        mainActivity.showRemoteAlbum(album);
    }

    @Override
    public void onItemPreview(AlbumViewHolder holder) {
        adapter.clearSelection();
        mainActivity.showRemoteAlbum((Album) adapter.getItem(holder.getAdapterPosition()));
    }

    @Override
    public void onItemShare(AlbumViewHolder holder) {
        int index = holder.getAdapterPosition();
        if (requestPermissionsIfNeeded(index, 21)) return;
        mainActivity.performAction(new PendingAlbumAction(this));
    }

    @Override
    public void onItemEdit(AlbumViewHolder holder) {
        int index = holder.getAdapterPosition();
        if (requestPermissionsIfNeeded(index, 20)) return;
        adapter.onItemClick(index);
    }

    @Override
    public ActionCode[] getRequestMappings() {
        return rowActions;
    }

    /**
     * pendingType holds the row index of the action that waited for the permission.
     */
    @Override
    public void onPermissionResult(int type, boolean granted) {
        if (type == 25) adapter.onItemClick(pendingType);
        else mainActivity.performAction(new PendingAlbumAction(this));
    }
}
