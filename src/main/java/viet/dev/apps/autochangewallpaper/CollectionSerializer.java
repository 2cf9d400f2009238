/*
 * Decodes a collection through an intermediate builder. Subclasses convert between collection and
 * builder, report sizes and read single or all elements, while merge drives the decoder over one
 * structure. Decoding starts either from a fresh builder or on top of a previous collection, and
 * toResult turns the filled builder back into the result.
 */
package viet.dev.apps.autochangewallpaper;

import java.util.Iterator;

public abstract class CollectionSerializer implements ValueSerializer {
    public CollectionSerializer () {
    }

    public abstract Object toResult(Object builder);

    public abstract Object toBuilder(Object collection);

    public abstract Object builder();

    public abstract int builderSize(Object builder);

    public abstract void checkCapacity(Object builder, int size);

    public abstract int collectionSize(Object collection);

    public abstract Iterator collectionIterator(Object collection);

    /**
     * Places decoded elements after those already in the builder: with a previous collection of 3
     * elements, decoded indices 0 and 1 land at 3 and 4. If toBuilder turns the previous value
     * into null, an empty builder is used instead.
     */
    public final Object merge(ValueDecoder decoder, Object previous) {
        NullChecks.checkNotNullParameter(decoder, "decoder");
        Object candidate = previous;
        if (previous == null || (candidate = this.toBuilder(previous)) == null) {
            candidate = this.builder();
        }

        Object builder = candidate;
        int startIndex = this.builderSize(builder);
        StructureDecoder compositeDecoder = decoder.beginStructure(this.getDescriptor());
        // In sequential mode the size is read up front and readAll takes every element; otherwise
        // indices arrive one at a time until the decoder returns -1.
        if (compositeDecoder.decodeSequentially()) {
            this.readAll(compositeDecoder, builder, startIndex, this.readSize(compositeDecoder, builder));
        } else {
            while (true) {
                int index = compositeDecoder.decodeElementIndex(this.getDescriptor());
                if (index == -1) {
                    break;
                }

                this.readElement(compositeDecoder, startIndex + index, builder, true);
            }
        }

        // The structure must be closed before the builder is converted to the result.
        compositeDecoder.endStructure(this.getDescriptor());
        return this.toResult(builder);
    }

    /**
     * Passes the decoded size to checkCapacity before any element is read.
     */
    public final int readSize(StructureDecoder decoder, Object builder) {
        int size = decoder.decodeCollectionSize(this.getDescriptor());
        this.checkCapacity(builder, size);
        return size;
    }

    public abstract void readAll(StructureDecoder decoder, Object builder, int startIndex, int size);

    public abstract void readElement(StructureDecoder decoder, int index, Object builder, boolean checkIndex);

    @Override
    public Object deserialize(ValueDecoder decoder) {
        NullChecks.checkNotNullParameter(decoder, "decoder");
        return this.merge(decoder, null);
    }
}
