/*
 * Runs wallpaper updates as background work and applies the resulting images and bitmaps at the
 * right moment. requestUpdate runs the subclass's doUpdate on the executor and clears working
 * afterwards. loadBitmap parks an image in pendingRequest and posts finishUpdate, which hands it
 * to the loader only when visible, forced or on the first run. setBitmap parks a bitmap and
 * registers a SCREEN_OFF receiver that sets it as the lock-screen wallpaper in the background.
 * EventBus events trigger updates, so the constructor registers with EventBus and destroy must be
 * called to unregister.
 */
package viet.dev.apps.autochangewallpaper;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.EventBus;
import android.app.WallpaperManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;

import kotlinx.coroutines.Job;

public abstract class WallpaperSetter {
    /**
     * Image waiting for loader.setImage; set by loadBitmap, cleared after the handoff, and
     * released by destroy if it is still pending.
     */
    public WallpaperImage pendingRequest;

    public final WallpaperFolderHelper executor;

    /**
     * Job from scheduleDelayed; it is cancelled before being replaced, so at most one delayed
     * refresh is pending.
     */
    public Job scheduledTask;
    public Callback2 callback;
    public WallpaperRenderer loader;
    /**
     * Lock-screen bitmap waiting for the screen to turn off; cleared by setWallpaper or
     * CancelWallpaperEvent.
     */
    public Bitmap pendingBitmap = null;
    public BroadcastReceiver screenReceiver = null;
    public Context context;
    /**
     * When true, suppresses the Placeholder event after the first update and the update that
     * setVisible would start.
     */
    public boolean sticky;
    public boolean ready;

    /**
     * Acts only when visible, forced or on the first run. The first run clears firstRun and calls
     * onInitialUpdate once; later runs call onUpdateSkipped. Example: invisible, not forced, after
     * the first run, nothing happens and pendingRequest waits for setVisible(true).
     */
    public static void finishUpdate(WallpaperSetter wallpaperSetter, boolean force) {
        if (wallpaperSetter.visible || force || wallpaperSetter.firstRun) {
            try {
                if (wallpaperSetter.pendingRequest != null) {
                    wallpaperSetter.loader.setImage(wallpaperSetter.pendingRequest);
                    wallpaperSetter.pendingRequest = null;
                }
                if (wallpaperSetter.firstRun) {
                    wallpaperSetter.firstRun = false;
                    wallpaperSetter.callback.onInitialUpdate();
                } else {
                    wallpaperSetter.callback.onUpdateSkipped();
                }
            } catch (Throwable th) {
                th.printStackTrace();
            }
        }
    }

    /**
     * Same handoff as finishUpdate, but without the visibility check or callbacks; posted by
     * setVisible.
     */
    public static void releasePendingRequest(WallpaperSetter wallpaperSetter) {
        try {
            if (wallpaperSetter.pendingRequest != null) {
                wallpaperSetter.loader.setImage(wallpaperSetter.pendingRequest);
                wallpaperSetter.pendingRequest = null;
            }
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }

    /**
     * Forces a current update without announce, used as the delayed task.
     */
    public static void refresh(WallpaperSetter wallpaperSetter) {
        wallpaperSetter.requestUpdate(true, true, false);
    }

    public interface Callback2 {
        void onInitialUpdate();

        void post(Runnable runnable);

        void onUpdateSkipped();

        void onWallpaperSet();

        int getPeriod();
    }

    /**
     * Called on the executor's background thread by requestUpdate with its three flags unchanged.
     */
    public abstract void doUpdate(boolean current, boolean force, boolean announce);

    public final void cancelScheduledTask() {
        try {
            if (this.scheduledTask != null) {
                // The field is nulled after cancelling, so repeated calls do nothing.
                this.scheduledTask.cancel(null);
                this.scheduledTask = null;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * True from requestUpdate until onPostExecute, or until submission fails; setVisible checks it
     * to avoid starting an overlapping update.
     */
    public boolean working;
    public boolean firstRun;
    public boolean autoRestore;

    public boolean screenOn = false;
    /**
     * Once set, further requestReload calls only report onUpdateSkipped.
     */
    public boolean requested;
    public boolean visible;
    /**
     * One-shot flag: the first completed update clears it and, unless sticky, posts a Placeholder
     * event.
     */
    public boolean enabled;
    public WallpaperSetter(Context context, WallpaperFolderHelper executor, WallpaperRenderer loader, Callback2 callback, boolean sticky, boolean autoRestore, boolean ready) {
        this.working = false;
        this.enabled = true;
        this.firstRun = true;
        this.loader = loader;
        this.context = context;
        this.executor = executor;
        this.callback = callback;
        this.sticky = sticky;
        this.autoRestore = autoRestore;
        this.ready = ready;
        EventBus.getDefault().register(this);
    }

    /**
     * The EventBus unregister sits outside the try, so it runs even if releasing the image or the
     * receiver throws.
     */
    public void destroy() {
        try {
            if (this.pendingRequest != null) {
                this.pendingRequest.release();
            }
            unregisterScreenReceiver();
        } catch (Throwable th) {
            th.printStackTrace();
        }
        EventBus.getDefault().unregister(this);
    }

    public boolean isWorking() {
        return this.working;
    }

    public final void scheduleDelayed() {
        try {
            cancelScheduledTask();
            // Each call cancels the previous job first, so a burst of calls collapses into one
            // refresh after the 250 delay.
            this.scheduledTask = this.executor.scheduleCallback(250L, () -> refresh(this));
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public void reset() {
        loader.resetState();
        cancelScheduledTask();
        requestUpdate(true, true, false);
    }

    /**
     * Returns false for null or when posting throws; true means only that the handoff was posted,
     * not that the image was shown.
     */
    public boolean loadBitmap(WallpaperImage wallpaperImage, boolean force) {
        if (wallpaperImage == null) {
            return false;
        }
        try {
            this.pendingRequest = wallpaperImage;
            this.callback.post(() -> finishUpdate(this, force));
            return true;
        } catch (Throwable th) {
            th.printStackTrace();
            return false;
        }
    }

    public void setBitmap(Bitmap bitmap) {
        this.pendingBitmap = bitmap;
        // Applying waits until the screen turns off; see the receiver below.
        registerScreenReceiver();
    }

    public final void registerScreenReceiver() {
        try {
            // The null check keeps a single receiver registered no matter how many bitmaps are
            // set.
            if (this.screenReceiver == null) {
                this.screenReceiver = new BroadcastReceiver() {

                    @Override
                    public void onReceive(Context context, Intent intent) {
                        try {
                            // Applies the bitmap unless both ready and screenOn are true.
                            if (!WallpaperSetter.this.ready || !WallpaperSetter.this.screenOn) {
                                WallpaperSetter.this.applyPendingBitmap();
                            }
                        } catch (Throwable th) {
                            th.printStackTrace();
                        }
                    }
                };
                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction("android.intent.action.SCREEN_OFF");
                this.context.registerReceiver(this.screenReceiver, intentFilter);
            }
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }

    public final void unregisterScreenReceiver() {
        try {
            if (this.screenReceiver != null) {
                this.context.unregisterReceiver(this.screenReceiver);
                this.screenReceiver = null;
            }
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }

    public void applyPendingBitmap() {
        try {
            if (this.pendingBitmap != null) {
                this.executor.execute(new BackgroundTask() {
                    @Override
                    public Object doInBackground() {
                        // Re-checked on the background thread, because CancelWallpaperEvent or
                        // setWallpaper may clear the field between scheduling and running.
                        if (WallpaperSetter.this.pendingBitmap != null) {
                            WallpaperSetter.this.setWallpaper(WallpaperSetter.this.pendingBitmap);
                        }
                        return null;
                    }
                });
            }
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }


    /**
     * current, force and announce go unchanged to doUpdate; working stays true until
     * onPostExecute.
     */
    public void requestUpdate(final boolean current, final boolean force, final boolean announce) {
        working = true;
        try {
            executor.execute(new BackgroundTask() {

                @Override
                public Object doInBackground() {
                    doUpdate(current, force, announce);
                    return null;
                }

                @Override
                public void onPostExecute(Object result) {
                    working = false;
                    if (enabled) {
                        enabled = false;
                        if (!WallpaperSetter.this.sticky) {
                            try {
                                EventBus.getDefault().post(new Placeholder());
                            } catch (Throwable th) {
                                th.printStackTrace();
                            }
                        }
                    }
                }
            });
        } catch (Throwable e) {
            e.printStackTrace();
            // Without this reset, a failed submission would leave working true and block
            // setVisible's update.
            this.working = false;
        }
    }

    public void requestReload() {
        if (!requested) {
            requested = true;
            requestUpdate(false, true, true);
            return;
        }
        callback.onUpdateSkipped();
    }

    public void setWallpaper(Bitmap bitmap) {
        try {
            // Clearing the bitmap and receiver before setting it stops a later SCREEN_OFF from
            // applying the same bitmap again.
            pendingBitmap = null;
            unregisterScreenReceiver();
            // A null crop hint uses the whole bitmap, true allows backup, and FLAG_LOCK targets
            // only the lock screen.
            WallpaperManager.getInstance(context).setBitmap(bitmap, null, true, WallpaperManager.FLAG_LOCK);
            callback.onWallpaperSet();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public void setVisible(boolean z) {
        visible = z;
        if (visible) {
            if (pendingRequest != null) {
                // A parked image is handed over without callbacks; onUpdateSkipped is then
                // reported whether or not an image was waiting.
                callback.post(() -> releasePendingRequest(this));
            }
            callback.onUpdateSkipped();
            // Starts an announced update only when no update is running, sticky is false, and
            // AdBannerSizer.isScreenChanged reports a change for the callback's period.
            if (!working && !sticky && AdBannerSizer.isScreenChanged(context, callback.getPeriod())) {
                requestUpdate(true, true, true);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BlurChangedEvent event) {
        // Recomputes the blur, then debounces the refresh instead of updating at once.
        loader.computeBlurRadius();
        scheduleDelayed();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ContentChangedEvent event) {
        // Drops any pending delayed refresh, because the announced update below supersedes it.
        cancelScheduledTask();
        requestUpdate(true, true, true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SettingsChangedEvent event) {
        cancelScheduledTask();
        requestUpdate(true, true, true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SourceChangedEvent event) {
        cancelScheduledTask();
        requestUpdate(true, true, true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ChangeWallpaperEvent event) {
        // Asks for a new wallpaper rather than the current one, forced only if the event says so.
        requestUpdate(false, event.isForced(), true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CancelWallpaperEvent event) {
        // Discards a lock-screen bitmap still waiting for screen-off and stops listening for it.
        if (pendingBitmap != null) {
            pendingBitmap = null;
            unregisterScreenReceiver();
        }
    }
}
