package viet.dev.apps.autochangewallpaper;

/**
 * The visible/lock-screen handling rules (config ERC_HANDLE_VISIBLE_AND_LS_JS_ARR, a JSON array),
 * posted when the config changes them.
 */
public class ScreenPrefsEvent extends BaseEvent {
    public final String json;

    public ScreenPrefsEvent(String json) {
        this.json = json;
    }
}
