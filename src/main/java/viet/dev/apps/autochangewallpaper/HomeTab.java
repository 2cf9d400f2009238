package viet.dev.apps.autochangewallpaper;

/**
 * One of the five home tabs by index: 0 photos, 1 albums, 2 folders, 3 schedule, 4 settings.
 */
public class HomeTab {
    private static final String[] EVENT_NAMES = {"Photo", "Album", "Folder", "Schedule", "Setting"};
    private static final int[] TITLES = {R.string.tab_photos, R.string.tab_albums, R.string.tab_folders,
            R.string.tab_schedule, R.string.tab_settings};

    public final int index;
    public final boolean isAlbum;
    public final boolean isFolder;
    public final boolean isSchedule;
    public final boolean isSettings;
    /** String resource shown as the home title. */
    public final int title;

    private HomeTab(int index) {
        this.index = index;
        this.isAlbum = index == 1;
        this.isFolder = index == 2;
        this.isSchedule = index == 3;
        this.isSettings = index == 4;
        this.title = TITLES[index];
    }

    /**
     * Null for an index outside 0..4.
     */
    public static HomeTab from(int index, FragmentHomeBinding binding) {
        if (index < 0 || index >= TITLES.length) {
            return null;
        }
        return new HomeTab(index);
    }

    public boolean isPhotos() {
        return index == 0;
    }

    public String eventName() {
        return EVENT_NAMES[index];
    }
}
