package viet.dev.apps.autochangewallpaper;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

import viet.dev.apps.autochangewallpaper.activities.MainActivity;

/**
 * The schedules of the schedule tab, read once from tblSchedule and kept in step with the edits.
 */
public class ScheduleStore {
    public static ScheduleStore instance;

    public ArrayList<ScheduleItem> items = new ArrayList<>();
    private boolean loaded;

    public static synchronized ScheduleStore getInstance() {
        if (instance == null) {
            instance = new ScheduleStore();
        }
        return instance;
    }

    public boolean needsLoad() {
        return !loaded;
    }

    /** Reads the schedules off the main thread, then runs done on the main thread. */
    public void load(MainActivity activity, Runnable done) {
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            ArrayList<ScheduleItem> list = new ArrayList<>();
            WallpaperRepository.getInstance();
            if (WallpaperRepository.ScheduleDao.loadSchedules(activity, list)) {
                main.post(() -> {
                    items = list;
                    loaded = true;
                    done.run();
                });
            }
        }, "ScheduleLoad").start();
    }

    /** Replaces the row at position after its change was saved (time is the save time). */
    public void update(ScheduleItem item, int position, long time) {
        if (position >= 0 && position < items.size()) {
            items.set(position, item);
        }
    }

    /** Adds a new schedule or replaces the one with the same id. */
    public void put(ScheduleItem item) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).id == item.id) {
                items.set(i, item);
                return;
            }
        }
        items.add(item);
    }

    public void remove(int id) {
        for (int i = items.size() - 1; i >= 0; i--) {
            if (items.get(i).id == id) {
                items.remove(i);
            }
        }
    }
}
