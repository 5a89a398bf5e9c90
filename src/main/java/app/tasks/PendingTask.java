/*
 * A FutureTask whose result can be polled without blocking. Nothing runs the callable until run is
 * called, for example by an executor.
 */
package app.tasks;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

/**
 * A callable's result that is computed on another thread.
 */
public final class PendingTask extends FutureTask {
    public PendingTask(Callable callable) {
        super(callable);
    }

    /** True once the callable has returned a result. */
    public boolean isReady() {
        // Checking isDone first means the get below returns at once instead of blocking; a
        // cancelled task counts as not ready.
        if (!isDone() || isCancelled()) {
            return false;
        }
        try {
            get();
            return true;
        } catch (ExecutionException | InterruptedException e) {
            return false;
        }
    }

    /** The result, once isReady; IllegalStateException before or when the callable failed. */
    public Object getResult() {
        // When the callable has thrown, this gives IllegalStateException rather than the original
        // ExecutionException.
        if (!isReady()) {
            throw new IllegalStateException("The task has no result");
        }
        try {
            return get();
        } catch (ExecutionException | InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }
}
