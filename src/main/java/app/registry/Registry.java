/*
 * Keeps a process-wide, append-only list of descriptor maps. register snapshots the given
 * properties into an unmodifiable copy, records it and returns it, and build makes the same call.
 */
package app.registry;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The field descriptors that the handlers register when their classes are initialized, in order.
 */
public final class Registry {
    private static final List<Map> REGISTERED = new ArrayList<>();

    private Registry() {
    }

    /**
     * Registers a descriptor made from the given properties and returns it.
     */
    public static Map register(Map properties) {
        Map descriptor = describe(properties);
        // Each add holds the list's monitor, because ArrayList has no locking of its own.
        synchronized (REGISTERED) {
            REGISTERED.add(descriptor);
        }
        return descriptor;
    }

    /**
     * The same as register, under the name the component registrars call.
     */
    public static Map build(Map properties) {
        return register(properties);
    }

    /**
     * A descriptor: an unmodifiable copy of the properties, so later changes to the map do not reach it.
     */
    public static Map describe(Map properties) {
        // The copy is shallow: mutable values inside it are shared with the caller's map. A null
        // properties map throws NullPointerException from the HashMap constructor.
        return Collections.unmodifiableMap(new HashMap(properties));
    }
}
