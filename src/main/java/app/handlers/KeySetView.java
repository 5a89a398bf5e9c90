/*
 * Reads size and iteration live from the map, so keys recorded later appear. Removing through the
 * iterator removes the key from the underlying map.
 */
package app.handlers;

import java.util.AbstractSet;
import java.util.Iterator;
import java.util.Map;

/**
 * The keys of a SampleLog's map, read through to the map.
 */
public final class KeySetView extends AbstractSet {
    public final Map map;

    public KeySetView(Map map) {
        this.map = map;
    }

    @Override
    public Iterator iterator() {
        return this.map.keySet().iterator();
    }

    @Override
    public int size() {
        return this.map.size();
    }
}
