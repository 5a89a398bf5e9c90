/*
 * Defers one font-callback invocation into a Runnable. target and value are untyped and are cast
 * only when run executes, so a wrong type shows up then as ClassCastException.
 */
package app.runnables;

import android.graphics.Typeface;
import android.provider.FontsContract.FontRequestCallback;

/**
 * Kind 17: hands the retrieved typeface in value to the font request callback in target.
 */
public final class DispatchRunnable implements Runnable {
    private final int kind;
    private final Object target;
    private final Object value;

    public DispatchRunnable(int kind, Object target, Object value) {
        this.kind = kind;
        this.target = target;
        this.value = value;
    }

    @Override
    public void run() {
        ((FontRequestCallback) target).onTypefaceRetrieved((Typeface) value);
    }
}
