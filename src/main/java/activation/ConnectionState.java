/*
 * Holds per-connection state: the application context, a Handler bound to the main looper, a
 * StatsPoller built around this object, and a mutable timestamp.
 */
package activation;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

// Хендлер main-потока и StatsPoller соединения.
public final class ConnectionState {
    public long timestamp;
    public final Context context;
    public final Handler handler;
    public final StatsPoller poller;

    public ConnectionState(Context context) {
        this.context = context;
        this.handler = new Handler(Looper.getMainLooper());
        this.poller = new StatsPoller(this);
    }
}
