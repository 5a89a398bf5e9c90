/*
 * DEFAULT is the only mode a Qualifier can carry.
 */
package app.handlers;

/**
 * How a qualified field's value is written.
 */
public enum Mode {
    DEFAULT
}
