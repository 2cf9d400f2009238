package viet.dev.apps.autochangewallpaper;

public class LockScreenChangedEvent extends BaseEvent {
    public final boolean enabled;

    public LockScreenChangedEvent(boolean enabled) {
        this.enabled = enabled;
    }
}
