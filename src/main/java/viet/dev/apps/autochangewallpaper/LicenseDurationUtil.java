package viet.dev.apps.autochangewallpaper;

import android.util.Pair;

import com.google.android.exoplayer2.drm.DrmSession;

import java.util.Map;

public abstract class LicenseDurationUtil {
    // Returns the parsed value for the key, or the unset time when it is missing or not a number.
    public static long getDurationRemaining(Map keyStatus, String key) {
        if (keyStatus != null) {
            try {
                String value = (String) keyStatus.get(key);
                if (value != null) {
                    return Long.parseLong(value);
                }
            } catch (NumberFormatException unused) {
            }
        }
        // Long.MIN_VALUE + 1, the unset time returned for a missing or unparsable entry.
        return -9223372036854775807L;
    }

    /**
     * Null when the session reports no key status; otherwise the license duration first and the
     * playback duration second.
     */
    public static Pair getRemainingDurations(DrmSession drmSession) {
        Map keyStatus = drmSession.queryKeyStatus();
        if (keyStatus == null) {
            return null;
        }
        return new Pair<>(getDurationRemaining(keyStatus, "LicenseDurationRemaining"), getDurationRemaining(keyStatus, "PlaybackDurationRemaining"));
    }
}
