package activation;

import android.os.Bundle;
import android.os.Handler;

import app.routing.ErrorLogger;

import cc.calveza.calveza.MainActivity;

import io.flutter.plugin.common.MethodChannel.Result;

import kotlin.Result.Failure;
import runtime.Results;

import referrer.ReferrerClient;

import callbacks.SetupParams;

import kotlin.jvm.internal.Ref.BooleanRef;

// Читает install referrer (kind 0) или сразу вызывает MainActivity.disconnectReferrerService.
public final class InstallReferrerTask implements Runnable {
    public final int kind;
    public final ReferrerClient referrerClient;
    public final BooleanRef host;
    public final Handler handler;
    public final Result options;

    public InstallReferrerTask(int kind, SetupParams bootstrap, ReferrerClient referrerClient, BooleanRef host, Handler handler, MainActivity mainActivity, Result options) {
        this.kind = kind;
        this.referrerClient = referrerClient;
        this.host = host;
        this.handler = handler;
        this.options = options;
    }

    @Override
    public final void run() {
        ReferrerClient client = this.referrerClient;
        BooleanRef host = this.host;
        Handler handler = this.handler;
        Result options = this.options;
        switch (this.kind) {
            // Exactly one call runs. On success the string, which may be null if the key is
            // absent, is passed with false. Any failure, including a null Bundle, passes null with
            // true.
            case 0: {
                Object result;
                try {
                    Bundle referrerDetails = (Bundle) client.getInstallReferrer().value;
                    result = referrerDetails.getString("install_referrer");
                } catch (Throwable t) {
                    result = ErrorLogger.failure(t);
                }
                if (!(result instanceof Failure)) {
                    MainActivity.disconnectReferrerService(host, handler, options, client, (String) result, false);
                }
                Throwable failure = Results.exceptionOrNull(result);
                if (failure != null) {
                    MainActivity.disconnectReferrerService(host, handler, options, client, null, true);
                }
                return;
            }
            // Kind 2 skips the lookup and passes false. Kind 1 and every other kind fall to the
            // default and pass true.
            case 2: {
                MainActivity.disconnectReferrerService(host, handler, options, client, null, false);
                return;
            }
            default: {
                MainActivity.disconnectReferrerService(host, handler, options, client, null, true);
                return;
            }
        }
    }
}
