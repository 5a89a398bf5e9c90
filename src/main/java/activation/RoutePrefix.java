/*
 * Value type pairing an address string with a prefix length, compared by both fields; RouteAdder
 * takes it as input.
 */
package activation;

import kotlin.jvm.internal.Intrinsics;

public final class RoutePrefix {
    public final String address;
    public final int prefix;

    public RoutePrefix(String address, int prefix) {
        this.address = address;
        this.prefix = prefix;
    }

    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof RoutePrefix)) {
            return false;
        }
        RoutePrefix that = (RoutePrefix) other;
        if (!Intrinsics.areEqual(this.address, that.address)) {
            return false;
        }
        return this.prefix == that.prefix;
    }

    public int hashCode() {
        String addr = this.address;
        // Calls address.hashCode, so a null address throws here, while equals handles null through
        // areEqual.
        return (addr.hashCode() * 31) + Integer.hashCode(this.prefix);
    }

    public String toString() {
        return "RoutePrefix(address=" + this.address + ", prefix=" + this.prefix + ')';
    }
}
