package app.encoding;

/**
 * The RouteHandler of the handlers that write through an app.encoding.RouteContext.
 */
public interface RouteHandler extends app.routes.RouteHandler {
}
