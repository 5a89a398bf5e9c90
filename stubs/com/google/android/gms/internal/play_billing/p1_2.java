// Stand-in for play_billing's builder of q1_2 messages.
package com.google.android.gms.internal.play_billing;

public final class p1_2 extends v0_2 {
    p1_2(q1_2 message) {
        super(message);
    }
}
