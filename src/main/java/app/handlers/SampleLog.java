/*
 * Keeps each key's samples in a list in the order they were recorded. The order of the keys
 * themselves follows the HashMap and is not fixed.
 */
package app.handlers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

/**
 * Samples recorded under keys, in the order recorded; each key keeps a list of its samples.
 */
public final class SampleLog {
    public final HashMap map = new HashMap();

    public void record(Object key, Object sample) {
        List samples = (List) this.map.get(key);
        if (samples == null) {
            // A list is created, with capacity 3, only when a key gets its first sample, so no key
            // ever has an empty list.
            samples = new ArrayList(3);
            this.map.put(key, samples);
        }
        samples.add(sample);
    }

    /** The keys that have samples, as a view of this log. */
    public Set keySet() {
        return new KeySetView(this.map);
    }
}
