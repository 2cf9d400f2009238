/*
 * Models a reference that may be absent: empty() delegates to AbsentValue.instance(), and of()
 * wraps a reference in PresentValue after ObjectChecks.checkNotNull.
 */
package viet.dev.apps.autochangewallpaper;

import java.io.Serializable;

public abstract class OptionalValue implements Serializable {
    public static OptionalValue empty() {
        return AbsentValue.instance();
    }
    public static OptionalValue of(Object reference) {
        return new PresentValue(ObjectChecks.checkNotNull(reference));
    }
    public abstract Object getValue();
    public abstract boolean isPresent();
}
