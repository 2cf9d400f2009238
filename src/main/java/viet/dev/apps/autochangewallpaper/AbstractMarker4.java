/*
 * Abstract class with an empty public no-argument constructor and nothing else.
 */
package viet.dev.apps.autochangewallpaper;

public abstract class AbstractMarker4 {
    public AbstractMarker4() {
    }
}
