package viet.dev.apps.autochangewallpaper;

import android.os.Bundle;

import java.util.ArrayList;

/**
 * Photo detail of a multi-folder album (screen 4), opened from the album screen (2) or the main
 * screen. The photos are MainActivity's sorted list of the album.
 */
public class LocalAlbumPhotosFragment extends AlbumDetailFragment {

    public static LocalAlbumPhotosFragment create(Album album, int position, int fromScreen) {
        LocalAlbumPhotosFragment fragment = new LocalAlbumPhotosFragment();
        fragment.setArguments(createArguments(album, position, fromScreen));
        return fragment;
    }

    public static LocalAlbumPhotosFragment fromState(Bundle state) {
        LocalAlbumPhotosFragment fragment = new LocalAlbumPhotosFragment();
        fragment.setArguments(state != null ? wrapSavedState(state) : new Bundle());
        return fragment;
    }

    @Override
    public ArrayList<PhotoItem2> getLoadedPhotos() {
        ArrayList<PhotoItem2> photos = activity.getSortedPhotos();
        if (photos == null || photos.isEmpty()) {
            return null;
        }
        for (PhotoItem2 photo : photos) {
            if (!photo.isMarker()) {
                return photo.albumId == album.id ? photos : null;
            }
        }
        return null;
    }

    @Override
    public void loadPhotos(CompletionListener listener) {
        activity.loadAlbumById(album.id, listener);
    }
}
