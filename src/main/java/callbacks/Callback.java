/*
 * Holds one argument and a kind code as a no-argument Kotlin function, so a computation can be
 * passed now and run later. invoke picks the work by kind on every call, so a kind-5 instance
 * builds a new ConnectionState each time.
 */
package callbacks;

import android.os.PowerManager;

import activation.ConnectionState;

import cc.calveza.calveza.CalvezaVpnService;

import kotlin.jvm.functions.Function0;

/**
 * Small functions by kind: 5 makes the service's ConnectionState (the lazy value's initializer),
 * 6 gives a fixed config text (a config source for an in-place reconnect), 7 tells whether the
 * device is in idle mode (false without a PowerManager).
 */
public final class Callback implements Function0 {
    public final int kind;
    public final Object value;

    public Callback(int kind, Object value) {
        this.kind = kind;
        this.value = value;
    }

    @Override
    public Object invoke() {
        switch (kind) {
            case 5:
                return new ConnectionState((CalvezaVpnService) value);
            case 6:
                return value;
            // Any kind other than 5 or 6 takes this branch, so value must then be a PowerManager
            // or null, or the cast throws ClassCastException.
            default: {
                PowerManager manager = (PowerManager) value;
                return manager != null && manager.isDeviceIdleMode();
            }
        }
    }
}
