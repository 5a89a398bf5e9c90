/*
 * Snapshot that copies enabled and rule from a MutableRouteState at construction; later changes to
 * the builder are not seen here.
 */
package app.routing;

public final class RouteState {
  public final Boolean enabled;

  public final RoutePolicyRule rule;

  public RouteState(final MutableRouteState builder) {
    this.rule = builder.rule;
    this.enabled = builder.enabled;
  }
}
