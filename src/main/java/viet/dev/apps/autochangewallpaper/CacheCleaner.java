package viet.dev.apps.autochangewallpaper;

import android.content.Context;

import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import java.util.concurrent.TimeUnit;

import viet.dev.apps.autochangewallpaper.live.work.PublishNext;

/**
 * Schedules the next wallpaper change: sets the "publish next" flag and enqueues the PublishNext
 * work to run after delayMillis (at timeMillis). A new schedule replaces the pending one.
 */
public class CacheCleaner {
    public static final String WORK_NAME = "publish_next_photo";

    public static void scheduleAt(Context context, long delayMillis, long timeMillis) {
        LiveWallpaperSettings.getInstance().setNeedReleasePhotoWaiting();
        OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(PublishNext.class)
                .setInitialDelay(Math.max(0L, delayMillis), TimeUnit.MILLISECONDS)
                .build();
        WorkManager.getInstance(context.getApplicationContext())
                .enqueueUniqueWork(WORK_NAME, ExistingWorkPolicy.REPLACE, request);
    }
}
