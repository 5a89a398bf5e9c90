/*
 * A single constant, DEFAULT, is the only backend to choose.
 */
package app.backends;

/**
 * The backends that transport events are sent to.
 */
public enum Backends {
    DEFAULT
}
