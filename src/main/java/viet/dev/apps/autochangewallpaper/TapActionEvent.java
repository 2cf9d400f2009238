package viet.dev.apps.autochangewallpaper;

public class TapActionEvent extends BaseEvent {
    public final int doubleTapAction;
    public final int tripleTapAction;

    public TapActionEvent(int doubleTapAction, int tripleTapAction) {
        this.doubleTapAction = doubleTapAction;
        this.tripleTapAction = tripleTapAction;
    }
}
