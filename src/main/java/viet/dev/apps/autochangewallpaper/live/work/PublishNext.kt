/*
 * WorkManager job that, when a photo is waiting for release and a next-change time is still set,
 * clears the waiting state and posts a PublishEvent on the default EventBus.
 */
package viet.dev.apps.autochangewallpaper.live.work

import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters
import org.greenrobot.eventbus.EventBus
import viet.dev.apps.autochangewallpaper.LiveWallpaperSettings
import viet.dev.apps.autochangewallpaper.PublishEvent

class PublishNext(ctx: Context, params: WorkerParameters) : Worker(ctx, params) {

    override fun doWork(): Result {
        try {
            val prefs = LiveWallpaperSettings.getInstance()
            // A next-change time of 0 means nothing is scheduled any more: the change is dropped.
            if (prefs.isNeedReleasePhotoWaiting() && prefs.getNextPublishTime() > 0L) {
                // Cleared before posting, so any subscriber that reacts to the event sees no
                // waiting photo.
                prefs.resetPhotoWaitingState()
                EventBus.getDefault().post(PublishEvent())
            }

            return Result.success()
        } catch (ex: Throwable) {
            ex.printStackTrace()
            // Failure, unlike retry, tells WorkManager not to run this work again.
            return Result.failure()
        }
    }
}
