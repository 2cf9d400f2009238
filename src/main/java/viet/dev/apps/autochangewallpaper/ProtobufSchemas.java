/*
 * Holds two NewInstanceSchema singletons created once when the class loads: one built by
 * reflection from NewInstanceSchemaFull, one a DefaultNewInstanceSchema. Both getters return those
 * same instances.
 */
package viet.dev.apps.autochangewallpaper;

public abstract class ProtobufSchemas {
    public static final NewInstanceSchema fullSchema = createFullSchema();
    public static final NewInstanceSchema defaultSchema = new DefaultNewInstanceSchema();

    public static NewInstanceSchema getFullSchema() {
        return fullSchema;
    }

    public static NewInstanceSchema getDefaultSchema() {
        return defaultSchema;
    }

    /**
     * Any exception while loading or constructing the class gives null, so getFullSchema can
     * return null.
     */
    public static NewInstanceSchema createFullSchema() {
        try {
            Class<?> clazz = Class.forName("com.google.protobuf.NewInstanceSchemaFull");
            return (NewInstanceSchema) clazz.getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            return null;
        }
    }
}
