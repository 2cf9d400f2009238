/*
 * Three script modes, each carrying a lowercase string that toString returns instead of the
 * constant name.
 */
package viet.dev.apps.autochangewallpaper;

public enum ScriptMode {
    NATIVE("native"), JAVASCRIPT("javascript"), NONE("none");

    public final String value;

    ScriptMode(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return value;
    }
}
