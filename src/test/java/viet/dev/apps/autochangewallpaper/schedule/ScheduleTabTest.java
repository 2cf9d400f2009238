package viet.dev.apps.autochangewallpaper.schedule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TimePicker;

import androidx.work.Configuration;
import androidx.work.WorkInfo;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.model.WorkSpec;
import androidx.work.impl.utils.SynchronousExecutor;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import viet.dev.apps.autochangewallpaper.AdConfigManager;
import viet.dev.apps.autochangewallpaper.Album;
import viet.dev.apps.autochangewallpaper.CacheCleaner;
import viet.dev.apps.autochangewallpaper.HomeFragment;
import viet.dev.apps.autochangewallpaper.LimitDialog;
import viet.dev.apps.autochangewallpaper.LiveWallpaperSettings;
import viet.dev.apps.autochangewallpaper.PublishEvent;
import viet.dev.apps.autochangewallpaper.R;
import viet.dev.apps.autochangewallpaper.ScheduleEditor;
import viet.dev.apps.autochangewallpaper.ScheduleFragment;
import viet.dev.apps.autochangewallpaper.ScheduleItem;
import viet.dev.apps.autochangewallpaper.ScheduleStore;
import viet.dev.apps.autochangewallpaper.ScheduleViewHolder;
import viet.dev.apps.autochangewallpaper.SeekDialog;
import viet.dev.apps.autochangewallpaper.WallpaperRepository;
import viet.dev.apps.autochangewallpaper.WallpaperScheduler;
import viet.dev.apps.autochangewallpaper.activities.MainActivity;
import viet.dev.apps.autochangewallpaper.activities.SplashActivity;
import viet.dev.apps.autochangewallpaper.live.MyWallpaperService;
import viet.dev.apps.autochangewallpaper.live.MyWallpaperServiceTest;
import viet.dev.apps.autochangewallpaper.testsupport.AdsTestSupport;
import viet.dev.apps.autochangewallpaper.testsupport.AlbumTestSupport;
import viet.dev.apps.autochangewallpaper.testsupport.SecretsTestSupport;

/**
 * The schedule tab from the program's start: the auto-change switch, the interval dialog and
 * type popup, the schedule list with its rows, add (with the free limit), edit and remove (an
 * album action is premium), and the PublishNext work each change leaves for the next-change time.
 */
@RunWith(RobolectricTestRunner.class)
public class ScheduleTabTest {
    private static final long MINUTE = 60_000L;

    private Application app;
    private final List<PublishEvent> published = new ArrayList<>();
    private MyWallpaperService.PhotoEngine engine;

    @Before
    public void setUp() {
        AdsTestSupport.resetSingletons();
        SecretsTestSupport.useClosedAddress();
        WallpaperRepository.database = null;
        LiveWallpaperSettings.sharedSettings = null;
        WallpaperScheduler.instance = null;
        ScheduleStore.instance = null;
        app = RuntimeEnvironment.getApplication();
        // work-testing is not served: WorkManager runs on a test database with its work run inline.
        Configuration config = new Configuration.Builder().setExecutor(new SynchronousExecutor())
                .setTaskExecutor(new SynchronousExecutor()).build();
        WorkManagerImpl.setDelegate(new WorkManagerImpl(app, config,
                new WorkManagerTaskExecutor(config.getTaskExecutor()), true));
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() throws InterruptedException {
        if (engine != null) {
            engine.onDestroy();
        }
        MyWallpaperServiceTest.settle();
        EventBus.getDefault().unregister(this);
        WorkManagerImpl.setDelegate(null);
    }

    @Subscribe
    public void onPublish(PublishEvent event) {
        published.add(event);
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Clicks closer than 300 ms (wall clock) count as one. */
    private static void click(View view) {
        try {
            Thread.sleep(350);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        view.performClick();
        idle(200);
    }

    /** The launcher start to the schedule tab, with album 1 as the wallpaper's album. */
    private ScheduleFragment startToScheduleTab() {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(app, SplashActivity.class.getName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        idle(200);
        Intent next = shadowOf(splash).getNextStartedActivity();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        idle(3000);
        main.setCurrentAlbum(1L);
        HomeFragment home = (HomeFragment) main.getSupportFragmentManager().findFragmentById(R.id.mainFrameContent);
        click(home.binding.tabSchedule);
        ScheduleFragment tab = (ScheduleFragment) home.getCurrentFragment();
        // The schedules load on their own thread.
        for (int i = 0; i < 50 && ScheduleStore.getInstance().needsLoad(); i++) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            idle(50);
        }
        idle(200);
        return tab;
    }

    private static ScheduleViewHolder row(ScheduleFragment tab, int position) {
        ViewGroup list = tab.binding.scheduleList;
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return (ScheduleViewHolder) tab.binding.scheduleList.findViewHolderForAdapterPosition(position);
    }

    private WorkSpec pendingWork() throws Exception {
        List<WorkInfo> infos = WorkManagerImpl.getInstance(app).getWorkInfosForUniqueWork(CacheCleaner.WORK_NAME).get();
        assertEquals(1, infos.size());
        assertEquals(WorkInfo.State.ENQUEUED, infos.get(0).getState());
        return WorkManagerImpl.getInstance(app).getWorkDatabase().workSpecDao()
                .getWorkSpec(infos.get(0).getId().toString());
    }

    /** The stored next-change time and the work's delay both lie delay from now. */
    private void assertNextChangeIn(long delay) throws Exception {
        long now = System.currentTimeMillis();
        long next = LiveWallpaperSettings.getInstance().getNextPublishTime();
        assertTrue(next - now + " vs " + delay, Math.abs(next - now - delay) < 5_000L);
        WorkSpec spec = pendingWork();
        assertTrue(spec.initialDelay + " vs " + delay, Math.abs(spec.initialDelay - delay) < 5_000L);
        assertTrue(LiveWallpaperSettings.getInstance().isNeedReleasePhotoWaiting());
    }

    @Test
    public void intervalDialogAndTypePopupSetTheNextChange() throws Exception {
        ScheduleFragment tab = startToScheduleTab();
        assertTrue(tab.binding.enableSwitch.isChecked());
        // Nothing stored yet: the tab shows the interval the scheduler uses.
        assertEquals("29", tab.binding.intervalText.getText().toString());

        click(tab.binding.intervalText);
        SeekDialog seek = (SeekDialog) ShadowDialog.getLatestDialog();
        assertTrue(seek.isShowing());
        seek.seekBar.setProgress(9);
        click(seek.findViewById(R.id.btnOk));
        assertEquals(10, LiveWallpaperSettings.getInstance().getIntervalTime(false));
        assertEquals("10", tab.binding.intervalText.getText().toString());
        assertNextChangeIn(10 * MINUTE);

        click(tab.binding.typeText);
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        ListView types = findList(popup.getContentView());
        types.performItemClick(null, 1, 1);
        idle(200);
        assertEquals(1, LiveWallpaperSettings.getInstance().getTimeType());
        assertEquals(app.getString(R.string.schedule_type_hours), tab.binding.typeText.getText().toString());
        assertEquals("1", tab.binding.intervalText.getText().toString());
        assertNextChangeIn(60 * MINUTE);
    }

    private static ListView findList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView found = findList(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void scheduleAddedInTheTabIsTheNextChangeAndItsWorkPublishes() throws Exception {
        ScheduleFragment tab = startToScheduleTab();
        // The first read seeds one (inactive) schedule, so a free user meets the limit on add.
        assertEquals(1, tab.adapter.getItemCount());
        click(tab.binding.addButton);
        Dialog limit = ShadowDialog.getLatestDialog();
        assertTrue(limit instanceof LimitDialog && limit.isShowing());
        click(limit.findViewById(R.id.btnCancel));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // Remove the seeded schedule through its editor.
        click(row(tab, 0).binding.content);
        AlertDialog editor = ShadowAlertDialog.getLatestAlertDialog();
        click(editor.getButton(DialogInterface.BUTTON_NEUTRAL));
        assertEquals(0, tab.adapter.getItemCount());
        assertEquals(View.VISIBLE, tab.binding.emptyView.getVisibility());

        // Auto change off: only schedules set the next change.
        click(tab.binding.enableSwitch);
        idle(200);
        assertFalse(LiveWallpaperSettings.getInstance().isAutoChangeEnabled());
        assertFalse(tab.binding.intervalSeekBar.isEnabled());

        Calendar at = Calendar.getInstance();
        at.add(Calendar.HOUR_OF_DAY, 2);
        click(tab.binding.addButton);
        editor = ShadowAlertDialog.getLatestAlertDialog();
        TimePicker picker = editor.findViewById(R.id.timePicker);
        picker.setHour(at.get(Calendar.HOUR_OF_DAY));
        picker.setMinute(at.get(Calendar.MINUTE));
        click(editor.getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals(1, tab.adapter.getItemCount());
        ScheduleItem added = tab.adapter.getItem(0);
        assertTrue(added.active);
        long scheduled = added.nextTime(System.currentTimeMillis());
        assertEquals(scheduled, LiveWallpaperSettings.getInstance().getNextPublishTime());
        assertNextChangeIn(scheduled - System.currentTimeMillis());

        // Auto change on again: the 29-minute default interval comes first.
        click(tab.binding.enableSwitch);
        idle(200);
        assertNextChangeIn(29 * MINUTE);

        // The work's time comes: the flag is cleared and the change is posted.
        WorkSpec spec = pendingWork();
        WorkManagerImpl.getInstance(app).startWork(spec.id);
        idle(200);
        assertEquals(1, published.size());
        assertFalse(LiveWallpaperSettings.getInstance().isNeedReleasePhotoWaiting());
        assertEquals(WorkInfo.State.SUCCEEDED, WorkManagerImpl.getInstance(app)
                .getWorkInfosForUniqueWork(CacheCleaner.WORK_NAME).get().get(0).getState());
    }

    @Test
    public void rowSwitchTurnsAScheduleOnInTheDatabase() {
        ScheduleFragment tab = startToScheduleTab();
        ScheduleViewHolder holder = row(tab, 0);
        assertNotNull(holder);
        assertFalse(holder.binding.enableSwitch.isChecked());
        holder.binding.enableSwitch.setChecked(true);
        for (int i = 0; i < 40 && !tab.adapter.getItem(0).active; i++) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            idle(50);
        }
        assertTrue(tab.adapter.getItem(0).active);
        assertTrue(ScheduleStore.getInstance().items.get(0).active);
        assertEquals(1, WallpaperRepository.ScheduleDao.loadActiveSchedules().regular.size());
    }

    @Test
    public void activeScheduleSwitchesTheAlbumUnlessTheDeviceIsBlacklisted() {
        MainActivity main = startToScheduleTab().activity;
        ScheduleItem item = new ScheduleItem(main);
        item.hour = 7;
        item.albumId = 7;
        assertTrue(ScheduleEditor.save(main, item));
        Calendar at = Calendar.getInstance();
        at.set(Calendar.HOUR_OF_DAY, 7);
        at.set(Calendar.MINUTE, 0);
        at.set(Calendar.SECOND, 0);
        long time = at.getTimeInMillis() + 30_000L;
        WallpaperScheduler scheduler = WallpaperScheduler.getInstance();

        assertEquals(item.id, scheduler.loadLiveWallpaper(app, time).id);
        assertEquals(7L, LiveWallpaperSettings.getInstance().getAlbumId());
        // Already the album shown, or no schedule at that time: nothing to switch.
        assertNull(scheduler.loadLiveWallpaper(app, time));
        main.setCurrentAlbum(1L);
        assertNull(scheduler.loadLiveWallpaper(app, time + 2 * MINUTE));

        AdConfigManager.getInstance().markBlackListed();
        assertNull(scheduler.loadLiveWallpaper(app, time));
        assertEquals(1L, LiveWallpaperSettings.getInstance().getAlbumId());
    }

    /** The live wallpaper, started as the system starts it, has shown its first photo. */
    private void startEngine() throws Exception {
        MyWallpaperService service = Robolectric.buildService(MyWallpaperService.class).create().get();
        engine = (MyWallpaperService.PhotoEngine) service.onCreateEngine();
        MyWallpaperServiceTest.attach(engine);
        engine.onCreate(engine.getSurfaceHolder());
        engine.onVisibilityChanged(true);
        AlbumTestSupport.await(() -> !engine.setter.isWorking() && LiveWallpaperSettings.getInstance().getNextPublishTime() > 0L);
    }

    @Test
    public void editorMakesAnAlbumScheduleThatItsWorkMakesCurrent() throws Exception {
        File dir = AlbumTestSupport.makeFolder("Pics", 1);
        AlbumTestSupport.storeAlbum("Home", dir, 1);
        Album trip = AlbumTestSupport.storeAlbum("Trip", dir, 1);
        // The purchase's upload signs in with the held strings, not the native keys.
        AdsTestSupport.installTestSecrets();
        SecretsTestSupport.useClosedAddress();
        ScheduleFragment tab = startToScheduleTab();
        MainActivity main = tab.activity;
        startEngine();
        AdsTestSupport.buyPremium(main);
        // The seeded schedule goes, so that the new one is the first row.
        click(row(tab, 0).binding.content);
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL));

        click(tab.binding.addButton);
        AlertDialog editor = ShadowAlertDialog.getLatestAlertDialog();
        click(editor.findViewById(R.id.rdAlbum));
        AlbumTestSupport.await(() -> main.albumListDialog != null && main.albumListDialog.isShowing());
        click(AlbumTestSupport.itemView(main.albumListBinding.rvAlbums, 0));
        assertEquals("Trip", ((RadioButton) editor.findViewById(R.id.rdAlbum)).getText().toString());
        // This minute of today's weekday, early enough in the minute for the work to run in it.
        while (Calendar.getInstance().get(Calendar.SECOND) > 50) {
            Thread.sleep(500);
        }
        Calendar now = Calendar.getInstance();
        ViewGroup days = editor.findViewById(R.id.layoutWeekdays);
        for (int i = 0; i < 7; i++) {
            ((CheckBox) days.getChildAt(i)).setChecked(Calendar.SUNDAY + i == now.get(Calendar.DAY_OF_WEEK));
        }
        TimePicker picker = editor.findViewById(R.id.timePicker);
        picker.setHour(now.get(Calendar.HOUR_OF_DAY));
        picker.setMinute(now.get(Calendar.MINUTE));
        click(editor.getButton(DialogInterface.BUTTON_POSITIVE));
        ScheduleViewHolder holder = row(tab, 0);
        assertEquals("Trip", holder.binding.actionText.getText().toString());
        assertEquals(app.getString(R.string.lbl_schedule_weekdays), holder.binding.repeatText.getText().toString());

        WorkManagerImpl.getInstance(app).startWork(pendingWork().id);
        AlbumTestSupport.await(() -> engine.shownAlbumId == trip.id);
        assertTrue(main.isCurrentAlbum(trip.id));
    }

    @Test
    public void aFreeUserPickingAlbumInTheEditorGetsTheLimitAndSavesANextWallpaperSchedule() {
        ScheduleFragment tab = startToScheduleTab();
        click(row(tab, 0).binding.content);
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL));
        click(tab.binding.addButton);
        AlertDialog editor = ShadowAlertDialog.getLatestAlertDialog();
        click(editor.findViewById(R.id.rdAlbum));
        Dialog limit = ShadowDialog.getLatestDialog();
        assertTrue(String.valueOf(limit), limit instanceof LimitDialog && limit.isShowing());
        assertTrue(((RadioButton) editor.findViewById(R.id.rdNextWp)).isChecked());
        click(limit.findViewById(R.id.btnCancel));
        click(editor.getButton(DialogInterface.BUTTON_POSITIVE));
        assertFalse(tab.adapter.getItem(0).isPremium());
    }

    @Test
    public void autoChangeOffLeavesThePendingWorkChangingNothing() throws Exception {
        AlbumTestSupport.storeAlbum("Home", AlbumTestSupport.makeFolder("Pics", 2), 2);
        ScheduleFragment tab = startToScheduleTab();
        startEngine();
        String shown = LiveWallpaperSettings.getInstance().getCurrentUrlLive();
        WorkSpec spec = pendingWork();
        click(tab.binding.enableSwitch);
        idle(200);
        assertEquals(0L, LiveWallpaperSettings.getInstance().getNextPublishTime());

        WorkManagerImpl.getInstance(app).startWork(spec.id);
        idle(200);
        assertTrue(published.isEmpty());
        assertEquals(shown, LiveWallpaperSettings.getInstance().getCurrentUrlLive());
    }
}
