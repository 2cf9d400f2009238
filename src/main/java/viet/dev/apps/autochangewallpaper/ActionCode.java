package viet.dev.apps.autochangewallpaper;

/**
 * Maps a permission request code to the action that waits for its result.
 */
public class ActionCode {
    public final int requestCode;
    public final int actionCode;

    public ActionCode(int requestCode, int actionCode) {
        this.requestCode = requestCode;
        this.actionCode = actionCode;
    }
}
