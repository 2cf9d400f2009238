/*
 * Immutable pair of a value and the ValueSource it came from.
 */
package viet.dev.apps.autochangewallpaper;

public final class SourceValuePair {
    public final ValueSource source;
    public final Object value;

    public SourceValuePair(ValueSource source, Object value) {
        this.source = source;
        this.value = value;
    }
}
