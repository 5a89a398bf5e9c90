/*
 * Static forwarders only: bind goes to Descriptors.of and register to
 * app.registry.Registry.register, and their results are returned unchanged.
 */
package registry;

import app.handlers.Descriptors;

import java.util.HashMap;
import java.util.Map;

/**
 * app.registry.Registry for the route binders: bind makes the properties, register registers them.
 */
public final class Registry {
    private Registry() {
    }

    public static HashMap bind(Class type, Object annotation) {
        return Descriptors.of(type, annotation);
    }

    public static Map register(Map properties) {
        return app.registry.Registry.register(properties);
    }
}
