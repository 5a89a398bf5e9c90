package activation;

import android.os.Handler;

import cc.calveza.calveza.MainActivity;

import io.flutter.plugin.common.MethodChannel.Result;

import referrer.ReferrerClient;

import kotlin.jvm.internal.Ref.BooleanRef;

// Вызывает MainActivity.disconnectReferrerService без строки referrer.
public final class MainActivityTask implements Runnable {
    /**
     * Both kinds make the same call, with a null referrer and the last flag set to true.
     */
    public final int kind;
    public final BooleanRef host;
    public final Handler handler;
    public final Result options;
    public final ReferrerClient referrerClient;

    public MainActivityTask(BooleanRef host, Handler handler, MainActivity mainActivity, Result options, ReferrerClient referrerClient, int kind) {
        this.kind = kind;
        this.host = host;
        this.handler = handler;
        this.options = options;
        this.referrerClient = referrerClient;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                MainActivity.disconnectReferrerService(this.host, this.handler, this.options, this.referrerClient, null, true);
                return;
            }
            default: {
                MainActivity.disconnectReferrerService(this.host, this.handler, this.options, this.referrerClient, null, true);
                return;
            }
        }
    }
}
