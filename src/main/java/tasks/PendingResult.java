/*
 * Extends CompletableFuture so that continuations receive the completed PendingResult itself
 * rather than its value or exception. Continuations run on the executor the caller supplies.
 */
package tasks;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;
import java.util.function.Function;

/**
 * The result of work that completes later: a value or an exception, set once (the JDK's
 * CompletableFuture). Continuations run on their executor once it is complete.
 */
public final class PendingResult extends CompletableFuture<Object> {
    /** The stages made from this one are PendingResults too. */
    @Override
    public PendingResult newIncompleteFuture() {
        // handleAsync and thenCompose build their stages through this method, and the casts in the
        // continue methods hold only because it returns a PendingResult.
        return new PendingResult();
    }

    /** A result holding the continuation's value, or the exception it throws. */
    public PendingResult continueWith(Executor executor, Function<PendingResult, Object> continuation) {
        // handleAsync runs on success and on failure alike. A throw from the continuation
        // completes the new result exceptionally.
        return (PendingResult) handleAsync((value, failure) -> continuation.apply(this), executor);
    }

    /** A result completing as the result that the continuation returns does. */
    public PendingResult continueWithTask(Executor executor, Function<PendingResult, PendingResult> continuation) {
        // thenCompose flattens the result the continuation returns into the outer one.
        return (PendingResult) handleAsync((value, failure) -> continuation.apply(this), executor).thenCompose(next -> next);
    }
}
