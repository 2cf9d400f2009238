package viet.dev.apps.autochangewallpaper;

/**
 * A background task without a parameter whose result the caller acts on.
 */
public abstract class ResultTask<R> extends AsyncTaskBase<R> {
}
