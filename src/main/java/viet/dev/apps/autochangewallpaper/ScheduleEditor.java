package viet.dev.apps.autochangewallpaper;

import android.app.AlertDialog;
import android.widget.TimePicker;

import viet.dev.apps.autochangewallpaper.activities.MainActivity;

/**
 * Editor of one schedule: its time of day. Saving writes the row (new or existing) and deleting
 * removes it; both keep ScheduleStore in step and then run onChanged.
 */
public class ScheduleEditor {
    public static void show(MainActivity activity, ScheduleItem item, Runnable onChanged) {
        TimePicker picker = new TimePicker(activity);
        picker.setIs24HourView(true);
        picker.setHour(item.hour);
        picker.setMinute(item.minute);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setView(picker)
                .setNegativeButton(R.string.btn_cancel, null)
                .setPositiveButton(R.string.btn_save_schedule, (d, w) -> {
                    item.hour = picker.getHour();
                    item.minute = picker.getMinute();
                    if (save(activity, item)) {
                        onChanged.run();
                    }
                });
        if (item.id != -1) {
            builder.setNeutralButton(R.string.btn_delete_schedule, (d, w) -> {
                WallpaperRepository.getInstance();
                if (WallpaperRepository.ScheduleDao.deleteSchedule(activity, item.id)) {
                    ScheduleStore.getInstance().remove(item.id);
                    onChanged.run();
                }
            });
        }
        builder.show();
    }

    /** Inserts a new schedule (id -1) or updates the stored one; true when the row was written. */
    public static boolean save(MainActivity activity, ScheduleItem item) {
        WallpaperRepository.getInstance();
        if (item.id == -1) {
            long id = WallpaperRepository.ScheduleDao.insertSchedule(activity, item);
            if (id == -1) {
                return false;
            }
            item.id = (int) id;
        } else if (WallpaperRepository.ScheduleDao.updateSchedule(activity, item) <= 0) {
            return false;
        }
        ScheduleStore.getInstance().put(item);
        return true;
    }
}
