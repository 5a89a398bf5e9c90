/*
 * Base for immutable sets. Two sets are equal when they have the same size and this set contains
 * every member of the other. The hash is delegated to SetHashCodes.compute over this set.
 */
package app.handlers;

import app.routing.SetHashCodes;

import java.util.Set;

public abstract class ImmutableSetBase extends ImmutableCollectionBase implements Set {
    public transient ImmutableListBase asList;

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (obj instanceof Set) {
            Set set = (Set) obj;
            try {
                // For sets of equal size, containsAll in one direction is enough to show they hold
                // the same elements.
                if (size() == set.size() && containsAll(set)) {
                    return true;
                }
            } catch (NullPointerException | ClassCastException ignored) {
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        return SetHashCodes.compute(this);
    }
}
