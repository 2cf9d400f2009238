package viet.dev.apps.autochangewallpaper;

/**
 * The next change: counted from baseTimeMillis, after delayMillis. scheduleKey names the schedule
 * that set it (null for the interval).
 */
public class ScheduleInfo {
    public long baseTimeMillis;
    public long delayMillis;
    public String scheduleKey;
}
