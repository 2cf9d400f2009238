package viet.dev.apps.autochangewallpaper;

import android.text.TextUtils;

import java.util.ArrayList;

/**
 * Photo detail of one album: pages through its photos (ad cells left out) and starts the
 * wallpaper on the shown one. The subclass says where the album's photos are held and how they
 * are loaded when missing.
 */
public abstract class AlbumDetailFragment extends BaseDetailFragment {

    /**
     * The album's photos as loaded in the activity, or null while they are not.
     */
    public abstract ArrayList<PhotoItem2> getLoadedPhotos();

    /**
     * Loads the photos into the activity, then calls listener.
     */
    public abstract void loadPhotos(CompletionListener listener);

    @Override
    public void restorePosition(int currentPosition) {
        ArrayList<PhotoItem2> photos = getLoadedPhotos();
        if (photos != null) {
            showPhotos(photos, currentPosition);
        } else {
            loadPhotos(() -> {
                if (!isUnavailable()) {
                    ArrayList<PhotoItem2> loaded = getLoadedPhotos();
                    if (loaded != null) {
                        showPhotos(loaded, currentPosition);
                    } else {
                        goBack();
                    }
                }
            });
        }
    }

    public final void showPhotos(ArrayList<PhotoItem2> photos, int position) {
        ArrayList<PhotoItem2> items = new ArrayList<>();
        for (PhotoItem2 photo : photos) {
            if (!photo.isMarker()) {
                items.add(photo);
            }
        }
        if (items.isEmpty()) {
            goBack();
            return;
        }
        pagerAdapter.setItems(items, position);
        dispatchPageShown(getCurrentPosition());
    }

    /**
     * The pager holds photos only, so a page is the photo's position in the album.
     */
    @Override
    public int getSavedPosition(PhotoItem2 photo, int position) {
        return position;
    }

    /**
     * The indicator marks the photo the wallpaper shows now.
     */
    @Override
    public boolean isPhotoSelectable(PhotoItem2 item, int position) {
        return album != null && activity.isCurrentAlbum(album.id)
                && TextUtils.equals(LiveWallpaperSettings.getInstance().getCurrentUrlLive(), activity.getPhotoPath(item));
    }

    @Override
    public void onPhotoUnavailable() {
        activity.showPremium(true);
    }

    @Override
    public void refreshInfo() {
        if (pagerAdapter != null && pagerAdapter.getItemCount() > 0) {
            dispatchPageShown(getCurrentPosition());
        }
    }

    @Override
    public void performAction() {
        startSetWallpaper();
    }

    @Override
    public void refreshViews() {
        if (pagerAdapter != null) {
            pagerAdapter.notifyDataSetChanged();
        }
    }
}
