package app.failures;

import androidx.lifecycle.H_2;

/**
 * Tells a font request callback that the request failed with the given status.
 */
public final class FailureRunnable implements Runnable {
    private final H_2 callback;
    private final int status;

    public FailureRunnable(H_2 callback, int status) {
        this.callback = callback;
        this.status = status;
    }

    @Override
    public void run() {
        callback.onTypefaceRequestFailed(status);
    }
}
