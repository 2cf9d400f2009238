package viet.dev.apps.autochangewallpaper;

/**
 * A command run later, on the main thread, by the task runner or a screen.
 */
public interface ActivityCommand {
    void execute();
}
