// Stand-in for Glide 4's signature.ObjectKey: an object that tells versions of a cached picture apart.
package com.bumptech.glide.signature;

public class ObjectKey {
    private final Object object;

    public ObjectKey(Object object) {
        this.object = object;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ObjectKey && (object == null ? ((ObjectKey) o).object == null : object.equals(((ObjectKey) o).object));
    }

    @Override
    public int hashCode() {
        return object == null ? 0 : object.hashCode();
    }
}
