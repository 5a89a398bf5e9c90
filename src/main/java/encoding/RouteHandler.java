package encoding;

/**
 * The RouteHandler of the route binders that write through an encoding.RouteContext.
 */
public interface RouteHandler extends app.routes.RouteHandler {
}
