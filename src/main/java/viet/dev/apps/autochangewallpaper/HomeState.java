package viet.dev.apps.autochangewallpaper;

import android.os.Bundle;

/**
 * The saved states of the home tabs that keep one: photos, albums and folders.
 */
public class HomeState {
    public Bundle photoRcmState;
    public Bundle listAlbumState;
    public Bundle oneFolderState;
}
