/*
 * A Kotlin Function1 that maps NetworkCapabilities to a network type name, consulting the service
 * only for VPN networks.
 */
package util;

import android.net.NetworkCapabilities;

import cc.calveza.calveza.CalvezaVpnService;

import kotlin.jvm.functions.Function1;

/**
 * Kind 2: the network type of the given capabilities, by the service's rule: "wifi", "cellular",
 * else "unknown"; a VPN hides the real type, so the service's last recorded one is given.
 */
public final class LifecycleCallback implements Function1 {
    public final int kind;
    public final CalvezaVpnService service;

    public LifecycleCallback(int kind, CalvezaVpnService service) {
        this.kind = kind;
        this.service = service;
    }

    @Override
    public Object invoke(Object value) {
        // The argument must be NetworkCapabilities, or the cast throws ClassCastException.
        NetworkCapabilities capabilities = (NetworkCapabilities) value;
        // Checked first, so capabilities with both the VPN and wifi transports give the service's
        // lastNetworkType, read at call time.
        if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN)) {
            return service.lastNetworkType;
        }
        if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
            return "wifi";
        }
        // Wifi is tested before cellular, so capabilities carrying both give "wifi".
        return capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ? "cellular" : "unknown";
    }
}
