/*
 * Index-addressed object slots held in an AtomicReferenceArray. Reads past the end return null. A
 * write past the end copies the old contents into a larger array and publishes it through the
 * volatile field.
 */
package viet.dev.apps.autochangewallpaper;

import java.util.concurrent.atomic.AtomicReferenceArray;

public final class GrowableArray {
    private volatile AtomicReferenceArray<Object> array;

    public final int size() {
        return array.length();
    }

    public final Object getAt(final int index) {
        AtomicReferenceArray<Object> arr = array;
        return index < arr.length() ? arr.get(index) : null;
    }

    public final void setAt(final int index, Object value) {
        AtomicReferenceArray<Object> oldArray = this.array;
        int oldSize = oldArray.length();
        if(index < oldSize) {
            oldArray.set(index, value);
        } else {
            // New length is the larger of index+1 and double the old size: size 4 with index 5
            // gives 8, and index 20 gives 21.
            AtomicReferenceArray<Object> newArray = new AtomicReferenceArray<>(Math.max(index + 1, oldSize * 2));

            for(int i = 0; i < oldSize; ++i) {
                newArray.set(i, oldArray.get(i));
            }

            newArray.set(index, value);
            this.array = newArray;
        }
    }

    public GrowableArray(int capacity){
        array = new AtomicReferenceArray<>(capacity);
    }
}
