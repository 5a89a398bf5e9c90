package io.flutter.embedding.engine.renderer;

import android.net.IpPrefix;
import android.net.VpnService;

import java.net.InetAddress;

/**
 * API 33 helpers for excluded routes: an IpPrefix of an address and length, and excluding it from
 * the tunnel's builder.
 */
public final class d_2 {
    private d_2() {
    }

    public static IpPrefix c(InetAddress address, int prefixLength) {
        return new IpPrefix(address, prefixLength);
    }

    public static void g(VpnService.Builder builder, IpPrefix prefix) {
        builder.excludeRoute(prefix);
    }
}
