package viet.dev.apps.autochangewallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import androidx.work.Configuration;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The next change: WallpaperScheduler.updateSchedule stores its time and enqueues PublishNext. */
@RunWith(RobolectricTestRunner.class)
public class WallpaperSchedulerTest {
    @After
    public void tearDown() {
        WallpaperRepository.closeDatabase();
    }

    @Test
    public void intervalChangeIsStoredAndEnqueued() throws Exception {
        WallpaperRepository.database = null;
        PreferenceStore.instance = null;
        LiveWallpaperSettings.sharedSettings = null;
        WallpaperScheduler.instance = null;
        Application app = RuntimeEnvironment.getApplication();
        WorkManager.initialize(app, new Configuration.Builder().setExecutor(Runnable::run).build());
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
}
