/*
 * An immutable pair of index and mode. It implements RouteType only as a marker and adds no
 * methods.
 */
package app.routing;

/**
 * Tags a route field with its index and the mode its value is written in.
 */
public final class RouteRegistration implements RouteType {
    public final int index;
    public final RouteMode mode;

    public RouteRegistration(int index, RouteMode mode) {
        this.index = index;
        this.mode = mode;
    }
}
