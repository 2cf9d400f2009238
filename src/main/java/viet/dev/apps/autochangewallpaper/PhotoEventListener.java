/*
 * Declares no members of its own; it only extends BaseEventListener.
 */
package viet.dev.apps.autochangewallpaper;

public interface PhotoEventListener extends BaseEventListener {
}
