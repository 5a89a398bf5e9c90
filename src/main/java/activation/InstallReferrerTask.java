/*
 * Runnable that finishes an install-referrer request by calling
 * MainActivity.disconnectReferrerService with the shared finished flag, handler, MethodChannel
 * result and client. Kind 0 reads the referrer string from the client and passes it on. If reading
 * throws, kind 0 passes null with the error flag set. Kind 2 passes null with the flag cleared.
 * Any other kind passes null with the flag set.
 */
package activation;

import android.os.Bundle;
import android.os.Handler;

import kotlin.ResultKt;

import cc.calveza.calveza.MainActivity;

import io.flutter.plugin.common.MethodChannel.Result;

import kotlin.Result.Failure;
import runtime.Results;

import referrer.ReferrerClient;

import callbacks.SetupParams;

import kotlin.jvm.internal.Ref.BooleanRef;

// Читает install referrer (kind 0) или сразу вызывает MainActivity.disconnectReferrerService.
public final class InstallReferrerTask implements Runnable {
    /**
     * Chooses the branch in run: 0 reads the referrer, 2 reports an empty outcome without error,
     * and every other value reports an error.
     */
    public final int kind;
    public final ReferrerClient referrerClient;
    public final BooleanRef finished;
    public final Handler handler;
    public final Result result;

    public InstallReferrerTask(int kind, SetupParams listener, ReferrerClient referrerClient, BooleanRef finished, Handler handler, MainActivity mainActivity, Result result) {
        this.kind = kind;
        this.referrerClient = referrerClient;
        this.finished = finished;
        this.handler = handler;
        this.result = result;
    }

    @Override
    public final void run() {
        ReferrerClient client = this.referrerClient;
        BooleanRef finished = this.finished;
        Handler handler = this.handler;
        Result result = this.result;
        switch (this.kind) {
            case 0: {
                Object referrer;
                // A Throwable from getInstallReferrer, the Bundle cast or getString is wrapped as
                // a Kotlin Failure, so the two checks below separate success from error. A bundle
                // without the key gives a null string, which is passed on with the error flag
                // false.
                try {
                    Bundle referrerDetails = (Bundle) client.getInstallReferrer().value;
                    referrer = referrerDetails.getString("install_referrer");
                } catch (Throwable t) {
                    referrer = ResultKt.createFailure(t);
                }
                if (!(referrer instanceof Failure)) {
                    MainActivity.disconnectReferrerService(finished, handler, result, client, (String) referrer, false);
                }
                Throwable failure = Results.exceptionOrNull(referrer);
                if (failure != null) {
                    MainActivity.disconnectReferrerService(finished, handler, result, client, null, true);
                }
                return;
            }
            case 2: {
                MainActivity.disconnectReferrerService(finished, handler, result, client, null, false);
                return;
            }
            default: {
                MainActivity.disconnectReferrerService(finished, handler, result, client, null, true);
                return;
            }
        }
    }
}
