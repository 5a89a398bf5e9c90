/*
 * Captures a callback and a status so the failure report can run later, on whatever thread runs
 * this.
 */
package app.failures;

import android.provider.FontsContract.FontRequestCallback;

/**
 * Tells a font request callback that the request failed with the given status.
 */
public final class FailureRunnable implements Runnable {
    private final FontRequestCallback callback;
    private final int status;

    public FailureRunnable(FontRequestCallback callback, int status) {
        this.callback = callback;
        this.status = status;
    }

    @Override
    public void run() {
        callback.onTypefaceRequestFailed(status);
    }
}
