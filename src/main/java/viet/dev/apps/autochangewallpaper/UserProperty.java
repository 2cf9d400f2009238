package viet.dev.apps.autochangewallpaper;

/**
 * One analytics user property.
 */
public class UserProperty {
    public final String name;
    public final String value;
    public final boolean override;

    public UserProperty(String name, String value) {
        this(name, value, true);
    }

    public UserProperty(String name, String value, boolean override) {
        this.name = name;
        this.value = value;
        this.override = override;
    }

    @Override
    public String toString() {
        return name + "=" + value;
    }
}
