/*
 * Registers two RouteRegistration entries, numbered 1 and 2 and both in RouteMode.DEFAULT, against
 * RouteType through Registry on class initialization, and exposes one shared instance as a
 * RouteHandler.
 */
package app.routing;

import registry.Registry;

public final class DoubleRouteBinderC implements encoding.RouteHandler {
  /**
   * Static initializers run in source order, so INSTANCE is assigned before the registrations
   * below run.
   */
  public static final app.routing.DoubleRouteBinderC INSTANCE = new app.routing.DoubleRouteBinderC();

  static {
    {
      int i = 1;
      Registry.register(Registry.bind(RouteType.class, new RouteRegistration(i, RouteMode.DEFAULT)));
    }
    {
      int i = 2;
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
