/*
 * Callback given a physical network type name. If its connection id still matches
 * service.connectionId and the VPN is enabled, it logs the switch. It then restarts the connection
 * through startConnect for the same server, keeping the current kill switch setting. It passes the
 * type and a Callback of kind 6 that carries the config, and always returns Unit.
 */
package activation;

import app.routing.LogBuffer;

import callbacks.Callback;

import cc.calveza.calveza.CalvezaVpnService;

import kotlin.jvm.functions.Function1;

import kotlin.Unit;

import kotlin.jvm.internal.Intrinsics;

// Переключает физическую сеть для country multipath, пока соединение активно.
public final class MultipathSwitchCallback implements Function1 {
    public final int token;
    public final CalvezaVpnService service;
    public final String serverName;
    public final String config;

    public MultipathSwitchCallback(int token, CalvezaVpnService service, String serverName, String config) {
        this.token = token;
        this.service = service;
        this.serverName = serverName;
        this.config = config;
    }

    @Override
    public final Object invoke(Object value) {
        int from = this.token;
        CalvezaVpnService service = this.service;
        String serverName = this.serverName;
        String config = this.config;
        String type = (String) value;
        Intrinsics.checkNotNullParameter(type, "type");
        // Calls from an earlier connection, or calls made while the VPN is not enabled, are
        // ignored.
        if (from == service.connectionId.get() && CalvezaVpnService.vpnState == CalvezaVpnService.VPN_STATE_ENABLED) {
            LogBuffer.appendLog("country multipath: switching physical network to ".concat(type));
            service.startConnect(serverName, service.killSwitchEnabled, true, type, new Callback(6, config));
        }
        return Unit.INSTANCE;
    }
}
