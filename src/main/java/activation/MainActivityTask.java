/*
 * Reports an install-referrer outcome without a referrer string. It calls
 * MainActivity.disconnectReferrerService with the shared finished flag, handler, result and
 * client, a null referrer and the error flag set.
 */
package activation;

import android.os.Handler;

import cc.calveza.calveza.MainActivity;

import io.flutter.plugin.common.MethodChannel.Result;

import referrer.ReferrerClient;

import kotlin.jvm.internal.Ref.BooleanRef;

// Вызывает MainActivity.disconnectReferrerService без строки referrer.
public final class MainActivityTask implements Runnable {
    public final int kind;
    public final BooleanRef finished;
    public final Handler handler;
    public final Result result;
    public final ReferrerClient referrerClient;

    public MainActivityTask(BooleanRef finished, Handler handler, MainActivity mainActivity, Result result, ReferrerClient referrerClient, int kind) {
        this.kind = kind;
        this.finished = finished;
        this.handler = handler;
        this.result = result;
        this.referrerClient = referrerClient;
    }

    @Override
    public final void run() {
        // Kind 0 and every other kind make the same call, so the kind value does not change the
        // outcome.
        switch (this.kind) {
            case 0: {
                MainActivity.disconnectReferrerService(this.finished, this.handler, this.result, this.referrerClient, null, true);
                return;
            }
            default: {
                MainActivity.disconnectReferrerService(this.finished, this.handler, this.result, this.referrerClient, null, true);
                return;
            }
        }
    }
}
