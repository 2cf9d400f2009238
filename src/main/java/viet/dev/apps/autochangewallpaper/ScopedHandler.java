package viet.dev.apps.autochangewallpaper;

/**
 * Contract for event handling, argument consumption and pairwise matching.
 */
public interface ScopedHandler {

	void handleEvent(Disposable event);

	void consume(Object args);

	boolean matches(Object a, Object b);

	Clock getContext();
}
