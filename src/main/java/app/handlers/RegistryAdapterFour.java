/*
 * A stateless RouteHandler singleton whose class initialization registers three annotation maps
 * with Registry, using qualifiers 1, 2 and 3 under Mode.DEFAULT.
 */
package app.handlers;

import app.encoding.RouteContext;
import app.encoding.RouteHandler;
import app.registry.Registry;

public final class RegistryAdapterFour implements RouteHandler {
  public static final RegistryAdapterFour INSTANCE = new RegistryAdapterFour();

  static {
    // This runs once, on first use of the class, after INSTANCE is built, since static
    // initializers run in text order.
    Registry.register(AnnotationMap.of(Annotated.class, new Qualifier(1, Mode.DEFAULT)));
    Registry.register(AnnotationMap.of(Annotated.class, new Qualifier(2, Mode.DEFAULT)));
    Registry.register(AnnotationMap.of(Annotated.class, new Qualifier(3, Mode.DEFAULT)));
  }

  // Accepts no input: a null one ends in a NullPointerException, any other in a ClassCastException.
  @Override
  public void handle(Object input, Object context) {
    if (input == null) {
      // With a null input, a context that is not a RouteContext fails here with ClassCastException
      // before the throw.
      RouteContext routeContext = (RouteContext) context;
      throw null;
    }
    throw new ClassCastException();
  }
}
