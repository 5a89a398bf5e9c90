package tasks;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.function.Function;

/**
 * The result of work that completes later: a value or an exception, set once. Continuations run
 * on their executor once it is complete.
 */
public final class PendingResult {
    private boolean complete;
    private Object result;
    private Exception exception;
    private final List<Runnable> listeners = new ArrayList<>();

    public void setResult(Object value) {
        complete(value, null);
    }

    public void setException(Exception failure) {
        complete(null, failure);
    }

    private void complete(Object value, Exception failure) {
        List<Runnable> pending;
        synchronized (this) {
            if (complete) {
                throw new IllegalStateException("Result is already complete");
            }
            complete = true;
            result = value;
            exception = failure;
            pending = new ArrayList<>(listeners);
            listeners.clear();
            notifyAll();
        }
        for (Runnable listener : pending) {
            listener.run();
        }
    }

    public synchronized boolean isComplete() {
        return complete;
    }

    public synchronized boolean isSuccessful() {
        return complete && exception == null;
    }

    public synchronized Exception getException() {
        return exception;
    }

    /** The value; a failed result throws its exception wrapped in an IllegalStateException. */
    public synchronized Object getResult() {
        if (!complete) {
            throw new IllegalStateException("Result is not yet complete");
        }
        if (exception != null) {
            throw new IllegalStateException(exception);
        }
        return result;
    }

    /** Waits until the result is complete. */
    public synchronized void awaitComplete() throws InterruptedException {
        while (!complete) {
            wait();
        }
    }

    /** Runs the listener once complete: at once if it already is. */
    public void addListener(Executor executor, Runnable listener) {
        Runnable task = () -> executor.execute(listener);
        synchronized (this) {
            if (!complete) {
                listeners.add(task);
                return;
            }
        }
        task.run();
    }

    /** A result holding the continuation's value, or the exception it throws. */
    public PendingResult continueWith(Executor executor, Function<PendingResult, Object> continuation) {
        PendingResult next = new PendingResult();
        addListener(executor, () -> {
            Object value;
            try {
                value = continuation.apply(this);
            } catch (Exception failure) {
                next.setException(failure);
                return;
            }
            next.setResult(value);
        });
        return next;
    }

    /** A result completing as the result that the continuation returns does. */
    public PendingResult continueWithTask(Executor executor, Function<PendingResult, PendingResult> continuation) {
        PendingResult next = new PendingResult();
        addListener(executor, () -> {
            PendingResult inner;
            try {
                inner = continuation.apply(this);
            } catch (Exception failure) {
                next.setException(failure);
                return;
            }
            inner.addListener(Runnable::run, () -> {
                if (inner.isSuccessful()) {
                    next.setResult(inner.getResult());
                } else {
                    next.setException(inner.getException());
                }
            });
        });
        return next;
    }
}
