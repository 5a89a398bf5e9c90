/*
 * Adds only the RandomAccess marker to WrappedList, so generic list algorithms use index access
 * instead of iterators.
 */
package app.handlers;

import java.util.List;
import java.util.RandomAccess;

/**
 * The WrappedList for sample lists with fast index access.
 */
public final class ServiceNotifier extends WrappedList implements RandomAccess {
    public ServiceNotifier(SampleLog owner, Object key, List delegate, WrappedList ancestor) {
        super(owner, key, delegate, ancestor);
    }
}
