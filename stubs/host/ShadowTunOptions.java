/*
 * Answers every getter from the tun field, the address lists as ShadowCalveza.json strings, and
 * takes each new refnum from ShadowCalveza.
 */
package host;

import calveza.TunOptions;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stands in for the VPN core's side of calveza.TunOptions (its native getters): the tun options
 * the core stand-in ({@link ShadowCalveza}) read from the config it was given.
 */
@Implements(value = TunOptions.class, isInAndroidSdk = false)
public class ShadowTunOptions {
    ShadowCalveza.Tun tun;

    @Implementation
    protected static int __New() {
        return ShadowCalveza.nextRefnum();
    }

    @Implementation
    protected boolean autoRoute() {
        return tun.autoRoute;
    }

    @Implementation
    protected boolean strictRoute() {
        return tun.strictRoute;
    }

    @Implementation
    protected int mtu() {
        return tun.mtu;
    }

    @Implementation
    protected String dnsServerAddress() {
        return tun.dns;
    }

    @Implementation
    protected String inet4AddressJSON() {
        return ShadowCalveza.json(tun.inet4);
    }

    @Implementation
    protected String inet6AddressJSON() {
        return ShadowCalveza.json(tun.inet6);
    }

    @Implementation
    protected String inet4RouteAddressJSON() {
        return ShadowCalveza.json(tun.route4);
    }

    @Implementation
    protected String inet6RouteAddressJSON() {
        return ShadowCalveza.json(tun.route6);
    }

    @Implementation
    protected String inet4RouteExcludeAddressJSON() {
        return ShadowCalveza.json(tun.exclude4);
    }

    @Implementation
    protected String inet6RouteExcludeAddressJSON() {
        return ShadowCalveza.json(tun.exclude6);
    }
}
