package viet.dev.apps.autochangewallpaper;

import java.util.ArrayList;

/**
 * Result of LiveAlbumDao.loadAlbums: folder albums and database albums, each with the current one first.
 */
public class AlbumList {
    public ArrayList<Album> specialAlbums = new ArrayList<>();
    public ArrayList<Album> albums = new ArrayList<>();
}
