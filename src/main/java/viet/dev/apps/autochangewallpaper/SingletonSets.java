package viet.dev.apps.autochangewallpaper;

import kotlin.collections.SetsKt;
import java.util.Set;

public abstract class SingletonSets {
    /**
     * Builds the set from a one-element array through SetsKt.setOf.
     */
    public static Set singletonSet(Object obj) {
        return SetsKt.setOf(new Object[]{obj});
    }
}
