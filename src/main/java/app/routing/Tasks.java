/*
 * Static helpers around PendingResult: one builds a result that has already failed, and the other
 * blocks until a result is available.
 */
package app.routing;

import java.util.concurrent.ExecutionException;

import tasks.PendingResult;

/**
 * Making and waiting for PendingResults.
 */
public final class Tasks {
    private Tasks() {
    }

    /** A result that has already failed with the exception. */
    public static PendingResult forException(Exception exception) {
        PendingResult result = new PendingResult();
        // The result is completed before it is returned, so callers are never handed an incomplete
        // one.
        result.completeExceptionally(exception);
        return result;
    }

    /** Blocks until the result is complete and gives its value; a failure is thrown as an ExecutionException. */
    public static Object await(PendingResult result) throws ExecutionException, InterruptedException {
        return result.get();
    }
}
