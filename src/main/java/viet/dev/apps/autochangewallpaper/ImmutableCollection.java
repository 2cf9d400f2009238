/*
 * Base for read-only collections: each mutator is final and throws UnsupportedOperationException.
 * toArray copies elements through copyIntoArray, or copies a range of a backing array when a
 * subclass exposes one. The nested builders gather elements before a collection is built. Builder
 * adds them one at a time, while ArrayBasedBuilder keeps a growing array plus a count and copies
 * ImmutableCollection inputs in one step.
 */
package viet.dev.apps.autochangewallpaper;

import java.io.Serializable;
import java.util.AbstractCollection;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;

public abstract class ImmutableCollection extends AbstractCollection implements Serializable {
    public static final Object[] EMPTY_ARRAY = new Object[0];

    @Override
    public abstract boolean contains(Object o);

    /**
     * Writes the elements from offset i and returns the index after the last one written;
     * ArrayBasedBuilder.addAll uses that return value as its new size.
     */
    public abstract int copyIntoArray(Object[] objArr, int i);

    @Override
    public final boolean add(Object obj) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final boolean addAll(Collection collection) {
        throw new UnsupportedOperationException();
    }

    /**
     * null means there is no backing array. A subclass that returns one must also override
     * internalArrayStart and internalArrayEnd, which otherwise throw.
     */
    public Object[] internalArray() {
        return null;
    }

    @Override
    public final void clear() {
        throw new UnsupportedOperationException();
    }

    public int internalArrayEnd() {
        throw new UnsupportedOperationException();
    }

    public int internalArrayStart() {
        throw new UnsupportedOperationException();
    }

    @Override
    public final boolean remove(Object obj) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final boolean removeAll(Collection collection) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final boolean retainAll(Collection collection) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final Object[] toArray() {
        return toArray(EMPTY_ARRAY);
    }

    /**
     * Example with size 3: a length-5 array is filled and index 3 set to null; a length-3 array is
     * filled exactly; a length-1 array is replaced by a new length-3 array, or by a copied range
     * of the backing array.
     */
    @Override
    public final Object[] toArray(Object[] objArr) {
        ObjectChecks.checkNotNull(objArr);
        int size = size();
        if (objArr.length < size) {
            Object[] internalArray = internalArray();
            if (internalArray != null) {
                return ArrayPlatform.copyRange(internalArray, internalArrayStart(), internalArrayEnd(), objArr);
            }
            objArr = ArrayElements.newArray(objArr, size);
        } else if (objArr.length > size) {
            // The null right after the last element marks the end of the data in a larger array.
            objArr[size] = null;
        }
        copyIntoArray(objArr, 0);
        return objArr;
    }


    public abstract ImmutableElementList asList();


    public abstract boolean isPartialView();

    public abstract static class ArrayBasedBuilder extends Builder {
        public Object[] contents;
        /**
         * When set, the next ensureCapacity call clones contents before any write, even when there
         * is room.
         */
        public boolean forceCopy;
        public int size;

        public ArrayBasedBuilder(int i) {
            CollectionChecks.checkNonnegative(i, "initialCapacity");
            this.contents = new Object[i];
            this.size = 0;
        }

        @Override
        public Builder addAll(Iterable iterable) {
            if (iterable instanceof Collection) {
                Collection collection = (Collection) iterable;
                // Capacity for the whole collection is reserved up front. Inputs that are not
                // ImmutableCollection still go element by element through add.
                ensureCapacity(this.size + collection.size());
                if (collection instanceof ImmutableCollection) {
                    this.size = ((ImmutableCollection) collection).copyIntoArray(this.contents, this.size);
                    return this;
                }
            }
            super.addAll(iterable);
            return this;
        }

        /**
         * Null elements are rejected before size changes.
         */
        public ArrayBasedBuilder addElement(Object obj) {
            ObjectChecks.checkNotNull(obj);
            ensureCapacity(this.size + 1);
            Object[] objArr = this.contents;
            int i = this.size;
            this.size = i + 1;
            objArr[i] = obj;
            return this;
        }

        public Builder addAllVarargs(Object... objArr) {
            addAllArray(objArr, objArr.length);
            return this;
        }

        /**
         * Copies the first i elements; all are checked for null before anything is copied, so a
         * null leaves the builder unchanged.
         */
        public final void addAllArray(Object[] objArr, int i) {
            ArrayElements.checkElementsNotNull(objArr, i);
            ensureCapacity(this.size + i);
            System.arraycopy(objArr, 0, this.contents, this.size, i);
            this.size += i;
        }

        /**
         * Growing also produces a new array, so forceCopy is cleared on both paths.
         */
        public final void ensureCapacity(int i) {
            Object[] objArr = this.contents;
            if (objArr.length < i) {
                this.contents = Arrays.copyOf(this.contents, Builder.expandedCapacity(objArr.length, i));
                this.forceCopy = false;
            } else if (this.forceCopy) {
                this.contents = (Object[]) this.contents.clone();
                this.forceCopy = false;
            }
        }
    }

    public static abstract class Builder {
        public abstract Builder add(Object obj);

        /**
         * Grows by half plus one, and if that still falls short, rounds up to a power of two.
         * Example: 4 and 5 give 4+2+1 = 7; 4 and 20 give 7 < 20, then highestOneBit(19) = 16,
         * shifted to 32. A negative minCapacity means the size sum overflowed, and a negative
         * result is capped at MAX_VALUE.
         */
        public static int expandedCapacity(int oldCapacity, int minCapacity) {
            if (minCapacity < 0) {
                throw new AssertionError("cannot store more than MAX_VALUE elements");
            }
            int newCapacity = oldCapacity + (oldCapacity >> 1) + 1;
            if (newCapacity < minCapacity) {
                newCapacity = Integer.highestOneBit(minCapacity - 1) << 1;
            }
            return newCapacity < 0 ? Integer.MAX_VALUE : newCapacity;
        }


        public Builder addAll(Iterable iterable) {
            Iterator it = iterable.iterator();
            while (it.hasNext()) {
                add(it.next());
            }
            return this;
        }
    }
}
