/*
 * Builds a new mutable HashMap on each call, so every descriptor owns its single-entry property
 * map. A null value is stored as given.
 */
package app.handlers;

import java.util.HashMap;

/**
 * Makes the properties of one field descriptor: the property type mapped to its value.
 */
public final class Descriptors {
    private Descriptors() {
    }

    public static HashMap of(Class type, Object value) {
        HashMap properties = new HashMap();
        properties.put(type, value);
        return properties;
    }

    /**
     * The same as of, under the name the component registrars call.
     */
    public static HashMap create(Class type, Object value) {
        return of(type, value);
    }
}
