/*
 * A plain HashMap whose only constructor takes the initial capacity.
 */
package collection;

import java.util.HashMap;

/**
 * A small map, as ParcelWriter keeps three of them.
 */
public final class LookupTable extends HashMap<Object, Object> {
    public LookupTable(int capacity) {
        super(capacity);
    }
}
