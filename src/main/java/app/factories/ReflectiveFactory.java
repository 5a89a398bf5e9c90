/*
 * Keeps the kind and the source in private final fields and declares no methods beyond the
 * constructor.
 */
package app.factories;

import app.construction.InstanceFactory;

/**
 * Kind 4 uses the no-args constructor in source; kind 5 the class in source, to be allocated
 * without running any constructor.
 */
public final class ReflectiveFactory implements InstanceFactory {
    private final int kind;
    private final Object source;

    public ReflectiveFactory(int kind, Object source) {
        this.kind = kind;
        this.source = source;
    }
}
