/*
 * Sums the element hash codes with int overflow wrapping, so the result does not depend on
 * iteration order.
 */
package app.routing;

import java.util.Set;

/**
 * A set's hash code as Set.hashCode defines it: the sum of its elements' hash codes, null counting 0.
 */
public final class SetHashCodes {
    private SetHashCodes() {
    }

    public static int compute(Set set) {
        int hash = 0;
        for (Object element : set) {
            hash += element != null ? element.hashCode() : 0;
        }
        return hash;
    }
}
