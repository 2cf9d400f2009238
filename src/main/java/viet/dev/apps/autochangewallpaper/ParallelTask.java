package viet.dev.apps.autochangewallpaper;

/**
 * Processes each item of a list in parallel (WallpaperTaskRunner.executeEach). process and
 * onFinishedInBackground run off the main thread; onItemProcessed and onFinished on it.
 */
public abstract class ParallelTask<T, R> implements LoadListener {

    public abstract R process(T item);

    public void onItemProcessed(R result) {
    }

    public void onFinishedInBackground() {
    }

    public void onFinished() {
    }

    @SuppressWarnings("unchecked")
    @Override
    public final Object loadItem(Object item) {
        return process((T) item);
    }

    @SuppressWarnings("unchecked")
    @Override
    public final void onItemLoaded(Object result) {
        onItemProcessed((R) result);
    }

    @Override
    public final void onAllLoaded() {
        onFinishedInBackground();
    }

    @Override
    public final void onComplete() {
        onFinished();
    }
}
