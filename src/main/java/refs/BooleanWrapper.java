/*
 * Lets a lambda or inner class change a captured flag, which a local cannot.
 */
package refs;

/**
 * A mutable holder of one boolean, kept as an int: 1 for true, 0 for false.
 */
public final class BooleanWrapper {
    public int value;
}
