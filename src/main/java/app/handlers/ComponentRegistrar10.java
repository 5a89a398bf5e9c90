/*
 * Singleton route handler whose class initialization registers four Annotated descriptors through
 * Registry.build, with qualifiers numbered 1 to 4 in Mode.DEFAULT, discarding each result. The
 * registrations run once, when the class is first initialized. Its handle method never returns
 * normally.
 */
package app.handlers;

import app.registry.Registry;
import app.routes.RouteContext;
import app.routes.RouteHandler;

public final class ComponentRegistrar10 implements RouteHandler {

    public static final ComponentRegistrar10 INSTANCE;

    static {
        ComponentRegistrar10 comp;

        comp = new ComponentRegistrar10();
        INSTANCE = comp;
        Registry.build(Descriptors.create(Annotated.class, new Qualifier(1, Mode.DEFAULT)));
        Registry.build(Descriptors.create(Annotated.class, new Qualifier(2, Mode.DEFAULT)));
        Registry.build(Descriptors.create(Annotated.class, new Qualifier(3, Mode.DEFAULT)));
        Registry.build(Descriptors.create(Annotated.class, new Qualifier(4, Mode.DEFAULT)));
    }

    @Override
    public final void handle(Object obj, Object context) {
        // Null fails with a NullPointerException; any other value is of the wrong type.
        if (obj == null) {
            // The cast runs first, so a context that is not a RouteContext gives
            // ClassCastException here.
            RouteContext routeContext = (RouteContext) context;
            throw null;
        }
        throw new ClassCastException();
    }
}
