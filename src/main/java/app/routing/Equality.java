/*
 * Null-tolerant comparison: equal(null, null) is true, equal(null, x) is false, and otherwise the
 * result is a.equals(b).
 */
package app.routing;

import java.util.Objects;

/**
 * Element equality of the read-only lists: both null, or equal by equals.
 */
public final class Equality {
    private Equality() {
    }

    public static boolean equal(Object a, Object b) {
        return Objects.equals(a, b);
    }
}
