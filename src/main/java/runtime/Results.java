/*
 * Unwraps a kotlin.Result that Java code holds as a plain Object.
 */
package runtime;

import kotlin.Result;

/**
 * Reads a kotlin.Result value from Java: the exception of a failed result, or null.
 */
public final class Results {
    private Results() {
    }

    public static Throwable exceptionOrNull(Object result) {
        // Success values, other objects and null all give null, since instanceof is false for
        // them.
        return result instanceof Result.Failure ? ((Result.Failure) result).exception : null;
    }
}
