/*
 * Declares an asynchronous scheduling contract in which every operation takes a Context and
 * reports back through a callback, covering enabling, enqueuing single requests, optionally under
 * a unique tag, and lists.
 */
package viet.dev.apps.autochangewallpaper;

import android.content.Context;

import java.util.List;

public interface WorkScheduler {
    void setEnabled(Context context, boolean enabled, ResultCallback callback);

    void enqueue(Context context, ScheduledRequest request, WorkConfig config, ScheduleCallback callback);

    void enqueueUnique(Context context, String tag, ScheduledRequest request, WorkConfig config, ScheduleCallback callback);

    void enqueueUniqueWithRequest(Context context, String tag, ScheduledRequest request, ResultCallback callback);

    void enqueueAll(Context context, List requests, ResultCallback callback);
}
