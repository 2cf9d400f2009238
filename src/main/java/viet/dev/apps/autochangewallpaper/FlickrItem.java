package viet.dev.apps.autochangewallpaper;

/**
 * A Flickr photo source: a preset from the remote list or a search (type, name, id), and the page
 * of its results loaded so far (page of pages, total photos; maxPage caps the pages read).
 */
public class FlickrItem {
    public int type;
    public String name;
    public String id;
    public int maxPage;
    public boolean isPreset;
    public int page = 1;
    public int pages;
    public int total;

    public boolean isLastPage() {
        return page >= pages || (maxPage > 0 && page >= maxPage);
    }

    /** The same source at its next page. */
    public FlickrItem next() {
        FlickrItem item = new FlickrItem();
        item.type = type;
        item.name = name;
        item.id = id;
        item.maxPage = maxPage;
        item.isPreset = isPreset;
        item.pages = pages;
        item.total = total;
        item.page = page + 1;
        return item;
    }
}
