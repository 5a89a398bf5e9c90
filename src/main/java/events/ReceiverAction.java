/*
 * Runs on whatever thread posts it and never throws: a failed recovery is only written to the log
 * buffer.
 */
package events;

import app.routing.LogBuffer;

import calveza.Calveza;

import cc.calveza.calveza.CalvezaVpnService;

/**
 * Kind 9: after a wake, asks the core to recover its connections, only while the VPN is connected.
 */
public final class ReceiverAction implements Runnable {
    public final int kind;

    public ReceiverAction(int kind) {
        this.kind = kind;
    }

    @Override
    public void run() {
        // The service's static state is checked first, so a wake while the tunnel is down does
        // nothing.
        if (CalvezaVpnService.vpnState != CalvezaVpnService.VPN_STATE_ENABLED) {
            return;
        }
        try {
            Calveza.recoverAfterWake();
        } catch (Throwable e) {
            LogBuffer.appendLog("recover after wake failed: " + e.getMessage());
        }
    }
}
