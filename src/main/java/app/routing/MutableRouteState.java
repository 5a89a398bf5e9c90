/*
 * Mutable holder whose enabled flag and rule are copied into a RouteState.
 */
package app.routing;

public final class MutableRouteState {
  public Boolean enabled;

  public RoutePolicyRule rule;
}
