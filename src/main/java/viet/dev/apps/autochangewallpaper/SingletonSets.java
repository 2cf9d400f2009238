package viet.dev.apps.autochangewallpaper;

import java.util.Set;

public abstract class SingletonSets {
    /**
     * Builds the set from a one-element array through SetUtil.newSet.
     */
    public static Set singletonSet(Object obj) {
        return SetUtil.newSet(new Object[]{obj});
    }
}
