package viet.dev.apps.autochangewallpaper;

/**
 * A one-shot action handed to a helper that runs it when its work is done.
 */
public interface Releasable {
    void execute();
}
