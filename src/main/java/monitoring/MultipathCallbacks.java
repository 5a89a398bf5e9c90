/*
 * Tracks the network type under the tunnel, debounces changes through a main-looper handler, and
 * lets the delayed hook decide whether to reconnect. typeProvider and switchListener must be set
 * before the first onNetworkChanged call.
 */
package monitoring;

import android.net.NetworkCapabilities;
import android.os.Handler;
import android.os.Looper;

import actions.ActionRunnable;

import hooks.ReconnectHook;

import util.LifecycleCallback;

/**
 * Country multipath: follows the type of the physical network under the tunnel. A change of type
 * schedules the reconnect hook after SWITCH_DELAY_MS, so that quick flaps settle first; closing
 * the interface monitor cancels what is pending.
 */
public final class MultipathCallbacks {
    static final long SWITCH_DELAY_MS = 1500L;

    public final Handler handler = new Handler(Looper.getMainLooper());
    public String initialType;
    public String currentType;
    public LifecycleCallback typeProvider;
    public ActionRunnable switchListener;
    public ReconnectHook reconnectHook;
    /**
     * volatile so the hook, running on the main thread, sees a close made on another thread.
     */
    public volatile boolean closed;

    public synchronized void onNetworkChanged(NetworkCapabilities capabilities) {
        if (closed) {
            return;
        }
        String type = (String) typeProvider.invoke(capabilities);
        // The listener hears every change, even a repeat of the current type.
        switchListener.accept(type);
        if (!type.equals(currentType)) {
            currentType = type;
            // Removing before posting restarts the delay: changes at 0 and 1000 ms run the hook
            // once, at 2500 ms.
            handler.removeCallbacks(reconnectHook);
            handler.postDelayed(reconnectHook, SWITCH_DELAY_MS);
        }
    }

    public synchronized void close() {
        closed = true;
        handler.removeCallbacks(reconnectHook);
    }
}
