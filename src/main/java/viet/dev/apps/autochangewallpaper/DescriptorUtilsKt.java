/*
 * findRegisteredDescriptor asks findOriginal for a class reference, looks up a default serializer
 * for it in the registry, and returns that serializer's descriptor. It returns null when either
 * step gives null.
 */
package viet.dev.apps.autochangewallpaper;

public abstract class DescriptorUtilsKt {
    public static final ClassReference findOriginal(Descriptor descriptor) {
        NullChecks.checkParameter(descriptor, "<this>");
        // Each NullableDescriptor layer is unwrapped by recursion until a descriptor of another
        // type is reached.
        if (descriptor instanceof NullableDescriptor) {
            return findOriginal(((NullableDescriptor) descriptor).getOriginal());
        }
        return null;
    }

    public static final Descriptor findRegisteredDescriptor(DescriptorRegistry registry, Descriptor descriptor) {
        DescriptorSerializer serializer;
        NullChecks.checkParameter(registry, "<this>");
        NullChecks.checkParameter(descriptor, "descriptor");
        ClassReference find = findOriginal(descriptor);
        if (find == null || (serializer = DescriptorRegistry.getSerializerDefault(registry, find, null, 2, null)) == null) {
            return null;
        }
        return serializer.getDescriptor();
    }
}
