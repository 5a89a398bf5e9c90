/*
 * Wraps close as a task so it can be posted; close cancels the pending reconnect hook and sets
 * closed, so later onNetworkChanged calls return at once.
 */
package dispatch;

import monitoring.MultipathCallbacks;

/**
 * Kind 1, posted when the core closes its interface monitor: cancels the multipath reconnect
 * still pending and ignores later network changes.
 */
public final class DispatchRunnable implements Runnable {
    public final int kind;
    public final MultipathCallbacks callbacks;

    public DispatchRunnable(int kind, MultipathCallbacks callbacks) {
        this.kind = kind;
        this.callbacks = callbacks;
    }

    @Override
    public void run() {
        callbacks.close();
    }
}
