/*
 * A Runnable that hands a request back to its manager's Retries as the following attempt.
 */
package upload;

import request.ConnectRequest;

/**
 * Queued when there is no network: schedules the request's next attempt.
 */
public final class ConnectTask implements Runnable {
    public final ConnectionManager manager;
    public final ConnectRequest request;
    public final int connectionId;

    public ConnectTask(ConnectionManager manager, ConnectRequest request, int connectionId) {
        this.manager = manager;
        this.request = request;
        this.connectionId = connectionId;
    }

    @Override
    public void run() {
        // The attempt number is one past this connection's: connectionId 2 schedules attempt 3,
        // with force false.
        manager.retries.retry(request, connectionId + 1, false);
    }
}
