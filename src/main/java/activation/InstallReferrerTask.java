package activation;

import android.os.Bundle;
import android.os.Handler;

import app.routing.ErrorLogger;

import cc.calveza.calveza.MainActivity;

import channel.LaunchOptions;

import lang.FailureResult;
import lang.Results;

import referrer.ReferrerClient;

import setup.SetupParams;

import support.ActivityHost;

// Читает install referrer (kind 0) или сразу вызывает MainActivity.disconnectReferrerService.
public final class InstallReferrerTask implements Runnable {
    public final int kind;
    public final ReferrerClient referrerClient;
    public final ActivityHost host;
    public final Handler handler;
    public final LaunchOptions options;

    public InstallReferrerTask(int kind, SetupParams bootstrap, ReferrerClient referrerClient, ActivityHost host, Handler handler, MainActivity mainActivity, LaunchOptions options) {
        this.kind = kind;
        this.referrerClient = referrerClient;
        this.host = host;
        this.handler = handler;
        this.options = options;
    }

    @Override
    public final void run() {
        ReferrerClient client = this.referrerClient;
        ActivityHost host = this.host;
        Handler handler = this.handler;
        LaunchOptions options = this.options;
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
                if (!(result instanceof FailureResult)) {
                    MainActivity.disconnectReferrerService(host, handler, options, client, (String) result, false);
                }
                Throwable failure = Results.exceptionOf(result);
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
