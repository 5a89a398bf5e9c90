/*
 * Wraps a Runnable and runs it in place.
 */
package traffic;

/**
 * A task that runs another one. Kind 3: the body of a thread from NamedThreadFactory.
 */
public final class TrafficCounters implements Runnable {
    public final int kind;
    public final Runnable task;

    public TrafficCounters(int kind, Runnable task) {
        this.kind = kind;
        this.task = task;
    }

    @Override
    public void run() {
        // The task runs on the current thread, and any exception it throws reaches this method's
        // caller.
        task.run();
    }
}
