package app.handlers;

import app.registry.Registry;
import app.routes.RouteContext;
import app.routes.RouteHandler;

public final class OneEntryRegistrarAlt2 implements RouteHandler {
    public static final OneEntryRegistrarAlt2 INSTANCE = new OneEntryRegistrarAlt2();

    static {
        // Runs once, at class initialization, after INSTANCE exists. Registers only qualifier 1 on
        // Annotated.
        Class<Annotated> annotationType = Annotated.class; Registry.register(Descriptors.of(annotationType, new Qualifier(1, Mode.DEFAULT)));
    }

    // Never completes: a null value ends in a NullPointerException, any other value in a ClassCastException.
    @Override
    public final void handle(Object value, Object context) {
        if (value == null) {
            // A context that is not a RouteContext throws ClassCastException here.
            RouteContext routeContext = (RouteContext) context;
            throw null;
        }
        throw new ClassCastException();
    }
}
