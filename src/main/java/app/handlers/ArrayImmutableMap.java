/*
 * Finds a key by a linear scan over every second position from offset, so each lookup takes time
 * linear in the number of pairs.
 */
package app.handlers;

/**
 * A read-only map over an array whose entries alternate key and value, from offset on.
 */
public final class ArrayImmutableMap {
    public final Object[] entries;
    public final int offset;

    public ArrayImmutableMap(Object[] entries, int offset) {
        this.entries = entries;
        this.offset = offset;
    }

    public boolean containsKey(Object key) {
        return indexOfKey(key) >= 0;
    }

    /** The value for key, or null when the map has none. */
    public Object get(Object key) {
        int i = indexOfKey(key);
        // A key mapped to null also yields null here; containsKey tells the two cases apart.
        return i >= 0 ? this.entries[i + 1] : null;
    }

    private int indexOfKey(Object key) {
        if (key == null) {
            return -1;
        }
        // The condition i + 1 < length ignores a trailing key that has no value. A null key is
        // never found.
        for (int i = this.offset; i + 1 < this.entries.length; i += 2) {
            if (key.equals(this.entries[i])) {
                return i;
            }
        }
        return -1;
    }
}
