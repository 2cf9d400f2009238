/*
 * Process-wide singleton that decides when the live wallpaper should next change. It lazily caches
 * two preference values, the "schedule added" flag and the schedule's last-modified stamp, and
 * reloads the schedule groups from the repository whenever their cached version no longer matches
 * that stamp. updateSchedule picks the sooner of the schedule's next change and the auto-change
 * interval, registers an alarm for it and records the time in the settings. loadLiveWallpaper
 * switches the settings to the album scheduled for a given time.
 */
package viet.dev.apps.autochangewallpaper;

import android.content.Context;

public class WallpaperScheduler {

    /**
     * Volatile so that the double-checked locking in getInstance lets other threads see a fully
     * constructed instance.
     */
    public static volatile WallpaperScheduler instance = null;

    public long lastModified = -1L;
    public ScheduleGroups schedule = null;

    public boolean isScheduleAdded = false;

    public static WallpaperScheduler getInstance() {
        if (instance == null) {
            synchronized (WallpaperScheduler.class) {
                if (instance == null) {
                    instance = new WallpaperScheduler();
                }
            }
        }
        return instance;
    }

    public boolean isScheduleAdded() {
        // The preference is read only while the cached flag is false, so once true it stays
        // cached, while a stored false is re-read on every call.
        if (!isScheduleAdded) {
            isScheduleAdded = PreferenceStore.getInstance().getBoolean("live_wp_is_added_df_schedule");
        }
        return isScheduleAdded;
    }

    public void markScheduleAdded(long lastModified) {
        // Both preferences are written in one putValues call before the cached fields are updated
        // to match.
        PreferenceStore.getInstance().putValues(
                new BoolConfigEntry("live_wp_is_added_df_schedule", true),
                new LongPref("live_wp_schedule_last_modified", lastModified));
        isScheduleAdded = true;
        this.lastModified = lastModified;
    }

    public void updateSchedule(Context context) {
        try {
            LiveWallpaperSettings settings = LiveWallpaperSettings.getInstance();

            ScheduleInfo scheduleInfo = getValidScheduleInfo(context, settings);

            // Stays 0 when no usable schedule info exists, so the settings then record 0 as the
            // next publish time. If anything throws, the trace is printed and the settings are
            // left unchanged.
            long alarmTime = 0L;
            if (scheduleInfo != null) {
                alarmTime = scheduleAlarm(context, scheduleInfo);
            }

            settings.setNextPublishTime(alarmTime);
        } catch (Throwable ex) {
            ex.printStackTrace();
        }
    }

    public long getLastModified() {
        // -1 marks "not loaded yet"; a missing preference loads as 0.
        if (lastModified == -1L) {
            lastModified = PreferenceStore.getInstance().getLong("live_wp_schedule_last_modified", 0L);
        }
        return lastModified;
    }

    public void setLastModified(long latestModified) {
        PreferenceStore.getInstance().putLong("live_wp_schedule_last_modified", latestModified);
        this.lastModified = latestModified;
    }

    public ScheduleItem loadLiveWallpaper(Context context, long startTime) {
        // Returns an item only when it is valid and names an album other than the current one; a
        // valid item for the album already in use still yields null.
        if (startTime <= 0L) return null;

        try {
            AdPolicy policy = AdPolicy.getInstance();
            if (!policy.isEnabled()) return null;

            ScheduleGroups schedules = getSchedule();
            if (schedules == null || !schedules.isReady()) {
                return null;
            }

            ScheduleItem scheduleItem = schedules.getScheduleItem(context, startTime);

            // Switch to the scheduled album if it differs from the current one.
            if (scheduleItem != null && scheduleItem.isValid()) {
                LiveWallpaperSettings settings = LiveWallpaperSettings.getInstance();

                if (settings.getAlbumId() != scheduleItem.albumId) {
                    settings.setAlbumId(scheduleItem.albumId);

                    return scheduleItem;
                }
            }
        } catch (Throwable ex) {
            ex.printStackTrace();
        }
        return null;
    }

    public final ScheduleGroups getSchedule() {
        long lastModified = getLastModified();
        // The loaded groups are tagged with the current stamp, so later calls reuse them until
        // setLastModified or markScheduleAdded stores a new stamp.
        if (schedule == null || schedule.version != lastModified) {
            // Called only for its side effect: it opens the database the DAO reads.
            WallpaperRepository.getInstance();
            schedule = WallpaperRepository.ScheduleDao.loadActiveSchedules();
            schedule.version = lastModified;
        }
        return schedule;
    }

    public final long scheduleAlarm(Context context, ScheduleInfo scheduleInfo) {
        // The alarm time is base plus delay; for example a base of 1,000,000 ms and a delay of
        // 60,000 ms give 1,060,000 ms, and that value is returned.
        long nextTime = scheduleInfo.baseTimeMillis + scheduleInfo.delayMillis;
        CacheCleaner.scheduleAt(context, scheduleInfo.delayMillis, nextTime);
        return nextTime;
    }

    public final ScheduleInfo getValidScheduleInfo(Context context, LiveWallpaperSettings settings) {
        // If album is not set, skip getting schedule
        if (settings.isAlbumUnset()) return null;

        ScheduleInfo scheduleInfo = buildScheduleInfo(context, settings);
        // A delay of zero or less means neither the schedule nor auto-change gives a future
        // change; disabled auto-change with no usable schedule gives -1.
        if (scheduleInfo.delayMillis <= 0L) {
            return null;
        }

        return scheduleInfo;
    }

    public final ScheduleInfo buildScheduleInfo(Context context, LiveWallpaperSettings settings) {
        long autoIntervalMillis = computeIntervalMillis(settings);
        ScheduleGroups schedules = getSchedule();
        ScheduleInfo scheduleInfo = schedules != null && schedules.isReady() ? schedules.getScheduleInfo(context) : null;
        {
            long baseTimeMillis = 0L;
            if (scheduleInfo != null) {
                baseTimeMillis = scheduleInfo.baseTimeMillis;
                if (scheduleInfo.scheduleKey != null) {
                    // The schedule's delayMillis is reduced by its base time to get a relative
                    // delay; for example 5,000,000 minus a base of 4,000,000 gives 1,000,000,
                    // which wins when auto-change is off (-1) or its interval is longer.
                    long nextDelayMillis = scheduleInfo.delayMillis - baseTimeMillis;
                    // Use the schedule when auto-changing is disabled or when its delay is shorter.
                    if (autoIntervalMillis < 0L || nextDelayMillis < autoIntervalMillis) {
                        scheduleInfo.delayMillis = nextDelayMillis;
                        return scheduleInfo;
                    }
                }
            }

            // Otherwise fall back to the auto-change interval.
            scheduleInfo = new ScheduleInfo();
            scheduleInfo.delayMillis = autoIntervalMillis;
            if (autoIntervalMillis > 0L) {
                // The schedule's base time is kept when it is nonzero, otherwise the current time
                // is used; with no positive interval the base is left untouched.
                scheduleInfo.baseTimeMillis = baseTimeMillis != 0L ? baseTimeMillis : System.currentTimeMillis();
            }
            return scheduleInfo;
        }
    }

    public final long computeIntervalMillis(LiveWallpaperSettings settings) {
        // Is auto-change enabled?
        if (!settings.isAutoChangeEnabled()) return -1L;

        int intervalType = settings.getTimeType();
        // Type -1 adds 5 to the interval, values of zero or less are raised to 1, and the result
        // is scaled by 1000; for example type -1 with 0 gives 5 and then 5,000 ms.
        int intervalTime = settings.getIntervalTime(true) + (intervalType == -1 ? 5 : 0);
        if (intervalTime <= 0) intervalTime = 1;
        intervalTime *= 1000;

        // Type -1 keeps the value in seconds, 0 means minutes, 1 hours, anything else days.
        switch (intervalType) {
            case -1:
                return intervalTime;

            case 0: {
                // For example an interval of 10 gives 10,000 and then 600,000 ms, which is ten
                // minutes.
                return 60L * intervalTime;
            }
            case 1: {
                return 3600L * intervalTime;
            }
            default: {
                // For example 2 days gives 2,000 × 86,400 = 172,800,000 ms.
                return intervalTime * 86400L;
            }
        }
    }

}
