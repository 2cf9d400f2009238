package viet.dev.apps.autochangewallpaper;

import android.os.Bundle;

import java.util.ArrayList;

/**
 * Photo detail of a one-folder album (screen 7), opened from the folder album screen (6) or the
 * main screen. The photos are the folder's list cached in the activity.
 */
public class RemoteAlbumPhotosFragment extends AlbumDetailFragment {

    public static RemoteAlbumPhotosFragment create(Album album, int position, int fromScreen) {
        RemoteAlbumPhotosFragment fragment = new RemoteAlbumPhotosFragment();
        fragment.setArguments(createArguments(album, position, fromScreen));
        return fragment;
    }

    public static RemoteAlbumPhotosFragment fromState(Bundle state) {
        RemoteAlbumPhotosFragment fragment = new RemoteAlbumPhotosFragment();
        fragment.setArguments(state != null ? wrapSavedState(state) : new Bundle());
        return fragment;
    }

    @Override
    public boolean isOneFolderMode() {
        return true;
    }

    @Override
    public ArrayList<PhotoItem2> getLoadedPhotos() {
        ArrayList<PhotoItem2> photos = activity.getAlbumPhotos(album.title);
        return photos == null || photos.isEmpty() ? null : photos;
    }

    @Override
    public void loadPhotos(CompletionListener listener) {
        activity.loadAlbumPhotos(album, listener);
    }
}
