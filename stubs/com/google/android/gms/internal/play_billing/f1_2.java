// Stand-in for play_billing's builder of g1 messages.
package com.google.android.gms.internal.play_billing;

public final class f1_2 extends v0_2 {
    f1_2(g1 message) {
        super(message);
    }
}
