package viet.dev.apps.autochangewallpaper;

/**
 * A background task without a parameter.
 */
public abstract class AsyncTaskBase<R> extends BackgroundTask<Void, R> {

    @Override
    public abstract R doInBackground();
}
