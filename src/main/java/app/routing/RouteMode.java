/*
 * A single-constant enum: DEFAULT is the only non-null mode there is.
 */
package app.routing;

/**
 * How a registered route field's value is written.
 */
public enum RouteMode {
    DEFAULT
}
