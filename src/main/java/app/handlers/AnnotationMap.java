/*
 * Forwards to Descriptors.of and so returns a new one-entry map from type to value.
 */
package app.handlers;

import java.util.HashMap;

/**
 * Descriptors.of under the name the registry adapters call.
 */
public final class AnnotationMap {
    private AnnotationMap() {
    }

    public static HashMap of(Class type, Object value) {
        return Descriptors.of(type, value);
    }
}
