package viet.dev.apps.autochangewallpaper;

/**
 * A search history row: the text searched, its type (0 photo, 1 user, 2 set) and the time it was
 * last used.
 */
public class CacheEntry {
    public int id;
    public String text;
    public int type;
    public double time;
}
