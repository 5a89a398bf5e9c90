/*
 * Shows a delegate list through AbstractList without copying it, so changes to the delegate appear
 * at once. get and size go straight to delegate, while owner, key and ancestor are only stored
 * beside it. Because add, set and remove are not overridden, AbstractList's versions throw
 * UnsupportedOperationException.
 */
package app.handlers;

import java.util.AbstractList;
import java.util.List;

/**
 * A read-through view of the samples that owner keeps under key; ancestor is the view this one was
 * taken from, or null.
 */
public class WrappedList extends AbstractList {
    public final SampleLog owner;
    public final Object key;
    public final List delegate;
    public final WrappedList ancestor;

    public WrappedList(SampleLog owner, Object key, List delegate, WrappedList ancestor) {
        this.owner = owner;
        this.key = key;
        this.delegate = delegate;
        this.ancestor = ancestor;
    }

    @Override
    public Object get(int index) {
        return this.delegate.get(index);
    }

    @Override
    public int size() {
        return this.delegate.size();
    }
}
