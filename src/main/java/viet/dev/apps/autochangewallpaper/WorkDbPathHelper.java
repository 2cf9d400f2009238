/*
 * Holds constants for the WorkManager database: a log tag built with WorkManager's Logger prefix,
 * and the suffixes of the SQLite journal, shared-memory and write-ahead-log files that sit next to
 * the database file.
 */
package viet.dev.apps.autochangewallpaper;

import androidx.work.Logger;
import kotlin.jvm.internal.Intrinsics;

public abstract class WorkDbPathHelper {
    public static final String[] SUFFIXES;
    public static final String TAG;

    static {
        String tag = Logger.tagWithPrefix("WrkDbPathHelper");
        Intrinsics.checkNotNullExpressionValue(tag, "tagWithPrefix(\"WrkDbPathHelper\")");
        TAG = tag;
        SUFFIXES = new String[]{"-journal", "-shm", "-wal"};
    }

    public static final String[] getSuffixes() {
        return SUFFIXES;
    }

    public static final String getTag() {
        return TAG;
    }
}
