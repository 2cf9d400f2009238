package viet.dev.apps.autochangewallpaper;

/**
 * Work run off the main thread with nothing to report back (WallpaperTaskRunner.run).
 */
public abstract class BatchTask implements Callback2 {

    public abstract void run();

    @Override
    public final void doWork() {
        run();
    }

    @Override
    public void onDone() {
    }
}
