/*
 * A one-method callback: both value and context are untyped, and writing may throw IOException.
 */
package app.routes;

import java.io.IOException;

/**
 * Writes one value of the type it is made for through a RouteContext.
 */
public interface RouteHandler {
    void handle(Object value, Object context) throws IOException;
}
