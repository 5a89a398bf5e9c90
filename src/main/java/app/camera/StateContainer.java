/*
 * A mutable holder whose untyped state field stays null until it is set.
 */
package app.camera;

/**
 * Holds the wrapped state of a capture session.
 */
public final class StateContainer {
    public Object state;
}
