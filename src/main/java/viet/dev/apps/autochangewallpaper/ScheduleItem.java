package viet.dev.apps.autochangewallpaper;

import android.text.TextUtils;

import java.util.Calendar;

import viet.dev.apps.autochangewallpaper.activities.MainActivity;

/**
 * A row of tblSchedule: at hour:minute, switch to the album albumId (albumNameOrUrl is its title).
 * Type 0 repeats on the weekdays listed in weekday (Calendar.DAY_OF_WEEK values, comma separated;
 * empty = every day). Type 1 (special time) is one date: day, month (Calendar.MONTH, 0-based) and
 * year, every year when repeatEveryYear.
 */
public class ScheduleItem {
    public static final int TYPE_SPECIAL = 1;

    public int id = -1;
    public String name;
    public int type;
    public int albumId = -1;
    public String albumNameOrUrl;
    public String data;
    public boolean active;
    public boolean repeatEveryYear;
    public boolean autoDel;
    public int minute;
    public int hour;
    public int day;
    public int month;
    public int year;
    public String weekday;

    public ScheduleItem() {
    }

    public ScheduleItem(MainActivity activity) {
        initDefaults();
        active = true;
    }

    /** A daily schedule for every weekday, on today's date for a special time. */
    public void initDefaults() {
        Calendar now = Calendar.getInstance();
        if (name == null) {
            name = "";
        }
        if (weekday == null) {
            weekday = "";
        }
        if (day == 0) {
            day = now.get(Calendar.DAY_OF_MONTH);
            month = now.get(Calendar.MONTH);
            year = now.get(Calendar.YEAR);
        }
    }

    /** Drops the album of a schedule whose album no longer exists. */
    public void refresh(MainActivity activity) {
        if (albumId > 0 && WallpaperRepository.LiveAlbumDao.getAlbum(albumId) == null) {
            albumId = -1;
            albumNameOrUrl = "";
        }
    }

    public boolean isSpecialTime() {
        return type == TYPE_SPECIAL;
    }

    /** A schedule that names an album to switch to. */
    public boolean isValid() {
        return albumId > 0;
    }

    public boolean hasCollection() {
        return isValid();
    }

    /** The first time at or after from when this schedule fires, or -1 if it never does again. */
    public long nextTime(long from) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(from);
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minute);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        if (isSpecialTime()) {
            c.set(Calendar.DAY_OF_MONTH, 1);
            c.set(Calendar.MONTH, month);
            c.set(Calendar.DAY_OF_MONTH, Math.min(day, c.getActualMaximum(Calendar.DAY_OF_MONTH)));
            if (!repeatEveryYear) {
                c.set(Calendar.YEAR, year);
                c.set(Calendar.DAY_OF_MONTH, Math.min(day, c.getActualMaximum(Calendar.DAY_OF_MONTH)));
                return c.getTimeInMillis() >= from ? c.getTimeInMillis() : -1;
            }
            if (c.getTimeInMillis() < from) {
                c.add(Calendar.YEAR, 1);
            }
            return c.getTimeInMillis();
        }
        if (c.getTimeInMillis() < from) {
            c.add(Calendar.DAY_OF_MONTH, 1);
        }
        for (int i = 0; i < 7; i++) {
            if (isOnWeekday(c.get(Calendar.DAY_OF_WEEK))) {
                return c.getTimeInMillis();
            }
            c.add(Calendar.DAY_OF_MONTH, 1);
        }
        return -1;
    }

    /** The repeat label the schedule list shows. */
    public int getLabelRes() {
        return isSpecialTime() ? R.string.lbl_schedule_special_time
                : TextUtils.isEmpty(weekday) ? R.string.lbl_schedule_every_day : R.string.lbl_schedule_weekdays;
    }

    public ScheduleItem copy() {
        ScheduleItem item = new ScheduleItem();
        item.id = id;
        item.name = name;
        item.type = type;
        item.albumId = albumId;
        item.albumNameOrUrl = albumNameOrUrl;
        item.data = data;
        item.active = active;
        item.repeatEveryYear = repeatEveryYear;
        item.autoDel = autoDel;
        item.minute = minute;
        item.hour = hour;
        item.day = day;
        item.month = month;
        item.year = year;
        item.weekday = weekday;
        return item;
    }

    /** Switching to an album at a set time is the premium part of schedules. */
    public boolean isPremium() {
        return hasCollection();
    }

    /** True while the schedule's time is now (within the match window). */
    public boolean isDueNow() {
        long now = System.currentTimeMillis();
        long next = nextTime(now - ScheduleGroups.MATCH_WINDOW_MILLIS);
        return next != -1 && next <= now;
    }

    /** For example "07:30-T0-album-On". */
    public String toLogString(boolean withName, boolean withState) {
        String text = WallpaperUtils.padTwoDigits(hour) + ":" + WallpaperUtils.padTwoDigits(minute) + "-T" + type;
        if (withName && hasCollection()) {
            text += "-" + albumNameOrUrl;
        }
        if (withState) {
            text += active ? "-On" : "-Off";
        }
        return text;
    }

    public boolean isOnWeekday(int dayOfWeek) {
        if (TextUtils.isEmpty(weekday)) {
            return true;
        }
        for (String d : weekday.split(",")) {
            if (d.trim().equals(String.valueOf(dayOfWeek))) {
                return true;
            }
        }
        return false;
    }
}
