/*
 * Registers two descriptors for Annotated, qualifiers 1 and 2 in Mode.DEFAULT, during class
 * initialization; handle never returns normally.
 */
package app.handlers;

import app.registry.Registry;
import app.routes.RouteContext;
import app.routes.RouteHandler;

public final class TwoEntryRegistrarAlt2 implements RouteHandler {
    /**
     * Created ahead of the static block, as static initializers run in textual order.
     */
    public static final TwoEntryRegistrarAlt2 INSTANCE = new TwoEntryRegistrarAlt2();

    static {
        Class<Annotated> annotationType = Annotated.class; Registry.register(Descriptors.of(annotationType, new Qualifier(1, Mode.DEFAULT)));
        annotationType = Annotated.class; Registry.register(Descriptors.of(annotationType, new Qualifier(2, Mode.DEFAULT)));
    }

    // Never completes: a null value ends in a NullPointerException, any other value in a ClassCastException.
    @Override
    public final void handle(Object value, Object context) {
        if (value == null) {
            // The cast precedes the throw, so a context of another non-null type raises
            // ClassCastException.
            RouteContext routeContext = (RouteContext) context;
            throw null;
        }
        throw new ClassCastException();
    }
}
