package app.routes;

/**
 * What a RouteHandler writes its value's fields to.
 */
public interface RouteContext {
}
