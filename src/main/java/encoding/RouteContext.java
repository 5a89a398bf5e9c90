package encoding;

/**
 * The RouteContext the route binders write to.
 */
public interface RouteContext extends app.routes.RouteContext {
}
