/*
 * Wraps another KSerializer so that null values can be encoded and decoded. Its descriptor wraps
 * the inner descriptor in SerialDescriptorForNullable. serialize takes one encoder path for null
 * and another for a value, handing non-null values to the wrapped serializer. deserialize picks
 * its branch from decoder.q(). Two instances are equal when both are exactly this class and wrap
 * equal serializers.
 */
package viet.dev.apps.autochangewallpaper;

public final class NullableSerializer implements KSerializer {
    public final KSerializer serializer;

    public final SerialDescriptor descriptor;

    public NullableSerializer(KSerializer serializer) {
        Intrinsics.e(serializer, "serializer");
        this.serializer = serializer;
        // The descriptor is built once in the constructor, and getDescriptor returns the same
        // object each time.
        descriptor=(new SerialDescriptorForNullable(serializer.getDescriptor()));
    }

    @Override
    public SerialDescriptor getDescriptor() {
        return descriptor;
    }

    @Override
    public Object deserialize(Decoder decoder) {
        Intrinsics.e(decoder, "decoder");
        // When q() is true the wrapped serializer decodes the value through r; otherwise the
        // result comes from f() with no wrapped serializer involved.
        return (Object)(decoder.q() ? decoder.r(this.serializer) : decoder.f());
    }

    @Override
    public void serialize(Encoder encoder, Object value) {
        Intrinsics.e(encoder, "encoder");
        // A null value never reaches the wrapped serializer; only non-null values are passed to
        // it.
        if (value != null) {
            encoder.l();
            encoder.m(this.serializer, value);
        } else {
            encoder.h();
        }

    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        } else {
            if (other != null) {
                Class otherClass = other.getClass();
                Class ownClass = this.getClass();
                // Comparing exact classes means a subclass instance never equals a
                // NullableSerializer.
                if (Intrinsics.areEqual(otherClass, ownClass)) {
                    NullableSerializer that = (NullableSerializer)other;
                    if (!Intrinsics.areEqual(this.serializer, that.serializer)) {
                        return false;
                    }

                    return true;
                }
            }

            return false;
        }
    }

    @Override
    public int hashCode() {
        // The hash comes only from the wrapped serializer, matching equals.
        return this.serializer.hashCode();
    }
}
