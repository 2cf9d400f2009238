package viet.dev.apps.autochangewallpaper;

/**
 * EventBus event with no fields.
 */
public class DimAmountChangedEvent extends BaseEvent {
}
