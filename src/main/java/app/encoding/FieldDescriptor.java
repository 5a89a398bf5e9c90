/*
 * Pairs a field name with its property map. Both are stored as given, and the raw Map reference is
 * kept without a copy.
 */
package app.encoding;

import java.util.Map;

/**
 * A field's name and its properties (annotation type to annotation, see app.registry.Registry.describe).
 */
public final class FieldDescriptor {
    public final String name;
    public final Map properties;

    public FieldDescriptor(String name, Map properties) {
        this.name = name;
        this.properties = properties;
    }
}
