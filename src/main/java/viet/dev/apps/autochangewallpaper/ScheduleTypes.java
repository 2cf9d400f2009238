package viet.dev.apps.autochangewallpaper;

/**
 * The interval units offered in the schedule tab.
 */
public final class ScheduleTypes {
    public static final ScheduleType MINUTES = new ScheduleType(0, R.string.schedule_type_minutes, 1, 59, 29, "m");
    public static final ScheduleType HOURS = new ScheduleType(1, R.string.schedule_type_hours, 1, 23, 1, "h");
    public static final ScheduleType DAYS = new ScheduleType(2, R.string.schedule_type_days, 1, 30, 1, "d");

    public static final ScheduleType[] TYPES = {MINUTES, HOURS, DAYS};

    public static final ScheduleType DEFAULT_TYPE = MINUTES;

    private ScheduleTypes() {
    }
}
