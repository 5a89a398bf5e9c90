package app.handlers;

import app.registry.Registry;
import app.routes.RouteContext;
import app.routes.RouteHandler;

public final class SingleEntryRegistrar implements RouteHandler {
    public static final SingleEntryRegistrar INSTANCE = new SingleEntryRegistrar();

    static {
        // Runs once, at class initialization, after INSTANCE is built. Registers one descriptor,
        // qualifier 1, in Mode.DEFAULT.
        Class<Annotated> annotationType = Annotated.class;
        Registry.register(Descriptors.of(annotationType, new Qualifier(1, Mode.DEFAULT)));
    }

    // Never completes: a null value ends in a NullPointerException, any other value in a ClassCastException.
    @Override
    public final void handle(Object value, Object context) {
        if (value == null) {
            // A context that is not a RouteContext fails this cast first.
            RouteContext routeContext = (RouteContext) context;
            throw null;
        }
        throw new ClassCastException();
    }
}
