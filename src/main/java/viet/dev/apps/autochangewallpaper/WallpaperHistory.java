package viet.dev.apps.autochangewallpaper;

import org.greenrobot.eventbus.EventBus;

import java.util.LinkedHashMap;
import java.util.Map;

import viet.dev.apps.autochangewallpaper.activities.MainActivity;

/**
 * The wallpaper positions shown in this session and when, in the order they were first added.
 */
public class WallpaperHistory {
    public final LinkedHashMap<Integer, Long> entries = new LinkedHashMap<>();

    public boolean hasEntries() {
        return !entries.isEmpty();
    }

    public void add(int position, long time) {
        entries.put(position, time);
    }

    public void update(int position, long time) {
        entries.put(position, time);
    }

    /**
     * Hands the newest entry to the screens again, through the same HistoryEvent the wallpaper
     * sends when it changes the photo.
     */
    public void apply(MainActivity activity) {
        Map.Entry<Integer, Long> newest = null;
        for (Map.Entry<Integer, Long> entry : entries.entrySet()) {
            if (newest == null || entry.getValue() >= newest.getValue()) {
                newest = entry;
            }
        }
        if (newest != null) {
            EventBus.getDefault().post(new HistoryEvent(newest.getKey(), newest.getValue()));
        }
    }
}
