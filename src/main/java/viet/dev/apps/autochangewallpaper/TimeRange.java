package viet.dev.apps.autochangewallpaper;

import android.text.TextUtils;

/**
 * Hour and minute read from a stored "HH:mm" time; 0:00 when it cannot be read.
 */
public class TimeRange {
    public int hour;
    public int minute;

    public TimeRange(String time) {
        if (TextUtils.isEmpty(time)) {
            return;
        }
        String[] parts = time.trim().split(":");
        try {
            hour = Integer.parseInt(parts[0].trim());
            minute = parts.length > 1 ? Integer.parseInt(parts[1].trim()) : 0;
        } catch (NumberFormatException ex) {
            hour = 0;
            minute = 0;
        }
    }
}
