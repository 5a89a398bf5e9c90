/*
 * Posted with a delay by MultipathCallbacks and reads its fields only when it runs, so it acts on
 * the latest type rather than the one that scheduled it.
 */
package hooks;

import kotlin.jvm.functions.Function1;

import monitoring.MultipathCallbacks;

/**
 * Kind 3: when the network type has settled on one other than the connection was made with, hands
 * it to the switch callback, which reconnects in place.
 */
public final class ReconnectHook implements Runnable {
    public final int kind;
    public final MultipathCallbacks multipath;
    public final Function1 switchCallback;

    public ReconnectHook(int kind, MultipathCallbacks multipath, Function1 switchCallback) {
        this.kind = kind;
        this.multipath = multipath;
        this.switchCallback = switchCallback;
    }

    @Override
    public void run() {
        String type = multipath.currentType;
        // A flap that returns to the initial type before the delay ends causes no reconnect.
        if (!multipath.closed && type != null && !type.equals(multipath.initialType)) {
            switchCallback.invoke(type);
        }
    }
}
