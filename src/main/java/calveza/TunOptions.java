/*
 * Java handle to native tun settings, identified by a Seq reference number. It reports routing
 * flags, MTU and the DNS server address, and returns IPv4 and IPv6 addresses, routes and excluded
 * routes as JSON strings. Construction either adopts a number from native code or creates a fresh
 * native object with __New; either way Seq tracks this proxy.
 */
package calveza;

import go.Seq;

import java.util.Arrays;

public final class TunOptions implements Seq.Proxy {
    private final int refnum;

    static {
        // Ensures Calveza's static setup has run before any native call here.
        Calveza.touch();
    }

    public TunOptions(int refnum) {
        this.refnum = refnum;
        Seq.trackGoRef(refnum, this);
    }

    public TunOptions() {
        this.refnum = __New();
        Seq.trackGoRef(this.refnum, this);
    }

    private static native int __New();

    public native boolean autoRoute();

    public native String dnsServerAddress();

    public native String inet4AddressJSON();

    public native String inet4RouteAddressJSON();

    public native String inet4RouteExcludeAddressJSON();

    public native String inet6AddressJSON();

    public native String inet6RouteAddressJSON();

    public native String inet6RouteExcludeAddressJSON();

    public native int mtu();

    public native boolean strictRoute();

    @Override
    public boolean equals(Object o) {
        // Equality ignores refnum, so every TunOptions equals every other; hashCode and toString
        // likewise use no fields.
        if (o == null || !(o instanceof TunOptions)) {
            return false;
        }
        TunOptions that = (TunOptions) o;
        return true;
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(new Object[0]);
    }

    @Override
    public String toString() {
        return "TunOptions{}";
    }

    @Override // go.Seq.Proxy
    public final int incRefnum() {
        Seq.incGoRef(this.refnum, this);
        return this.refnum;
    }
}
