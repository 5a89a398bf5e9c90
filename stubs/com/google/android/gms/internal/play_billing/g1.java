// Stand-in for play_billing's log event message: g() makes a builder from it, o() reads its flags.
package com.google.android.gms.internal.play_billing;

public final class g1 extends v0_2.Message {
    public x1_2 flags;

    public v0_2 g() {
        return new f1_2(this);
    }

    /** An unset message field reads as the empty message. */
    public x1_2 o() {
        return flags != null ? flags : new x1_2();
    }

    public static void s(g1 message, x1_2 flags) {
        message.flags = flags;
    }
}
