/*
 * Registers seven descriptors for Annotated, with qualifiers 1 through 7 in Mode.DEFAULT and in
 * ascending order, when the class initializes, such as on the first read of INSTANCE. The single
 * INSTANCE serves as the RouteHandler, whose handle never returns normally.
 */
package app.handlers;

import app.registry.Registry;
import app.routes.RouteContext;
import app.routes.RouteHandler;

public final class SevenEntryRegistrar implements RouteHandler {
    /**
     * Static initializers run in textual order, so this instance is built before the static block
     * registers anything.
     */
    public static final SevenEntryRegistrar INSTANCE = new SevenEntryRegistrar();

    static {
        Class<Annotated> annotationType = Annotated.class; Registry.register(Descriptors.of(annotationType, new Qualifier(1, Mode.DEFAULT)));
        annotationType = Annotated.class; Registry.register(Descriptors.of(annotationType, new Qualifier(2, Mode.DEFAULT)));
        annotationType = Annotated.class; Registry.register(Descriptors.of(annotationType, new Qualifier(3, Mode.DEFAULT)));
        annotationType = Annotated.class; Registry.register(Descriptors.of(annotationType, new Qualifier(4, Mode.DEFAULT)));
        annotationType = Annotated.class; Registry.register(Descriptors.of(annotationType, new Qualifier(5, Mode.DEFAULT)));
        annotationType = Annotated.class; Registry.register(Descriptors.of(annotationType, new Qualifier(6, Mode.DEFAULT)));
        annotationType = Annotated.class; Registry.register(Descriptors.of(annotationType, new Qualifier(7, Mode.DEFAULT)));
    }

    // Never completes: a null value ends in a NullPointerException, any other value in a ClassCastException.
    @Override
    public final void handle(Object value, Object context) {
        if (value == null) {
            // Evaluated before the throw, so a non-null context of another type raises
            // ClassCastException instead.
            RouteContext routeContext = (RouteContext) context;
            throw null;
        }
        throw new ClassCastException();
    }
}
