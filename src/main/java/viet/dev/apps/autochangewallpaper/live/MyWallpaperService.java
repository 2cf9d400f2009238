package viet.dev.apps.autochangewallpaper.live;

import android.app.WallpaperManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.service.wallpaper.WallpaperService;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.ViewConfiguration;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import viet.dev.apps.autochangewallpaper.AdConfigManager;
import viet.dev.apps.autochangewallpaper.Album;
import viet.dev.apps.autochangewallpaper.Album2;
import viet.dev.apps.autochangewallpaper.AlbumSwitchEvent;
import viet.dev.apps.autochangewallpaper.BackgroundTask;
import viet.dev.apps.autochangewallpaper.BitmapUtils;
import viet.dev.apps.autochangewallpaper.ChangeAlbumEvent;
import viet.dev.apps.autochangewallpaper.ChangeListener;
import viet.dev.apps.autochangewallpaper.DimAmountChangedEvent;
import viet.dev.apps.autochangewallpaper.FitTypeChangedEvent;
import viet.dev.apps.autochangewallpaper.LiveWallpaperSettings;
import viet.dev.apps.autochangewallpaper.LockScreenChangedEvent;
import viet.dev.apps.autochangewallpaper.LockScreenResetEvent;
import viet.dev.apps.autochangewallpaper.PhotoPathChangedEvent;
import viet.dev.apps.autochangewallpaper.PhotoRef;
import viet.dev.apps.autochangewallpaper.PreferenceStore;
import viet.dev.apps.autochangewallpaper.PublishEvent;
import viet.dev.apps.autochangewallpaper.RefreshEvent;
import viet.dev.apps.autochangewallpaper.ScaleModeChangedEvent;
import viet.dev.apps.autochangewallpaper.ScheduleItem;
import viet.dev.apps.autochangewallpaper.WallpaperFolderHelper;
import viet.dev.apps.autochangewallpaper.WallpaperImage;
import viet.dev.apps.autochangewallpaper.WallpaperRenderer;
import viet.dev.apps.autochangewallpaper.WallpaperRepository;
import viet.dev.apps.autochangewallpaper.WallpaperScheduler;
import viet.dev.apps.autochangewallpaper.WallpaperServiceEvent;
import viet.dev.apps.autochangewallpaper.WallpaperSetter;
import viet.dev.apps.autochangewallpaper.WallpaperUtils;
import viet.dev.apps.autochangewallpaper.WindowSurfaceFactory;

/**
 * The app's photo live wallpaper. Its engine hosts the GL WallpaperRenderer in a GLSurfaceView
 * drawn on the engine's surface, and a WallpaperSetter whose doUpdate picks the photo through
 * WallpaperFolderHelper (the current photo, or the next one of the current album). The photo
 * changes on the triggers the settings offer: the next-change time (PublishEvent), back home,
 * screen off, unlock, the double/triple tap actions and the album screen's RefreshEvent. It posts
 * whether it runs as the sticky WallpaperServiceEvent, and each change as a WallpaperChangeEvent.
 */
public class MyWallpaperService extends WallpaperService {

    @Override
    public Engine onCreateEngine() {
        return new PhotoEngine();
    }

    public class PhotoEngine extends Engine implements WallpaperSetter.Callback2, WallpaperRenderer.TransitionListener {
        public WallpaperGLSurfaceView glView;
        public WallpaperRenderer renderer;
        public WallpaperFolderHelper folderHelper;
        public PhotoSetter setter;
        public Album2 folderAlbum;
        public boolean preview;
        /** The album and photo shown now; -2 before the first photo. */
        public volatile long shownAlbumId = -2L;
        public volatile String shownPath;
        /** Set by the "previous wallpaper" tap action for the next doUpdate. */
        public boolean backward;
        public int screenSizeKey;
        public BroadcastReceiver screenReceiver;
        public final Handler handler = new Handler(Looper.getMainLooper());
        public int tapCount;
        public long lastTapTime;
        public final Runnable tapRunnable = () -> onTaps();

        @Override
        public void onCreate(SurfaceHolder surfaceHolder) {
            super.onCreate(surfaceHolder);
            Context context = MyWallpaperService.this;
            preview = isPreview();
            LiveWallpaperSettings.getInstance().setInitialized(true);
            folderHelper = new WallpaperFolderHelper();
            renderer = new WallpaperRenderer(context, preview, this);
            glView = new WallpaperGLSurfaceView(context);
            glView.setEGLContextClientVersion(2);
            glView.setEGLWindowSurfaceFactory(new WindowSurfaceFactory());
            glView.setRenderer(renderer);
            glView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
            setter = new PhotoSetter(context, this);
            EventBus.getDefault().register(this);
            if (!preview) {
                registerScreenReceiver();
                EventBus.getDefault().postSticky(new WallpaperServiceEvent(true, false));
            }
            setter.requestUpdate(true, true, true);
        }

        @Override
        public void onDestroy() {
            EventBus.getDefault().unregister(this);
            handler.removeCallbacks(tapRunnable);
            if (!preview) {
                unregisterScreenReceiver();
                EventBus.getDefault().postSticky(new WallpaperServiceEvent(false, false));
            }
            setter.destroy();
            folderHelper.cancel();
            glView.onDestroy();
            super.onDestroy();
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            super.onVisibilityChanged(visible);
            if (visible) {
                glView.onResume();
            } else {
                glView.onPause();
            }
            setter.setVisible(visible);
            if (!visible || setter.firstRun) {
                return;
            }
            LiveWallpaperSettings settings = LiveWallpaperSettings.getInstance();
            long nextTime = settings.getNextPublishTime();
            if (settings.isNeedReleasePhotoWaiting() && nextTime > 0L && nextTime <= System.currentTimeMillis()) {
                // The next-change time passed while the work had not run yet.
                settings.resetPhotoWaitingState();
                onEventMainThread(new PublishEvent());
            } else if (settings.isChangeWhenBackHome() && !WallpaperUtils.isDeviceLocked(MyWallpaperService.this)) {
                setter.requestUpdate(false, true, true);
            }
        }

        @Override
        public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            super.onSurfaceChanged(holder, format, width, height);
            screenSizeKey = width + height;
        }

        @Override
        public void onOffsetsChanged(float xOffset, float yOffset, float xOffsetStep, float yOffsetStep, int xPixelOffset, int yPixelOffset) {
            renderer.setXOffset(xOffset);
        }

        @Override
        public Bundle onCommand(String action, int x, int y, int z, Bundle extras, boolean resultRequested) {
            if (WallpaperManager.COMMAND_TAP.equals(action)) {
                onTap();
            }
            return super.onCommand(action, x, y, z, extras, resultRequested);
        }

        /** Counts taps that follow each other within the double-tap timeout. */
        public void onTap() {
            long now = SystemClock.uptimeMillis();
            int timeout = ViewConfiguration.getDoubleTapTimeout();
            tapCount = now - lastTapTime <= timeout ? tapCount + 1 : 1;
            lastTapTime = now;
            handler.removeCallbacks(tapRunnable);
            handler.postDelayed(tapRunnable, timeout);
        }

        /**
         * Tap actions: 1 next wallpaper, 2 previous wallpaper, 3 next album, 4 previous album,
         * anything else nothing.
         */
        public void onTaps() {
            int count = tapCount;
            tapCount = 0;
            if (count < 2) {
                return;
            }
            int[] actions = LiveWallpaperSettings.getInstance().getTapActions();
            int action = count == 2 ? actions[0] : actions[1];
            if (action == 1 || action == 2) {
                backward = action == 2;
                setter.requestUpdate(false, true, true);
            } else if (action == 3 || action == 4) {
                LiveWallpaperSettings settings = LiveWallpaperSettings.getInstance();
                long albumId = WallpaperRepository.LiveAlbumDao.getAdjacentAlbumId(settings.getAlbumId(), action == 4);
                if (albumId != -1L) {
                    settings.setAlbumId(albumId);
                    setter.requestUpdate(true, true, true);
                }
            }
        }

        public void registerScreenReceiver() {
            screenReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    LiveWallpaperSettings settings = LiveWallpaperSettings.getInstance();
                    if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction()) ? settings.isChangeWhenScreenOff()
                            : settings.isChangeWhenUnlock()) {
                        setter.requestUpdate(false, true, true);
                    }
                }
            };
            IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
            filter.addAction(Intent.ACTION_USER_PRESENT);
            registerReceiver(screenReceiver, filter);
        }

        public void unregisterScreenReceiver() {
            try {
                unregisterReceiver(screenReceiver);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        /** The interval or a schedule's time came: a scheduled album takes over, else the next photo. */
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEventMainThread(PublishEvent event) {
            ScheduleItem item = WallpaperScheduler.getInstance().loadLiveWallpaper(MyWallpaperService.this, System.currentTimeMillis());
            setter.requestUpdate(item != null, true, true);
        }

        /**
         * The app stored another album or photo as current, or waits for the wallpaper it asked
         * for (a start or a set photo, which may already show): show the current one. Otherwise
         * (the album screen's next button) show the next photo.
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEventMainThread(RefreshEvent event) {
            setter.requestUpdate(isCurrentChanged() || AdConfigManager.getInstance().wallpaperPending, true, true);
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEventMainThread(PhotoPathChangedEvent event) {
            setter.requestUpdate(true, true, false);
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEventMainThread(ChangeAlbumEvent event) {
            LiveWallpaperSettings.getInstance().setAlbumId(event.albumId);
            setter.requestUpdate(true, true, true);
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEventMainThread(DimAmountChangedEvent event) {
            renderer.computeBlurRadius();
            setter.scheduleDelayed();
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEventMainThread(ScaleModeChangedEvent event) {
            glView.queueEvent(() -> setter.reset());
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEventMainThread(FitTypeChangedEvent event) {
            glView.queueEvent(() -> setter.reset());
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEventMainThread(LockScreenChangedEvent event) {
            if (!preview && shownPath != null) {
                String path = shownPath;
                folderHelper.execute(new BackgroundTask<Void, Bitmap>() {
                    @Override
                    public Bitmap doInBackground() {
                        return decodeScreenBitmap(path);
                    }

                    @Override
                    public void onPostExecute(Bitmap bitmap) {
                        if (bitmap != null) {
                            setter.setBitmap(bitmap);
                        }
                    }
                });
            }
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEventMainThread(LockScreenResetEvent event) {
            setter.pendingBitmap = null;
            setter.unregisterScreenReceiver();
            folderHelper.execute(new BackgroundTask<Void, Void>() {
                @Override
                public Void doInBackground() {
                    try {
                        WallpaperManager.getInstance(MyWallpaperService.this).clear(WallpaperManager.FLAG_LOCK);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                    return null;
                }
            });
        }

        public boolean isCurrentChanged() {
            LiveWallpaperSettings settings = LiveWallpaperSettings.getInstance();
            return settings.getAlbumId() != shownAlbumId || !TextUtils.equals(settings.getCurrentUrlLive(), shownPath);
        }

        /**
         * Runs on a background thread: picks the photo (the stored current one, the current album's
         * own current photo after an album change, or the next/previous one), stores it and hands
         * it to the renderer.
         */
        public synchronized void update(boolean current, boolean force, boolean announce) {
            LiveWallpaperSettings settings = LiveWallpaperSettings.getInstance();
            long albumId = settings.getAlbumId();
            boolean forward = !backward;
            backward = false;
            PhotoRef photo;
            String stored = settings.getCurrentUrlLive();
            if (current && (albumId == shownAlbumId || shownAlbumId == -2L)
                    && !TextUtils.isEmpty(stored) && new File(stored).exists()) {
                photo = new PhotoRef(stored, settings.getCurrentIdLive());
            } else {
                photo = loadPhoto(current, albumId, forward);
            }
            boolean shown = photo != null && !TextUtils.isEmpty(photo.path) && showPhoto(albumId, photo, force);
            if (!announce || preview) {
                return;
            }
            if (shown && settings.isLockscreenChangeEnabled()) {
                Bitmap bitmap = decodeScreenBitmap(photo.path);
                if (bitmap != null) {
                    setter.setBitmap(bitmap);
                }
            }
            LiveWallpaperSettings.postWallpaperEvent(shown, true);
            WallpaperScheduler.getInstance().updateSchedule(MyWallpaperService.this);
        }

        public PhotoRef loadPhoto(boolean current, long albumId, boolean forward) {
            CountDownLatch done = new CountDownLatch(1);
            PhotoRef[] result = new PhotoRef[1];
            ChangeListener listener = new ChangeListener() {
                @Override
                public void onFolderLoaded(Album2 album) {
                    folderAlbum = album;
                }

                @Override
                public void onPhotoLoaded(PhotoRef photo) {
                    result[0] = photo;
                    done.countDown();
                }
            };
            if (current) {
                folderHelper.loadWallpaperAsync(MyWallpaperService.this, albumId, folderAlbum, listener);
            } else {
                folderHelper.loadNextWallpaper(MyWallpaperService.this, albumId, folderAlbum,
                        LiveWallpaperSettings.getInstance(), forward, listener);
            }
            try {
                done.await(60, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return result[0];
        }

        public boolean showPhoto(long albumId, PhotoRef photo, boolean force) {
            WallpaperImage image;
            try {
                image = new WallpaperImage(photo.path);
            } catch (Throwable e) {
                e.printStackTrace();
                return false;
            }
            LiveWallpaperSettings settings = LiveWallpaperSettings.getInstance();
            settings.setCurrentLiveItem(new ArrayList(), photo.position, photo.path);
            WallpaperRepository.getInstance();
            WallpaperRepository.LiveAlbumDao.updateCover(albumId, photo.position, photo.path);
            if (settings.isRandomPhotoEnabled()) {
                // Random picks skip what was shown until every photo has had its turn.
                int slash = photo.path.lastIndexOf('/');
                String name = photo.path.substring(slash + 1);
                Album album = WallpaperRepository.LiveAlbumDao.getAlbum(albumId);
                if (album != null && album.isSpecial()) {
                    PreferenceStore store = PreferenceStore.getInstance();
                    store.putString("list_photo_one_folder_installed",
                            store.getString("list_photo_one_folder_installed", "") + name + ",");
                } else {
                    WallpaperRepository.LivePhotoDao.markOther2Played(albumId, photo.path.substring(0, Math.max(slash, 0)), name);
                }
            }
            boolean switched = shownAlbumId != -2L && shownAlbumId != albumId;
            shownAlbumId = albumId;
            shownPath = photo.path;
            if (switched) {
                EventBus.getDefault().post(new AlbumSwitchEvent());
            }
            return setter.loadBitmap(image, force);
        }

        /** The photo decoded at about the screen height, for the lock screen. */
        public Bitmap decodeScreenBitmap(String path) {
            try {
                int height = renderer.surfaceHeight > 0 ? renderer.surfaceHeight
                        : getResources().getDisplayMetrics().heightPixels;
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(path, options);
                options.inJustDecodeBounds = false;
                options.inSampleSize = BitmapUtils.calculateInSampleSize(options.outHeight, height);
                return BitmapFactory.decodeFile(path, options);
            } catch (Throwable e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        public void onInitialUpdate() {
            glView.requestRender();
        }

        @Override
        public void post(Runnable runnable) {
            glView.queueEvent(runnable);
        }

        @Override
        public void onUpdateSkipped() {
            glView.requestRender();
        }

        @Override
        public void onWallpaperSet() {
        }

        @Override
        public int getPeriod() {
            return screenSizeKey;
        }

        /** A GLSurfaceView that draws on the engine's surface instead of a window of its own. */
        public class WallpaperGLSurfaceView extends GLSurfaceView {
            public WallpaperGLSurfaceView(Context context) {
                super(context);
            }

            @Override
            public SurfaceHolder getHolder() {
                return getSurfaceHolder();
            }

            public void onDestroy() {
                super.onDetachedFromWindow();
            }
        }
    }

    /** The setter of the engine: its updates are the engine's photo picks. */
    public static class PhotoSetter extends WallpaperSetter {
        public final PhotoEngine engine;

        public PhotoSetter(Context context, PhotoEngine engine) {
            super(context, engine.folderHelper, engine.renderer, engine, engine.preview, false, true);
            this.engine = engine;
        }

        @Override
        public void doUpdate(boolean current, boolean force, boolean announce) {
            engine.update(current, force, announce);
        }
    }
}
