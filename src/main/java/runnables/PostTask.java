/*
 * Restarts a connection's polling. Any run of the poller still scheduled on the connection's
 * handler is removed, then the poller runs once right away on the calling thread.
 */
package runnables;

import activation.ConnectionState;

/**
 * Kind 2, posted on connect: (re)starts the connection's heartbeat, dropping a beat still pending
 * from an earlier connect.
 */
public final class PostTask implements Runnable {
    public final int kind;
    public final ConnectionState connectionState;

    public PostTask(int kind, ConnectionState connectionState) {
        this.kind = kind;
        this.connectionState = connectionState;
    }

    @Override
    public void run() {
        // Removing first keeps an earlier scheduled beat from firing alongside this one.
        connectionState.handler.removeCallbacks(connectionState.poller);
        connectionState.poller.run();
    }
}
