package app.routing;

import kotlin.ResultKt;

/**
 * Turns a caught Throwable into a failed kotlin.Result value, the form runCatching gives, so callers
 * can hand it on or read it back with runtime.Results.exceptionOrNull.
 */
public final class ErrorLogger {
    private ErrorLogger() {
    }

    public static Object failure(Throwable error) {
        return ResultKt.createFailure(error);
    }

    public static Object createFailure(Throwable error) {
        return ResultKt.createFailure(error);
    }

    public static Object log(Throwable error) {
        return ResultKt.createFailure(error);
    }
}
