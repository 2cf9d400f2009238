package viet.dev.apps.autochangewallpaper.live.work

import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters
import viet.dev.apps.autochangewallpaper.AppPrefs
import viet.dev.apps.autochangewallpaper.EventDispatcher
import viet.dev.apps.autochangewallpaper.PublishEvent

class PublishNext(ctx: Context, params: WorkerParameters) : Worker(ctx, params) {

    override fun doWork(): Result {
        try {
            val prefs = AppPrefs.getInstance()
            if (prefs.shouldPublishNext()) {
                // The flag is cleared before posting, so it stays cleared even if the post throws.
                prefs.resetNext()
                EventDispatcher.getDefault().post(PublishEvent())
            }

            return Result.success()
        } catch (ex: Throwable) {
            ex.printStackTrace()
            return Result.failure()
        }
    }
}
