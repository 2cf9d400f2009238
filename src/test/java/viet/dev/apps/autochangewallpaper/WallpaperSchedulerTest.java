package viet.dev.apps.autochangewallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import androidx.work.Configuration;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;
import java.util.List;

import viet.dev.apps.autochangewallpaper.live.work.PublishNext;

/** The next change: WallpaperScheduler.updateSchedule stores its time and enqueues PublishNext, which posts it. */
@RunWith(RobolectricTestRunner.class)
public class WallpaperSchedulerTest {
    @After
    public void tearDown() {
        WorkManagerImpl.setDelegate(null);
        WallpaperRepository.closeDatabase();
    }

    private int published;

    @Subscribe
    public void onPublish(PublishEvent event) {
        published++;
    }

    private Application start() {
        WallpaperRepository.database = null;
        PreferenceStore.instance = null;
        LiveWallpaperSettings.sharedSettings = null;
        WallpaperScheduler.instance = null;
        Application app = RuntimeEnvironment.getApplication();
        // WorkManager keeps the previous test's instance otherwise.
        WorkManagerImpl.setDelegate(null);
        // The app starts WorkManager on first use; the test puts its own (test database) in place.
        Configuration config = new Configuration.Builder().setExecutor(Runnable::run).build();
        WorkManagerImpl.setDelegate(new WorkManagerImpl(app, config,
                new WorkManagerTaskExecutor(config.getTaskExecutor()), true));
        return app;
    }

    @Test
    public void intervalChangeIsStoredAndEnqueued() throws Exception {
        Application app = start();
        LiveWallpaperSettings settings = LiveWallpaperSettings.getInstance();
        settings.setAlbumId(1);
        settings.setTimeTypeAndInterval(0, 15);

        long before = System.currentTimeMillis();
        WallpaperScheduler.getInstance().updateSchedule(app);

        long next = settings.getNextPublishTime() - before;
        assertTrue(next >= 15 * 60_000L && next < 15 * 60_000L + 5_000L);
        assertTrue(settings.isNeedReleasePhotoWaiting());
        List<WorkInfo> work = WorkManager.getInstance(app).getWorkInfosForUniqueWork(CacheCleaner.WORK_NAME).get();
        assertEquals(WorkInfo.State.ENQUEUED, work.get(0).getState());
    }

    private static void runPublishNext(Application app) throws Exception {
        OneTimeWorkRequest request = OneTimeWorkRequest.from(PublishNext.class);
        WorkManager.getInstance(app).enqueue(request);
        for (int i = 0; i < 300 && !WorkManager.getInstance(app).getWorkInfoById(request.getId()).get().getState().isFinished(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void publishNextWorkPostsOnlyWhenAChangeIsDue() throws Exception {
        Application app = start();
        EventBus.getDefault().register(this);
        LiveWallpaperSettings.getInstance().setNeedReleasePhotoWaiting();
        LiveWallpaperSettings.getInstance().setNextPublishTime(System.currentTimeMillis());
        runPublishNext(app);
        runPublishNext(app);
        EventBus.getDefault().unregister(this);

        assertEquals(1, published);
        assertFalse(LiveWallpaperSettings.getInstance().isNeedReleasePhotoWaiting());
    }

    @Test
    public void aOneTimeScheduleOnALeapDayFiresOnTheTwentyNinth() {
        ScheduleItem leapDay = new ScheduleItem();
        leapDay.type = ScheduleItem.TYPE_SPECIAL;
        leapDay.day = 29;
        leapDay.month = Calendar.FEBRUARY;
        leapDay.year = 2028;
        leapDay.hour = 8;
        Calendar from = Calendar.getInstance();
        from.set(2026, Calendar.JUNE, 1);
        Calendar next = Calendar.getInstance();
        next.setTimeInMillis(leapDay.nextTime(from.getTimeInMillis()));
        assertEquals(2028, next.get(Calendar.YEAR));
        assertEquals(Calendar.FEBRUARY, next.get(Calendar.MONTH));
        assertEquals(29, next.get(Calendar.DAY_OF_MONTH));
    }
}
