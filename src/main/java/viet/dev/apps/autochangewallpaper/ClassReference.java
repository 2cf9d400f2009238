/*
 * Wraps a Java Class together with a module name. Equality and hash code use only the class, so
 * two references to one class with different module names count as equal. toString adds a note
 * that Kotlin reflection is unavailable.
 */
package viet.dev.apps.autochangewallpaper;

public final class ClassReference implements ReflectClass {
    public final Class<?> jClass;
    public final String moduleName;

    public ClassReference(Class<?> jClass, String moduleName) {
        Intrinsics.checkNotNullParameter(jClass, "jClass");
        Intrinsics.checkNotNullParameter(moduleName, "moduleName");
        this.jClass = jClass;
        this.moduleName = moduleName;
    }

    @Override
    public Class<?> getJClass() {
        return this.jClass;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof ClassReference ? Intrinsics.areEqual(getJClass(), ((ClassReference) other).getJClass()) : false;
    }

    @Override
    public int hashCode() {
        return getJClass().hashCode();
    }

    @Override
    public String toString() {
        return getJClass() + " (Kotlin reflection is not available)";
    }
}
