/*
 * TaskQueue implements this by running each task under its own lock.
 */
package dispatch;

/**
 * Runs tasks one at a time. A task that cannot be run throws queue.DispatchException.
 */
public interface Dispatcher {
    void dispatch(Runnable task);
}
