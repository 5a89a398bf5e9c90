/*
 * Lets a lambda or inner class update a captured counter, which a local cannot.
 */
package refs;

/**
 * A mutable holder of one int.
 */
public final class IntWrapper {
    public int value;
}
