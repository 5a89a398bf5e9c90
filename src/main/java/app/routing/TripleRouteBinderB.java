/*
 * Registers three RouteRegistration entries, numbered 1, 2 and 3 and all in RouteMode.DEFAULT,
 * against RouteType through Registry when the class initializes, and exposes one shared instance
 * as a RouteHandler.
 */
package app.routing;

import registry.Registry;

public final class TripleRouteBinderB implements encoding.RouteHandler {
  /**
   * Static initializers run in source order, so INSTANCE is assigned before the registrations
   * below run.
   */
  public static final app.routing.TripleRouteBinderB INSTANCE = new app.routing.TripleRouteBinderB();

  static {
    {
      // Each block scopes its own i, so the name can be reused for the next number.
      int i = 1;
      Registry.register(Registry.bind(RouteType.class, new RouteRegistration(i, RouteMode.DEFAULT)));
    }
    {
      int i = 2;
      Registry.register(Registry.bind(RouteType.class, new RouteRegistration(i, RouteMode.DEFAULT)));
    }
    {
      int i = 3;
      Registry.register(Registry.bind(RouteType.class, new RouteRegistration(i, RouteMode.DEFAULT)));
    }
  }

  @Override
  public final void handle(final Object item, final Object context_obj) {
    if (item == null) {
      final encoding.RouteContext context = (encoding.RouteContext) context_obj;
      throw null;
    } else {
      throw new ClassCastException();
    }
  }
}
