package app.handlers;

import app.encoding.RouteContext;
import app.encoding.RouteHandler;
import app.registry.Registry;

public final class RegistryAdapterSix implements RouteHandler {
  public static final RegistryAdapterSix INSTANCE = new RegistryAdapterSix();

  static {
    // Runs once, at class initialisation, and registers only qualifier index 1, in Mode.DEFAULT.
    Registry.register(AnnotationMap.of(Annotated.class, new Qualifier(1, Mode.DEFAULT)));
  }

  // Accepts no input: a null one ends in a NullPointerException, any other in a ClassCastException.
  @Override
  public void handle(Object input, Object context) {
    if (input == null) {
      // A context that is not a RouteContext fails here first.
      RouteContext routeContext = (RouteContext) context;
      throw null;
    }
    throw new ClassCastException();
  }
}
