/*
 * Holds one shared function that casts a PendingResult's joined value to Bundle, so a value of
 * another type throws ClassCastException.
 */
package continuations;

import android.os.Bundle;

import java.util.function.Function;

import tasks.PendingResult;

/**
 * Continuations shared by requests.
 */
public final class Continuations {
    /** The Bundle that a request answered with; a failed request throws. */
    public static final Function<PendingResult, Object> BUNDLE_RESULT = result -> (Bundle) result.join();

    private Continuations() {
    }
}
