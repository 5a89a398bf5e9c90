// Stand-in for play_billing's builder of x1_2 messages.
package com.google.android.gms.internal.play_billing;

public final class v1_2 extends v0_2 {
    v1_2(x1_2 message) {
        super(message);
    }
}
