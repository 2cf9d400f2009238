package viet.dev.apps.autochangewallpaper;

/**
 * EventBus event with no fields.
 */
public class AlbumSwitchEvent extends BaseEvent {
}
