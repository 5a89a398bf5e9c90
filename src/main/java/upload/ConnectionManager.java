/*
 * Base for connection senders. It holds the context, queue, task source and retry hook given at
 * construction, and leaves connect to subclasses. ConnectTask reaches the retry hook through the
 * public retries field.
 */
package upload;

import android.content.Context;

import dispatch.TaskSource;

import queue.TaskQueue;

import request.ConnectRequest;

/**
 * Sends requests for connections. connect sends one now; retries schedules a later attempt.
 */
public abstract class ConnectionManager {
    public final Context context;
    public final TaskQueue taskQueue;
    public final TaskSource taskSource;
    /**
     * Final, so the retry hook stays the one passed to the constructor for the manager's whole
     * life.
     */
    public final Retries retries;

    protected ConnectionManager(Context context, TaskQueue taskQueue, TaskSource taskSource, Retries retries) {
        this.context = context;
        this.taskQueue = taskQueue;
        this.taskSource = taskSource;
        this.retries = retries;
    }

    /** Sends the request now, as attempt connectionId. */
    public abstract void connect(ConnectRequest request, int connectionId);

    /** Schedules a later attempt. */
    public interface Retries {
        /**
         * Receives the attempt number to schedule; ConnectTask passes one past its own connection
         * id and force false.
         */
        void retry(ConnectRequest request, int attempt, boolean force);
    }
}
