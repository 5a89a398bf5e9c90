package app.handlers;

import java.util.AbstractCollection;

/**
 * Base of the read-only collections. AbstractCollection's add throws UnsupportedOperationException
 * and its other mutators remove through the iterator, whose remove throws too.
 */
public abstract class ImmutableCollectionBase extends AbstractCollection {
    /** Copies the elements into array from offset on and returns the offset after the last one. */
    public abstract int copyInto(Object[] array, int offset);

    /** The array holding the elements. */
    public abstract Object[] backingArray();

    /** The index in backingArray() of the first element. */
    public abstract int arrayStart();
}
