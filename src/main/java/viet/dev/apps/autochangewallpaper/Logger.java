/*
 * Filters log calls by a global level and sends them to a replaceable LogSink that starts as a
 * no-op. Verbose needs logLevel 0; debug, info and warn pass at or below 1, 2 and 3; so 4 or more
 * silences every call. The *Throwable variants append an indented description from
 * describeThrowable, which reduces network-lookup failures to one line. Level checks and sink
 * calls are serialized on LOCK.
 */
package viet.dev.apps.autochangewallpaper;

import android.text.TextUtils;
import android.util.Log;

import java.net.UnknownHostException;

public abstract class Logger {
    public static final Object LOCK = new Object();
    public static LogSink sink = LogSink.NO_OP;
    public static int logLevel;
    public static boolean showStackTrace = true;

    /**
     * Example: "fail" with description "A\nB" gives "fail\n  A\n  B\n". A null or empty
     * description returns msg unchanged.
     */
    public static String buildMessage(String msg, Throwable error) {
        String errText = describeThrowable(error);

        if (!TextUtils.isEmpty(errText)) {
            msg = msg + "\n  " + errText.replace("\n", "\n  ") + "\n";
        }

        return msg;
    }


    public static void logVerbose(String tag, String msg) {
        synchronized (LOCK) {
            if (logLevel == 0) {
                sink.verbose(tag, msg);
            }
        }
    }

    public static void logWarn(String tag, String msg) {
        synchronized (LOCK) {
            if (logLevel <= 3) {
                sink.warn(tag, msg);
            }
        }
    }

    public static void logWarnThrowable(String tag, String msg, Throwable t) {
        logWarn(tag, buildMessage(msg, t));
    }

    public static String describeThrowable(Throwable throwable) {
        synchronized (LOCK) {
            if (throwable == null) {
                return null;
            }

            // Checked before showStackTrace, so a lookup failure anywhere in the cause chain
            // always gives the short line.
            if (isUnknownHostCause(throwable)) {
                return "UnknownHostException (no network)";
            }

            if (!showStackTrace) {
                return throwable.getMessage();
            }

            return Log.getStackTraceString(throwable).trim().replace("\t", "    ");
        }
    }

    public static void logDebug(String tag, String msg) {
        synchronized (LOCK) {
            if (logLevel <= 1) {
                sink.debug(tag, msg);
            }
        }
    }

    public static void logDebugThrowable(String tag, String msg, Throwable t) {
        logDebug(tag, buildMessage(msg, t));
    }

    /**
     * Walks getCause() until it reaches null.
     */
    public static boolean isUnknownHostCause(Throwable t) {
        while (t != null) {
            if (t instanceof UnknownHostException) {
                return true;
            }

            t = t.getCause();
        }

        return false;
    }

    public static void logInfo(String tag, String msg) {
        synchronized (LOCK) {
            if (logLevel <= 2) {
                sink.info(tag, msg);
            }
        }
    }

    public static void logInfoThrowable(String tag, String msg, Throwable t) {
        logInfo(tag, buildMessage(msg, t));
    }

    public interface LogSink {
        LogSink NO_OP = new LogSink() {
            @Override
            public void info(String tag, String msg) {
            }

            @Override
            public void warn(String tag, String msg) {
            }

            @Override
            public void verbose(String tag, String msg) {
            }

            @Override
            public void debug(String tag, String msg) {
            }
        };

        void info(String tag, String msg);

        void warn(String tag, String msg);

        void verbose(String tag, String msg);

        void debug(String tag, String msg);
    }
}
