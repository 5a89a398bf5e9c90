/*
 * Singleton route handler whose class initialization registers one Annotated descriptor through
 * Registry.build, with qualifier 1 in Mode.DEFAULT. Its handle method never returns normally.
 */
package app.handlers;

import app.registry.Registry;
import app.routes.RouteContext;
import app.routes.RouteHandler;

public final class ComponentRegistrar8 implements RouteHandler {

    public static final ComponentRegistrar8 INSTANCE;

    static {
        ComponentRegistrar8 comp;

        comp = new ComponentRegistrar8();
        INSTANCE = comp;
        Registry.build(Descriptors.create(Annotated.class, new Qualifier(1, Mode.DEFAULT)));
    }

    @Override
    public final void handle(Object obj, Object context) {
        // Null fails with a NullPointerException; any other value is of the wrong type.
        if (obj == null) {
            // A context that is not a RouteContext fails this cast first, with ClassCastException.
            RouteContext routeContext = (RouteContext) context;
            throw null;
        }
        throw new ClassCastException();
    }
}
