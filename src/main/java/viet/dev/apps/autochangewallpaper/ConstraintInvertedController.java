/*
 * Extends td with a fixed e() value of 5, an f() that returns the inverse of a Boolean value, and
 * a b() that reads workSpec.j.h().
 */
package viet.dev.apps.autochangewallpaper;

public final class ConstraintInvertedController extends td {
    public final int constraintId;

    public ConstraintInvertedController(mf tracker) {
        super(tracker);
        Intrinsics.e(tracker, "tracker");
        this.constraintId=(5);
    }

    public  boolean invert(boolean val) {
        return !val;
    }

    @Override
    public int e() {
        return this.constraintId;
    }

    @Override
    public boolean f(Object value) {
        // The value must be a non-null Boolean; anything else throws when it is cast or unboxed.
        return invert(((Boolean)value).booleanValue());
    }

    @Override
    public  boolean b( WorkSpec workSpec) {
        Intrinsics.e(workSpec, "workSpec");
        return workSpec.j.h();
    }
}
