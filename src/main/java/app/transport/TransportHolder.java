/*
 * Sends only when initialization succeeded. failed is checked before transport is used, so a
 * holder marked failed never touches a transport that was not set.
 */
package app.transport;

import app.runtime.RuntimeHost;

import com.google.android.gms.internal.play_billing.v_2;
import com.google.android.gms.internal.play_billing.z1_2;

/**
 * The billing logger's transport, or failed when it could not be obtained.
 */
public final class TransportHolder {
    public boolean failed;
    public RuntimeHost.Transport transport;

    /**
     * Nothing is sent when the transport could not be obtained.
     */
    public void send(z1_2 log) {
        if (failed) {
            v_2.i("BillingLogger", "Skipping logging since initialization failed.", null);
            return;
        }
        // When failed is false, transport must be set, or this line throws NullPointerException.
        transport.send(log);
    }
}
