/*
 * Registers six descriptors for Annotated, with qualifiers 1 through 6 in Mode.DEFAULT and in that
 * order, during class initialization, which the first read of INSTANCE triggers. That shared
 * instance is a RouteHandler whose handle always throws.
 */
package app.handlers;

import app.registry.Registry;
import app.routes.RouteContext;
import app.routes.RouteHandler;

public final class SixEntryRegistrar implements RouteHandler {
    /**
     * Constructed ahead of the registrations, since static initializers execute in textual order.
     */
    public static final SixEntryRegistrar INSTANCE = new SixEntryRegistrar();

    static {
        Class<Annotated> annotationType = Annotated.class; Registry.register(Descriptors.of(annotationType, new Qualifier(1, Mode.DEFAULT)));
        annotationType = Annotated.class; Registry.register(Descriptors.of(annotationType, new Qualifier(2, Mode.DEFAULT)));
        annotationType = Annotated.class; Registry.register(Descriptors.of(annotationType, new Qualifier(3, Mode.DEFAULT)));
        annotationType = Annotated.class; Registry.register(Descriptors.of(annotationType, new Qualifier(4, Mode.DEFAULT)));
        annotationType = Annotated.class; Registry.register(Descriptors.of(annotationType, new Qualifier(5, Mode.DEFAULT)));
        annotationType = Annotated.class; Registry.register(Descriptors.of(annotationType, new Qualifier(6, Mode.DEFAULT)));
    }

    // Never completes: a null value ends in a NullPointerException, any other value in a ClassCastException.
    @Override
    public final void handle(Object value, Object context) {
        if (value == null) {
            // The cast comes first, so a non-null context that is not a RouteContext raises
            // ClassCastException rather than NullPointerException.
            RouteContext routeContext = (RouteContext) context;
            throw null;
        }
        throw new ClassCastException();
    }
}
