package activation;

import android.os.Handler;

import cc.calveza.calveza.MainActivity;

import channel.LaunchOptions;

import referrer.ReferrerClient;

import support.ActivityHost;

// Вызывает MainActivity.disconnectReferrerService без строки referrer.
public final class MainActivityTask implements Runnable {
    /**
     * Both kinds make the same call, with a null referrer and the last flag set to true.
     */
    public final int kind;
    public final ActivityHost host;
    public final Handler handler;
    public final LaunchOptions options;
    public final ReferrerClient referrerClient;

    public MainActivityTask(ActivityHost host, Handler handler, MainActivity mainActivity, LaunchOptions options, ReferrerClient referrerClient, int kind) {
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
