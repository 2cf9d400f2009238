/*
 * Immutable value type that wraps a non-null name. Equality uses the name alone, and of is a plain
 * factory that calls the constructor.
 */
package viet.dev.apps.autochangewallpaper;

public final class Encoding
{
    public final String name;

    public Encoding(String name) {
        if (name == null) {
            throw new NullPointerException("name is null");
        }
        this.name = name;
    }

    public static Encoding of(String name) {
        return new Encoding(name);
    }

    public String getName() {
        return name;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof Encoding)) return false;
        return name.equals(((Encoding) obj).name);
    }

    @Override
    public int hashCode() {
        // Mixing in a constant keeps the hash consistent with equals, because equal names still
        // give equal hashes.
        return name.hashCode() ^ 0xF4243;
    }

    @Override
    public String toString() {
        return "Encoding{" +
                "name=\"" + name + "\"" +
                "}";
    }
}
