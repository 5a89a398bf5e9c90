/*
 * setMetered exists only from API 29, so configure must be called only on API 29 or later.
 */
package compat;

import android.net.VpnService;

/**
 * Builder settings from API 29: the tunnel is not metered itself, so the system judges metering by
 * the underlying networks.
 */
public final class NetworkTuning {
    private NetworkTuning() {
    }

    public static void configure(VpnService.Builder builder) {
        builder.setMetered(false);
    }
}
