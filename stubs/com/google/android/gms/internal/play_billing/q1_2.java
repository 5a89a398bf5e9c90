// Stand-in for play_billing's client info message of the billing log: an int value and a start
// time.
package com.google.android.gms.internal.play_billing;

public final class q1_2 extends v0_2.Message {
    public int value;
    public long startTime;

    public v0_2 g() {
        return new p1_2(this);
    }

    public static void p(q1_2 message, int value) {
        message.value = value;
    }

    public static void r(q1_2 message, long startTime) {
        message.startTime = startTime;
    }
}
