package app.routing;

/**
 * The kind of property that tags a route field with its index (see RouteRegistration); the route
 * binders' descriptors map this type to the tag.
 */
public interface RouteType {
}
