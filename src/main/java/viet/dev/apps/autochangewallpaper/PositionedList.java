package viet.dev.apps.autochangewallpaper;

import java.util.ArrayList;

/**
 * A photo list with a position and offset. For a one-folder album's cached list the position holds
 * the sort type the list was built with, and path names the folder it came from.
 */
public class PositionedList {
    public ArrayList<PhotoItem2> items;
    public int position;
    public int offset;
    public String path;

    public PositionedList(ArrayList<PhotoItem2> items, int position, int offset) {
        this.items = items;
        this.position = position;
        this.offset = offset;
    }

    public boolean matches(String path) {
        return this.path != null && this.path.equals(path);
    }
}
