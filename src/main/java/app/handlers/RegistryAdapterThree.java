/*
 * A stateless RouteHandler singleton whose class initialization registers six annotation maps with
 * Registry. They use qualifiers 1 through 6 under Mode.DEFAULT, each in its own Registry.register
 * call.
 */
package app.handlers;

import app.encoding.RouteContext;
import app.encoding.RouteHandler;
import app.registry.Registry;

public final class RegistryAdapterThree implements RouteHandler {
  public static final RegistryAdapterThree INSTANCE = new RegistryAdapterThree();

  static {
    // These six calls run once, on first initialization of the class and after INSTANCE is built,
    // because static initializers run in text order. The qualifier numbers count up by one from 1.
    Registry.register(AnnotationMap.of(Annotated.class, new Qualifier(1, Mode.DEFAULT)));
    Registry.register(AnnotationMap.of(Annotated.class, new Qualifier(2, Mode.DEFAULT)));
    Registry.register(AnnotationMap.of(Annotated.class, new Qualifier(3, Mode.DEFAULT)));
    Registry.register(AnnotationMap.of(Annotated.class, new Qualifier(4, Mode.DEFAULT)));
    Registry.register(AnnotationMap.of(Annotated.class, new Qualifier(5, Mode.DEFAULT)));
    Registry.register(AnnotationMap.of(Annotated.class, new Qualifier(6, Mode.DEFAULT)));
  }

  // Accepts no input: a null one ends in a NullPointerException, any other in a ClassCastException.
  @Override
  public void handle(Object input, Object context) {
    if (input == null) {
      // With a null input, a context that is not a RouteContext fails here with ClassCastException
      // rather than reaching the NullPointerException.
      RouteContext routeContext = (RouteContext) context;
      throw null;
    }
    throw new ClassCastException();
  }
}
