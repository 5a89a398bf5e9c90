/*
 * Registers one RouteRegistration, numbered 1 in RouteMode.DEFAULT, against RouteType through
 * Registry when the class initializes, and exposes one shared instance as a RouteHandler.
 */
package app.routing;

import registry.Registry;

public final class SingleRouteBinderB implements encoding.RouteHandler {
  /**
   * Static initializers run in source order, so INSTANCE is assigned before the registration
   * below.
   */
  public static final app.routing.SingleRouteBinderB INSTANCE = new app.routing.SingleRouteBinderB();

  static {
    {
      int i = 1;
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
