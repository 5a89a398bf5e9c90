package app.routing;

/**
 * The rule a RouteState carries next to its enabled flag.
 */
public interface RoutePolicyRule {
}
