// Stand-in for play_billing's builder of i1_2 messages.
package com.google.android.gms.internal.play_billing;

public final class h1_2 extends v0_2 {
    h1_2(i1_2 message) {
        super(message);
    }
}
