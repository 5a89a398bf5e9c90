// Stand-in for play_billing's nested log event message: g() makes a builder from it, n() reads its
// flags.
package com.google.android.gms.internal.play_billing;

public final class i1_2 extends v0_2.Message {
    public x1_2 flags;

    public v0_2 g() {
        return new h1_2(this);
    }

    /** An unset message field reads as the empty message. */
    public x1_2 n() {
        return flags != null ? flags : new x1_2();
    }

    public static void q(i1_2 message, x1_2 flags) {
        message.flags = flags;
    }
}
