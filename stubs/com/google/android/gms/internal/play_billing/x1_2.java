// Stand-in for play_billing's flags message of a log event: one enabled flag.
package com.google.android.gms.internal.play_billing;

public final class x1_2 extends v0_2.Message {
    public boolean enabled;

    public v0_2 g() {
        return new v1_2(this);
    }

    public static void n(x1_2 message, boolean enabled) {
        message.enabled = enabled;
    }
}
