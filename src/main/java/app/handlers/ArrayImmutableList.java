/*
 * Exposes the first size slots of a shared array as an immutable list. backingArray and arrayStart
 * let other code read the elements straight from that array.
 */
package app.handlers;

import app.routing.IndexChecks;

/**
 * A read-only list of the first size elements of an array; the array is not copied, so its owner
 * must not change those elements afterwards (ArrayBuilder copies before writing again).
 */
public final class ArrayImmutableList extends ImmutableListBase {
    /**
     * A shared empty list over a zero-length array.
     */
    public static final ArrayImmutableList EMPTY = new ArrayImmutableList(new Object[0], 0);
    public final transient Object[] array;
    public final transient int size;

    public ArrayImmutableList(Object[] array, int size) {
        this.array = array;
        this.size = size;
    }

    @Override
    public Object get(int index) {
        // Checks the index against size rather than the array length, so slots past size stay
        // hidden even when the array is longer.
        IndexChecks.checkElementIndex(index, this.size);
        return this.array[index];
    }

    @Override
    public int size() {
        return this.size;
    }

    @Override
    public Object[] backingArray() {
        return this.array;
    }

    @Override
    public int arrayStart() {
        return 0;
    }
}
