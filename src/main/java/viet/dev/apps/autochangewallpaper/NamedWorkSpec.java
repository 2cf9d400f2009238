/*
 * Immutable pair linking a name to a work spec id. Both constructor arguments are checked with
 * Kotlin intrinsics, so a null for either throws before any field is set.
 */
package viet.dev.apps.autochangewallpaper;

import kotlin.jvm.internal.Intrinsics;

public final class NamedWorkSpec {
    public final String name;
    public final String workSpecId;

    public NamedWorkSpec(String name, String workSpecId) {
        Intrinsics.checkNotNullParameter(name, "name");
        Intrinsics.checkNotNullParameter(workSpecId, "workSpecId");
        this.name = name;
        this.workSpecId = workSpecId;
    }

    public final String getName() {
        return this.name;
    }

    public final String getWorkSpecId() {
        return this.workSpecId;
    }
}
