/*
 * Tasks dispatched from different threads never overlap; a caller waits while another task holds
 * the lock.
 */
package queue;

import dispatch.Dispatcher;

/**
 * Runs dispatched tasks one at a time, each under the queue's lock on the calling thread.
 */
public class TaskQueue implements Dispatcher {
    @Override
    public synchronized void dispatch(Runnable task) {
        task.run();
    }
}
