/*
 * Registers three descriptors for Annotated, qualifiers 1 to 3 in Mode.DEFAULT, when the class
 * initializes, for example on the first read of INSTANCE; handle always throws.
 */
package app.handlers;

import app.registry.Registry;
import app.routes.RouteContext;
import app.routes.RouteHandler;

public final class ThreeEntryRegistrarAlt22 implements RouteHandler {
    /**
     * Built before the static block, since static initializers execute in textual order.
     */
    public static final ThreeEntryRegistrarAlt22 INSTANCE = new ThreeEntryRegistrarAlt22();

    static {
        Class<Annotated> annotationType = Annotated.class; Registry.register(Descriptors.of(annotationType, new Qualifier(1, Mode.DEFAULT)));
        annotationType = Annotated.class; Registry.register(Descriptors.of(annotationType, new Qualifier(2, Mode.DEFAULT)));
        annotationType = Annotated.class; Registry.register(Descriptors.of(annotationType, new Qualifier(3, Mode.DEFAULT)));
    }

    // Never completes: a null value ends in a NullPointerException, any other value in a ClassCastException.
    @Override
    public final void handle(Object value, Object context) {
        if (value == null) {
            // Runs before the throw, so a non-null context that is not a RouteContext raises
            // ClassCastException.
            RouteContext routeContext = (RouteContext) context;
            throw null;
        }
        throw new ClassCastException();
    }
}
