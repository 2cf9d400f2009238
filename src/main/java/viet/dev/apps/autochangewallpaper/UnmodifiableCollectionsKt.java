/*
 * Static helpers that return read-only views of a set or a map after rejecting null arguments
 * through Kotlin's intrinsic checks.
 */
package viet.dev.apps.autochangewallpaper;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import java.util.Collections;
import java.util.Map;
import java.util.Set;

public abstract class UnmodifiableCollectionsKt {
    public static final Set toUnmodifiableSet(Set set) {
        Intrinsics.checkNotNullParameter(set, "set");
        // The set is copied first, so later changes to the caller's set do not show through the
        // returned view.
        Set unmodifiableSet = Collections.unmodifiableSet(CollectionsKt.toSet(set));
        Intrinsics.checkNotNullExpressionValue(unmodifiableSet, "unmodifiableSet(set.toSet())");
        return unmodifiableSet;
    }

    public static final Map toUnmodifiableMap(Map map) {
        Intrinsics.checkNotNullParameter(map, "map");
        // No copy is made here, so the view reflects later changes to the passed map.
        Map unmodifiableMap = Collections.unmodifiableMap(map);
        Intrinsics.checkNotNullExpressionValue(unmodifiableMap, "unmodifiableMap(map)");
        return unmodifiableMap;
    }
}
