/*
 * Base for immutable random-access lists in which every read operation is built only on size() and
 * get(i). Subclasses supply those two methods. contains, indexOf, lastIndexOf, equals, hashCode,
 * copyInto, the iterators and subList are all derived from them. Views from subList wrap this list
 * in a SubList with a start and a length. Empty results reuse ArrayImmutableList.EMPTY and
 * EMPTY_ITERATOR.
 */
package app.handlers;

import app.routing.Bounds;
import app.routing.Equality;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.RandomAccess;

/** Read-only random-access list; every mutator throws {@link UnsupportedOperationException}. */
public abstract class ImmutableListBase extends ImmutableCollectionBase implements List, RandomAccess {
    /**
     * Shared iterator over the empty list at position 0. listIterator returns it for every empty
     * list instead of allocating a new iterator.
     */
    public static final IndexedListIterator EMPTY_ITERATOR = new IndexedListIterator(ArrayImmutableList.EMPTY, 0);

    @Override
    public final void add(int index, Object obj) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final boolean addAll(int index, Collection collection) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final boolean contains(Object obj) {
        // Delegates to indexOf, so null is never reported as contained.
        return indexOf(obj) >= 0;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (obj instanceof List) {
            List list = (List) obj;
            int size = size();
            if (size == list.size()) {
                // Random-access lists are compared index by index; any other list is walked with
                // both iterators in step.
                if (list instanceof RandomAccess) {
                    for (int i = 0; i < size; i++) {
                        if (!Equality.equal(get(i), list.get(i))) {
                            return false;
                        }
                    }
                    return true;
                }
                IndexedListIterator ownIterator = listIterator(0);
                Iterator it = list.iterator();
                do {
                    // Once this list runs out, the two are equal only if the other list has also
                    // run out. The loop otherwise stops at the first unequal pair or when the
                    // other list ends early, and both cases fall through to false.
                    if (!ownIterator.hasNext()) {
                        return !it.hasNext();
                    }
                } while (it.hasNext() && Equality.equal(ownIterator.next(), it.next()));
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        int size = size();
        int hash = 1;
        for (int i = 0; i < size; i++) {
            // Uses the List hash formula 31 * h + element hash, starting from 1. For example,
            // Integers [1, 2] give 31 * (31 + 1) + 2 = 994. Elements must be non-null here.
            hash = (hash * 31) + get(i).hashCode();
        }
        return hash;
    }

    @Override
    public int copyInto(Object[] objArr, int offset) {
        int size = size();
        for (int i = 0; i < size; i++) {
            objArr[offset + i] = get(i);
        }
        return offset + size;
    }

    @Override
    public final int indexOf(Object obj) {
        if (obj == null) {
            return -1;
        }
        int size = size();
        for (int i = 0; i < size; i++) {
            if (obj.equals(get(i))) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public final Iterator iterator() {
        return listIterator(0);
    }

    @Override
    public final int lastIndexOf(Object obj) {
        if (obj == null) {
            return -1;
        }
        // Scans from the end, so the highest matching index is returned; null is never found.
        for (int size = size() - 1; size >= 0; size--) {
            if (obj.equals(get(size))) {
                return size;
            }
        }
        return -1;
    }

    @Override
    public final ListIterator listIterator() {
        return listIterator(0);
    }

    @Override
    public ImmutableListBase subList(int fromIndex, int toIndex) {
        Bounds.checkRange(fromIndex, toIndex, size());
        int length = toIndex - fromIndex;
        // The full range returns this list and an empty range returns the shared EMPTY. Otherwise
        // a view is returned: subList(2, 5) on ten elements becomes SubList(this, 2, 3).
        if (length == size()) {
            return this;
        }
        if (length == 0) {
            return ArrayImmutableList.EMPTY;
        }
        return new SubList(this, fromIndex, length);
    }

    @Override
    public final IndexedListIterator listIterator(int index) {
        int size = size();
        // Valid positions run from 0 to size inclusive, where size places the cursor after the
        // last element. Anything else throws IndexOutOfBoundsException.
        if (index >= 0) {
            if (index <= size) {
                return isEmpty() ? EMPTY_ITERATOR : new IndexedListIterator(this, index);
            }
        }
        throw new IndexOutOfBoundsException(Bounds.message(index, size, "index"));
    }

    @Override
    public final Object remove(int index) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final Object set(int index, Object obj) {
        throw new UnsupportedOperationException();
    }
}
