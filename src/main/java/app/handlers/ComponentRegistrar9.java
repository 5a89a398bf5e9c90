/*
 * Singleton route handler whose class initialization registers three Annotated descriptors through
 * Registry.build, with qualifiers numbered 3, 4 and 5 in Mode.DEFAULT rather than starting at 1,
 * and discards each result. Its handle method never returns normally.
 */
package app.handlers;

import app.registry.Registry;
import app.routes.RouteContext;
import app.routes.RouteHandler;

public final class ComponentRegistrar9 implements RouteHandler {

    public static final ComponentRegistrar9 INSTANCE;

    static {
        ComponentRegistrar9 comp;

        comp = new ComponentRegistrar9();
        INSTANCE = comp;
        Registry.build(Descriptors.create(Annotated.class, new Qualifier(3, Mode.DEFAULT)));
        Registry.build(Descriptors.create(Annotated.class, new Qualifier(4, Mode.DEFAULT)));
        Registry.build(Descriptors.create(Annotated.class, new Qualifier(5, Mode.DEFAULT)));
    }

    @Override
    public final void handle(Object obj, Object context) {
        // Null fails with a NullPointerException; any other value is of the wrong type.
        if (obj == null) {
            // The cast runs before the throw, so with a null obj a context that is not a
            // RouteContext fails with ClassCastException instead.
            RouteContext routeContext = (RouteContext) context;
            throw null;
        }
        throw new ClassCastException();
    }
}
