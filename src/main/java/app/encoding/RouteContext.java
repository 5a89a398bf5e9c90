/*
 * write returns a RouteContext, so calls can be chained one field after another.
 */
package app.encoding;

import java.io.IOException;

/**
 * A RouteContext that takes a value for a described field.
 */
public interface RouteContext extends app.routes.RouteContext {
    RouteContext write(FieldDescriptor field, Object value) throws IOException;
}
