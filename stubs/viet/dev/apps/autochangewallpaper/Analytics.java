package viet.dev.apps.autochangewallpaper;

import android.app.Activity;
import android.util.Log;

import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for the app's Firebase Analytics wrapper (Firebase Analytics is not available here).
 * Every call only writes the event and its parameters to the Android log under the tag
 * "Analytics"; nothing is sent anywhere.
 */
public final class Analytics {
    public static final String TAG = "Analytics";

    private Analytics() {
    }

    private static void log(String kind, Object... parts) {
        Log.i(TAG, kind + " " + Arrays.toString(parts));
    }

    public static void logEvent(String name) {
        log("event", name);
    }

    public static void logEvent(String name, boolean withUserInfo) {
        log("event", name, withUserInfo);
    }

    public static void logEvent(String name, String value) {
        log("event", name, value);
    }

    public static void logEvent(AnalyticsEvent event) {
        log("event", event);
    }

    public static void logEvent(String name, boolean flag1, boolean flag2, Object... params) {
        log("event", name, flag1, flag2, Arrays.toString(params));
    }

    public static void logEventWithParam(String name, boolean flag1, boolean flag2, Object param) {
        log("event", name, flag1, flag2, param);
    }

    public static void logNamedEvent(String name, boolean flag1, boolean flag2, Object param) {
        log("event", name, flag1, flag2, param);
    }

    public static void logTrackedEvent(String name, boolean flag1, boolean flag2, Object param) {
        log("event", name, flag1, flag2, param);
    }

    public static void trackEventDetailed(String name, boolean flag1, boolean flag2, Object param) {
        log("event", name, flag1, flag2, param);
    }

    public static void trackEvent(String name, String category) {
        log("event", name, category);
    }

    public static void logAction(String name) {
        log("action", name);
    }

    public static void logAction(String name, String category) {
        log("action", name, category);
    }

    public static void logParam(Object param) {
        log("params", param);
    }

    public static void logParams(Object... params) {
        log("params", params);
    }

    public static void logParamArray(Object[] params) {
        log("params", params);
    }

    public static void logEvents(Object... params) {
        log("params", params);
    }

    public static void sendEvent(Object param) {
        log("params", param);
    }

    public static void logInfo(Object... params) {
        log("info", params);
    }

    public static void logInfo(String name, String value) {
        log("info", name, value);
    }

    public static void logError(String message) {
        log("error", message);
    }

    public static void logMessage(String message) {
        log("message", message);
    }

    public static void logOpen(String name) {
        log("open", name);
    }

    public static void logStatus(String name, String value) {
        log("status", name, value);
    }

    public static void logValue(String name, String value) {
        log("value", name, value);
    }

    public static void setScreen(Activity activity, String screenName) {
        log("screen", activity.getClass().getSimpleName(), screenName);
    }

    public static void setUserProperties(List properties) {
        log("userProperty", properties);
    }

    public static void setUserProperty(Object... properties) {
        log("userProperty", properties);
    }
}
