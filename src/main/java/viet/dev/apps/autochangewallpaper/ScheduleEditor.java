package viet.dev.apps.autochangewallpaper;

import android.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.RadioButton;
import android.widget.TimePicker;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;

import viet.dev.apps.autochangewallpaper.activities.MainActivity;

/**
 * Editor of one schedule: its time of day, its type (weekdays, or a special date, every year or
 * once) and its action (an album picked with MainActivity.pickAlbum, or the next wallpaper). All
 * weekdays checked are stored as "" (every day). The album action asks MainActivity.checkLimit
 * first, as ScheduleFragment's rows do. Saving writes the row (new or existing) and deleting
 * removes it; both keep ScheduleStore in step and then run onChanged.
 */
public class ScheduleEditor {
    public static void show(MainActivity activity, ScheduleItem item, Runnable onChanged) {
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_schedule, null);
        TimePicker picker = view.findViewById(R.id.timePicker);
        picker.setIs24HourView(true);
        picker.setHour(item.hour);
        picker.setMinute(item.minute);
        RadioButton special = view.findViewById(R.id.rdSpecialTime);
        ViewGroup days = view.findViewById(R.id.layoutWeekdays);
        View date = view.findViewById(R.id.layoutDate);
        special.setOnCheckedChangeListener((b, checked) -> {
            days.setVisibility(checked ? View.GONE : View.VISIBLE);
            date.setVisibility(checked ? View.VISIBLE : View.GONE);
        });
        ((RadioButton) view.findViewById(item.isSpecialTime() ? R.id.rdSpecialTime : R.id.rdWeekdays)).setChecked(true);
        String[] names = new DateFormatSymbols().getShortWeekdays();
        for (int d = Calendar.SUNDAY; d <= Calendar.SATURDAY; d++) {
            CheckBox box = new CheckBox(activity);
            box.setText(names[d]);
            box.setChecked(item.isOnWeekday(d));
            days.addView(box);
        }
        DatePicker datePicker = view.findViewById(R.id.datePicker);
        datePicker.updateDate(item.year, item.month, item.day);
        CheckBox everyYear = view.findViewById(R.id.cbEveryYear);
        everyYear.setChecked(item.repeatEveryYear);
        RadioButton album = view.findViewById(R.id.rdAlbum);
        ((RadioButton) view.findViewById(item.isValid() ? R.id.rdAlbum : R.id.rdNextWp)).setChecked(true);
        if (item.isValid()) {
            album.setText(item.albumNameOrUrl);
        }
        // An album schedule is premium: while the limit check blocks, the action stays next
        // wallpaper.
        album.setOnClickListener(v -> {
            if (activity.checkLimit(true, false, "ScheduleAlbum")) {
                ((RadioButton) view.findViewById(R.id.rdNextWp)).setChecked(true);
            } else {
                activity.pickAlbum(a -> {
                    item.albumId = (int) a.id;
                    item.albumNameOrUrl = a.title;
                    album.setText(a.title);
                });
            }
        });
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setView(view)
                .setNegativeButton(R.string.btn_cancel, null)
                .setPositiveButton(R.string.btn_save_schedule, (d, w) -> {
                    item.hour = picker.getHour();
                    item.minute = picker.getMinute();
                    item.type = special.isChecked() ? ScheduleItem.TYPE_SPECIAL : 0;
                    ArrayList<String> checked = new ArrayList<>();
                    for (int i = 0; i < days.getChildCount(); i++) {
                        if (((CheckBox) days.getChildAt(i)).isChecked()) {
                            checked.add(String.valueOf(Calendar.SUNDAY + i));
                        }
                    }
                    item.weekday = checked.size() == days.getChildCount() ? "" : TextUtils.join(",", checked);
                    item.day = datePicker.getDayOfMonth();
                    item.month = datePicker.getMonth();
                    item.year = datePicker.getYear();
                    item.repeatEveryYear = everyYear.isChecked();
                    if (!album.isChecked()) {
                        item.albumId = -1;
                        item.albumNameOrUrl = "";
                    }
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
