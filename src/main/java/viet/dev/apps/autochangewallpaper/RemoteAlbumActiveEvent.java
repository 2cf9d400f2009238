package viet.dev.apps.autochangewallpaper;

/**
 * EventBus event with no fields.
 */
public class RemoteAlbumActiveEvent extends BaseEvent {
}
