package viet.dev.apps.autochangewallpaper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

/**
 * Photos of one database album (PhotoItem2 rows with CountMarker ad slots between them) and the
 * file names of each folder.
 */
public class PhotoAlbum {
    public ArrayList items;
    public HashMap<String, HashSet<String>> namesByFolder;
}
