/*
 * Lets a lambda or inner class replace a captured reference, which a local cannot.
 */
package refs;

/**
 * A mutable holder of one object.
 */
public final class ObjectWrapper {
    public Object value;
}
