/*
 * Wraps a type descriptor to mark it nullable. Every structural query is delegated to the wrapped
 * descriptor, while the serial name gets a trailing question mark and isNullable reports true. The
 * set of element names is computed once at construction through DescriptorUtils and reused.
 * Equality and hashing depend only on the wrapped descriptor, so two wrappers over equal originals
 * are interchangeable.
 */
package viet.dev.apps.autochangewallpaper;

import java.util.List;
import java.util.Set;

public final class NullableDescriptor implements TypeDescriptor, NamesCache {
    public final TypeDescriptor original;
    public final String serialNameWithMark;
    public final Set names;

    public NullableDescriptor(TypeDescriptor original) {
        NullChecks.checkNotNullParameter(original, "original");
        this.original = original;
        // Built once: an original named Foo yields Foo?.
        this.serialNameWithMark = original.getSerialName() + "?";
        this.names = DescriptorUtils.cachedSerialNames(original);
    }

    public int getElementIndex(String name) {
        NullChecks.checkNotNullParameter(name, "name");
        return this.original.getElementIndex(name);
    }

    public int getElementsCount() {
        return this.original.getElementsCount();
    }

    public String getElementName(int index) {
        return this.original.getElementName(index);
    }

    public List getElementAnnotations(int index) {
        return this.original.getElementAnnotations(index);
    }

    public TypeDescriptor getElementDescriptor(int index) {
        return this.original.getElementDescriptor(index);
    }

    public List getAnnotations() {
        return this.original.getAnnotations();
    }

    public DescriptorKind getKind() {
        return this.original.getKind();
    }

    public String getSerialName() {
        return this.serialNameWithMark;
    }

    public boolean isElementOptional(int index) {
        return this.original.isElementOptional(index);
    }

    public boolean isInline() {
        return this.original.isInline();
    }

    /**
     * A wrapper is never equal to its unwrapped original, because the other object must itself be
     * a NullableDescriptor.
     */
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof NullableDescriptor)) {
            return false;
        } else {
            if (!NullChecks.areEqual(this.original, ((NullableDescriptor)other).original)) {
                return false;
            } else {
                return true;
            }
        }
    }

    public final TypeDescriptor getOriginal() {
        return this.original;
    }

    public Set getElementNames() {
        return this.names;
    }

    /**
     * Scales the original's hash by 31, which keeps it consistent with equals, since both look
     * only at the original.
     */
    public int hashCode() {
        return this.original.hashCode() * 31;
    }

    public boolean isNullable() {
        return true;
    }

    /**
     * Uses the original's toString rather than its serial name, so this text can differ from
     * getSerialName.
     */
    public String toString() {
        return this.original + "?";
    }
}
