/*
 * Reports each change of the tracked network in two independent steps, the core's interface
 * listener first and country multipath second. Each step is skipped while its object on the
 * platform is null, so the sink can run before both are set up.
 */
package network;

import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkCapabilities;

import calveza.DefaultInterfaceUpdateListener;

import cc.calveza.calveza.CalvezaVpnService;

import java.net.NetworkInterface;
import java.net.SocketException;

import monitoring.MultipathCallbacks;

import vpn.platform.TunPlatform;

/**
 * Kind 1: hands changes of the tracked physical network to the core as its default interface
 * (name, index, metered as expensive, Data Saver as constrained; "" and -1 when it is lost), and
 * its type to country multipath.
 */
public final class NetworkStateSink {
    public final int kind;
    public final CalvezaVpnService service;
    public final TunPlatform platform;

    public NetworkStateSink(int kind, CalvezaVpnService service, TunPlatform platform) {
        this.kind = kind;
        this.service = service;
        this.platform = platform;
    }

    public void onNetworkChanged(Network network, LinkProperties linkProperties, NetworkCapabilities capabilities) {
        // The listener is read from the platform on every call, so one registered later is picked
        // up by the next change.
        DefaultInterfaceUpdateListener listener = (DefaultInterfaceUpdateListener) platform.listener;
        if (listener != null) {
            String name = linkProperties != null ? linkProperties.getInterfaceName() : null;
            // The index stays -1 when the name is null, no interface has that name, or the lookup
            // throws.
            int index = -1;
            try {
                NetworkInterface networkInterface = name != null ? NetworkInterface.getByName(name) : null;
                if (networkInterface != null) {
                    index = networkInterface.getIndex();
                }
            } catch (SocketException e) {
                // The index stays unknown.
            }
            // Without capabilities the network is reported as not expensive.
            boolean expensive = capabilities != null
                    && !capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_NOT_METERED);
            // Data Saver is read from the system for this app, not from the network's
            // capabilities, so it is the same for every network.
            boolean constrained = service.getSystemService(ConnectivityManager.class).getRestrictBackgroundStatus()
                    == ConnectivityManager.RESTRICT_BACKGROUND_STATUS_ENABLED;
            listener.updateDefaultInterface(name == null ? "" : name, index, expensive, constrained);
        }
        MultipathCallbacks multipath = (MultipathCallbacks) platform.dependencies;
        // Null capabilities skip multipath, so it keeps its last type.
        if (multipath != null && capabilities != null) {
            multipath.onNetworkChanged(capabilities);
        }
    }
}
