// Stand-in for play_billing's builder of z1_2 log messages; d sets the client info.
package com.google.android.gms.internal.play_billing;

public final class y1_2 extends v0_2 {
    y1_2(z1_2 message) {
        super(message);
    }

    public void d(q1_2 clientInfo) {
        c();
        ((z1_2) Y).clientInfo = clientInfo;
    }
}
