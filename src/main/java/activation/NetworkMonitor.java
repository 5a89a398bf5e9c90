/*
 * Tracks one network at a time. onAvailable makes a network current and tells the listener;
 * capability, link and loss events count only for that network. Link-property changes always reach
 * the sink. Capability changes reach it only once link properties are known. Loss clears the state
 * and reports three nulls. All callbacks are synchronized on this object.
 */
package activation;

import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkCapabilities;

import network.NetworkStateSink;

import actions.ActionRunnable;

import kotlin.jvm.internal.Intrinsics;

// Следит за выбранной сетью и передаёт изменения её свойств.
public final class NetworkMonitor extends ConnectivityManager.NetworkCallback {
    /**
     * No callback here sets it; while it is false, every callback returns without changing state.
     */
    public boolean registered;
    public Network network;
    public LinkProperties linkProperties;
    public NetworkCapabilities networkCapabilities;
    public final ConnectivityManager connectivityManager;
    public final ActionRunnable listener;
    public final NetworkStateSink callback;

    public NetworkMonitor(ConnectivityManager connectivityManager, ActionRunnable listener, NetworkStateSink callback) {
        this.connectivityManager = connectivityManager;
        this.listener = listener;
        this.callback = callback;
    }

    @Override
    public synchronized void onAvailable(Network network) {
        Intrinsics.checkNotNullParameter(network, "network");
        if (!this.registered) {
            return;
        }
        this.network = network;
        this.listener.accept(network);
        // Cached properties of the previous network are dropped, so they are never reported
        // together with the new network.
        this.linkProperties = null;
        this.networkCapabilities = null;
    }

    @Override
    public synchronized void onCapabilitiesChanged(Network network, NetworkCapabilities networkCapabilities) {
        Intrinsics.checkNotNullParameter(network, "network");
        Intrinsics.checkNotNullParameter(networkCapabilities, "capabilities");
        if (!this.registered || !network.equals(this.network)) {
            return;
        }
        this.networkCapabilities = networkCapabilities;
        LinkProperties currentProps = this.linkProperties;
        // Capabilities that arrive before any link properties are only cached; they are reported
        // with the next link change.
        if (currentProps != null) {
            this.callback.onNetworkChanged(network, currentProps, networkCapabilities);
        }
    }

    @Override
    public synchronized void onLinkPropertiesChanged(Network network, LinkProperties linkProperties) {
        Intrinsics.checkNotNullParameter(network, "network");
        Intrinsics.checkNotNullParameter(linkProperties, "properties");
        if (!this.registered || !network.equals(this.network)) {
            return;
        }
        this.linkProperties = linkProperties;
        // networkCapabilities can still be null here if no capability event has followed
        // onAvailable.
        this.callback.onNetworkChanged(network, linkProperties, this.networkCapabilities);
    }

    @Override
    public synchronized void onLost(Network network) {
        Intrinsics.checkNotNullParameter(network, "network");
        if (!this.registered || !network.equals(this.network)) {
            return;
        }
        this.network = null;
        this.listener.accept(null);
        this.linkProperties = null;
        this.networkCapabilities = null;
        this.callback.onNetworkChanged(null, null, null);
    }
}
