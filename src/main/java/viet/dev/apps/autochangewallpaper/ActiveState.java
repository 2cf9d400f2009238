/*
 * A Marker value shared through INSTANCE, whose toString returns "Active".
 */
package viet.dev.apps.autochangewallpaper;

public final class ActiveState implements Marker {
    public static final ActiveState INSTANCE = new ActiveState();

    @Override
    public String toString() {
        return "Active";
    }
}
