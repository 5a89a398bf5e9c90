/*
 * Runs one small action picked by a kind number fixed at construction. Kinds 11, 12 and 13 take a
 * value through accept, or through invoke, which lets Kotlin code call this as a one-argument
 * function. Kind 8 takes no value and goes through run. What owner and extra must hold depends on
 * the kind, so the casts only succeed when the constructor got matching objects. Any other kind,
 * or the wrong entry point for a kind, throws UnsupportedOperationException.
 */
package actions;

import android.net.Network;
import android.net.VpnService;

import activation.RoutePrefix;

import cc.calveza.calveza.CalvezaVpnService;

import heartbeat.HeartBeatStorage;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import vpn.platform.TunPlatform;

/**
 * Small actions by kind: 8 records a heartbeat (run), 11 records the physical network type on the
 * service (the multipath switch listener), 12 adds a tunnel address to the builder, 13 follows the tracked physical
 * network with the service's underlying networks.
 */
public final class ActionRunnable implements Runnable, Function1 {
    public final int kind;
    public final Object owner;
    public final Object extra;

    public ActionRunnable(int kind, Object owner) {
        this(kind, owner, null);
    }

    public ActionRunnable(int kind, Object owner, Object extra) {
        this.kind = kind;
        this.owner = owner;
        this.extra = extra;
    }

    public void accept(Object value) {
        switch (kind) {
            case 11:
                ((CalvezaVpnService) owner).lastNetworkType = (String) value;
                return;
            case 12: {
                // Kind 12 uses extra as the VpnService.Builder being filled and ignores owner.
                RoutePrefix prefix = (RoutePrefix) value;
                ((VpnService.Builder) extra).addAddress(prefix.address, prefix.prefix);
                return;
            }
            case 13: {
                // A null network becomes an empty array rather than null, because the platform
                // reads an empty array as no underlying network and null as following the default
                // network.
                Network network = (Network) value;
                ((CalvezaVpnService) ((TunPlatform) owner).owner)
                        .setUnderlyingNetworks(network != null ? new Network[]{network} : new Network[0]);
                return;
            }
            default:
                // Kind 8 lands here too, since it only works through run.
                throw new UnsupportedOperationException("ActionRunnable kind " + kind + " takes no value");
        }
    }

    @Override
    public Object invoke(Object value) {
        accept(value);
        // Returns Unit so a Kotlin caller sees a function that returns nothing.
        return Unit.INSTANCE;
    }

    @Override
    public void run() {
        if (kind == 8) {
            // Kind 8 (TunPlatform.putRequestMetadata): records the heartbeat date in the storage.
            ((HeartBeatStorage) owner).storeHeartBeat((String) extra);
            return;
        }
        throw new UnsupportedOperationException("ActionRunnable kind " + kind + " is not runnable");
    }
}
