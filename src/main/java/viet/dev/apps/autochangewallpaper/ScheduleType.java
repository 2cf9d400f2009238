package viet.dev.apps.autochangewallpaper;

/**
 * A unit for the auto-change interval (the ids are the time types WallpaperScheduler reads: 0
 * minutes, 1 hours, 2 days). The interval seek bar holds value - minValue.
 */
public class ScheduleType {
    public final int id;
    public final int nameRes;
    private final int minValue;
    private final int maxValue;
    private final int defaultInterval;
    private final String logName;

    public ScheduleType(int id, int nameRes, int minValue, int maxValue, int defaultInterval, String logName) {
        this.id = id;
        this.nameRes = nameRes;
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.defaultInterval = defaultInterval;
        this.logName = logName;
    }

    public int getMinValue() {
        return minValue;
    }

    public int getMaxProgress() {
        return maxValue - minValue;
    }

    public int getDefaultInterval() {
        return defaultInterval;
    }

    public int getDefaultProgress() {
        return toProgress(defaultInterval);
    }

    /** An interval out of this type's range is clamped to it. */
    public int toProgress(int interval) {
        return Math.max(0, Math.min(interval - minValue, getMaxProgress()));
    }

    public int toInterval(int progress) {
        return progress + minValue;
    }

    public String getLogName() {
        return logName;
    }
}
