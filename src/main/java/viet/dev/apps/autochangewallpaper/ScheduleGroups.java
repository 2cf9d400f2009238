package viet.dev.apps.autochangewallpaper;

import android.content.Context;

import java.util.ArrayList;

/**
 * The active schedules, special times and regular ones, as loaded at version (the schedules'
 * last-modified time).
 */
public class ScheduleGroups {
    /** A schedule counts as the current one for this long after its time. */
    public static final long MATCH_WINDOW_MILLIS = 60_000L;

    public ArrayList<ScheduleItem> special = new ArrayList<>();
    public ArrayList<ScheduleItem> regular = new ArrayList<>();
    public long version;

    public boolean isReady() {
        return !special.isEmpty() || !regular.isEmpty();
    }

    /**
     * The schedule whose time is at time (or up to a minute before it); special times win over
     * regular ones.
     */
    public ScheduleItem getScheduleItem(Context context, long time) {
        for (ArrayList<ScheduleItem> list : new ArrayList[] {special, regular}) {
            for (ScheduleItem item : list) {
                long next = item.nextTime(time - MATCH_WINDOW_MILLIS);
                if (next != -1 && next <= time) {
                    return item;
                }
            }
        }
        return null;
    }

    /**
     * Counted from now, delayMillis holds the time of the soonest schedule (scheduleKey its id),
     * or nothing when none is ahead.
     */
    public ScheduleInfo getScheduleInfo(Context context) {
        ScheduleInfo info = new ScheduleInfo();
        info.baseTimeMillis = System.currentTimeMillis();
        for (ArrayList<ScheduleItem> list : new ArrayList[] {special, regular}) {
            for (ScheduleItem item : list) {
                long next = item.nextTime(info.baseTimeMillis + 1);
                if (next != -1 && (info.scheduleKey == null || next < info.delayMillis)) {
                    info.delayMillis = next;
                    info.scheduleKey = String.valueOf(item.id);
                }
            }
        }
        return info;
    }
}
