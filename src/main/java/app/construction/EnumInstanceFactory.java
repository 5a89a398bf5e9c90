/*
 * Keeps the type and kind given at construction in private final fields and declares no methods of
 * its own.
 */
package app.construction;

import java.lang.reflect.Type;

/**
 * Kind 0 is for an EnumSet, kind 1 for an EnumMap, of the enum named by the type's first type
 * argument.
 */
public final class EnumInstanceFactory implements InstanceFactory {
    private final Type type;
    private final int kind;

    public EnumInstanceFactory(Type type, int kind) {
        this.type = type;
        this.kind = kind;
    }
}
